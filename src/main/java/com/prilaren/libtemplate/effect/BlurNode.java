/*
 * Runs the ps/sobel_edge.glsl shader as a GlFilter and feeds it the viewport size and a fixed
 * strength on each draw.
 */
package com.prilaren.libtemplate.effect;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class BlurNode extends GlFilter {

    private int sizeLoc;
    private int strengthLoc;

    private float edgeStrength;

    public BlurNode(DefaultFilter filter, float edgeStrength) {
        super(1, "ps/sobel_edge.glsl");
        this.edgeStrength = edgeStrength;
        // The viewport comes from the given filter with the flag true, while the other nodes in
        // this package pass false.
        setViewportWithHalfFloat(filter, true);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(sizeLoc, viewport.width(), viewport.height());
        // edgeStrength is set only in the constructor and nothing here changes it, so a different
        // strength needs a new node.
        GLES20.glUniform1f(strengthLoc, edgeStrength);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        sizeLoc = GLES20.glGetUniformLocation(programId, "u_Size");
        strengthLoc = GLES20.glGetUniformLocation(programId, "d");
    }
}
