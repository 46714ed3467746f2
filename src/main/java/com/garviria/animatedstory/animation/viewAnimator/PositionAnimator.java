/*
 * Translates a view by an offset interpolated between two parsed points. The offset is scaled by
 * sizeScale and added to the translation captured at construction and again by reset; resetInitial
 * restores that base.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class PositionAnimator extends ViewAnimator {

    private float initialX;
    private float initialY;
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;

    public PositionAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);
        // Each value is a string of two comma-separated numbers with one wrapping character per
        // side, stripped before splitting; a missing number or a non-numeric part throws.
        String fromString = (String) animationProperty.fromValue;
        fromString = fromString.substring(1, fromString.length() - 1);
        String toString = (String) animationProperty.toValue;
        toString = toString.substring(1, toString.length() - 1);

        String[] split = fromString.split(",");
        fromX = Float.valueOf(split[0].trim()) * sizeScale;
        fromY = Float.valueOf(split[1].trim()) * sizeScale;

        split = toString.split(",");
        toX = Float.valueOf(split[0].trim()) * sizeScale;
        toY = Float.valueOf(split[1].trim()) * sizeScale;

        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // Before startTime the from offset is held and after endTime the to offset, so seeking
        // outside the active window still gives a defined position.
        if (playTime < startTime) {
            view.setTranslationX(initialX + fromX);
            view.setTranslationY(initialY + fromY);
        } else if (playTime > endTime) {
            view.setTranslationX(initialX + toX);
            view.setTranslationY(initialY + toY);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float x = timingFunction(fromX, toX, fraction);
            float y = timingFunction(fromY, toY, fraction);
            view.setTranslationX(initialX + x);
            view.setTranslationY(initialY + y);
        }
    }

    @Override
    public void reset() {
        // Re-reading the translation after super.reset makes later offsets relative to wherever
        // the view sits now.
        super.reset();
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
    }

    @Override
    public void resetInitial() {
        view.setTranslationX(initialX);
        view.setTranslationY(initialY);
    }
}
