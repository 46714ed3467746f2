package com.garviria.animatedstory.common;

import android.opengl.GLES20;

/**
 * An offscreen render target: a framebuffer with one RGBA texture attached, (re)made at the size
 * asked for. A video frame or a filter pass is drawn into it and its texture handed on.
 * Needs the GL context that is current when it is first bound.
 */
public class VideoSegment {
    private int frameBufferId = 0;
    private int textureId = 0;
    private int width;
    private int height;

    private void ensure(int w, int h) {
        if (frameBufferId != 0 && w == width && h == height) {
            return;
        }
        release();
        width = w;
        height = h;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Binds the framebuffer at w x h; drawing then goes to its texture until unbind. */
    public void bind(int w, int h) {
        ensure(w, h);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Binds the framebuffer at w x h; 0 when it is complete and bound, -1 otherwise (then unbound). */
    public int bindFrameBuffer(int w, int h) {
        bind(w, h);
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            unbind();
            return -1;
        }
        return 0;
    }

    public void unbindFrameBuffer() {
        unbind();
    }

    /** Starts a frame at w x h: the draws that follow go to this target until render. */
    public void setSize(int w, int h) {
        bind(w, h);
    }

    /** Ends the frame begun by setSize; the result is in getTextureId. */
    public void render() {
        unbind();
    }

    public int getTexture() {
        return textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        if (frameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            frameBufferId = 0;
            textureId = 0;
        }
    }
}
