package com.garviria.animatedstory.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.garviria.animatedstory.common.EglCore;
import com.garviria.animatedstory.common.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Renders a bitmap through a filter offscreen, at the bitmap's size, on the calling thread: it
 * makes its own EGL context with a pbuffer surface, initializes the filter there, reads the
 * pixels back and destroys the filter again, so the filter can go on drawing in another context
 * (the preview) afterwards.
 */
public class ThumbnailRenderer {
    private final Context context;
    private Bitmap sourceBitmap;
    private BaseFilterGroup filter;

    public ThumbnailRenderer(Context context) {
        this.context = context;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setFilter(BaseFilterGroup filter) {
        this.filter = filter;
    }

    /** Returns null without a source bitmap. */
    public Bitmap renderToBitmap() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // A fresh context that shares nothing, so the texture, program and filter state below all
        // belong to it and must be made again here on every call.
        EglCore eglCore = new EglCore(null, 0);
        EGLSurface surface = eglCore.createOffscreenSurface(width, height);
        eglCore.makeCurrent(surface);
        try {
            int texture = BitmapTextures.loadTexture(sourceBitmap, -1, false);
            // Draws into the pbuffer surface itself, at the bitmap's size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // With no filter set, a plain pass-through is made and stays set for later calls.
            if (filter == null) {
                filter = new BaseFilterGroup();
            }
            // Initializes in this context; the output size must follow so the filter draws at the
            // bitmap's size.
            filter.ifNeedInit();
            filter.onOutputSizeChanged(width, height);
            // Unflipped coordinates: row 0 read back is the bitmap's top row.
            filter.onDraw(texture, GlUtil.FULL_RECTANGLE_BUF, GlUtil.FULL_RECTANGLE_TEX_BUF);
            // 4 bytes per RGBA pixel; e.g. 200x100 needs 80,000 bytes. ARGB_8888 stores its bytes
            // as R, G, B, A, the order glReadPixels writes, so the bytes copy across unchanged.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // copyPixelsFromBuffer reads from the buffer's position.
            pixels.rewind();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(pixels);
            // Freed here while this context is current, so the next draw in another context
            // initializes the filter afresh.
            filter.destroy();
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            return result;
        } finally {
            // Runs even when drawing throws, so the EGL context and surface never outlive the
            // call.
            eglCore.makeNothingCurrent();
            eglCore.releaseSurface(surface);
            eglCore.release();
        }
    }
}
