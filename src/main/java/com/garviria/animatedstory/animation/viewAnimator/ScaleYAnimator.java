/*
 * Animates only the vertical scale of the view from fromScale to toScale over the start-to-end
 * window, holding the end values outside it. reset records the current vertical scale, and
 * resetInitial puts it back.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;

/**
 * 文本Y轴方向的缩放
 */
public class ScaleYAnimator extends ScaleAnimator {
    protected float fromScale;

    protected float toScale;

    protected float initialScale;

    public ScaleYAnimator(View view, AnimationProperty property, long timeLineTimeUS, float viewScaleRatio) {
        super(view, property, timeLineTimeUS, viewScaleRatio);
        // The property values are cast to Double, so they must be Double objects; any other type
        // throws ClassCastException.
        fromScale = (float) ((Double)property.fromValue).doubleValue();
        toScale = (float) ((Double) property.toValue).doubleValue();
        initialScale = view.getScaleY();
    }

    @Override
    protected void onUpdate() {
        float scaleY;
        if (playTime < startTime) {
            scaleY = fromScale;
        } else if (playTime > endTime) {
            scaleY = toScale;
        } else {
            float progress = (playTime - startTime) / (endTime - startTime);
            scaleY = timingFunction(fromScale, toScale, progress);
        }

        // Only scaleY is written, so the horizontal scale and the pivot keep whatever they already
        // had.
        view.setScaleY(scaleY);
    }

    @Override
    public void reset() {
        super.reset();
        initialScale = view.getScaleY();
    }

    @Override
    public void resetInitial() {
        view.setScaleY(initialScale);
    }
}
