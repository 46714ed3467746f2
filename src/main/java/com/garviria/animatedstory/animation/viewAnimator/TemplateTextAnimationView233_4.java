/*
 * Makes the text sticker blink by drawing it through a layer whose opacity comes from alpha.
 * Between 500000 and 1000000, and again between 2000000 and 2500000, alpha fades from 1 to 0 and
 * back in repeating 250000 cycles. At all other times alpha is 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * text 闪烁
 */
public class TemplateTextAnimationView233_4 extends ViewAnimator {
    private TextStickView textStickView;
    /**
     * Opacity from 0 to 1, multiplied by 255 for the layer.
     */
    private float alpha=1.0f;
    public TemplateTextAnimationView233_4(View view, long duration, float ratio) {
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
                int save = canvas.saveLayerAlpha(0, 0, TemplateTextAnimationView233_4.this.textStickView.getWidth(), TemplateTextAnimationView233_4.this.textStickView.getHeight(), (int) (alpha*255));
                textStickView.draw(canvas);
                canvas.restoreToCount(save);
                textStickView.setOnSuperDraw(false);

            }
        };
        if (this.textStickView != null) {
            this.textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        }
    }

    @Override
    protected void onUpdate() {
        if(playTime<=0.5*1000000){
            //不闪
            alpha=1;
        }else if(playTime<=1*1000000){
            //闪
            float l = (playTime - 0.5f * 1000000) % (0.25f*1000000);
            // l is the position within the current 250000 cycle: the first 125000 fade out and the
            // rest fade in. For example, playTime 700000 gives l=200000, so the fade-in progress
            // is (200000-125000)/125000 = 0.6.
            if(l<0.125f*1000000){
                alpha=(float)linear(1,0,(l)/(0.125f*1000000));
            }else{
                alpha=(float)linear(0,1,(l-0.125f*1000000)/(0.125f*1000000));
            }
        }else if(playTime>=2*1000000&&playTime<=2.5f*1000000){
            //闪
            float l = (playTime - 2 * 1000000) % (0.25f*1000000);
            if(l<0.125f*1000000){
                alpha=(float)linear(1,0,(l)/(0.125f*1000000));
            }else{
                alpha=(float)linear(0,1,(l-0.125f*1000000)/(0.125f*1000000));
            }
        }else{
            //不闪
            alpha=1;
        }
    }

    @Override
    public void resetInitial() {
        // Reset leaves the text fully opaque.
        alpha=1;
    }
}
