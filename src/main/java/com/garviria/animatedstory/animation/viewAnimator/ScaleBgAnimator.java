/*
 * Scales only the background view of a text sticker to a factor interpolated between two values.
 * reset saves the background's X scale, and resetInitial restores it to both axes.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.TextBgView;

public class ScaleBgAnimator extends ViewAnimator {

    protected float initialScale;
    protected float initialBgScale;
    protected float fromScale;
    protected float toScale;
    protected TextBgView textBgView;

    public ScaleBgAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);

        // Values may be numbers or numeric strings, since they pass through String.valueOf.
        fromScale = Float.parseFloat(String.valueOf(animationProperty.fromValue));
        toScale = Float.parseFloat(String.valueOf(animationProperty.toValue));
        initialScale = view.getScaleX();

        // The inherited textStickView and its background view must be non-null, since every method
        // here dereferences textBgView.
        textBgView = textStickView.getTextBgView();
        initialBgScale = textBgView.getScaleX();
    }

    @Override
    protected void onUpdate() {
        // The factor is absolute and the text view itself is left untouched, so the background can
        // grow or shrink behind unchanged text.
        if (playTime < startTime) {
            textBgView.setScaleX(fromScale);
            textBgView.setScaleY(fromScale);
        } else if (playTime > endTime) {
            textBgView.setScaleX(toScale);
            textBgView.setScaleY(toScale);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float s = timingFunction(fromScale, toScale, fraction);
            textBgView.setScaleX(s);
            textBgView.setScaleY(s);
        }
    }

    @Override
    public void reset() {
        super.reset();
        initialBgScale = textBgView.getScaleX();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(initialBgScale);
        textBgView.setScaleY(initialBgScale);
    }
}
