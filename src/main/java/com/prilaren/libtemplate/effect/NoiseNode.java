/*
 * Runs the pair of ps/ps_gaussian_blur_ver.glsl and ps/ps_gaussian_blur.glsl shaders as a GlFilter
 * whose sampling offset points only along the x axis, scaled by a radius that setRadius supplies.
 */
package com.prilaren.libtemplate.effect;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class NoiseNode extends GlFilter {
    private int sizeLoc;
    private int widthOffsetLoc;
    private int heightOffsetLoc;
    /**
     * Stays 0 until setRadius is called, and then the horizontal offset is 0 as well.
     */
    private float radius;

    public NoiseNode(DefaultFilter filter) {
        super(1, "ps/ps_gaussian_blur_ver.glsl", "ps/ps_gaussian_blur.glsl");
        setViewportWithHalfFloat(filter, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(sizeLoc, viewport.width(), viewport.height());
        // The offset is the radius in texture units: radius 4 on an 800-pixel-wide viewport gives
        // 4 / 800 = 0.005, and the height offset stays 0.
        GLES20.glUniform1f(widthOffsetLoc, radius / viewport.width());
        GLES20.glUniform1f(heightOffsetLoc, 0f);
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
