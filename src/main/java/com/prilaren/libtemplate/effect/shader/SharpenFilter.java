/*
 * Single-input sharpen pass that uploads the size of one texel and a fixed sharpen amount on each
 * draw.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class SharpenFilter extends GlFilter {

    private float sharpenAmount;

    private int widthLocation;
    private int heightLocation;
    private int sharpenAmountLocation;

    public SharpenFilter(DefaultFilter defaultFilter, float sharpenAmount) {
        super("texel_sharpen_fsh.glsl");
        this.sharpenAmount = sharpenAmount;
        setViewportWithHalfFloat(defaultFilter, false);
    }

    @Override
    protected void onDraw() {
        // Texel size is recomputed from the current viewport each draw; a width of 1080 gives
        // about 0.000926, and a zero width gives Infinity under Java float division rather than an
        // exception.
        GLES20.glUniform1f(widthLocation, 1.0f / viewport.width());
        GLES20.glUniform1f(heightLocation, 1.0f / viewport.height());
        GLES20.glUniform1f(sharpenAmountLocation, sharpenAmount);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        widthLocation = GLES20.glGetUniformLocation(programId, "u_TexelWidth");
        heightLocation = GLES20.glGetUniformLocation(programId, "u_TexelHeight");
        sharpenAmountLocation = GLES20.glGetUniformLocation(programId, "u_SharpenAmount");
    }
}
