/*
 * Stands for an EGL window surface's default framebuffer, name 0: begin binds it for drawing and
 * end presents the frame with swapBuffers. Width and height are stored as given and change only
 * through setSize.
 */
package com.prilaren.vavcomposition.gl2;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.scene.DebugFlags;

/**
 * glBindFrameBuffer(0,gl)
 */

public class DefFrameBuffer implements Bindable {
    private static final String TAG = "DefFrameBuffer";

    private final EglCore display;
    private final EGLSurface surface;

    /**
     * full size of surface
     */
    private int width, height;

    public DefFrameBuffer(@NonNull EglCore display, @NonNull EGLSurface surface, int w, int h) {
        this.display = display;
        this.surface = surface;
        this.width = w;
        this.height = h;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void begin() {
        // Debug builds require the display to be live and current, with this surface as its draw
        // surface.
        if (DebugFlags.DEBUG) {
            if (display.isReleased() ||
                    !display.isCurrent() ||
                    !surface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW))) {
                throw new IllegalStateException("???");
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void end() {
        // A failed swap is only logged.
        if (!display.swapBuffers(surface)) {
            GlUtil.logGlError("DefFrameBuffer unbind swap buffer");
        }
    }

    public void setSize(int width, int height) {
        // Zero sizes are rejected; negative ones are not checked.
        if (width == 0 || height == 0) {
            throw new RuntimeException("???");
        }
        this.width = width;
        this.height = height;
    }
}
