/*
 * Keeps the intensity fixed at creation and an opacity, and sets mixturePercent to their product;
 * e.g. intensity 0.8 with setOpacity(0.5) uploads 0.4.
 */
package com.prilaren.libtemplate.blend;

public class IntensityBlendFilter extends BlendFilter {

    /**
     * 单独控制整个滤镜效果的强度
     */
    private float opacity = 1.0f;
    /**
     * 创建时固定的强度
     */
    private float intensity;


    public IntensityBlendFilter(String fragmentShader, float intensity) {
        super(fragmentShader, 1.0f * intensity);
        this.intensity = intensity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        super.setMixturePercent(intensity * opacity);
    }
}
