/*
 * Draws a filled band behind the text sticker, with each end notched inward by 20*ratio to a point
 * at mid-height. The draw callback paints the band and then the text into one layer on every
 * frame. onUpdate and resetInitial are empty, so nothing animates; setColor is the only way to
 * change the result, recoloring the band and requesting a redraw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 文字背后绘制两端内凹的色带
 */
public class TemplateTextAnimationView193_1 extends ViewAnimator {
    private TextStickView textStickView;
    private Path path;
    private Paint paint;
    private int color;
    private int defaultColor=Color.BLACK;

    public TemplateTextAnimationView193_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                int save = canvas.saveLayer(0, 0, TemplateTextAnimationView193_1.this.textStickView.getWidth(), TemplateTextAnimationView193_1.this.textStickView.getHeight(), null);

                // The outline runs top-left, in to the left notch, bottom-left, bottom-right, in
                // to the right notch, top-right, and back. For ratio 1 on a 200x60 view the points
                // are (0,0),(20,30),(0,60),(200,60),(180,30),(200,0).
                path.reset();
                path.moveTo(0,0);
                path.lineTo(ratio*20,TemplateTextAnimationView193_1.this.textStickView.getHeight()/2f);
                path.lineTo(0,TemplateTextAnimationView193_1.this.textStickView.getHeight());
                path.lineTo(TemplateTextAnimationView193_1.this.textStickView.getWidth(),TemplateTextAnimationView193_1.this.textStickView.getHeight());
                path.lineTo(TemplateTextAnimationView193_1.this.textStickView.getWidth()-ratio*20,TemplateTextAnimationView193_1.this.textStickView.getHeight()/2f);
                path.lineTo(TemplateTextAnimationView193_1.this.textStickView.getWidth(),0);
                path.lineTo(0,0);
                canvas.drawPath(path,paint);
                // The band is drawn first so the text lands on top of it.
                textStickView.draw(canvas);

                canvas.restoreToCount(save);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
        resetInitial();
        path = new Path();
        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        color=defaultColor;
        paint.setColor(color);
        this.textStickView.invalidate();
    }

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

    @Override
    protected void onUpdate() {

    }

    @Override
    public void resetInitial() {

    }
}
