/*
 * Fades a view by keyframes. playTime becomes a fraction of the window between startTime and
 * endTime, and that fraction is placed among the keyframe times. The eased value between the two
 * neighbouring keyframe values then becomes the view's alpha. Values are parsed through
 * String.valueOf and Float.parseFloat, so numbers and numeric strings are both accepted. The
 * constructor also removes any custom text draw callback.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class KeyframesOpacityAnimator extends ViewAnimator {

    private float[] times;
    private float[] values;
    private String[] timingFunctions;

    public KeyframesOpacityAnimator(View view, AnimationProperty animationProperty, long duration, float ratio) {
        super(view, animationProperty, duration, ratio);
        times = animationProperty.times;
        values = new float[animationProperty.values.length];
        for (int i = 0; i < animationProperty.values.length; i++) {
            values[i] = Float.parseFloat(String.valueOf(animationProperty.values[i]));
        }
        timingFunctions = animationProperty.timingFunctions;
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(null);
        }
    }

    /**
     * Before the first time this returns the first value, and at or after the last time the value
     * at the last time's index, so values needs at least as many entries as times. Otherwise it
     * eases the first segment that ends after fraction, e.g. times [0, 0.5, 1], values [0, 1, 0.2]
     * and fraction 0.75 give f = 0.5 between 1 and 0.2.
     */
    private float getValue(float fraction) {
        if (times == null || times.length <= 0) {
            throw new AssertionError();
        }
        if (fraction < times[0]) {
            return values[0];
        } else if (fraction >= times[times.length - 1]) {
            return values[times.length - 1];
        } else {
            for (int i = 1; i < times.length; i++) {
                float startTime = times[i - 1];
                float endTime = times[i];
                if (fraction < endTime) {
                    float f = (fraction - startTime) / (endTime - startTime);
                    String timingFunction = timingFunctions != null ? timingFunctions[i - 1] : null;
                    return timingFunction(timingFunction, values[i - 1], values[i], f);
                }
            }
            return values[0];
        }
    }

    @Override
    protected void onUpdate() {
        // Clamped to [0, 1], e.g. startTime 1000, endTime 3000 and playTime 2000 give 0.5.
        float fraction = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(fraction);
        view.setAlpha(value);
    }

    @Override
    public void resetInitial() {
        // Restores full opacity, not whatever alpha the view had before the animation.
        view.setAlpha(1);
    }
}
