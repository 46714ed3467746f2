/*
 * Draws a texture as a full-screen quad through a shader program loaded from raw resources. A
 * colour lookup-table texture can optionally be blended in by an intensity. The program is
 * compiled and its locations are looked up in an instance initializer. `draw` binds the main
 * texture to unit 0 and any LUT texture to unit 1, uploads three matrices, draws, then unbinds.
 * `release` deletes the program and resets the handle, so later calls return at once. `setColor`
 * turns a packed RGB int into three 0–1 floats.
 */
package com.garviria.animatedstory.gpuimage;

import android.opengl.GLES20;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.GlUtil;

public class VideoLutRenderer {
    /**
     * -1 marks that there is no program; `release` restores it.
     */
    public int program = -1;
    private int positionLocation;
    private int texCoordLocation;
    private int texMatrixLocation;
    private int texMatrix2Location;
    private int vertexMatrixLocation;
    private int textureLocation;
    private int lutTextureLocation;
    private int enableLutLocation;
    private int intensityLocation;
    private float intensity = 1.0f;
    private float[] color = new float[3];

    {
        // The instance initializer runs in every constructor, so a GL context must be current on
        // the constructing thread.
        program = GlUtil.createProgram(
                GlUtil.readTextFileFromRaw(R.raw.videoplayer_vs),
                GlUtil.readTextFileFromRaw(R.raw.videoplayer_fs)
        );
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "texMatrix");
        texMatrix2Location = GLES20.glGetUniformLocation(program, "texMatrix2");
        vertexMatrixLocation = GLES20.glGetUniformLocation(program, "vertexMatrix");
        textureLocation = GLES20.glGetUniformLocation(program, "texture");
        lutTextureLocation=GLES20.glGetUniformLocation(program, "lutTexture");
        enableLutLocation=GLES20.glGetUniformLocation(program, "enableLut");
        intensityLocation=GLES20.glGetUniformLocation(program, "intensity");
    }

    public void draw(float[] texMatrix, float[] texMatrix2, float[] vertexMatrix, int texture,int lutTexture,float lutIntensity) {
        // Any null matrix becomes the identity, so callers can leave out transforms they don't
        // need.
        if (texMatrix == null) {
            texMatrix = GlUtil.identityMatrix;
        }
        if (texMatrix2 == null) {
            texMatrix2 = GlUtil.identityMatrix;
        }
        if (vertexMatrix == null) {
            vertexMatrix = GlUtil.identityMatrix;
        }

        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler uniform takes a texture unit index, not a texture id.
        GLES20.glUniform1i(textureLocation, 0);

        // A LUT is only applied when a valid LUT texture is supplied
        if (lutTexture>0){
            // The LUT uses unit 1 so it does not replace the main texture on unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
            GLES20.glUniform1i(enableLutLocation,1);
            GLES20.glUniform1f(intensityLocation,lutIntensity);
        }else {
            // In this branch `intensity` is not sent, so the uniform keeps whatever value was last
            // set on this program.
            GLES20.glUniform1i(enableLutLocation,0);
        }
        // The LUT sampler points at unit 1 in both branches.
        GLES20.glUniform1i(lutTextureLocation,1);

        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrix2Location, 1, false, texMatrix2, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Stride 8 is two 4-byte floats per vertex, one x,y pair.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, GlUtil.FULL_RECTANGLE_BUF);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, GlUtil.FULL_RECTANGLE_TEX_BUF);
        // Four vertices as a triangle strip form the two triangles of the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // This unbinds only the active unit: unit 1 after a LUT draw, otherwise unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }



    public void release() {
        // A repeat call, or a call after a failed release, does nothing.
        if (program == -1) {
            return;
        }
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    // Unpacks an RGB color int into normalized float components
    public void setColor(int color) {
        // For example 0xFF8000 gives 1.0, 128/255 ≈ 0.502 and 0.0; the masks ignore any alpha
        // byte.
        this.color[0] = ((color & 0x00FF0000) >> 16) / 255.0f;
        this.color[1] = ((color & 0x0000FF00) >> 8) / 255.0f;
        this.color[2] = (color & 0x000000FF) / 255.0f;
    }
}
