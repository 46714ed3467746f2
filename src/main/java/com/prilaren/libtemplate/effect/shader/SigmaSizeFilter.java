/*
 * Single-input shader pass that uploads sigma and the viewport size on each draw; setSigma updates
 * the value that the next draw sends.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class SigmaSizeFilter extends GlFilter {

    private float sigma;

    private int sizeLocation;
    private int sigmaLocation;

    public SigmaSizeFilter(DefaultFilter defaultFilter, float sigma) {
        super("zegma_fsh.glsl");
        this.sigma = sigma;
        // Passes true here, as SizeScaledFilter does, while every other pass in this package
        // passes false, so a change to that flag's handling affects only these two.
        setViewportWithHalfFloat(defaultFilter, true);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(sigmaLocation, sigma);
        GLES20.glUniform2f(sizeLocation, viewport.width(), viewport.height());
    }

    @Override
    public void initLocations() {
        super.initLocations();
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        sigmaLocation = GLES20.glGetUniformLocation(programId, "u_Sigma");
    }

    public void setSigma(float sigma) {
        this.sigma = sigma;
    }
}
