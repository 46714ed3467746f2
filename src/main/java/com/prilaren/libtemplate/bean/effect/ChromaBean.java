package com.prilaren.libtemplate.bean.effect;

/**
 * Chroma key of a layer: the key colour (RGB, 0..1) and how strongly it and its shadow are keyed out.
 */
public class ChromaBean {
    /**
     * Kept as given; nothing here checks for three components or the 0..1 range.
     */
    private float[] color;
    /**
     * intensity and shadow are plain floats with no range check here.
     */
    private float intensity;
    private float shadow;

    public float[] getColor() {
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getShadow() {
        return shadow;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }
}
