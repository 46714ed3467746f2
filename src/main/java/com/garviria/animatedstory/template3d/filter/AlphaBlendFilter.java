/*
 * Composites an overlay texture over the filter's input texture in one GL pass. The shader adds
 * the overlay to the base scaled by one minus the overlay's alpha, sampling the overlay upside
 * down. The overlay texture id must be set before drawing, and it is bound to texture unit 1 on
 * each draw.
 */
package com.garviria.animatedstory.template3d.filter;

import android.opengl.GLES20;

import com.prilaren.libtemplate.opengl.filter.BaseFilter;

public class AlphaBlendFilter extends BaseFilter {

    /**
     * Premultiplied-alpha "over": where the overlay has alpha 0.25, 75% of the base colour shows
     * through beneath it. The overlay's y coordinate is flipped.
     */
    private static final String FRAGMENT_SHADER = "\n" +
            "precision mediump float;\n" +
            "varying vec2 uTexCoord;\n" +
            "uniform sampler2D uTexture0;\n" +
            "uniform sampler2D uTexture1;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "  vec4 color0 = texture2D(uTexture0, uTexCoord);\n" +
            "  vec4 color1 = texture2D(uTexture1, vec2(uTexCoord.x, 1.0 - uTexCoord.y));\n" +
            "  gl_FragColor = color1 + (1.0 - color1.a) * color0;\n" +
            "}";

    public AlphaBlendFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The location is read from programId, so the lookup comes after the base initialisation.
        overlayTextureLocation = GLES20.glGetUniformLocation(programId, "uTexture1");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
        // Binds the overlay to unit 1 and points uTexture1 at that unit, keeping it apart from
        // uTexture0.
        GLES20.glUniform1i(overlayTextureLocation, 1);
    }

    public void setOverlayTextureId(int overlayTextureId) {
        this.overlayTextureId = overlayTextureId;
    }

    private int overlayTextureLocation;
    /**
     * Stays 0 until setOverlayTextureId is called.
     */
    private int overlayTextureId;

}
