/*
 * Maps an integer frame to a float value between startValue and endValue over the frame range
 * [startFrame, endFrame]. Frames outside that range are clamped to its end values. Progress
 * through the range is shaped by a Bézier curve, by a caller-supplied mapping, or left linear.
 * Frames and values stay mutable through the setters, so a single instance can be reused for a new
 * range.
 */
package com.garviria.animatedstory.animation.viewAnimator.curve;

/**
 * @描述 ValueTransformation (使用贝塞尔过渡值变化)
 * <p>
 * (1) CubicBezierCurve
 * <p>
 * (2) OnGetMapperValueListener
 * <p>
 * (3) None : 线性 (startValue - endValue)
 */
public class ValueTransformation {
    protected int startFrame;
    protected int endFrame;
    protected float startValue;
    protected float endValue;

    protected CubicBezierCurve bezierCurve;

    protected OnGetMapperValueListener mapperValueListener;

    /**
     * Set only by the Bézier constructor. It still falls back to the listener or to linear if the
     * curve passed in is null.
     */
    private boolean isUseBezier;

    public interface OnGetMapperValueListener {
        /**
         * Receives linear progress in the open interval (0, 1) and returns the shaped progress.
         * The result is not clamped, so values beyond 0 or 1 overshoot the range.
         */
        float getMapperProgress(float progress);
    }

    public ValueTransformation(int startFrame, int endFrame, float startValue, float endValue, CubicBezierCurve bezierCurve) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;

        this.bezierCurve = bezierCurve;
        this.isUseBezier = true;
    }

    public ValueTransformation(int startFrame, int endFrame, float startValue, float endValue, OnGetMapperValueListener mapperValueListener) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;

        this.mapperValueListener = mapperValueListener;
        this.isUseBezier = false;
    }

    public ValueTransformation(int startFrame, int endFrame, float startValue, float endValue) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;

        // With neither a curve nor a listener, getCurrentValue interpolates linearly.
        this.isUseBezier = false;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public float getEndValue() {
        return endValue;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public float getStartValue() {
        return startValue;
    }

    public void set(int startFrame, int endFrame, float startValue, float endValue) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;

    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setFrames(int startFrame, int endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setValues(float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public float getCurrentValue(int renderFrame) {
        // These two checks also keep equal start and end frames from reaching the division below:
        // any frame is then either <= start or >= end.
        if (renderFrame <= startFrame) {
            return startValue;
        } else if (renderFrame >= endFrame) {
            return endValue;
        }

        // The float casts avoid integer division. Example: range 0–30 at frame 15 gives progress
        // 0.5, so a linear 0-to-1 mapping yields 0.5.
        float progress = (float) (renderFrame - startFrame) / (float) (endFrame - startFrame);
        float target = (progress);
        if (isUseBezier && bezierCurve != null) {//贝塞尔插值
            if (bezierCurve.isReverse()) {//翻转坐标
                // A reversed curve descends from y = 1 to y = 0, so 1 - y turns it back into
                // rising progress before scaling.
                target = (1 - bezierCurve.getY(progress));
                return target * (endValue - startValue) + startValue;
            } else {
                target = (bezierCurve.getY(progress));
            }
        } else if (mapperValueListener != null) {//自定义插值
            target = (mapperValueListener.getMapperProgress(progress));
        }
        return target * (endValue - startValue) + startValue;
    }
}
