/*
 * Reveals letters by alpha, one by one. It supplies a per-character time of 0.05 and a total of
 * 0.7 to the base class, and eases progress with aeCurve3 using 0.17, 0, 0.67, 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

/**
 * 公交车
 **/
public class TemplateBusTextAnimationView246 extends LetterByLetterAlphaAnim {
    public TemplateBusTextAnimationView246(View view, long playTime) {
        super(view, playTime);
    }

    @Override
    protected float mapTimeCurve(float progress) {
        return aeCurve3(0.17f, 0.f, 0.67f, 1f, progress);
    }

    @Override
    protected float getCharDuration() {
        return 0.05f;
    }

    @Override
    protected float getTotalDuration() {
        return 0.7f;
    }
}
