/*
 * Scales a text sticker through keyframed values while keeping the top of its first line's capital
 * letters, at the horizontal center, fixed in place. The constructor copies keyframe times, values
 * and easing data from the AnimationProperty and picks the text view to drive. Each onUpdate turns
 * play time into progress from 0 to 1, getValue interpolates a scale, and the pivot is recomputed
 * before that scale is applied. resetInitial returns the text to scale 1 with a centered pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 上方中心点缩放
 */
public class KeyframesScaleCTAnimator extends ViewAnimator {
    /**
     * Scale X of the outer view, read at construction and again on every reset.
     */
    protected float initialScale;
    private float[] times;
    private float[] values;
    private String[] timingFunctions;
    private float[][] aeCurves;

    private Rect rect = new Rect();

    public KeyframesScaleCTAnimator(View view, AnimationProperty ap, long duration, float delay) {
        super(view, ap, duration, delay);
        times = ap.times;
        // Each value is converted to text and parsed, so an element whose string form is not a
        // number throws NumberFormatException; values needs at least as many entries as times.
        values = new float[ap.values.length];
        for (int i = 0; i < ap.values.length; i++) {
            values[i] = Float.parseFloat(String.valueOf(ap.values[i]));
        }
        timingFunctions = ap.timingFunctions;
        aeCurves = ap.aeCurves;
        initialScale = view.getScaleX();
        // A sticker wrapper is scaled through its inner text view; for any other view type
        // textStickView is not assigned here.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    /**
     * Holds the first value before the first keyframe and the last keyframe's value from the last
     * time onward; times must ascend. Example: times {0, 0.5, 1} and values {1, 2, 0} at progress
     * 0.25 pick segment 0 with fraction 0.5, easing from 1 toward 2.
     */
    private float getValue(float playPercentage) {
        if (times != null && times.length > 0) {
            if (playPercentage < times[0]) {
                return values[0];
            }
            if (playPercentage >= times[times.length - 1]) {
                return values[times.length - 1];
            }
            // A non-null aeCurves array takes priority over timingFunctions for every segment.
            if (aeCurves != null) {
                for (int i = 1; i < times.length; i++) {
                    if (playPercentage < times[i]) {
                        int index = i - 1;
                        float fraction = (playPercentage - times[index]) / (times[i] - times[index]);
                        return timingFunctionInAECurve(aeCurves[index], values[index], values[i],fraction);
                    }
                }
            } else {
                for (int i = 1; i < times.length; i++) {
                    if (playPercentage < times[i]) {
                        int index = i - 1;
                        float fraction = (playPercentage - times[index]) / (times[i] - times[index]);
                        return timingFunction((timingFunctions != null ? timingFunctions[index] : null),
                                values[index], values[i], fraction);
                    }
                }
            }
        } else {
            // Keyframe times are required; a null or empty array fails here.
            throw new AssertionError();
        }
        return values[0];
    }

    @Override
    protected void onUpdate() {
        // Progress before the start clamps to 0 and after the end to 1.
        float playPercentage = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(playPercentage);
        if (textStickView != null){
            // The bounds height of a capital A stands in for cap height, so firstLineTop sits near
            // the top of the first line's letters.
            textStickView.getPaint().getTextBounds("A",0,1,rect);
            float firstLineTop = textStickView.getLayout().getLineBaseline(0)+textStickView.getPaddingTop()-rect.height();
            textStickView.setPivotX(textStickView.getWidth()/2f);
            textStickView.setPivotY(firstLineTop);
            // The keyframe value is an absolute scale and is not multiplied by initialScale.
            textStickView.setScaleX(value);
            textStickView.setScaleY(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Reads the outer view, which for a sticker wrapper differs from the text view that
        // onUpdate scales.
        initialScale = view.getScaleX();
    }

    @Override
    public void resetInitial() {
        // Unlike reset, this does not call the base class; it only undoes the scale and pivot that
        // onUpdate set.
        if (textStickView != null) {
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(textStickView.getHeight() / 2f);
        }
    }
}
