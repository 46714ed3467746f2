/*
 * Uploads params[0] as the opacity uniform of the blend_add fragment shader, after the base
 * uniforms. params must hold at least one value.
 */
package com.prilaren.libtemplate.effect.pq;

import android.opengl.GLES20;

public class OpacityFilter extends PrequelFilter {

    private int opacityLocation;

    public OpacityFilter() {
        super("tjh_pq_default_vs.glsl", "blend_add.glsl");
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        opacityLocation = GLES20.glGetUniformLocation(programId, "opacity");
    }

    @Override
    protected void onBindUniforms(int[] textures, int widthGL, int heightGL, float[] params) {
        super.onBindUniforms(textures, widthGL, heightGL, params);

        GLES20.glUniform1f(opacityLocation, params[0]);
    }
}
