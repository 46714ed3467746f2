/*
 * Single-input shader pass that uploads a radius, a spacing and the viewport size on each draw;
 * radius and spacing are fixed at construction because no setters exist.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class SpacingRadiusFilter extends GlFilter {

    private float radius;
    private float spacing;

    private int sizeLocation;
    private int radiusLocation;
    private int spacingLocation;

    /**
     * The argument order is radius then spacing, matching the fields, unlike RadiusBlendFilter,
     * whose constructor takes its coefficient first.
     */
    public SpacingRadiusFilter(DefaultFilter defaultFilter, float radius, float spacing) {
        super("zediuspacing_fsh.glsl");
        this.radius = radius;
        this.spacing = spacing;

        setViewportWithHalfFloat(defaultFilter, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(radiusLocation, radius);
        GLES20.glUniform1f(spacingLocation, spacing);
        // Size is read from viewport each draw rather than stored, so it tracks the current
        // viewport.
        GLES20.glUniform2f(sizeLocation, viewport.width(), viewport.height());
    }

    @Override
    public void initLocations() {
        super.initLocations();

        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        radiusLocation = GLES20.glGetUniformLocation(programId, "u_Radius");
        spacingLocation = GLES20.glGetUniformLocation(programId, "u_Spacing");
    }
}
