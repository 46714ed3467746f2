/*
 * Single-input shader pass that uploads the viewport size on each draw; it differs from SizeFilter
 * only in its shader and in passing true to setViewportWithHalfFloat.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class SizeScaledFilter extends GlFilter {

    private int sizeLocation;

    public SizeScaledFilter(DefaultFilter defaultFilter) {
        super("gbze_fsh.glsl");
        setViewportWithHalfFloat(defaultFilter, true);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(sizeLocation, viewport.width(), viewport.height());
    }

    @Override
    public void initLocations() {
        super.initLocations();
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
    }
}
