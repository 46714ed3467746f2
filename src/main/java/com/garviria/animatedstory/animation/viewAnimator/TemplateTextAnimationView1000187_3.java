/*
 * Bounces the view vertically around the translation it had at construction or at the last reset.
 * Elapsed ticks over 1e6 give the time, and three phases pass the value pairs 300→0, 0→−22 and
 * −22→0, ending at 1.95. Progress is clamped to 0–1, so the offset holds at 300 before the start
 * and at 0 after the end.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView1000187_3 extends ViewAnimator {
    private float initialY;

    public TemplateTextAnimationView1000187_3(View view, long playTime, float startTime) {
        super(view, null, playTime, startTime);
        initialY = view.getTranslationY();

        if (textStickView != null){
            textStickView.setCustomeTextDraw(null);
        }

    }

    @Override
    protected void onUpdate() {
        float time = (this.playTime - this.startTime) / 1e6f;
        float h = 0;
        if (time <= 0.3333f) {
            float v = easeInOutSine(300, 0, Math.min(Math.max(time / 0.333f, 0), 1));
            h += v;
        } else if (time <= 0.6333f) {
            float v = easeInOutSine(0, -22, Math.min(Math.max((time - 0.3333f) / 0.3f, 0), 1));
            h += v;
        } else {
            float v = easeInOutSine(-22, 0, Math.min(Math.max((time - 0.6333f) / 1.3167f, 0), 1));
            h += v;
        }
        view.setTranslationY(initialY + h);
    }

    @Override
    public void reset() {
        super.reset();
        // Re-reads the current translation and uses it as the new base.
        initialY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        view.setTranslationY(initialY);
    }
}
