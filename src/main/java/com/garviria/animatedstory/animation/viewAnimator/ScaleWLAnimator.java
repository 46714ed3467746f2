/*
 * Stretches the view horizontally only, anchored at its left edge, from fromScale to toScale
 * across the start-to-end window, and holds either end value outside that window. The vertical
 * scale is left alone. resetInitial puts both scales back to 1 and the pivot at the view's centre.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

/**
 * 文本水平缩放动画，以左侧为锚点
 */
public class ScaleWLAnimator extends ScaleAnimator{
    public ScaleWLAnimator(View view, AnimationProperty property, long timeLineTimeUS, float viewScaleRatio) {
        super(view, property, timeLineTimeUS, viewScaleRatio);
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            view.setPivotX(0);
            view.setPivotY(view.getHeight() / 2f);
            view.setScaleX(fromScale);
        } else if (playTime > endTime) {
            view.setPivotX(0);
            view.setPivotY(view.getHeight() / 2f);
            view.setScaleX(toScale);
        } else {
            // Progress is 0 at startTime and 1 at endTime, and timingFunction picks the width
            // scale for it.
            float progress = (playTime - startTime) / (endTime - startTime);
            float currentScale = timingFunction(fromScale, toScale, progress);

            view.setPivotX(0);
            view.setPivotY(view.getHeight());
            view.setScaleX(currentScale);
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }
}
