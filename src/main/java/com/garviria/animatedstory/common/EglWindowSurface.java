package com.garviria.animatedstory.common;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.RequiresApi;

// An EGL surface (wrapper for an {@link EGLSurface}).
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EglWindowSurface {
   private static final String TAG = "GLSurface";

   protected EglCore eglCore;
   private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
   private int width = -1;
   private int height = -1;
   // SurfaceView 的配置,生成eglSurface
   private Surface surface;
   private boolean releaseSurface;

   /**
    * createSurface runs before surface is assigned, so a failure there leaves this object without
    * a Surface and the release flag false.
    */
   public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) throws Exception {
      this.eglCore = eglCore;
      createSurface(surface);
      this.surface = surface;
      this.releaseSurface = releaseSurface;
   }

   /**
    * Constructs a window surface for the given surface texture.
    */
   public EglWindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) throws Exception {
      this.eglCore = eglCore;
      // No Surface is kept for a SurfaceTexture, so recreate() refuses this object and release()
      // only destroys the EGL surface.
      createSurface(surfaceTexture);
   }

   /**
    * Creates an off-screen surface.
    *
    * @param width
    *           Width in pixels.
    * @param height
    *           Height in pixels.
    */
   public void createOffscreenSurface(int width, int height) throws Exception {
      // Only one EGL surface per object; call releaseEglSurface() first to switch between window
      // and offscreen.
      if (eglSurface != EGL14.EGL_NO_SURFACE) {
         throw new IllegalStateException("surface already created");
      }
      eglSurface = eglCore.createOffscreenSurface(width, height);
      // Only offscreen surfaces record a size here; window surfaces keep -1, so getWidth/getHeight
      // query EGL instead.
      this.width = width;
      this.height = height;
   }

   /**
    * Creates a window surface.
    *
    * 创建一个window surface
    *
    * @param surface May be a Surface or SurfaceTexture.
    */
   public void createSurface(Object surface) throws Exception {
      // Throws while an EGL surface exists, so the same EglWindowSurface cannot be bound twice.
      if (eglSurface != EGL14.EGL_NO_SURFACE) {
         throw new IllegalStateException("surface already created");
      }
      eglSurface = eglCore.createWindowSurface(surface);
   }

   /**
    * Returns the surface's height, in pixels.
    * <p>
    * If the height is not known, the EGL surface is queried for it.
    */
   public int getHeight() {
      // A negative height marks "unknown", set for window surfaces and after releaseEglSurface().
      return height < 0 ? eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT) : height;
   }

   /**
    * Returns the Surface this object wraps.
    */
   public Surface getSurface() {
      return surface;
   }

   /**
    * Returns the surface's width, in pixels.
    * <p>
    * If the width is not known, the EGL surface is queried for it.
    */
   public int getWidth() {
      return width < 0 ? eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH) : width;
   }

   /**
    * Makes our EGL context and surface current.
    */
   public void makeCurrent() {
      eglCore.makeCurrent(eglSurface);
   }

   /**
    * Makes our EGL context and surface current for drawing, using the supplied surface for reading.
    */
   public void makeCurrentReadFrom(EglWindowSurface readSurface) {
      // readSurface must still hold a live EGL surface; after its release it passes
      // EGL_NO_SURFACE.
      eglCore.makeCurrentReadFrom(eglSurface, readSurface.eglSurface);
   }

   /**
    * Recreate the EGLSurface, using the new EglCore, for the Surface we were handed earlier.
    * <p>
    * Only supported when this object wraps a Surface.
    */
   public void recreate(EglCore newEglBase) throws Exception {
      // Only a Surface can be rebound; a SurfaceTexture-based object has surface null and throws
      // here.
      Surface surfaceTemp = surface;
      if (surfaceTemp == null) {
         throw new RuntimeException("not yet implemented for SurfaceTexture");
      }

      // The old EGL surface is not released here, and createSurface throws if it still exists, so
      // call releaseEglSurface() before recreate().
      this.eglCore = newEglBase;
      createSurface(surfaceTemp);
   }

   /**
    * Releases any resources associated with the EGL surface (and, if configured to do so,
    * with the Surface as well).
    */
   public void release() {
      // The EGL surface goes first, before the Surface it renders into may be released.
      releaseEglSurface();
      Surface surfaceTemp = surface;
      if (surfaceTemp != null) {
         if (releaseSurface) {
            surfaceTemp.release();
         }
         // Clearing the reference makes a second release() leave the Surface alone.
         surface = null;
      }
   }

   /**
    * Destroys the EGL surface associated with this object.
    * <p>
    * The Surface (if present) is not released.
    */
   public void releaseEglSurface() {
      eglCore.releaseSurface(eglSurface);
      eglSurface = EGL14.EGL_NO_SURFACE;
      // Resetting to -1 makes later size reads query EGL again rather than return stale offscreen
      // sizes.
      height = width = -1;
   }

   /**
    * Sets the presentation time stamp, in nanoseconds, for the EGL surface's content.
    */
   public void setPresentationTime(long nsecs) {
      eglCore.setPresentationTime(eglSurface, nsecs);
   }

   /**
    * Calls eglSwapBuffers().  Use this to "publish" the current frame.
    *
    * @return false on failure
    */
   public boolean swapBuffers() {
      return eglCore.swapBuffers(eglSurface);
   }
}
