/*
 * Plain holder that the template JSON is bound to through its getter and setter pairs; nothing is
 * checked, so any part is null when the JSON lacks it. The getters return the stored arrays and
 * lists themselves, so changing them changes the template.
 */
package com.prilaren.libtemplate.bean;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.scene.SceneBean;
import java.util.List;

/**
 * A template as read from its JSON: canvas size and colour (RGBA, 0..1), resources, layers, the scene, and the ids of the resources the user fills in.
 */
public class TemplateBean {
    /**
     * Spelled canvaSize; renaming its getter or setter changes the key this value binds to in the
     * JSON.
     */
    private int[] canvaSize;
    private float[] canvasColor;
    private List<ClipResBean> resources;
    private List<ClipLayerBean> layers;
    /**
     * A single scene object, unlike the lists of resources and layers beside it.
     */
    private SceneBean scene;
    private List<String> userInputIDs;

    public int[] getCanvaSize() {
        return canvaSize;
    }

    public void setCanvaSize(int[] canvaSize) {
        this.canvaSize = canvaSize;
    }

    public float[] getCanvasColor() {
        return canvasColor;
    }

    public void setCanvasColor(float[] canvasColor) {
        this.canvasColor = canvasColor;
    }

    public List<ClipResBean> getResources() {
        return resources;
    }

    public void setResources(List<ClipResBean> resources) {
        this.resources = resources;
    }

    public List<ClipLayerBean> getLayers() {
        return layers;
    }

    public void setLayers(List<ClipLayerBean> layers) {
        this.layers = layers;
    }

    public SceneBean getScene() {
        return scene;
    }

    public void setScene(SceneBean scene) {
        this.scene = scene;
    }

    public List<String> getUserInputIDs() {
        return userInputIDs;
    }

    public void setUserInputIDs(List<String> userInputIDs) {
        this.userInputIDs = userInputIDs;
    }
}
