/*
 * Slides the text of a TextStickView up into place from below. A custom draw hook translates the
 * text by transformY, which onUpdate eases from the view's height down to 0 over the first 750000
 * of playTime and then holds at 0.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView297_2 extends ViewAnimator {
    private TextStickView textStickView;
    private float transformY;
    public TemplateTextAnimationView297_2(View targetView, long duration, float ratio) {
        super(targetView, null, duration, ratio);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }
        TextStickView.SimpleCustomeTextDraw xfermodeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                // Here the layer spans the canvas's size rather than the view's bounds, unlike the
                // slide-from-above animation.
                int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
                canvas.translate(0, transformY);
                view.draw(canvas);
                canvas.restoreToCount(saveCount);
                view.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(xfermodeTextDraw);
        }
        resetInitial();
    }

    @Override
    protected void onUpdate() {
        if (playTime <= 750000f) {
            // The start value is the positive height, so with a height of 100 the text begins 100
            // px below its rest place.
            transformY = easeInOutSine(textStickView.getHeight(), 0, playTime/750000f);
        } else {
            transformY = 0;
        }
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        transformY = 0;
        textStickView.invalidate();
    }
}
