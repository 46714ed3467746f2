/*
 * Sets the view's translation and alpha from playTime in four phases measured from startTime. A
 * rise with overshoot and fade-in runs up to 458333, then a hold at toY lasts to 666666, a linear
 * move by move follows until 1749999, and the view then rests at toY + move. Before startTime it
 * sits at fromY with alpha 0; after endTime it sits at toY, fully visible. reset recaptures the
 * current translation as the base, which resetInitial restores.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

/**
 * Slides the text in while fading it, holds it, then moves it by move (scaled by ratio).
 */
public class TemplateTextAnimationView441_3 extends ViewAnimator {

    public TemplateTextAnimationView441_3(View view, long duration, float ratio) {
        super(view, null, duration, ratio);
        // toY has no initializer, so it is 0 before scaling; overshootY and move already hold
        // their defaults, since field initializers run before this body.
        fromY = -264 * ratio;
        toY *= ratio;
        overshootY *= ratio;
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(null);
        }
        // Replaces the base class's window with 0 to 10,000,000.
        startTime = 0;
        endTime = 1000 * 10000;
        move *= ratio;
    }

    private float fromY, toY, initialX, initialY;
    private float overshootY = 70;
    private float move = -568;


    @Override
    protected void onUpdate() {


        if (playTime < startTime) {

            view.setTranslationY(fromY + initialY);
            view.setAlpha(0);
        } else if (playTime > endTime) {
            view.setTranslationY(toY + initialY);
            view.setAlpha(1);
        } else {
            // Times are in microseconds. The first phase is about 458 ms: 80% eases from fromY +
            // toY toward overshootY, the last 20% returns to 0, and alpha follows percent.
            if (playTime - startTime < 458333) {
                float percent = (playTime - startTime) * 1f / 458333;
                if (percent < 0.8) {
                    float begin = percent / 0.8f;
                    // Linear blend: begin 0 gives fromY + toY and begin 1 gives overshootY. With
                    // ratio 1, percent 0.4 (begin 0.5) gives (-264 + 70) / 2 = -97.
                    view.setTranslationY(initialY + (fromY + toY) * (1 - begin) + overshootY * begin);
                } else {
                    float end = (percent - 0.8f) / 0.2f;
                    // Returns from overshootY to the base offset over the last fifth.
                    view.setTranslationY(initialY + (overshootY * (1 - end)));
                }
                view.setAlpha(percent);
            } else if (playTime - startTime < 666666) {
                view.setTranslationY(initialY + toY);
                view.setAlpha(1);
            } else if (playTime - startTime < 1749999) {
                // The move starts at 666666 (458333 + 208333) and lasts 1083333; at its midpoint
                // with ratio 1 it adds -284.
                float percent = (playTime - startTime - 458333 - 208333) * 1f / (1749999 - 458333 - 208333);
                view.setTranslationY(initialY + toY + percent * move);
                view.setAlpha(1);
            } else {
                view.setTranslationY(initialY + toY + move);
                view.setAlpha(1);
            }
        }

    }

    @Override
    public void reset() {
        super.reset();
        // The current translation becomes the base for every phase.
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        view.setTranslationX(initialX);
        view.setTranslationY(initialY);
    }

}
