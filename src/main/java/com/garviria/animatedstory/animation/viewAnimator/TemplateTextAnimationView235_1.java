/*
 * Installs a custom draw hook that paints the text, then paints a coloured bar on top of it,
 * scaled horizontally by scaleX. onUpdate only chooses scaleX from playTime (in microseconds) and
 * invalidates. The hook recomputes the bar's rectangle on each draw, so the bar follows the view's
 * current size. setColor changes the bar paint, with 0 mapping to defaultColor.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * Animator that draws a filled bar 6·ratio tall across the vertical centre of the text and
 * stretches it from the centre after a delay.
 */
public class TemplateTextAnimationView235_1 extends ViewAnimator {
    private TextStickView textStickView;
    private RectF rectF;
    private Paint paint;
    private int defaultColor = Color.parseColor("#FFA7A7");
    private int color;
    private float scaleX;

    public TemplateTextAnimationView235_1(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        if (view instanceof OKStickerView){
            textStickView = (TextStickView) ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView){
            textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // Recomputed on every draw. With height 80 and ratio 2 the bar spans y 34 to 46
                // across the full width.
                rectF.set(0, TemplateTextAnimationView235_1.this.textStickView.getHeight() / 2- ratio * 3, TemplateTextAnimationView235_1.this.textStickView.getWidth() ,  TemplateTextAnimationView235_1.this.textStickView.getHeight() / 2+ ratio * 3);
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView235_1.this.textStickView.getWidth(), TemplateTextAnimationView235_1.this.textStickView.getHeight(), null);
                // The text goes into the first layer and the bar into a second layer composited
                // after it, so the bar is drawn over the text.
                textStickView.draw(canvas);
                canvas.restoreToCount(saveCount);

                saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView235_1.this.textStickView.getWidth(), TemplateTextAnimationView235_1.this.textStickView.getHeight(), null);
                // The pivot is the view centre, so scaleX 0.5 shows only the middle half of the
                // bar.
                canvas.scale(scaleX, 1,  TemplateTextAnimationView235_1.this.textStickView.getWidth() / 2,    TemplateTextAnimationView235_1.this.textStickView.getHeight() / 2);
                canvas.drawRect(rectF, paint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null){
            textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }

        rectF = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        color = defaultColor;
        paint.setColor(color);
        // Posted so resetInitial runs later on the UI thread instead of inside the constructor.
        textStickView.post( ()->{
            resetInitial();
        });
    }


    @Override
    protected void onUpdate() {
        // The bar stays hidden until about 0.833 s, grows linearly over 0.5 s, and stays full
        // after about 1.333 s. At 1.083333 s scaleX is 0.5.
        if(playTime <= 833333){
            scaleX = 0 ;
        }else if(playTime <= 1333333){
            scaleX = linear(0,1,  (playTime - 833333) / 500000);
        }else{
            scaleX =1;
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        // Static state shows the full bar, the same as the end of playback.
        scaleX = 1;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A value of 0 (transparent) falls back to defaultColor; any other colour is used as
        // given.
        if(color == 0){
            this.color = defaultColor;
        }else{
            this.color = color;
        }
        paint.setColor(this.color);
        textStickView.invalidate();
    }
}
