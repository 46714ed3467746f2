/*
 * Groups a scene's cameras and lights as two lists. Each list is null until set, and the setters
 * keep the caller's list itself rather than copying it.
 */
package com.prilaren.libtemplate.bean.scene;

import java.util.List;

/**
 * Cameras and lights of a template scene.
 */
public class SceneBean {
    private List<CameraBean> cameras;
    private List<LightBean> lights;

    public List<CameraBean> getCameras() {
        return cameras;
    }

    public void setCameras(List<CameraBean> cameras) {
        this.cameras = cameras;
    }

    public List<LightBean> getLights() {
        return lights;
    }

    public void setLights(List<LightBean> lights) {
        this.lights = lights;
    }
}
