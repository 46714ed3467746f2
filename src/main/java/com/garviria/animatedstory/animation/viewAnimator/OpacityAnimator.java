/*
 * Fades a view's alpha from fromValue to toValue over the window from startTime to endTime,
 * holding the end values outside it and setting full opacity on reset.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class OpacityAnimator extends ViewAnimator {

    private float toAlpha;
    private float fromAlpha;

    public OpacityAnimator(View view, AnimationProperty property, long startTime, float animationDuration) {
        super(view, property, startTime, animationDuration);
        fromAlpha = Float.parseFloat(String.valueOf(property.fromValue));
        toAlpha = Float.parseFloat(String.valueOf(property.toValue));
        // The text view is kept in the inherited textStickView field; this class's update and
        // reset act on view itself.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            view.setAlpha(fromAlpha);
        }else if (playTime > endTime) {
            view.setAlpha(toAlpha);
        }else {
            // Progress is 0 at startTime and 1 at endTime, eased by timingFunction; e.g. from 0 to
            // 1 halfway with linear easing gives 0.5.
            float scale = (playTime - startTime) / (endTime-startTime);
            float alpha = timingFunction(fromAlpha, toAlpha, scale);
            view.setAlpha(alpha);
        }
    }

    @Override
    public void resetInitial() {
        view.setAlpha(1f);
    }
}
