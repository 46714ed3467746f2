/*
 * Scales a text sticker view and its background view together to the same factor, interpolated
 * between two values. reset and resetInitial save and restore each view's own starting scale.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.TextBgView;

public class ScaleAndBgAnimator extends ViewAnimator {

    protected float initialScale;
    protected float initialBgScale;
    protected float fromScale;
    protected float toScale;
    protected TextBgView textBgView;

    public ScaleAndBgAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);

        // String.valueOf lets each value arrive as a number or as a numeric string; anything else
        // makes parseFloat throw.
        fromScale = Float.parseFloat(String.valueOf(animationProperty.fromValue));
        toScale = Float.parseFloat(String.valueOf(animationProperty.toValue));

        initialScale = view.getScaleX();

        // Requires the inherited textStickView and its background view to be non-null, since every
        // method here dereferences textBgView.
        textBgView = textStickView.getTextBgView();
        initialBgScale = textBgView.getScaleX();
    }

    @Override
    protected void onUpdate() {
        // The factors are set directly rather than multiplied by initialScale, so a from value of
        // 1 means natural size whatever the earlier scale was. Only the X scale is saved, and the
        // same factor goes to Y.
        if (playTime < startTime) {
            view.setScaleX(fromScale);
            view.setScaleY(fromScale);

            textBgView.setScaleX(fromScale);
            textBgView.setScaleY(fromScale);
        } else if (playTime > endTime) {
            view.setScaleX(toScale);
            view.setScaleY(toScale);

            textBgView.setScaleX(toScale);
            textBgView.setScaleY(toScale);
        } else {
            float fraction = (playTime - startTime) / (endTime - startTime);
            float s = timingFunction(fromScale, toScale, fraction);
            view.setScaleX(s);
            view.setScaleY(s);
            textBgView.setScaleX(s);
            textBgView.setScaleY(s);
        }
    }
    @Override
    public void reset() {
        super.reset();
        initialScale = view.getScaleX();
        initialBgScale = textBgView.getScaleX();
    }

    @Override
    public void resetInitial() {
        view.setScaleX(initialScale);
        view.setScaleY(initialScale);
        textBgView.setScaleX(initialBgScale);
        textBgView.setScaleY(initialBgScale);
    }
}
