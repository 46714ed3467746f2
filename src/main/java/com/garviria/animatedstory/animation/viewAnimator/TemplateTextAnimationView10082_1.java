/*
 * Blends the view's translation offset between 510 and 0 through an eased curve and fades it in
 * with easeInOutCubic, both over 54 frames. reset captures the current translation as the base,
 * and resetInitial restores that base with full alpha.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

public class TemplateTextAnimationView10082_1 extends ViewAnimator {
    public static final String TAG = "100821.TAG";
    private final float TIME_UNIT = 1000_000F;
    private float initialTransY;

    public TemplateTextAnimationView10082_1(View view, long duration, float stickEndTime) {
        super(view, null, duration, stickEndTime);
        initialTransY = view.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // Elapsed play time over 1,000,000, times 60, gives whole frames; 27 frames in, progress
        // is 0.5.
        int time = (int) ((playTime - startTime) / TIME_UNIT * 60.0f);
        float xCurve = aeCurve3(0.33f, 0.0f, 0.25f, 1.0f, (float) time / (float) (18 * 3));
        float translationY = initialTransY + mix(170.0f * 3, 0.0f, xCurve);
        float alpha = easeInOutCubic(0.0f, 1.0f, (float) time / (float) (18 * 3));
        view.setAlpha(alpha);
        view.setTranslationY(translationY);
    }

    @Override
    public void reset() {
        initialTransY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        view.setTranslationY(initialTransY);
        view.setAlpha(1f);
    }
}
