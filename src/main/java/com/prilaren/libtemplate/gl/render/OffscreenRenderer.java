/*
 * Copies an ordinary 2D texture through a textured quad, either to the current target or into a
 * FrameBuffer, with optional texture and vertex matrices. The inherited initProgram compiles these
 * shaders on the first draw and calls bindLocations, which caches the locations that drawFrame
 * uses. Each draw first clears to transparent black. The render methods return the framebuffer's
 * texture id, so one result can be passed on as the next input.
 */
package com.prilaren.libtemplate.gl.render;

import android.opengl.GLES20;

import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;

public class OffscreenRenderer extends RenderSurface {
    private static final String TAG = "FormatFilter";

    private static final String VERTEX_SHADER = "" +
            "attribute vec2 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMatrix * vec4(position, 0.0, 1.0);\n" +
            "    textureCoordinate = (uTextureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            "}";

    /**
     * A sampler2D is used, so the input must be a GL_TEXTURE_2D texture, not an external one.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private int positionLoc;
    private int texCoordLoc;
    private int textureMatrixLoc;
    private int vertexMatrixLoc;
    private int inputTextureLoc;

    public OffscreenRenderer() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    private void drawFrame(float[] textureMatrix, float[] vertexMatrix, int texId) {
        // This compiles only when programId is 0, so after release the next draw compiles again
        // and fetches the locations again.
        initProgram();
        GLES20.glUseProgram(programId);
        // Clearing to transparent black leaves any pixel the quad does not cover with zero alpha.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(inputTextureLoc, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLoc, 1, false, textureMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLoc, 1, false, vertexMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // The stride of Float.BYTES * 2 = 8 bytes matches the two-float vertices in the shared
        // quad buffers.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, Float.BYTES * 2, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, Float.BYTES * 2, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    protected void bindLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureMatrixLoc = GLES20.glGetUniformLocation(programId, "uTextureMatrix");
        vertexMatrixLoc = GLES20.glGetUniformLocation(programId, "uVertexMatrix");
        inputTextureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    public void drawTexture(int texId) {
        float[] textureMatrix = BufferUtil.IDENTITY_MATRIX;
        // Both matrices are the identity here, so the quad fills the viewport with the texture
        // unchanged.
        float[] vertexMatrix = BufferUtil.IDENTITY_MATRIX;
        drawFrame(textureMatrix, vertexMatrix, texId);
    }

    public void drawWithMatrix(int texId, float[] vertexMatrix) {
        float[] identity = BufferUtil.IDENTITY_MATRIX;
        // Only the vertex placement changes; the texture is sampled with the identity matrix.
        drawFrame(identity, vertexMatrix, texId);
    }

    public void drawWithMatrices(int texId, float[] texMatrix, float[] vertexMatrix) {
        drawFrame(texMatrix, vertexMatrix, texId);
    }

    public int renderIdentity(FrameBuffer fb, int texId, int width, int height) {
        float[] textureMatrix = BufferUtil.IDENTITY_MATRIX;
        float[] vertexMatrix = BufferUtil.IDENTITY_MATRIX;
        return renderToFrame(fb, textureMatrix, vertexMatrix, texId, width,
                height);
    }

    public int renderWithMatrix(FrameBuffer fb, float[] textureMatrix, int texId,
                                int width, int height) {
        float[] vertexMatrix = BufferUtil.IDENTITY_MATRIX;
        return renderToFrame(fb, textureMatrix, vertexMatrix, texId, width, height);
    }

    public int renderToFrame(FrameBuffer fb, float[] textureMatrix,
                             float[] vertexMatrix, int texId, int width, int height) {
        // The framebuffer is bound at the requested size and the viewport is matched before the
        // draw; unbinding comes after the draw, and the attached texture id is returned.
        fb.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        drawFrame(textureMatrix, vertexMatrix, texId);
        fb.unbind();
        return fb.getTextureId();
    }

}
