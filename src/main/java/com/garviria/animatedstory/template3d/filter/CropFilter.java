/*
 * Runs a crop fragment shader loaded from an asset. On every draw it feeds the shader a four-value
 * draw area and a two-value origin size as uniforms. Both values are held in the filter, so they
 * can change between frames and take effect on the next draw.
 */
package com.garviria.animatedstory.template3d.filter;

import android.opengl.GLES20;

import com.prilaren.libtemplate.opengl.filter.BaseFilter;
import com.prilaren.utils.EncryptShaderUtil;

public class CropFilter extends BaseFilter {

    public CropFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("threedimen/glsl/crop_frag.glsl"));
    }

    /**
     * Stays at four zeros until setDrawArea supplies values; uploaded as uDrawArea.
     */
    private final float[] drawArea = new float[4];
    /**
     * Defaults to 1280 × 720 until setOriginArea is called; uploaded as uOriginArea.
     */
    private final float[] originArea = new float[]{1280, 720,};
    private int drawAreaLocation;
    private int originAreaLocation;

    @Override
    protected void onInit() {
        super.onInit();
        drawAreaLocation = GLES20.glGetUniformLocation(programId, "uDrawArea");
        // Locations come from programId, so they are looked up after the base initialisation.
        originAreaLocation = GLES20.glGetUniformLocation(programId, "uOriginArea");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform4fv(drawAreaLocation, 1, drawArea, 0);
        GLES20.glUniform2fv(originAreaLocation, 1, originArea, 0);
    }

    public void setDrawArea(float[] area) {
        // A null array, or one shorter than four, leaves the current area unchanged. Only the
        // first four values are copied, so the caller may reuse its array.
        if (area == null || area.length < 4) {
            return;
        }
        System.arraycopy(area, 0, drawArea, 0, 4);
    }

    public void setOriginArea(float w, float h) {
        originArea[0] = w;
        originArea[1] = h;
    }

}
