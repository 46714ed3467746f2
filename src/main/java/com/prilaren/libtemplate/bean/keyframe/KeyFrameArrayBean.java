package com.prilaren.libtemplate.bean.keyframe;

/**
 * One keyframe of a multi-component track: the frame it sits on, its value and the easing
 * (index into EasingFunc) used from here to the next keyframe.
 */
public class KeyFrameArrayBean {
    private int frame;
    /**
     * Length is whatever the JSON gives for this track; not checked here.
     */
    private float[] value;
    /**
     * The last keyframe of a track has no next keyframe, so its easing shapes no segment.
     */
    private int easing;

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public float[] getValue() {
        return value;
    }

    public void setValue(float[] value) {
        this.value = value;
    }

    public int getEasing() {
        return easing;
    }

    public void setEasing(int easing) {
        this.easing = easing;
    }
}
