/*
 * Scales a view around its bottom-left corner, with pivot x 0 and pivot y at the view's height.
 * The pivot is set again on each update before the factor, so a resize between frames moves the
 * anchor too. resetInitial ends at scale 1 with a centred pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class ScaleLBAnimator extends ScaleAnimator {

    public ScaleLBAnimator(View v, AnimationProperty p, long duration, float sizeScale) {
        super(v, p, duration, sizeScale);
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            // The branches outside the window hold the from or to factor, so seeking before or
            // after it still gives a defined scale.
            view.setPivotX(0);
            view.setPivotY(view.getHeight());
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
        } else if (playTime > endTime) {
            view.setPivotX(0);
            view.setPivotY(view.getHeight());
            view.setScaleX(toScale);
            view.setScaleY(toScale);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float s = timingFunction(fromScale, toScale, fraction);
            view.setPivotX(0);
            view.setPivotY(view.getHeight());
            view.setScaleX(s);
            view.setScaleY(s);
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(view.getWidth()/2);
        view.setPivotY(view.getHeight()/2);
    }
}
