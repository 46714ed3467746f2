/*
 * Scales a view uniformly by keyframes. playTime becomes a fraction of the start-to-end window,
 * the keyframe segment containing that fraction is eased, and the value is written to both scaleX
 * and scaleY. The scale at construction or at the last reset is kept as initialScale, which
 * resetInitial restores. The constructor also removes any custom text draw callback.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class KeyframesScaleAnimator extends ViewAnimator {

    private float[] times;
    private float[] values;
    private String[] timingFunctions;

    protected float initialScale;

    public KeyframesScaleAnimator(View view, AnimationProperty animationProperty, long duration, float ratio) {
        super(view, animationProperty, duration, ratio);
        times = animationProperty.times;
        values = new float[animationProperty.values.length];
        for (int i = 0; i < animationProperty.values.length; i++) {
            values[i] = Float.parseFloat(String.valueOf(animationProperty.values[i]));
        }
        timingFunctions = animationProperty.timingFunctions;
        // Only scaleX is read; resetInitial applies this value to both axes.
        initialScale = view.getScaleX();
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(null);
        }
    }

    /**
     * First value before the first time, the value at the last time's index from then on, and
     * otherwise the eased segment, e.g. times [0, 1], values [0.5, 1.5] and fraction 0.5 ease from
     * 0.5 to 1.5 at f 0.5.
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
        // Clamped to [0, 1], so frames outside the window hold the value for fraction 0 or 1.
        float fraction = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(fraction);
        view.setScaleX(value);
        view.setScaleY(value);
    }

    @Override
    public void reset() {
        super.reset();
        initialScale = view.getScaleX();
    }

    @Override
    public void resetInitial() {
        view.setScaleX(initialScale);
        view.setScaleY(initialScale);
    }
}
