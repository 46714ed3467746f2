/*
 * Reveals the text from the bottom up by moving a DST_OUT rectangle upward, then grows a thin
 * horizontal line through the text's vertical center. onUpdate derives the erase rectangle and the
 * line's horizontal scale from playTime. The draw callback applies them in two separate layers,
 * and setColor recolors only the line.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字向上擦除，随后中间横线展开
 */
public class TemplateTextAnimationView233_2 extends ViewAnimator {

    private Paint xfermodePaint, paint;
    /**
     * rectF is the erased part of the text; bgRectF is the line, 6*ratio tall, reaching 15*ratio
     * past each side.
     */
    private RectF rectF,bgRectF;
    private TextStickView textStickView;
    private float scaleX;
    private int color;
    private int defaultColor=Color.parseColor("#5199D1");

    public TemplateTextAnimationView233_2(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setColor(0xffff0000);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));


        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                int save = canvas.saveLayer(0, 0, TemplateTextAnimationView233_2.this.textStickView.getWidth(), TemplateTextAnimationView233_2.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                // Erasing inside the text's own layer removes text pixels only.
                canvas.drawRect(rectF,xfermodePaint);
                canvas.restoreToCount(save);

                int save2 = canvas.saveLayer(0, 0, TemplateTextAnimationView233_2.this.textStickView.getWidth(), TemplateTextAnimationView233_2.this.textStickView.getHeight(), null);
                bgRectF.set(-15*ratio,TemplateTextAnimationView233_2.this.textStickView.getHeight()/2-3*ratio,
                        TemplateTextAnimationView233_2.this.textStickView.getWidth()+15*ratio,
                        TemplateTextAnimationView233_2.this.textStickView.getHeight()/2+3*ratio);
                // Scaling is about the origin, so the line stretches rightward from near the left
                // edge and has no width at scaleX 0.
                canvas.scale(scaleX,1);
                canvas.drawRect(bgRectF,paint);

                canvas.restoreToCount(save2);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        this.textStickView.post(() -> resetInitial());
        rectF = new RectF();
        bgRectF =new RectF();
        paint =new Paint();
        paint.setStyle(Paint.Style.FILL);
        color=defaultColor;
        paint.setColor(color);

    }


    @Override
    protected void onUpdate() {
        if(playTime<=0.5f*1000000){
            // Over the first 500000 the erase rect slides upward: y=0 gives (0,0,w,h), hiding all
            // text, and y=1 gives (0,-h,w,0), hiding none. At y=0.5 on an 80-tall view it spans
            // -40..40, so only the lower half shows.
            float y= (float) easeInOutSine(0, 1, playTime / (0.5f * 1000000));
            rectF.set(0,-y* textStickView.getHeight(), textStickView.getWidth(),(1-y)* textStickView.getHeight());
        }else{
            // After 500000 the rect stays wholly above the view and the text is fully visible.
            rectF.set(0,-textStickView.getHeight(), textStickView.getWidth(), 0);
        }

        // The line is hidden before 750000, scales from 0 to 1 over the next 500000 (progress 0.5
        // at playTime 1000000) and stays full afterward.
        if(playTime<(0.75f*1000000)){
            //不用显示
            scaleX=0;
        }else if(playTime<(1.25f*1000000)){
            //出来
            scaleX = (float) easeInOutSine(0, 1, (playTime - 0.75f * 1000000)/(0.5f*1000000));
        }else{
            //显示
            scaleX=1;
        }
        textStickView.invalidate();
    }


    @Override
    public void resetInitial() {
        // Reset shows the end state: full line and unerased text.
        scaleX=1;
        rectF.set(0,0,0,0);
        textStickView.invalidate();
    }

    /**
     * 横线的颜色
     */
    @Override
    public  void setColor(int color) {
        // A color of 0 falls back to the default line color.
        if(color==0){
            this.color=defaultColor;
        }else{
            this.color=color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }

}
