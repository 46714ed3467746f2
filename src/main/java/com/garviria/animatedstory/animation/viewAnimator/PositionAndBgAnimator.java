/*
 * Moves a view, and the background view of its text sticker when there is one, by an offset
 * interpolated between two parsed points. The offsets are scaled by sizeScale and added to base
 * translations that reset captures, so reset should run before playback. resetInitial returns both
 * views to those bases.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class PositionAndBgAnimator extends ViewAnimator {

    private float initialX;
    private float initialY;
    private float initialBgX;
    private float initialBgY;
    private float fromX;
    private float fromY;
    private float toX;
    private float toY;
    private TextBgView textBgView;

    public PositionAndBgAnimator(View view, AnimationProperty animationProperty, long duration, float sizeScale) {
        super(view, animationProperty, duration, sizeScale);
        // fromValue and toValue are strings of two comma-separated numbers with one wrapping
        // character at each end, and those characters are stripped before splitting. A missing
        // second number or a non-numeric part throws.
        String fromString = (String) animationProperty.fromValue;
        fromString = fromString.substring(1, fromString.length() - 1);
        String toString = (String) animationProperty.toValue;
        toString = toString.substring(1, toString.length() - 1);

        String[] split = fromString.split(",");
        // Multiplying by sizeScale fits the stored offsets to the current size; for example, 20
        // with sizeScale 1.5 moves the view 30 pixels.
        fromX = Float.valueOf(split[0].trim()) * sizeScale;
        fromY = Float.valueOf(split[1].trim()) * sizeScale;

        split = toString.split(",");
        toX = Float.valueOf(split[0].trim()) * sizeScale;
        toY = Float.valueOf(split[1].trim()) * sizeScale;

        // Only the view's translation is captured here; initialBgX and initialBgY keep their
        // default of 0 until reset reads the background's translation.
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();

        TextStickView textStickView = this.textStickView;
        if (textStickView != null){
            textStickView.setCustomeTextDraw(null);
            // Clearing the custom draw removes any mask another animator installed. If
            // textStickView is null, textBgView stays null and the later methods skip it.
            textBgView = textStickView.getTextBgView();
        }
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            view.setTranslationX(initialX + fromX);
            view.setTranslationY(initialY + fromY);
            // The background gets the same offset as the view, so the two stay aligned in every
            // phase.
            if (textBgView != null) {
                textBgView.setTranslationX(initialBgX + fromX);
                textBgView.setTranslationY(initialBgY + fromY);
            }
        } else if (playTime > endTime) {
            view.setTranslationX(initialX + toX);
            view.setTranslationY(initialY + toY);
            if (textBgView != null) {
                textBgView.setTranslationX(initialBgX + toX);
                textBgView.setTranslationY(initialBgY + toY);
            }
        } else {
            // fraction is 0 at startTime and 1 at endTime, and timingFunction maps it onto each
            // axis separately.
            float fraction = (playTime - startTime) / (endTime - startTime);
            float x = timingFunction(fromX, toX, fraction);
            float y = timingFunction(fromY, toY, fraction);
            view.setTranslationX(initialX + x);
            view.setTranslationY(initialY + y);
            if (textBgView != null) {
                textBgView.setTranslationX(initialBgX + x);
                textBgView.setTranslationY(initialBgY + y);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        initialX = view.getTranslationX();
        initialY = view.getTranslationY();
        if (textBgView != null) {
            initialBgX = textBgView.getTranslationX();
            initialBgY = textBgView.getTranslationY();
        }
    }

    @Override
    public void resetInitial() {
        view.setTranslationX(initialX);
        view.setTranslationY(initialY);
        if (textBgView != null) {
            textBgView.setTranslationX(initialBgX);
            textBgView.setTranslationY(initialBgY);
        }
    }
}
