package com.prilaren.libtemplate.bean.layer;

import java.util.Map;

/**
 * Layer that shows a 3D model; layerTexMap maps each material name of the model to the id of the layer whose texture it wears.
 */
public class ModelClipLayerBean extends ClipLayerBean {
    /**
     * Null when the JSON omits the map; each material name maps to one layer id only.
     */
    private Map<String, String> layerTexMap;

    public Map<String, String> getLayerTexMap() {
        return layerTexMap;
    }

    public void setLayerTexMap(Map<String, String> layerTexMap) {
        this.layerTexMap = layerTexMap;
    }
}
