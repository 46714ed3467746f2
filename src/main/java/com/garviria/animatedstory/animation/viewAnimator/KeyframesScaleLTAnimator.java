/*
 * Scales a text sticker through keyframed values anchored at the top-left of its text: the
 * leftmost start among all lines and the top of the first line's capital letters. The constructor
 * takes keyframe times, values and easing from the AnimationProperty and picks the text view to
 * drive. On each onUpdate the play time is mapped to clamped progress, getValue eases between the
 * neighbouring keyframes, and the pivot is measured from the text layout before one scale is
 * applied to both axes. resetInitial brings back scale 1 with a centered pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 左上缩放
 */
public class KeyframesScaleLTAnimator extends ViewAnimator {
    /**
     * Scale X of the outer view, captured at construction and on each reset.
     */
    protected float initialScale;
    private float[] times;
    private float[] values;
    private String[] timingFunctions;
    private float[][] aeCurves;

    /**
     * Reused every frame to receive the bounds of a capital A, so no Rect is allocated per update.
     */
    private Rect rect = new Rect();

    public KeyframesScaleLTAnimator(View view, AnimationProperty ap, long duration, float delay) {
        super(view, ap, duration, delay);
        times = ap.times;
        values = new float[ap.values.length];
        // Each value is parsed from its string form; a non-numeric one throws
        // NumberFormatException.
        for (int i = 0; i < ap.values.length; i++) {
            values[i] = Float.parseFloat(String.valueOf(ap.values[i]));
        }
        timingFunctions = ap.timingFunctions;
        aeCurves = ap.aeCurves;
        initialScale = view.getScaleX();
        // Only a sticker wrapper or a TextStickView is driven; other views leave textStickView
        // unassigned here.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    /**
     * Clamps to the first value before times[0] and to the value at the last keyframe from the
     * final time on. Example: times {0, 0.5, 1}, values {0, 1.2, 1}, progress 0.75 select segment
     * 1 with fraction 0.5, easing from 1.2 toward 1.
     */
    private float getValue(float playPercentage) {
        if (times != null && times.length > 0) {
            if (playPercentage < times[0]) {
                return values[0];
            }
            if (playPercentage >= times[times.length - 1]) {
                return values[times.length - 1];
            }
            // A per-segment curve from aeCurves, when present, replaces the named timing functions
            // entirely.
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
            // Keyframe times must be present and non-empty.
            throw new AssertionError();
        }
        return values[0];
    }

    @Override
    protected void onUpdate() {
        // Clamping keeps progress in the 0 to 1 range that keyframe times use.
        float playPercentage = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(playPercentage);
        if (textStickView != null) {
            textStickView.getPaint().getTextBounds("A",0,1,rect);
            // Integer.MAX_VALUE guarantees the first line's left edge replaces the starting value.
            float minLineLeft = Integer.MAX_VALUE;
            for (int i = 0; i < textStickView.getLayout().getLineCount(); i++) {
                if (minLineLeft > textStickView.getLayout().getLineLeft(i)){
                    minLineLeft = textStickView.getLayout().getLineLeft(i);
                }
            }
            // First-line baseline plus padding top, minus the cap height of A, gives the top of
            // the first line's letters in view coordinates.
            float firstLineTop = textStickView.getLayout().getLineBaseline(0)+textStickView.getPaddingTop()-rect.height();
            //算行的最小左边
            textStickView.setPivotX(minLineLeft);
            textStickView.setPivotY(firstLineTop);
            textStickView.setScaleX(value);
            textStickView.setScaleY(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Reads the outer view, which for a sticker wrapper is not the text view being scaled.
        initialScale = view.getScaleX();
    }

    @Override
    public void resetInitial() {
        // Restores scale 1 and a center pivot; the base class reset is not called.
        if (textStickView != null) {
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(textStickView.getHeight() / 2f);
        }
    }
}
