/*
 * Scales a text sticker through keyframed values anchored at the bottom-right of its text: the
 * farthest right edge among all lines and the baseline of the last line. The constructor takes
 * keyframe times, values and easing data from the AnimationProperty and resolves the text view to
 * scale. Each onUpdate maps play time to clamped progress, getValue interpolates the scale from
 * the surrounding keyframes, and the pivot is recomputed from the current layout before both axes
 * get the same scale. resetInitial returns the text to scale 1 with a centered pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 右下缩放
 */
public class KeyframesScaleRBAnimator extends ViewAnimator {
    /**
     * Scale X of the outer view, refreshed on reset.
     */
    protected float initialScale;
    private float[] times;
    private float[] values;
    private String[] timingFunctions;
    private float[][] aeCurves;


    public KeyframesScaleRBAnimator(View view, AnimationProperty ap, long duration, float delay) {
        super(view, ap, duration, delay);
        times = ap.times;
        values = new float[ap.values.length];
        for (int i = 0; i < ap.values.length; i++) {
            // Parsing each value's string form throws NumberFormatException for a non-numeric
            // element; values must cover every index in times.
            values[i] = Float.parseFloat(String.valueOf(ap.values[i]));
        }
        timingFunctions = ap.timingFunctions;
        aeCurves = ap.aeCurves;
        initialScale = view.getScaleX();
        // A sticker wrapper is scaled through its inner content view; other views leave
        // textStickView unassigned here.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    /**
     * Returns values[0] before the first keyframe and the last keyframe's value from the final
     * time onward. Between them the first i with progress below times[i] selects the segment.
     * Example: times {0, 0.25, 1}, progress 0.1 gives segment 0 with fraction 0.4.
     */
    private float getValue(float playPercentage) {
        if (times != null && times.length > 0) {
            if (playPercentage < times[0]) {
                return values[0];
            }
            if (playPercentage >= times[times.length - 1]) {
                return values[times.length - 1];
            }
            if (aeCurves != null) {
                for (int i = 1; i < times.length; i++) {
                    if (playPercentage < times[i]) {
                        int index = i - 1;
                        // Because progress is already at least times[index], a segment whose two
                        // times are equal is never selected.
                        float fraction = (playPercentage - times[index]) / (times[i] - times[index]);
                        return timingFunctionInAECurve(aeCurves[index], values[index], values[i],fraction);
                    }
                }
            } else {
                for (int i = 1; i < times.length; i++) {
                    if (playPercentage < times[i]) {
                        int index = i - 1;
                        float fraction = (playPercentage - times[index]) / (times[i] - times[index]);
                        // A missing timingFunctions array means a null easing name for every
                        // segment.
                        return timingFunction((timingFunctions != null ? timingFunctions[index] : null),
                                values[index], values[i], fraction);
                    }
                }
            }
        } else {
            // A null or empty times array breaks the keyframe invariant and fails here.
            throw new AssertionError();
        }
        return values[0];
    }

    @Override
    protected void onUpdate() {
        // Progress clamps to 0 before the start and to 1 after the end.
        float playPercentage = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(playPercentage);
        if (textStickView != null) {
            float maxLineRight = 0f;
            for (int i = 0; i < textStickView.getLayout().getLineCount(); i++) {
                // A line's right edge is its left offset plus its width. Example: lines at left 10
                // width 80 and left 0 width 60 give a maximum of 90.
                if (maxLineRight < (textStickView.getLayout().getLineWidth(i)+textStickView.getLayout().getLineLeft(i))) {
                    maxLineRight = (textStickView.getLayout().getLineWidth(i)+textStickView.getLayout().getLineLeft(i));
                }
            }
            // Adding padding top places the last baseline in the view's own coordinates, where
            // pivots are measured.
            float lastLineBaseline = textStickView.getLayout().getLineBaseline(textStickView.getLayout().getLineCount() - 1) + textStickView.getPaddingTop();
            //算行的最大右边
            textStickView.setPivotX(maxLineRight);
            textStickView.setPivotY(lastLineBaseline);
            textStickView.setScaleX(value);
            textStickView.setScaleY(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Reads the outer view rather than the text view that onUpdate scales.
        initialScale = view.getScaleX();
    }

    @Override
    public void resetInitial() {
        // Undoes only the scale and pivot from onUpdate; the base class is not called.
        if (textStickView != null) {
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(textStickView.getHeight() / 2f);
        }
    }
}
