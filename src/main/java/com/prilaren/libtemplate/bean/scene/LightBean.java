package com.prilaren.libtemplate.bean.scene;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.util.TimeUtils;
import java.util.List;

/**
 * A directional light of the scene, shining from a keyframed position to a keyframed target.
 */
public class LightBean {
    /**
     * Each track is null when the JSON omits it. Cursor slots run target 0, position 1, the
     * reverse of the field order here.
     */
    private List<KeyFrameArrayBean> position;
    private List<KeyFrameArrayBean> target;
    /**
     * Kept as given, without a length check.
     */
    private int[] globalSize;
    /**
     * Only frames are stored; getStartTime and getEndTime convert them on each call.
     */
    private int startFrame;
    private int endFrame;

    // Per-track cursors of the interpolator (target 0, position 1); runtime state, not JSON.
    @JsonIgnore
    public final int[] curFrameIndexes = new int[2];

    // Frames are stored; times in microseconds are derived and not read or written as JSON.
    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.framesToMicros(startFrame);
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.framesToMicros(endFrame);
    }

    public List<KeyFrameArrayBean> getPosition() {
        return position;
    }

    public void setPosition(List<KeyFrameArrayBean> position) {
        this.position = position;
    }

    public List<KeyFrameArrayBean> getTarget() {
        return target;
    }

    public void setTarget(List<KeyFrameArrayBean> target) {
        this.target = target;
    }

    public int[] getGlobalSize() {
        return globalSize;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }
}
