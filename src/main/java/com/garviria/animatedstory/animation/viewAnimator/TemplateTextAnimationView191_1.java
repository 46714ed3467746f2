/*
 * Animates a text sticker in phases. A solid vertical bar 10*ratio wide slides in from the right
 * edge to x=0 while the text stays fully masked. After a pause the bar sweeps right while a
 * DST_OUT mask moves with it to reveal the text, and finally the bar collapses vertically about
 * the view's center. onUpdate derives textTransformX, scaleY and maskRectF from playTime, and the
 * draw callback installed on the TextStickView reads those fields on every frame. setColor changes
 * only the bar's paint.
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
 * 竖条从右侧移到文字左端，再向右横扫逐步显现文字，最后纵向收起
 */

public class TemplateTextAnimationView191_1  extends ViewAnimator {
    /**
     * xfermodePaint erases from the text layer whatever lies under maskRectF; paint fills the
     * moving bar.
     */
    private Paint xfermodePaint,paint;
    /**
     * Region of the text erased each frame; an empty rect leaves the text fully visible.
     */
    private RectF maskRectF;
    private RectF rectF;
    private TextStickView textStickView;
    private float scaleY;
    private float textTransformX;
    private int color;
    private int defaultColor=Color.BLACK;

    public TemplateTextAnimationView191_1(View view, long duration, float ratio) {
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
        maskRectF = new RectF();
        rectF = new RectF();

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // Rebuilt every frame at the view's current height; the 10*ratio width matches the
                // offset subtracted in onUpdate, so the bar can stop flush with the right edge.
                rectF.set(0,0,10*ratio,TemplateTextAnimationView191_1.this.textStickView.getHeight());

                // The bar gets its own layer, so its translate and scale are discarded by the
                // restore before the text is drawn.
                int save1 = canvas.saveLayer(0, 0, TemplateTextAnimationView191_1.this.textStickView.getWidth(), TemplateTextAnimationView191_1.this.textStickView.getHeight(), null);

                canvas.translate(textTransformX,0);
                // Scaling about the vertical center makes the bar shrink toward the middle as
                // scaleY falls to 0.
                canvas.scale(1,scaleY,
                        TemplateTextAnimationView191_1.this.textStickView.getWidth()/2,
                        TemplateTextAnimationView191_1.this.textStickView.getHeight()/2);
                canvas.drawRect(rectF, paint);

                canvas.restoreToCount(save1);

                // Text and mask share a separate layer so DST_OUT removes only text pixels, not
                // the bar or anything under the view.
                int save = canvas.saveLayer(0, 0, TemplateTextAnimationView191_1.this.textStickView.getWidth(), TemplateTextAnimationView191_1.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                canvas.drawRect(maskRectF, xfermodePaint);

                canvas.restoreToCount(save);

                textStickView.setOnSuperDraw(false);
            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
            // Posting repeats the reset after the view is laid out and has real sizes; the direct
            // call below runs with the sizes known at construction.
            this.textStickView.post(() -> resetInitial());
        }


        resetInitial();
        paint = new Paint();
        color = defaultColor;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onUpdate() {
        // Entry phase: progress is playTime/766667, so the bar starts at the full view width and
        // eases toward x=0 while the whole text is erased.
        if (playTime <= 766667f) {
            //竖条移入，文字隐藏
            textTransformX =(float) easeOutQuad(textStickView.getWidth(), 0, playTime / 766667f);
            scaleY = 1;
            maskRectF.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime <= 900000f) {
            //保持
            textTransformX = 0;
            scaleY = 1;
            maskRectF.set(0, 0, textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime <= 1466667f) {
            // Sweep phase of 566667: progress 0.5 is reached at playTime 1183333. The mask spans
            // from v*width to (v+1)*width, so on a 200-wide view at v=0.5 it covers 100..300 and
            // the left half of the text shows. The bar follows the same eased curve, so it rides
            // along the reveal edge.
            float progress = (playTime - 900000f) / 566667f;
            scaleY = 1;
            textTransformX = easeInOutSine(0,textStickView.getWidth()-ratio*10,progress);

            float v=easeInOutSine(0, 1, progress);
            maskRectF.set(v * textStickView.getWidth(),0,  (v+1) *textStickView.getWidth(), textStickView.getHeight());
        } else if (playTime <= 1733333f) {
            //打字机
            scaleY = (float) linear(1,0, (playTime - 1466667f) / 266666f);
            // Collapse phase: the bar is parked at the right edge and scaleY drops from 1 to 0
            // over 266666; the mask is empty, so the text is fully shown.
            textTransformX = textStickView.getWidth()-ratio*10;
            maskRectF.set(0,0,0,0);
        }else {
            // After 1733333 the bar stays collapsed and the text stays fully visible.
            scaleY=0;
            textTransformX = textStickView.getWidth()-ratio*10;
            maskRectF.set(0,0,0,0);
        }
        textStickView.invalidate();
    }


    @Override
    public void resetInitial() {
        // Start state: bar collapsed and mask empty, so the text is visible before playback.
        scaleY=0;
        textTransformX=0;
        maskRectF.set(0,0,0,0);
        textStickView.invalidate();
    }

    /**
     * 遮罩的颜色
     */
    @Override
    public  void setColor(int color) {
        // A color of 0 falls back to the default black.
        if(color==0){
            this.color=defaultColor;
        }else{
            this.color=color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }

}
