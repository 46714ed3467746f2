/*
 * Fades a view and its text background together between two alpha values. The constructor parses
 * both alphas, finds the TextStickView, sets its text draw hook to null and keeps its TextBgView.
 * onUpdate applies the same alpha to the view and, when present, to the background, and
 * resetInitial puts both at full opacity.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class OpacityAndBgAnimator extends ViewAnimator {

    private float toAlpha;
    private float fromAlpha;
    private TextBgView textBgView;

    public OpacityAndBgAnimator(View view, AnimationProperty property, long startTime, float animationDuration) {
        super(view, property, startTime, animationDuration);
        // String.valueOf accepts a number or a string; a null or non-numeric value makes
        // parseFloat throw.
        fromAlpha = Float.parseFloat(String.valueOf(property.fromValue));
        toAlpha = Float.parseFloat(String.valueOf(property.toValue));
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        }else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(null);
            textBgView = textStickView.getTextBgView();
        }
    }

    @Override
    protected void onUpdate() {
        if (playTime < startTime) {
            // Before the window both hold fromAlpha and after it toAlpha.
            view.setAlpha(fromAlpha);
            if (textBgView != null) {
                textBgView.setAlpha(fromAlpha);
            }
        }else if (playTime > endTime) {
            view.setAlpha(toAlpha);
            // Every branch checks textBgView for null, since not every view has one.
            if (textBgView != null) {
                textBgView.setAlpha(toAlpha);
            }
        }else {
            // Progress through the window; e.g. from 0 to 1 halfway with linear easing gives alpha
            // 0.5.
            float scale = (playTime - startTime) / (endTime-startTime);
            float alpha = timingFunction(fromAlpha, toAlpha, scale);
            view.setAlpha(alpha);
            if (textBgView != null) {
                textBgView.setAlpha(alpha);
            }
        }

    }

    @Override
    public void resetInitial() {
        // A reset goes to full opacity rather than to fromAlpha.
        view.setAlpha(1f);
        if (textBgView != null) {
            textBgView.setAlpha(1f);
        }
    }
}
