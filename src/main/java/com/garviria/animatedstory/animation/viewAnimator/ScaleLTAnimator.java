/*
 * Scales the view uniformly around its top-left corner from fromScale to toScale across the
 * start-to-end window. Before the window it holds the start scale, and after it the end scale.
 * resetInitial returns the scale to 1 and the pivot to the centre.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

/**
 * 文本缩放动画，以左上角为锚点
 */
public class ScaleLTAnimator extends ScaleAnimator {
    public ScaleLTAnimator(View view, AnimationProperty property, long timeLineTimeUS, float viewScaleRatio) {
        super(view, property, timeLineTimeUS, viewScaleRatio);
    }

    @Override
    protected void onUpdate() {
        // The pivot is set again on every update because resetInitial moves it back to the centre
        // between runs.
        if (playTime < startTime) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
        } else if (playTime > endTime) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(toScale);
            view.setScaleY(toScale);
        } else {
            // Progress is 0 at startTime and 1 at endTime, and timingFunction turns it into a
            // scale between fromScale and toScale.
            float progress = (playTime - startTime) / (endTime - startTime);
            float currentScale = timingFunction(fromScale, toScale, progress);

            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(currentScale);
            view.setScaleY(currentScale);
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
    }
}
