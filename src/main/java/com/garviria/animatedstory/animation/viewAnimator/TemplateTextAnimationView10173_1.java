/*
 * Letter-by-letter entry that reports a total duration of 2.0, whose time mapping always returns
 * the end value, so values jump instead of easing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

/**
 * 进入 10173_1
 */
public class TemplateTextAnimationView10173_1 extends LetterByLetterTextAnimation {
    public TemplateTextAnimationView10173_1(View targetView, long duration) {
        super(targetView, duration);
    }
    @Override
    public float getTotalDuration() { return 2.0f; }

    @Override
    protected float mapCurTime(float fromVal, float toVal, float curPer){
        return toVal;
    }
}
