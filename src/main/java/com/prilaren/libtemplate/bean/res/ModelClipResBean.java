package com.prilaren.libtemplate.bean.res;

/**
 * 3D model resource; resName (inherited) names the model file and vertexScale scales its vertices.
 */
public class ModelClipResBean extends ClipResBean {
    /**
     * Stored as read; zero or negative values are not rejected here.
     */
    private float vertexScale;

    public float getVertexScale() {
        return vertexScale;
    }

    public void setVertexScale(float vertexScale) {
        this.vertexScale = vertexScale;
    }
}
