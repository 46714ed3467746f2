/*
 * Draws one texture onto a full-screen quad with a program that samples either an external OES
 * texture or a plain 2D one, chosen by the oesInput flag fixed at construction. Optional blending
 * assumes premultiplied alpha. If building the program throws, programId becomes -1 and every draw
 * and release returns without doing anything.
 */
package com.garviria.animatedstory.common;

import android.opengl.GLES11Ext;

import com.garviria.animatedstory.R;
import com.prilaren.utils.ResourceReader;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class NormalShaderRenderer {
    public int programId;
    private int positionAttrib;
    private int texMatrixUniform;
    private int vertexMatrixUniform;
    private int textureOESUniform;
    private int textureUniform;
    private int useOESUniform;
    private int texCoordAttrib;
    private boolean oesInput;
    private boolean blendEnabled;

    /**
     * Needs a current GL context, since it compiles the program, looks up its locations and may
     * set blend state.
     */
    public NormalShaderRenderer(boolean blendEnabled, boolean oesInput) {
        try {
            programId = GlUtil.createProgram(
                    ResourceReader.readRawText(R.raw.normal_vs),
                    ResourceReader.readRawText(R.raw.normal_fs));
        } catch (RuntimeException ex) {
            programId = -1;
        }
        positionAttrib = glGetAttribLocation(programId, "position");
        texCoordAttrib = glGetAttribLocation(programId, "texCoord");
        texMatrixUniform = glGetUniformLocation(programId, "texMatrix");
        vertexMatrixUniform = glGetUniformLocation(programId, "vertexMatrix");
        textureOESUniform = glGetUniformLocation(programId, "textureOES");
        textureUniform = glGetUniformLocation(programId, "texture");
        useOESUniform = glGetUniformLocation(programId, "useOES");
        this.oesInput = oesInput;
        setBlendEnabled(blendEnabled);
    }

    /**
     * Both matrices are identity.
     */
    public void drawDefault(int textureId) {
        drawWithMatrices(GlUtil.identityMatrix, GlUtil.identityMatrix, textureId);
    }

    public void draw(float[] texMatrix, int textureId) {
        drawWithMatrices(texMatrix, GlUtil.identityMatrix, textureId);
    }

    public void drawWithMatrices(float[] texMatrix, float[] vertexMatrix, int textureId) {
        drawWithBuffer(texMatrix, vertexMatrix, textureId, GlUtil.FULL_RECTANGLE_BUF);
    }

    /**
     * Binds the texture to unit 0 as OES or to unit 1 as 2D and the other unit to 0, so the useOES
     * uniform decides which sampler is read. Null matrices fall back to identity and a null buffer
     * to the full rectangle. Afterwards bindings, attributes and the program are reset to unbound.
     */
    public void drawWithBuffer(float[] texMatrix, float[] vertexMatrix, int textureId, FloatBuffer vertexBuf) {
        if (programId == -1) return;
        if (texMatrix == null) {
            texMatrix = GlUtil.identityMatrix;
        }
        if (vertexMatrix == null) {
            vertexMatrix = GlUtil.identityMatrix;
        }

        glUseProgram(programId);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesInput ? textureId : 0);
        glUniform1i(textureOESUniform, 0);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, oesInput ? 0 : textureId);
        glUniform1i(textureUniform, 1);

        glUniform1i(useOESUniform, oesInput ? 1 : 0);
        glUniformMatrix4fv(texMatrixUniform, 1, false, texMatrix, 0);
        glUniformMatrix4fv(vertexMatrixUniform, 1, false, vertexMatrix, 0);

        glEnableVertexAttribArray(positionAttrib);
        // Two floats per vertex with an 8-byte stride; the four vertices drawn as a triangle strip
        // form the quad.
        glVertexAttribPointer(positionAttrib, 2, GL_FLOAT, false, 2 * 4, vertexBuf == null ? GlUtil.FULL_RECTANGLE_BUF : vertexBuf);
        glEnableVertexAttribArray(texCoordAttrib);
        glVertexAttribPointer(texCoordAttrib, 2, GL_FLOAT, false, 2 * 4, GlUtil.FULL_RECTANGLE_TEX_BUF);

        // GL_BLEND is switched on only for this one draw call.
        if (blendEnabled)
            glEnable(GL_BLEND);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        if (blendEnabled)
            glDisable(GL_BLEND);

        glDisableVertexAttribArray(positionAttrib);
        glDisableVertexAttribArray(texCoordAttrib);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glUseProgram(0);
    }

    public void release() {
        if (programId == -1) return;
        glDeleteProgram(programId);
        programId = -1;
    }

    /**
     * The blend function is set only here. GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites
     * premultiplied colour over what is already drawn, and it stays in effect until other code on
     * the same context changes it.
     */
    public void setBlendEnabled(boolean enabled) {
        blendEnabled = enabled;
        if (enabled) {
            glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            glBlendEquation(GL_FUNC_ADD);
        }
    }
}
