/*
 * Scales a text view by keyframes about a pivot on its last line's baseline, so the text grows and
 * shrinks from the bottom of its final line. Interpolation works as in the other keyframe
 * animators, except when aeCurves is present. In that case each segment eases with its own curve
 * through timingFunctionInAECurve, and timingFunctions are ignored. Only the resolved text view is
 * scaled, so if the view is neither an OKStickerView nor a TextStickView, onUpdate changes
 * nothing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextStickView;

public class KeyframesScaleCBAnimator extends ViewAnimator {

    private float[] times;
    private float[] values;
    private String[] timingFunctions;
    private float[][] aeCurves;

    protected float initialScale;

    public KeyframesScaleCBAnimator(View view, AnimationProperty animationProperty, long duration, float ratio) {
        super(view, animationProperty, duration, ratio);
        times = animationProperty.times;
        values = new float[animationProperty.values.length];
        for (int i = 0; i < animationProperty.values.length; i++) {
            values[i] = Float.parseFloat(String.valueOf(animationProperty.values[i]));
        }
        timingFunctions = animationProperty.timingFunctions;
        aeCurves = animationProperty.aeCurves;
        initialScale = view.getScaleX();
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
    }

    private float getValue(float fraction) {
        if (times == null || times.length <= 0) {
            throw new AssertionError();
        }
        if (fraction < times[0]) {
            return values[0];
        } else if (fraction >= times[times.length - 1]) {
            return values[times.length - 1];
        } else {
            // aeCurves[i - 1] belongs to the segment from times[i - 1] to times[i], so it needs at
            // least times.length - 1 entries.
            if (aeCurves != null) {
                for (int i = 1; i < times.length; i++) {
                    float startTime = times[i - 1];
                    float endTime = times[i];
                    if (fraction < endTime) {
                        float f = (fraction - startTime) / (endTime - startTime);
                        return timingFunctionInAECurve(aeCurves[i - 1], values[i - 1], values[i], f);
                    }
                }
            } else {
                for (int i = 1; i < times.length; i++) {
                    float startTime = times[i - 1];
                    float endTime = times[i];
                    if (fraction < endTime) {
                        float f = (fraction - startTime) / (endTime - startTime);
                        String timingFunction = timingFunctions != null ? timingFunctions[i - 1] : null;
                        return timingFunction(timingFunction, values[i - 1], values[i], f);
                    }
                }
            }
            return values[0];
        }
    }

    @Override
    protected void onUpdate() {
        float fraction = Math.min(Math.max((playTime - startTime) / (endTime - startTime), 0), 1);
        float value = getValue(fraction);
        if (textStickView != null) {
            // The last line's baseline plus the top padding gives the pivot in view coordinates,
            // e.g. two lines with the last baseline at 80 and padding 10 put the pivot at y 90. It
            // is recomputed every frame, so text or layout changes move it.
            float lastLineBaseline = textStickView.getLayout().getLineBaseline(textStickView.getLayout().getLineCount() - 1) + textStickView.getPaddingTop();
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(lastLineBaseline);
            textStickView.setScaleX(value);
            textStickView.setScaleY(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        initialScale = view.getScaleX();
    }

    /**
     * Returns to scale 1 with the pivot at the view centre, rather than to initialScale.
     */
    @Override
    public void resetInitial() {
        if (textStickView != null) {
            textStickView.setScaleX(1);
            textStickView.setScaleY(1);
            textStickView.setPivotX(textStickView.getWidth() / 2f);
            textStickView.setPivotY(textStickView.getHeight() / 2f);
        }

    }

}
