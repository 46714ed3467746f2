/*
 * Single-input shader pass that uploads one levels value on each draw.
 */
package com.prilaren.libtemplate.effect.shader;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter.DefaultFilter;
import com.prilaren.libtemplate.effect.filter.GlFilter;

public class GrayLevelsFilter extends GlFilter {

    /**
     * The 1.0 start is always overwritten by the constructor, and no setter exists, so levels is
     * fixed once built; LutVamvakiPreset passes 4.
     */
    private float levels = 1.0f;

    private int levelsLocation;

    public GrayLevelsFilter(DefaultFilter defaultFilter, float levels) {
        super("lvgray_fsh.glsl");
        this.levels = levels;

        setViewportWithHalfFloat(defaultFilter, false);
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(levelsLocation, levels);
    }

    @Override
    public void initLocations() {
        super.initLocations();
        levelsLocation = GLES20.glGetUniformLocation(programId, "u_Levels");
    }
}
