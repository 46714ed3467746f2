/*
 * Scales a view around its bottom-centre point and re-sets the pivot on every update, so the pivot
 * tracks the view's current size. resetInitial returns the view to unit scale with a centred
 * pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

public class ScaleCBAnimator extends ScaleAnimator {

    public ScaleCBAnimator(View v, AnimationProperty p, long duration, float sizeScale) {
        super(v, p, duration, sizeScale);
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight());
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);
        } else if (playTime > endTime) {
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight());
            view.setScaleX(toScale);
            view.setScaleY(toScale);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float s = timingFunction(fromScale, toScale, fraction);
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight());
            view.setScaleX(s);
            view.setScaleY(s);
        }
    }

    @Override
    public void resetInitial() {
        // The scale that super restores is overwritten with 1. getWidth()/2 is integer division,
        // so a width of 101 puts the pivot at 50.
        super.resetInitial();
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(view.getWidth()/2);
        view.setPivotY(view.getHeight()/2);
    }
}
