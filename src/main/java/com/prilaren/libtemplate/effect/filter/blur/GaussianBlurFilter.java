/*
 * Holds one program and two frame buffers, which getFrameAt creates on first use within the time
 * range. The horizontal pass reads the source and writes the first buffer; the vertical pass reads
 * that buffer and writes the second, whose texture is returned. setEffect sets the time range and
 * radius, and setSize sets the pass size. prepare and release delete the GL objects so the next
 * frame rebuilds them.
 */
package com.prilaren.libtemplate.effect.filter.blur;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.render.Player;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.util.concurrent.Semaphore;

/**
 * Gaussian blur effect: a horizontal then a vertical pass of a 9-tap kernel, each into its own
 * frame buffer. The first effect parameter is the blur radius in pixels (default 8).
 */
public class GaussianBlurFilter implements Player {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * The centre weight plus four mirrored pairs sum to 1 (0.2270270 +
     * 2×(0.1945946+0.1216216+0.0540541+0.0162162) = 1.0), so overall brightness is kept.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 step;\n" +
            "void main() {\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 1.0) * 0.1945946;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 1.0) * 0.1945946;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 2.0) * 0.1216216;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 2.0) * 0.1216216;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 3.0) * 0.0540541;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 3.0) * 0.0540541;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step * 4.0) * 0.0162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step * 4.0) * 0.0162162;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    private int programId;
    private int positionLoc;
    private int texCoordLoc;
    private int textureLoc;
    private int stepLoc;
    private FrameBuffer horizontal;
    private FrameBuffer vertical;

    /**
     * A radius of 0 gives a step of 0, so all nine taps read the same texel and the output matches
     * the input.
     */
    private float radius = 8f;
    private long startTime;
    private long endTime;
    private int width = 1080;
    private int height = 1080;

    @Override
    public void prepare() {
        // Deleting the GL objects here means the next in-range frame rebuilds them in the current
        // context.
        release();
    }

    @Override
    public void setEffect(EffectBean effectBean) {
        if (effectBean == null) {
            return;
        }
        startTime = effectBean.getStartTime();
        endTime = effectBean.getEndTime();
        float[] params = effectBean.getParams();
        if (params != null && params.length > 0) {
            // Only the first parameter is read; a null or empty array keeps the previous radius.
            radius = params[0];
        }
    }

    @Override
    public int getState() {
        // Always reports state 0.
        return 0;
    }

    @Override
    public int getFrameAt(int srcTex, long presentationTimeUs) {
        // If endTime <= startTime the blur applies at every time; otherwise only inside the
        // inclusive range, and out-of-range frames return the source untouched.
        if (!(endTime <= startTime || (presentationTimeUs >= startTime && presentationTimeUs <= endTime))) {
            return srcTex;
        }
        if (programId == 0) {
            programId = BufferUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            positionLoc = GLES20.glGetAttribLocation(programId, "position");
            texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
            textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
            stepLoc = GLES20.glGetUniformLocation(programId, "step");
        }
        // Both buffers are created and released together, so checking horizontal covers vertical
        // too.
        if (horizontal == null) {
            horizontal = new FrameBuffer();
            vertical = new FrameBuffer();
        }
        // The 9 taps span 4 steps either side, so a step of radius / 4 pixels covers the radius.
        float stepPixels = radius / 4f;
        // Dividing by the size turns pixels into texture coordinates. For example, radius 8 and
        // width 1080 give a 2-pixel step, 2/1080 ≈ 0.00185, with taps out to 8 pixels.
        pass(srcTex, horizontal, stepPixels / width, 0f);
        // Must follow the horizontal pass because it reads that pass's texture; the two 1D passes
        // together give the 2D blur.
        pass(horizontal.getTextureId(), vertical, 0f, stepPixels / height);
        return vertical.getTextureId();
    }

    private void pass(int texture, FrameBuffer target, float stepX, float stepY) {
        // The draw goes into target's texture between bind and unbind, at the current width and
        // height.
        target.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniform2f(stepLoc, stepX, stepY);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, BufferUtil.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        target.unbind();
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        // Takes effect on the next frame, when both passes bind their buffers at the new size.
        this.height = height;
    }

    @Override
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (horizontal != null) {
            horizontal.release();
            vertical.release();
            horizontal = null;
            vertical = null;
        }
    }
}
