/*
 * Runs the pair of ps/ps_gaussian_blur_ver.glsl and ps/ps_gaussian_blur.glsl shaders as a GlFilter
 * whose sampling offset points only along the y axis, scaled by a radius that setRadius supplies.
 */
package com.prilaren.libtemplate.effect;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class GrainNode extends GlFilter {
    private int sizeLoc;
    private int widthOffsetLoc;
    private int heightOffsetLoc;
    /**
     * Stays 0 until setRadius is called, and then the vertical offset is 0 as well.
     */
    private float radius;

    public GrainNode(DefaultFilter filter) {
        super(1, "ps/ps_gaussian_blur_ver.glsl", "ps/ps_gaussian_blur.glsl");
        setViewportWithHalfFloat(filter, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(sizeLoc, viewport.width(), viewport.height());
        GLES20.glUniform1f(widthOffsetLoc, 0f);
        // The offset is the radius in texture units: radius 3 on a 600-pixel-tall viewport gives 3
        // / 600 = 0.005, and the width offset stays 0.
        GLES20.glUniform1f(heightOffsetLoc, radius / viewport.height());
    }

    @Override
    public void initLocations() {
        super.initLocations();
        sizeLoc = GLES20.glGetUniformLocation(programId, "u_Size");
        widthOffsetLoc = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        heightOffsetLoc = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
