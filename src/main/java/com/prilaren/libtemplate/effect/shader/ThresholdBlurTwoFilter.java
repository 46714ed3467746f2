/*
 * Single-input threshold-blur pass used by both presets, uploading intensity, threshold and blur
 * size each draw; it matches ThresholdBlurOneFilter except for its shader.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class ThresholdBlurTwoFilter extends GlFilter {

    private float intensity = 8f;
    private float threshold = 0.01f;
    private int blurSize = 1;

    private int intensityLocation;
    private int thresholdLocation;
    private int blurSizeLocation;

    /**
     * The presets derive the arguments: LutVamvakiPreset passes 12 * v for intensity and
     * SoftContourPreset passes 20 * v, so v = 0.52 gives 10.4 in the latter.
     */
    public ThresholdBlurTwoFilter(DefaultFilter def, float intensity, float threshold, int blurSize) {
        super("blzeitenthres2_fsh.glsl");
        this.intensity = intensity;
        this.threshold = threshold;
        this.blurSize = blurSize;
        setViewportWithHalfFloat(def, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1f(thresholdLocation, threshold);
        GLES20.glUniform1i(blurSizeLocation, blurSize);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        intensityLocation = GLES20.glGetUniformLocation(programId, "u_Intensity");
        thresholdLocation = GLES20.glGetUniformLocation(programId, "u_Threshold");
        blurSizeLocation = GLES20.glGetUniformLocation(programId, "u_BlurSize");
    }

    /**
     * Both presets call this from setParams; the new value reaches u_Intensity on the next draw.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
