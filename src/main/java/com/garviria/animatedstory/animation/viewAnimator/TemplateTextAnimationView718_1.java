/*
 * A letter-by-letter fade-in that only supplies settings to LetterByLetterAlphaAnim: an ease curve
 * with control points 0.33, 0, 0.67, 1, a per-character duration of 0.1 and a total duration of 1.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

/**
 * 文字逐字渐显
 */
public class TemplateTextAnimationView718_1 extends LetterByLetterAlphaAnim {
    public TemplateTextAnimationView718_1(View view, long startTime) {
        super(view, startTime);
    }

    @Override
    protected float mapTimeCurve(float t) {
        return aeCurve3(0.33f, 0f, 0.67f, 1f, t);
    }

    @Override
    protected float getCharDuration(){
        return 1f*0.1f;
    }

    @Override
    protected float getTotalDuration(){
        return 1f*1;
    }


}
