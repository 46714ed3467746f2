/*
 * Scales a text sticker through keyframed values anchored at the bottom-left of its text: the
 * leftmost start of any line and the baseline of the last line. Keyframe times, values and easing
 * come from the AnimationProperty in the constructor, which also resolves which text view to
 * scale. On each onUpdate, play time becomes clamped progress, getValue interpolates between the
 * two surrounding keyframes, and the pivot is found from the text layout before scale X and Y are
 * set to the same value. resetInitial restores scale 1 and a centered pivot.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 左下方缩放
 */
public class KeyframesScaleLBAnimator extends ViewAnimator {
    /**
     * Scale X of the outer view at construction and after each reset.
     */
    protected float initialScale;
    private float[] times;
    private float[] values;
    private String[] timingFunctions;
    private float[][] aeCurves;


    public KeyframesScaleLBAnimator(View view, AnimationProperty ap, long duration, float delay) {
        super(view, ap, duration, delay);
        times = ap.times;
        values = new float[ap.values.length];
        for (int i = 0; i < ap.values.length; i++) {
            // String.valueOf then parseFloat accepts any element whose text form is numeric;
            // anything else throws NumberFormatException.
            values[i] = Float.parseFloat(String.valueOf(ap.values[i]));
        }
        timingFunctions = ap.timingFunctions;
        aeCurves = ap.aeCurves;
        initialScale = view.getScaleX();
        // For a sticker wrapper the inner content view is scaled; other view types leave
        // textStickView unassigned here.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    /**
     * Before times[0] the first value is returned, and at or after the last time the value at
     * index times.length - 1. Otherwise the first segment whose end exceeds the progress is eased.
     * Example: times {0, 0.4, 1}, progress 0.7 gives segment 1 with fraction (0.7 - 0.4) / 0.6 =
     * 0.5.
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
                        // A zero-length segment is never reached, because progress is already at
                        // least times[index] here.
                        float fraction = (playPercentage - times[index]) / (times[i] - times[index]);
                        return timingFunctionInAECurve(aeCurves[index], values[index], values[i],fraction);
                    }
                }
            } else {
                for (int i = 1; i < times.length; i++) {
                    if (playPercentage < times[i]) {
                        int index = i - 1;
                        float fraction = (playPercentage - times[index]) / (times[i] - times[index]);
                        // With no timing functions, null is passed as the easing name for the
                        // segment.
                        return timingFunction((timingFunctions != null ? timingFunctions[index] : null),
                                values[index], values[i], fraction);
                    }
                }
            }
        } else {
            // Null or empty keyframe times are treated as a broken invariant.
            throw new AssertionError();
        }
        return values[0];
    }

    @Override
    protected void onUpdate() {
        float playPercentage = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(playPercentage);
        if (textStickView != null) {
            // Starts at Integer.MAX_VALUE so the first line's left edge always replaces it.
            float minLineLeft = Integer.MAX_VALUE;
            for (int i = 0; i < textStickView.getLayout().getLineCount(); i++) {
                if (minLineLeft > textStickView.getLayout().getLineLeft(i)){
                    minLineLeft = textStickView.getLayout().getLineLeft(i);
                }
            }
            // Padding top moves the layout's baseline into view coordinates, where the pivot is
            // measured.
            float lastLineBaseline = textStickView.getLayout().getLineBaseline(textStickView.getLayout().getLineCount() - 1) + textStickView.getPaddingTop();
            //算行的最小左边
            textStickView.setPivotX(minLineLeft);
            textStickView.setPivotY(lastLineBaseline);
            // Scale X and Y use the same value so the text keeps its proportions.
            textStickView.setScaleX(value);
            textStickView.setScaleY(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The outer view is read, not the inner text view that onUpdate scales.
        initialScale = view.getScaleX();
    }

    @Override
    public void resetInitial() {
        // Undoes only the scale and pivot set by onUpdate, without calling the base class.
        if (textStickView != null) {
            textStickView.setScaleX(1f);
            textStickView.setScaleY(1f);
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(textStickView.getHeight() / 2f);
        }
    }
}
