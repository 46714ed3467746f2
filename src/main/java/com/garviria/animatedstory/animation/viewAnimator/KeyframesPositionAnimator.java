/*
 * Moves a view along keyframed points by adding an interpolated offset to its translation.
 * onUpdate turns playTime into a window fraction, and getValue picks the keyframe segment and
 * eases x and y separately with the same timing function. The result is added to initialX and
 * initialY. reset captures the view's current translation as the new base, and resetInitial
 * returns the view to that base.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

/**
 * Keyframe values are strings like "(x, y)"; offsets are scaled by ratio and added to the
 * translation taken at construction or reset.
 */
public class KeyframesPositionAnimator extends ViewAnimator {

    private float[] times;
    private String[] values;
    private String[] timingFunctions;

    /**
     * Scratch arrays reused every frame: point receives the result, while startPoint and endPoint
     * hold the parsed ends of a segment.
     */
    private float[] point = new float[2];
    private float[] startPoint = new float[2];
    private float[] endPoint = new float[2];

    protected float initialX;
    protected float initialY;

    public KeyframesPositionAnimator(View view, AnimationProperty animationProperty, long duration, float ratio) {
        super(view, animationProperty, duration, ratio);
        times = animationProperty.times;
        values = new String[animationProperty.values.length];
        for (int i = 0; i < animationProperty.values.length; i++) {
            values[i] = String.valueOf(animationProperty.values[i]);
        }
        timingFunctions = animationProperty.timingFunctions;
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(null);
        }
    }

    /**
     * Writes into the caller's array instead of returning a value. Outside the keyframe range the
     * point is parsed straight from the first or last-indexed value. Inside the range both segment
     * ends are parsed and each axis is eased, e.g. (0, 0) to (10, 20) at f 0.5 gives (5, 10) if
     * the timing function is linear.
     */
    private void getValue(float fraction, float[] point) {
        if (times == null || times.length <= 0) {
            throw new AssertionError();
        }
        if (fraction < times[0]) {
            parsePoints(values[0], point);
        } else if (fraction >= times[times.length - 1]) {
            parsePoints(values[times.length - 1], point);
        } else {
            for (int i = 1; i < times.length; i++) {
                float startTime = times[i - 1];
                float endTime = times[i];
                if (fraction < endTime) {
                    float f = (fraction - startTime) / (endTime - startTime);
                    String timingFunction = timingFunctions != null ? timingFunctions[i - 1] : null;
                    parsePoints(values[i - 1], startPoint);
                    parsePoints(values[i], endPoint);
                    point[0] = timingFunction(timingFunction, startPoint[0], endPoint[0], f);
                    point[1] = timingFunction(timingFunction, startPoint[1], endPoint[1], f);
                    return;
                }
            }
            parsePoints(values[0], point);
        }
    }

    private void parsePoints(String pointsString, float[] point) {
        // Drops the first and last character (the brackets) and splits on commas, e.g. "(10, -5)"
        // with ratio 2 gives (20, -10).
        String[] p = pointsString.substring(1, pointsString.length() - 1).split(",");
        // A value without a comma fails when p[1] is indexed, and a non-numeric part makes
        // parseFloat throw NumberFormatException.
        float x = Float.parseFloat(p[0].trim()) * ratio;
        float y = Float.parseFloat(p[1].trim()) * ratio;
        point[0] = x;
        point[1] = y;
    }

    @Override
    protected void onUpdate() {
        float fraction = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        getValue(fraction, point);
        // Offsets add to the captured base, e.g. base (30, 0) and point (20, -10) put the view at
        // (50, -10).
        view.setTranslationX(initialX + point[0]);
        view.setTranslationY(initialY + point[1]);
    }

    @Override
    public void reset() {
        super.reset();
        // Captured after super.reset(), so the base is whatever translation the view holds at that
        // moment.
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        view.setTranslationX(initialX);
        view.setTranslationY(initialY);
    }
}
