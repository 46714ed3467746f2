/*
 * Blends two input textures into one full quad through the eraser composite shader, with no extra
 * uniforms. The constructor builds the program and caches locations, and draw binds both textures
 * to units 0 and 1, uploads identity matrices and vertex data, draws, and then clears its state.
 * Each call needs a current GL context.
 */
package com.garviria.animatedstory.filters;

import android.opengl.GLES20;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.GlUtil;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;

/**
 * Composites two textures with the eraser composite shader, using common.GlUtil's buffers and
 * matrices.
 */
public class MaskCompositeFilter {
    private static final String TAG = "JYIMaskCompositeFilter";

    /**
     * -1 marks a program that is not created or already released.
     */
    private int program = -1;

    private int positionAttr;
    private int texCoordAttr;
    private int texCoord2Attr;

    private int texMatrixLoc;
    private int vertexMatrixLoc;

    private int inputImageTextureLoc;
    private int inputImageTexture2Loc;

    /**
     * Must run with a current GL context, because it compiles the program and queries its
     * locations.
     */
    public MaskCompositeFilter() {
        // program
        String vertextShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.two_input_vs);
        String fragShader = EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.eraser_composite_fs);

        program = GlUtil.createProgram(vertextShader, fragShader);

        positionAttr = GLES20.glGetAttribLocation(program, "position");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        texCoord2Attr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");

        texMatrixLoc = GLES20.glGetUniformLocation(program, "texMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(program, "vertexMatrix");

        inputImageTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        inputImageTexture2Loc = GLES20.glGetUniformLocation(program, "inputImageTexture2");

        String log = TAG + ": " + program + "/" + texCoordAttr + "/" + texCoord2Attr + "/" + inputImageTextureLoc + "/" + inputImageTexture2Loc + "/";
    }

    public void draw(int texIn, int texIn2, FloatBuffer vtxBuffer, FloatBuffer texBuffer, FloatBuffer texBuffer2) {
        // Null buffers default to GlUtil's full-rectangle coordinates.
        if (vtxBuffer == null) vtxBuffer = GlUtil.FULL_RECTANGLE_BUF;
        if (texBuffer == null) texBuffer = GlUtil.FULL_RECTANGLE_TEX_BUF;
        if (texBuffer2 == null) texBuffer2 = GlUtil.FULL_RECTANGLE_TEX_BUF;

        GLES20.glUseProgram(program);

        // No blend function is set here, so the context's current one combines the output with the
        // target.
        GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIn);
        GLES20.glUniform1i(inputImageTextureLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIn2);
        // The sampler uniforms get unit indices 0 and 1, matching the active units chosen just
        // above.
        GLES20.glUniform1i(inputImageTexture2Loc, 1);

        // 传入矩阵
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, GlUtil.identityMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, GlUtil.identityMatrix, 0);


        // 传入绘制区域的位置
        vtxBuffer.position(0);
        // Stride 8 is two floats per vertex; each buffer is rewound first because the pointer
        // reads from its position.
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 8, vtxBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);

        texBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttr);

        texBuffer2.position(0);
        GLES20.glVertexAttribPointer(texCoord2Attr, 2, GLES20.GL_FLOAT, false, 8, texBuffer2);
        GLES20.glEnableVertexAttribArray(texCoord2Attr);

        // Four strip vertices cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);
        GLES20.glDisableVertexAttribArray(texCoord2Attr);
        // Unit 1 is still active here, so only its binding is cleared.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Safe to call twice; the second call returns early on -1.
     */
    public void release() {
        if (program == -1) return;
        GLES20.glDeleteProgram(program);
        program = -1;
    }
}
