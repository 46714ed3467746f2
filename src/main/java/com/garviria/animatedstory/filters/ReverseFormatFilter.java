/*
 * Draws one texture over a full quad, using the reverse-input vertex shader and the eraser format
 * fragment shader. The constructor compiles the program and caches locations. Draw binds the
 * texture to unit 0, uploads identity matrices and vertex data, draws a four-vertex strip, and
 * then unbinds. A current GL context is needed for each call.
 */
package com.garviria.animatedstory.filters;

import android.opengl.GLES20;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.GlUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

public class ReverseFormatFilter {

    /**
     * -1 marks a program that is not created or already released.
     */
    private int program = -1;

    private int positionAttr;
    private int texCoordAttr;

    private int texMatrixLoc;
    private int vertexMatrixLoc;

    private int textureLoc;

    /**
     * Needs a current GL context, since it compiles and links here.
     */
    public ReverseFormatFilter() {
        // program
        String vertextShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.reverse_input_vs);
        String fragShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.eraser_format_fs);

        program = GlUtil.createProgram(vertextShader, fragShader);
        positionAttr = GLES20.glGetAttribLocation(program, "position");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");

        texMatrixLoc = GLES20.glGetUniformLocation(program, "texMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(program, "vertexMatrix");

        textureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public void draw(int texIn, FloatBuffer vtxBuffer, FloatBuffer texBuffer) {
        // Null buffers fall back to GlUtil's full-rectangle coordinates.
        if (vtxBuffer == null) vtxBuffer = GlUtil.FULL_RECTANGLE_BUF;
        if (texBuffer == null) texBuffer = GlUtil.FULL_RECTANGLE_TEX_BUF;

        GLES20.glUseProgram(program);

        // Blending uses whatever blend function the context already has.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIn);
        GLES20.glUniform1i(textureLoc, 0);

        // 传入矩阵
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, GlUtil.identityMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, GlUtil.identityMatrix, 0);


        vtxBuffer.position(0);
        // Stride 8 is two 4-byte floats; the buffer is rewound first because the pointer reads
        // from its position.
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 8, vtxBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);

        texBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttr);

        // Two triangles from four strip vertices cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * The -1 check makes repeated calls do nothing.
     */
    public void release() {
        if (program == -1) return;
        GLES20.glDeleteProgram(program);
        program = -1;
    }

}
