package com.garviria.animatedstory.common;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;

/**
 * The EGL display and context of this app's GL views and exporters: the engine's EglCore, plus
 * binding separate draw and read surfaces, which EglWindowSurface uses.
 */
public class EglCore extends com.prilaren.vavcomposition.gl.EglCore {

    public EglCore(EGLContext sharedContext, int flags) {
        super(sharedContext, flags);
    }

    /**
     * Makes this context current, drawing to drawSurface and reading from readSurface.
     */
    public void makeCurrentReadFrom(EGLSurface drawSurface, EGLSurface readSurface) {
        if (!EGL14.eglMakeCurrent(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY), drawSurface, readSurface, getEglContext())) {
            throw new RuntimeException("eglMakeCurrent(draw,read) failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }
}
