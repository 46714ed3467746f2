/*
 * Chains ValueTransformation segments into one frame-to-value timeline. Segments are kept sorted
 * by start frame as they are added. A lookup returns the value from the first segment whose end
 * frame lies beyond the requested frame, and falls back to the last segment, whose own clamping
 * then yields its end value.
 */
package com.garviria.animatedstory.animation.viewAnimator.curve;

import java.util.ArrayList;

/**
 * @描述 根据渲染顺序, 设置不同阶段值变化关系
 */
public class FrameValueMapper {
    /**
     * Ordered by ascending start frame, and getCurrentValue depends on that order.
     */
    protected ArrayList<ValueTransformation> valueTransformationList;

    public FrameValueMapper() {
        valueTransformationList = new ArrayList<>();
    }

    public void addTransformation(ValueTransformation transformation) {
        // Counts the segments with a strictly smaller start. Example: starts [0, 30, 60] plus a
        // new start of 30 give index 1, so the new segment goes before the existing one with the
        // same start.
        int preIndex = 0;
        for (ValueTransformation trans : valueTransformationList) {
            if (trans.getStartFrame() < transformation.getStartFrame()) {
                preIndex++;
            }
        }

        valueTransformationList.add(preIndex, transformation);
    }

    public void clearAllTransformation() {
        if (valueTransformationList != null) {
            valueTransformationList.clear();
        }
    }

    public float getCurrentValue(int renderFrame) {
        // Example: with segments 0–30 and 30–60, frame 30 skips the first segment (end 30 is not >
        // 30) and gets the second segment's start value.
        for (ValueTransformation transformation : valueTransformationList) {
            if (transformation.getEndFrame() > renderFrame) {
                return transformation.getCurrentValue(renderFrame);
            }
        }
        // No segment covers the frame, so the last one clamps it. With an empty list this is
        // get(-1), which throws IndexOutOfBoundsException.
        return valueTransformationList.get(valueTransformationList.size() - 1).getCurrentValue(renderFrame);
    }

    public ValueTransformation getValueTransformation(int index) {
        if (valueTransformationList == null) {
            return null;
        }
        // An index outside the list throws rather than returning null.
        return valueTransformationList.get(index);
    }

    public void addTransformation(int startFrame, int endFrame, float startValue, float endValue, CubicBezierCurve bezierCurve) {
        addTransformation(new ValueTransformation(startFrame, endFrame, startValue, endValue, bezierCurve));
    }

    public void addTransformation(int startFrame, int endFrame, float startValue, float endValue, ValueTransformation.OnGetMapperValueListener priceReceiver) {
        addTransformation(new ValueTransformation(startFrame, endFrame, startValue, endValue, priceReceiver));
    }

    public void addTransformation(int startFrame, int endFrame, float startValue, float endValue) {
        addTransformation(new ValueTransformation(startFrame, endFrame, startValue, endValue));
    }

}
