/*
 * Renders a source texture through one of the prism fragment shaders, always paired with the
 * prism_vs vertex shader, into a frame buffer this class owns, and returns that buffer's texture.
 * The frame buffer is created in setSemaphore and dropped in prepare and release, so setSemaphore
 * must run after prepare and before getFrameAt. Outside the effect's time range, getFrameAt
 * returns the source texture unchanged.
 */
package com.prilaren.libtemplate.effect.prism;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.effect.filter2.BaseEffectFilter;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.util.concurrent.Semaphore;

public class PrismFilter extends BaseEffectFilter {

    private int positionLocation;
    private int texCoordLocation;
    private int inputTextureLocation;
    private int resolutionLocation;

    private FrameBuffer frameBuffer;

    /**
     * Reached only through the public constructor, which fixes the vertex shader.
     */
    private PrismFilter(String vShaderName, String fShaderName) {
        super(vShaderName, fShaderName, "glsltp/effect/prism/");
    }

    public PrismFilter(String fShaderName) {
        this("prism_vs", fShaderName);
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        releaseFrameBuffer();
    }

    @Override
    public int getFrameAt(int srcTextureId, long relativeFrameUs) {
        if (!isInTimeRange(relativeFrameUs)) { // 超出范围不渲染
            return srcTextureId;
        }

        // Assumes setSemaphore has created the frame buffer since the last prepare or release.
        // width and height come from the base class.
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        draw(srcTextureId);
        frameBuffer.unbind();

        return frameBuffer.getTextureId();
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
        super.setSemaphore(semaphore);
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
    }

    @Override
    protected void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    public void draw(int videoTextureId) {

        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        // A stride of 0 means tightly packed pairs of floats.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // A location of -1 means the shader has no iResolution uniform, so the upload is skipped.
        if (resolutionLocation != -1) {
            GLES20.glUniform2f(resolutionLocation, width, height);
        }
        // With an id of -1, nothing is bound, and unit 0 keeps whatever texture it already had.
        if (videoTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, videoTextureId);
            GLES20.glUniform1i(inputTextureLocation, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        int id = GLES20.glGetError();
        if (id != 0) {
            String msg = "onDraw: " + id;
        }
    }

    @Override
    public void release() {
        super.release();
        releaseFrameBuffer();
    }
}
