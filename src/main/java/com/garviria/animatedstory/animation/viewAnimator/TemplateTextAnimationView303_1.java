package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.view.View;

import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * This animator slides the text in from above inside a clipped layer, then gives it a small upward
 * bounce before it comes to rest.
 */
public class TemplateTextAnimationView303_1 extends ViewAnimator {
    private TextStickView textStickView;
    private float transformY;
    public TemplateTextAnimationView303_1(View targetView, long duration, float ratio) {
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
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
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
        // There are three phases: a slide in over 0–0.6 s, a lift of 18*ratio over 0.6–0.8 s, and
        // a settle back to 0 over 0.8–1.0 s.
        if (playTime <= 600000f) {
            transformY = easeInOutSine(-textStickView.getHeight(), 0, playTime/600000f);
        } else if (playTime <= 800000f) {
            // The overshoot is scaled by ratio, so with a ratio of 2 the text lifts 36 px above
            // its rest position before it settles.
            transformY = easeInOutSine(0f, -18*ratio, (playTime - 600000f)/200000f);
        } else if (playTime < 1000000f) {
            transformY = easeInOutSine(-18*ratio, 0f, (playTime - 800000f)/200000f);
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
