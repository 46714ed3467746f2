package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.util.TimeUtils;

/**
 * An effect on a layer: its type id (see PlayerFactory), numeric and string parameters and the frames it runs between.
 */
public class EffectBean {
    private int type;
    /**
     * ArtEffectFilter maps these to parameter names by position, in the order its getParams lists
     * them.
     */
    private float[] params;
    /**
     * String parameters are indexed apart from the numeric ones.
     */
    private String[] stringParams;
    /**
     * Only frames are stored; getStartTime and getEndTime convert on each call, so a changed frame
     * shows at once in the times.
     */
    private int startFrame;
    private int endFrame;

    // Frames are stored; times in microseconds are derived and not read or written as JSON.
    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.framesToMicros(startFrame);
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.framesToMicros(endFrame);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float[] getParams() {
        return params;
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    public String[] getStringParams() {
        return stringParams;
    }

    public void setStringParams(String[] stringParams) {
        this.stringParams = stringParams;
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
