/*
 * Draws a full-screen quad with a shader program that samples several input textures, and passes
 * the viewport size and a float parameter array as uniforms. setTextureCount must be called before
 * initLocations, because initLocations sizes the sampler-location array from that count. draw then
 * binds texture i of its array to texture unit i. The textures array must therefore not be longer
 * than the count, or the location lookup runs past the array. Shader files are read from the
 * fairyland folder given to the base class.
 */
package com.prilaren.libtemplate.effect.fairyland;

import android.opengl.GLES20;

import com.prilaren.libtemplate.effect.filter2.BaseEffectFilter;
import com.prilaren.libtemplate.texture.BufferUtil;

public class FairylandFilter2 extends BaseEffectFilter {

    private int positionLocation;
    private int texCoordLocation;
    private int resolutionLocation;
    private int paramsLocation;
    private int[] textureLocations;

    private int textureCount;

    public FairylandFilter2(String vShaderName, String fShaderName) {
        super(vShaderName, fShaderName, "glsltp/effect/fairyland/");
    }

    @Override
    protected void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        paramsLocation = GLES20.glGetUniformLocation(programId, "uParams");

        // If the count is still 0 here, the array is empty, and draw can only be called with an
        // empty textures array.
        textureLocations = new int[textureCount];
        for (int i = 0; i < textureCount; i++) {
            // Sampler names skip the suffix 1: index 0 maps to inputImageTexture, index 1 to
            // inputImageTexture2, and index 2 to inputImageTexture3.
            textureLocations[i] = GLES20.glGetUniformLocation(programId, "inputImageTexture" + (i == 0 ? "" : i + 1));
        }
    }

    public void draw(int[] textures, int widthGL, int heightGL, float[] params) {

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        GLES20.glUniform2f(resolutionLocation, widthGL, heightGL);

        // With null or empty params, nothing is uploaded, so uParams keeps whatever value the
        // program last held.
        if (params != null && params.length > 0) {
            GLES20.glUniform1fv(paramsLocation, params.length, params, 0);
        }

        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureLocations[i], i);
        }

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Each vertex is two floats, so the stride is 8 bytes. The four vertices drawn below as a
        // triangle strip form the quad.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        int errCode = GLES20.glGetError();
        if (errCode != 0) {
            String msg = "draw: errCode=" + errCode;
        }
    }

    /**
     * Takes effect only at the next initLocations, which reads this value to size the
     * sampler-location array.
     */
    public void setTextureCount(int textureCount) {
        this.textureCount = textureCount;
    }
}
