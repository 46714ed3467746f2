/*
 * Scales a view uniformly around its current pivot to a factor interpolated between two values.
 * reset saves the X scale, and resetInitial restores it as the factor for both axes.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class ScaleAnimator extends ViewAnimator {

    protected float initialScale;
    protected float fromScale;
    protected float toScale;

    public ScaleAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);

        // Values may be numbers or numeric strings, since they pass through String.valueOf before
        // parseFloat.
        fromScale = Float.parseFloat(String.valueOf(animationProperty.fromValue));
        toScale = Float.parseFloat(String.valueOf(animationProperty.toValue));

        initialScale = view.getScaleX();
    }

    @Override
    protected void onUpdate() {
        // The factors are absolute, and X and Y always get the same one; initialScale takes no
        // part here and only matters to resetInitial.
        if (playTime < startTime) {
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
        } else if (playTime > endTime) {
            view.setScaleX(toScale);
            view.setScaleY(toScale);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float s = timingFunction(fromScale, toScale, fraction);
            view.setScaleX(s);
            view.setScaleY(s);
        }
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
