/*
 * Times the plain letter-by-letter reveal from an AnimationProperty's start/end span, with the
 * inherited timingFunction as easing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class LetterByLetterPropertyAnimator extends LetterByLetterTextAnimation {

    public LetterByLetterPropertyAnimator(View view, AnimationProperty property, long startTime) {
        super(view, property, startTime);
    }

    @Override
    public float getTotalDuration() {
        return (endTime - startTime) / 1000000.0f;
    }

    @Override
    protected float mapCurTime(float startTime, float playTime, float totalDuration) {
        // Returns time since the start, not absolute time, matching line start times that begin at
        // 0; e.g. halfway through 2,000,000 with linear easing gives 1,000,000.
        return totalDuration * timingFunction(0, 1, (playTime - startTime) / totalDuration);
    }
}
