/*
 * Single-input shader pass that uploads a radius and a blend coefficient on each draw; both are
 * fixed at construction because no setters exist.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class RadiusBlendFilter extends GlFilter {

    private float radius = 1.0f;
    private float blendCoeff = 1.0f;

    private int radiusLocation;
    private int blendCoeffLocation;

    /**
     * The argument order is blendCoeff then radius, the reverse of the field order, so new
     * RadiusBlendFilter(df, -4, 1) sets blendCoeff -4 and radius 1.
     */
    public RadiusBlendFilter(DefaultFilter defaultFilter, float blendCoeff, float radius) {
        super("coeffdius_fsh.glsl");
        this.blendCoeff = blendCoeff;
        this.radius = radius;
        setViewportWithHalfFloat(defaultFilter, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(radiusLocation, radius);
        GLES20.glUniform1f(blendCoeffLocation, blendCoeff);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        radiusLocation = GLES20.glGetUniformLocation(programId, "u_Radius");
        blendCoeffLocation = GLES20.glGetUniformLocation(programId, "u_BlendCoeff");
    }
}
