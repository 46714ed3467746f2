/*
 * Holds a camera's animation as six keyframe tracks, one list per property, with rotation split
 * per axis so each axis keeps its own keyframes and easing. The bean also carries playback state
 * in curFrameIndexes, so one instance follows one interpolation position, and that array's length
 * of six must grow with any new track.
 */
package com.prilaren.libtemplate.bean.effect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import java.util.List;

/**
 * Keyframed eye position, target, rotation and zoom of a camera.
 */
public class CameraTransformBean {
    /**
     * Keyframes of the eye position; it and target use array values, one array per keyframe.
     */
    private List<KeyFrameArrayBean> position;
    private List<KeyFrameArrayBean> target;
    private List<KeyFrameArrayBean> rotX;
    private List<KeyFrameArrayBean> rotY;
    private List<KeyFrameArrayBean> rotZ;
    /**
     * The only single-value track here; the others hold arrays.
     */
    private List<KeyFrameValueBean> zoom;

    // Per-track cursors of the interpolator (target 0, position 1, rotX..rotZ 2-4, zoom 5);
    // runtime state, not part of the JSON.
    @JsonIgnore
    public final int[] curFrameIndexes = new int[6];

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

    public List<KeyFrameValueBean> getZoom() {
        return zoom;
    }

    public void setZoom(List<KeyFrameValueBean> zoom) {
        this.zoom = zoom;
    }
}
