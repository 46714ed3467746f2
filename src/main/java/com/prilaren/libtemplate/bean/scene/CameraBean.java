package com.prilaren.libtemplate.bean.scene;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.libtemplate.bean.effect.CameraTransformBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.util.TimeUtils;

/**
 * A camera of the scene: its clipping planes, keyframed transform, an optional transform it is linked to, the scene size its coordinates refer to, and the frames it is active between.
 */
public class CameraBean {
    /**
     * Near and far clipping distances; nothing here checks that zNear is below zFar.
     */
    private float zNear;
    private float zFar;
    private CameraTransformBean cameraTransform;
    /**
     * Null when the camera is not linked; being a TransformBean, it carries its own cursor array.
     */
    private TransformBean linkedTransform;
    private int[] cameraSceneSize;
    /**
     * The camera is active between these frames; getStartTime and getEndTime convert them on each
     * call.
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

    /**
     * Jackson derives the key zNear from getzNear and setzNear; accessors named getZNear would
     * give the key znear instead.
     */
    public float getzNear() {
        return zNear;
    }

    public void setzNear(float zNear) {
        this.zNear = zNear;
    }

    public float getzFar() {
        return zFar;
    }

    public void setzFar(float zFar) {
        this.zFar = zFar;
    }

    public CameraTransformBean getCameraTransform() {
        return cameraTransform;
    }

    public void setCameraTransform(CameraTransformBean cameraTransform) {
        this.cameraTransform = cameraTransform;
    }

    public TransformBean getLinkedTransform() {
        return linkedTransform;
    }

    public void setLinkedTransform(TransformBean linkedTransform) {
        this.linkedTransform = linkedTransform;
    }

    public int[] getCameraSceneSize() {
        return cameraSceneSize;
    }

    public void setCameraSceneSize(int[] cameraSceneSize) {
        this.cameraSceneSize = cameraSceneSize;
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
