/*
 * Two-input shader pass that uploads saturation, contrast and brightness uniforms on each draw; in
 * LutVamvakiPreset the second input carries a LUT image loaded as an asset.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class SaturationContrastFilter extends GlFilter {

    private float saturation = 1.0f;
    private float contrast = 1.0f;
    /**
     * Starts at 0, but the constructor replaces it; LutVamvakiPreset passes v - 1 + 0.05, so v =
     * 1.04 would give 0.09.
     */
    private float brightness = 0.0f;

    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;

    public SaturationContrastFilter(DefaultFilter defaultFilter, float saturation, float contrast, float brightness) {
        // The 2 gives the second texture input that LutVamvakiPreset fills with setInputAsset(1,
        // ...).
        super(2, "lut_sc_fsh.glsl");
        this.saturation = saturation;
        this.contrast = contrast;
        this.brightness = brightness;

        setViewportWithHalfFloat(defaultFilter, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        saturationLocation = GLES20.glGetUniformLocation(programId, "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(programId, "u_Contrast");
        brightnessLocation = GLES20.glGetUniformLocation(programId, "u_Brightness");
    }
}
