/*
 * Scales a view around its top-centre point (pivot y 0) and sets the pivot before each scale, so
 * it follows the current width. resetInitial leaves the view at scale 1 with a centred pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class ScaleCTAnimator extends ScaleAnimator {

    public ScaleCTAnimator(View v, AnimationProperty p, long duration, float sizeScale) {
        super(v, p, duration, sizeScale);
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0);
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
        } else if (playTime > endTime) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0);
            view.setScaleX(toScale);
            view.setScaleY(toScale);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float s = timingFunction(fromScale, toScale, fraction);
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(0);
            view.setScaleX(s);
            view.setScaleY(s);
        }
    }

    @Override
    public void resetInitial() {
        // super restores the saved scale, which is then replaced by 1; the centre pivot uses
        // integer division, so a height of 75 gives 37.
        super.resetInitial();
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(view.getWidth()/2);
        view.setPivotY(view.getHeight()/2);
    }
}
