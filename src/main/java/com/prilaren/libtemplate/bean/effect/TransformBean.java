/*
 * Holds a layer's animation as seven keyframe tracks (anchor, position, scale, three per-axis
 * rotations and opacity), plus sizes and an orientation that are not keyframed. curFrameIndexes
 * has one cursor per track, so its length must grow with any new track. Because the cursors live
 * in the bean, one instance follows one playback position.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import java.util.List;

/**
 * Keyframed transform of a layer; sizes are the pixel sizes the positions and anchors refer to.
 */
public class TransformBean {
    private List<KeyFrameArrayBean> anchor;
    private List<KeyFrameArrayBean> position;
    private List<KeyFrameArrayBean> scale;
    /**
     * Each rotation axis is a separate track with its own keyframes, easing and cursor.
     */
    private List<KeyFrameArrayBean> rotX;
    private List<KeyFrameArrayBean> rotY;
    private List<KeyFrameArrayBean> rotZ;
    /**
     * The only single-value track here; the others hold arrays.
     */
    private List<KeyFrameValueBean> opacity;
    /**
     * Whole-pixel int arrays, set once from JSON and not keyframed, unlike the tracks above.
     */
    private int[] globalSize;
    private int[] localSize;
    /**
     * Float array, not keyframed; it has no cursor among the seven.
     */
    private float[] orientation;

    // Per-track cursors of the interpolator (anchor 0, position 1, scale 2, rotX..rotZ 3-5,
    // opacity 6); runtime state, not part of the JSON.
    @JsonIgnore
    public final int[] curFrameIndexes = new int[7];

    public List<KeyFrameArrayBean> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<KeyFrameArrayBean> anchor) {
        this.anchor = anchor;
    }

    public List<KeyFrameArrayBean> getPosition() {
        return position;
    }

    public void setPosition(List<KeyFrameArrayBean> position) {
        this.position = position;
    }

    public List<KeyFrameArrayBean> getScale() {
        return scale;
    }

    public void setScale(List<KeyFrameArrayBean> scale) {
        this.scale = scale;
    }

    public List<KeyFrameArrayBean> getRotX() {
        return rotX;
    }

    public void setRotX(List<KeyFrameArrayBean> rotX) {
        this.rotX = rotX;
    }

    public List<KeyFrameArrayBean> getRotY() {
        return rotY;
    }

    public void setRotY(List<KeyFrameArrayBean> rotY) {
        this.rotY = rotY;
    }

    public List<KeyFrameArrayBean> getRotZ() {
        return rotZ;
    }

    public void setRotZ(List<KeyFrameArrayBean> rotZ) {
        this.rotZ = rotZ;
    }

    public List<KeyFrameValueBean> getOpacity() {
        return opacity;
    }

    public void setOpacity(List<KeyFrameValueBean> opacity) {
        this.opacity = opacity;
    }

    public int[] getGlobalSize() {
        return globalSize;
    }

    public void setGlobalSize(int[] globalSize) {
        this.globalSize = globalSize;
    }

    public int[] getLocalSize() {
        return localSize;
    }

    public void setLocalSize(int[] localSize) {
        this.localSize = localSize;
    }

    public float[] getOrientation() {
        return orientation;
    }

    public void setOrientation(float[] orientation) {
        this.orientation = orientation;
    }
}
