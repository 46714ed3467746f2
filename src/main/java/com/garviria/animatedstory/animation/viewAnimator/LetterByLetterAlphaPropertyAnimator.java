/*
 * Configures the fading letter-by-letter reveal from an AnimationProperty: fade length from the
 * optional text, total time from the start/end span, easing from the inherited timingFunction.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class LetterByLetterAlphaPropertyAnimator extends LetterByLetterAlphaAnim {

    public float charDuration = 0.1f;

    public LetterByLetterAlphaPropertyAnimator(View view, AnimationProperty property, long startTime) {
        super(view, property, startTime);
        if (!TextUtils.isEmpty(property.optional)) {
            try {
                // An unparsable value keeps the 0.1 default, which onInitLayout multiplies by
                // 1,000,000 into a 100,000-unit fade.
                charDuration = Float.parseFloat(property.optional);
            } catch (NumberFormatException e) {}
        }
    }

    @Override
    protected float getCharDuration() {
        return charDuration;
    }

    @Override
    public float getTotalDuration() {
        // Divided here and multiplied back by TIME_UNIT in onInitLayout, so totalDuration ends up
        // equal to endTime - startTime.
        return (endTime - startTime) / 1000000.0f;
    }

    @Override
    protected float mapTimeCurve(float t) {
        return timingFunction(0, 1, t);
    }
}
