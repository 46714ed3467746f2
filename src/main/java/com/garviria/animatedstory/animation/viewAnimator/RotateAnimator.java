/*
 * Rotates a view by an angle interpolated between two numeric values, added to the rotation that
 * reset captures; resetInitial restores that rotation.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class RotateAnimator extends ViewAnimator {

    private float fromValue;
    private float toValue;
    /**
     * initialRotate is 0 until reset runs, so before that the parsed angles act as absolute
     * rotations.
     */
    private float initialRotate;

    public RotateAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);

        // Both values must be Double objects; any other type throws ClassCastException.
        Double fromD = (Double) animationProperty.fromValue;
        Double toD = (Double) animationProperty.toValue;
        fromValue = (float) fromD.doubleValue();
        toValue = (float) toD.doubleValue();
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            view.setRotation(initialRotate + fromValue);
        } else if (playTime > endTime) {
            view.setRotation(initialRotate + toValue);
        } else {
            // Angles are in degrees, as View.setRotation takes them, and fraction is 0 at
            // startTime and 1 at endTime.
            float fraction = (playTime - startTime) / (endTime - startTime);
            float result = timingFunction(fromValue, toValue, fraction);
            view.setRotation(initialRotate + result);
        }

    }

    @Override
    public void reset() {
        super.reset();
        initialRotate = view.getRotation();
    }

    @Override
    public void resetInitial() {
        view.setRotation(initialRotate);
    }
}
