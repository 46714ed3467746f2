/*
 * Scales a text sticker through keyframed values anchored at the top-right of its text: the
 * farthest right edge among all lines and the top of the first line's capital letters. The
 * constructor copies keyframe times, values and easing data from the AnimationProperty and selects
 * the text view to drive. On each onUpdate, play time becomes clamped progress, getValue eases
 * between neighbouring keyframes, and the pivot is measured from the current layout and a capital
 * A's bounds before one scale is set on both axes. resetInitial restores scale 1 with a centered
 * pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 右上缩放
 */
public class KeyframesScaleRTAnimator extends ViewAnimator {
    /**
     * Scale X of the outer view at construction and after each reset.
     */
    protected float initialScale;
    private float[] times;
    private float[] values;
    private String[] timingFunctions;
    private float[][] aeCurves;

    /**
     * Holds the bounds of a capital A; reused each frame to avoid allocating per update.
     */
    private Rect rect = new Rect();

    public KeyframesScaleRTAnimator(View view, AnimationProperty ap, long duration, float delay) {
        super(view, ap, duration, delay);
        times = ap.times;
        values = new float[ap.values.length];
        // Values are parsed from their string forms, so a non-numeric element throws
        // NumberFormatException.
        for (int i = 0; i < ap.values.length; i++) {
            values[i] = Float.parseFloat(String.valueOf(ap.values[i]));
        }
        timingFunctions = ap.timingFunctions;
        aeCurves = ap.aeCurves;
        initialScale = view.getScaleX();
        // For a sticker wrapper the inner content view is scaled; other views leave textStickView
        // unassigned here.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    /**
     * Returns values[0] before the first keyframe and the last keyframe's value from the final
     * time on; between them it eases within the enclosing segment. Example: times {0, 0.2, 1},
     * progress 0.6 gives segment 1 with fraction (0.6 - 0.2) / 0.8 = 0.5.
     */
    private float getValue(float playPercentage) {
        if (times != null && times.length > 0) {
            if (playPercentage < times[0]) {
                return values[0];
            }
            if (playPercentage >= times[times.length - 1]) {
                return values[times.length - 1];
            }
            // When aeCurves is present, its per-segment curves are used and timingFunctions is
            // ignored.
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
        // Clamping keeps progress within the 0 to 1 range of the keyframe times.
        float playPercentage = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(playPercentage);
        if (textStickView != null) {
            textStickView.getPaint().getTextBounds("A", 0, 1, rect);
            // Starting at 0 means a line whose right edge is negative never sets the pivot.
            float maxLineRight = 0f;
            for (int i = 0; i < textStickView.getLayout().getLineCount(); i++) {
                if (maxLineRight < (textStickView.getLayout().getLineWidth(i) + textStickView.getLayout().getLineLeft(i))) {
                    maxLineRight = (textStickView.getLayout().getLineWidth(i) + textStickView.getLayout().getLineLeft(i));
                }
            }
            // The first baseline plus padding top, minus the cap height of A, marks the top of the
            // first line's letters in view coordinates.
            float firstLineTop = textStickView.getLayout().getLineBaseline(0) + textStickView.getPaddingTop() - rect.height();
            //算行的最大右边
            textStickView.setPivotX(maxLineRight);
            textStickView.setPivotY(firstLineTop);
            textStickView.setScaleX(value);
            textStickView.setScaleY(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Reads the outer view, which for a sticker wrapper differs from the scaled text view.
        initialScale = view.getScaleX();
    }

    @Override
    public void resetInitial() {
        // Restores scale 1 and a centered pivot without calling the base class.
        if (textStickView != null) {
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(textStickView.getHeight() / 2f);
        }
    }
}
