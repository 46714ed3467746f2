/*
 * Runs all EGL and drawing work for a SurfaceView on a dedicated thread with its own Looper. Each
 * constructor starts that thread, whose run() builds a RenderHandler and then loops. SurfaceHolder
 * callbacks and public requests become messages or posted runnables, handled one at a time in
 * arrival order. The handler creates the EglCore lazily, binds an EglWindowSurface to the holder's
 * Surface and calls the GLRenderer hooks. Every sender checks renderHandler for null, so requests
 * made before the handler exists or after the loop quits are not delivered.
 */
package com.garviria.animatedstory.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public class SimpleGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Hooks called on the render thread; onSurfaceCreated and onDrawFrame run after the window
     * surface has been made current.
     */
    public abstract static class GLRenderer {
        public abstract void onSurfaceCreated(EglCore egl);

        public abstract void onSurfaceDestroyed(EglCore egl);

        public abstract void onDrawFrame();

        public void onDispose() {
        }
    }

    /**
     * Owns the EGL state; its fields change only inside handleMessage on the render thread, so
     * each step sees the previous one's effects in order.
     */
    private static class RenderHandler extends Handler {
        public static final int MSG_SURFACE_CREATED = 0;
        public static final int MSG_SURFACE_DESTROYED = 1;
        public static final int MSG_RELEASE = 2;
        public static final int MSG_SURFACE_CHANGED = 3;
        public static final int MSG_DRAW = 4;

        private EglWindowSurface eglSurface;
        private EglCore glCore;
        private boolean surfaceReady;
        /**
         * Read afresh for each message; once it is cleared, each step returns early or skips its
         * renderer calls.
         */
        private WeakReference<SimpleGLSurfaceView> viewRef;

        public RenderHandler(SimpleGLSurfaceView glSurfaceView) {
            viewRef = new WeakReference<>(glSurfaceView);
        }

        /**
         * Builds the EglCore only if none exists. If the window surface cannot be built,
         * surfaceReady stays false and every later draw returns early. A renderer must already be
         * set, because it is called here without a null check.
         */
        private void createSurface() {
            SimpleGLSurfaceView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (glCore == null) {
                glCore = new EglCore(null, 1);
            }
            try {
                eglSurface = new EglWindowSurface(glCore, view.getHolder().getSurface(), false);
            } catch (Exception e) {
                LogHelper.log("create EGLSurface failed");
                return;
            }

            eglSurface.makeCurrent();
            view.renderer.onSurfaceCreated(glCore);
            // Set last so that drawFrame never runs before the renderer has finished its setup.
            surfaceReady = true;
        }

        /**
         * Failures in makeCurrent and in the renderer are caught, so an exception cannot escape
         * handleMessage and end the looper thread; the buffers are still swapped.
         */
        private void drawFrame() {
            if (!surfaceReady || eglSurface == null) {
                return;
            }
            SimpleGLSurfaceView view = viewRef.get();
            if (view != null && view.renderer != null) {
                try {
                    eglSurface.makeCurrent();
                } catch (RuntimeException e) {
                }
                try {
                    view.renderer.onDrawFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                eglSurface.swapBuffers();
            }

        }

        /**
         * Keeps glCore and the renderer's GL objects and swaps only the window surface, so
         * onSurfaceCreated is not called again.
         */
        private void recreateSurface() {
            SimpleGLSurfaceView view = viewRef.get();
            if (view == null) {
                LogHelper.log("create gl context fail because surfaceView weak ref is null");
                return;
            }
            // The window surface is unchanged, so the EGL surface can be kept
            if (eglSurface != null && eglSurface.getSurface() == view.getHolder().getSurface()) {
                drawFrame();
                return;
            }
            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }

            try {
                eglSurface = new EglWindowSurface(glCore, view.getHolder().getSurface(), false);
            } catch (Exception e) {
                LogHelper.log("create EGLSurface failed");
                destroyEglSurface();
                return;
            }
            drawFrame();
        }

        /**
         * The renderer is told first so it can delete its GL objects while the context still
         * exists; clearing surfaceReady turns later draws into no-ops until the next create.
         */
        private void destroySurface() {
            SimpleGLSurfaceView view = viewRef.get();
            if (view != null && glCore != null) {
                view.renderer.onSurfaceDestroyed(glCore);
            }
            if (glCore != null) {
                glCore.release();
                glCore = null;
            }
            surfaceReady = false;
        }

        private void destroyEglSurface() {
            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }
        }

        private void releaseAndQuit() {
            destroyEglSurface();
            destroySurface();
            // Valid because handleMessage runs on the render thread; once the loop ends, run()
            // clears renderHandler.
            Looper.myLooper().quit();
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_SURFACE_CREATED:
                    createSurface();
                    break;
                case MSG_SURFACE_CHANGED:
                    recreateSurface();
                    break;
                case MSG_SURFACE_DESTROYED:
                    // The window surface is released before the context it belongs to.
                    destroyEglSurface();
                    destroySurface();
                    break;
                case MSG_RELEASE:
                    releaseAndQuit();
                    break;
                case MSG_DRAW:
                    drawFrame();
                    break;
                default:
            }
        }
    }

    /**
     * Null until run() builds it on the render thread, and null again after the loop quits.
     */
    private RenderHandler renderHandler;
    private GLRenderer renderer;

    public SimpleGLSurfaceView(Context context) {
        super(context);
        startRenderThread();
    }

    public SimpleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startRenderThread();
    }

    /**
     * Registers the surface callback and starts the thread that owns the GL context.
     */
    private void startRenderThread() {
        getHolder().addCallback(this);
        Thread renderThread = new Thread(this);
        renderThread.start();
    }

    /**
     * Asynchronous: teardown happens when the render thread reaches MSG_RELEASE, after any
     * messages already queued.
     */
    public void release() {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(RenderHandler.MSG_RELEASE));
        }
    }

    /**
     * Asks the render thread, which holds the EGL context, to draw a frame.
     */
    public void drawFrame() {
        requestDraw();
    }

    public void requestDraw() {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(RenderHandler.MSG_DRAW));
        }
    }

    /**
     * The runnable runs on the render thread, after the messages already queued.
     */
    public void queueEvent(Runnable event) {
        if (renderHandler != null) {
            renderHandler.post(event);
        }
    }

    /**
     * Read from the caller's thread; null before the first surface is created and after it is
     * destroyed; expects the render thread to have built its handler.
     */
    public EglCore getGLCore() {
        return renderHandler.glCore;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void run() {
        // Must come before the handler is built, because a Handler made without a Looper argument
        // binds to the current thread's Looper.
        Looper.prepare();
        renderHandler = new RenderHandler(this);
        Looper.loop();
        renderHandler = null;
        LogHelper.log("SimpleGLSurface thread exit");
    }

    public void setRenderer(GLRenderer render) {
        this.renderer = render;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(RenderHandler.MSG_SURFACE_CHANGED));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(RenderHandler.MSG_SURFACE_CREATED));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(RenderHandler.MSG_SURFACE_DESTROYED));
        }
    }

}
