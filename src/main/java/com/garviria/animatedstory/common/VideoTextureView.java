/*
 * Renders into a TextureView from a dedicated Looper thread that owns the EGL context. The
 * availability callback wraps the SurfaceTexture in a Surface, and the listener callbacks send
 * messages to a TextureRenderHandler. That handler binds an EglWindowSurface to the Surface and
 * drives the TextureRenderer hooks. A draw request calls onDrawFrame, or onDrawTexture when the
 * message carries a SurfaceTexture. Listener callbacks that arrive before the thread has built its
 * handler wait in pendingEvents, and run() replays them before the loop starts. release() discards
 * queued work and quits the loop.
 */
package com.garviria.animatedstory.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener, Runnable {

    private final static String TAG = "VideoTextureView";

    /**
     * Every method is called on the render thread from handleMessage.
     */
    public interface TextureRenderer {
        void onStop();

        void onSurfaceCreated(EglCore egl);

        void onSurfaceDestroyed(EglCore egl);

        void onDrawFrame();

        void onDrawTexture(SurfaceTexture surfaceTexture);
    }

    private static class TextureRenderHandler extends Handler {
        public static final int MSG_SURFACE_AVAILABLE = 0;
        public static final int MSG_SURFACE_DESTROYED = 1;
        public static final int MSG_RELEASE = 2;
        public static final int MSG_SIZE_CHANGED = 3;
        public static final int MSG_DRAW = 4;
        public static final int MSG_NOTIFY_CREATED = 5;
        public static final int MSG_STOP = 6;

        private EglWindowSurface eglSurface;
        private EglCore glCore;
        // Last texture drawn; reused when a draw request carries none
        private SurfaceTexture surfaceTexture;
        /**
         * Set only by a successful createSurface and cleared by destroySurface; drawFrame checks
         * it, drawTexture does not.
         */
        private boolean surfaceReady = false;
        private WeakReference<VideoTextureView> viewRef;

        public TextureRenderHandler(VideoTextureView textureView) {
            viewRef = new WeakReference<>(textureView);
        }

        private void createSurface() {
            // Repeated availability messages are ignored while a surface is ready, so no second
            // window surface is bound to the same Surface.
            if (surfaceReady) {
                return;
            }
            VideoTextureView view = viewRef.get();
            // With no renderer yet, nothing is created and surfaceReady stays false, so draws are
            // skipped until another availability message arrives.
            if (view == null || view.renderer == null) {
                return;
            }
            if (glCore == null) {
                glCore = new EglCore(null, 1);
            }
            try {
                // view.getSurface() is the Surface made in onSurfaceTextureAvailable.
                eglSurface = new EglWindowSurface(glCore, view.getSurface(), false);
            } catch (Exception e) {
                return;
            }

            eglSurface.makeCurrent();
            view.renderer.onSurfaceCreated(glCore);

            surfaceReady = true;
        }

        /**
         * The viewport is reset to the view's current size on every frame, so a resize takes
         * effect without rebuilding GL state.
         */
        private void drawFrame() {
            if (!surfaceReady || eglSurface == null) {
                return;
            }
            VideoTextureView view = viewRef.get();
            if (view != null && view.renderer != null) {
                eglSurface.makeCurrent();
                GLES20.glViewport(0, 0, view.getWidth(), view.getHeight());
                view.renderer.onDrawFrame();
                eglSurface.swapBuffers();
            }
        }

        /**
         * Draws the incoming texture when one is given, else the stored one. Only the first
         * non-null argument is stored: passing T1 and then T2 stores T1, draws T1, then draws T2.
         */
        private void drawTexture(SurfaceTexture incomingTexture) {
            if (eglSurface == null || (surfaceTexture == null && incomingTexture == null)) {
                return;
            }
            VideoTextureView view = viewRef.get();
            if (view != null && view.renderer != null) {
                if (surfaceTexture == null) {
                    surfaceTexture = incomingTexture;
                }
                SurfaceTexture target = incomingTexture == null ? surfaceTexture : incomingTexture;
                eglSurface.makeCurrent();
                GLES20.glViewport(0, 0, view.getWidth(), view.getHeight());
                view.renderer.onDrawTexture(target);
                eglSurface.swapBuffers();
            }
        }

        /**
         * A resize keeps the same Surface object, since surface is replaced only in
         * onSurfaceTextureAvailable, so the usual path redraws and returns. With a new Surface,
         * the window surface is rebuilt on the existing glCore and onSurfaceCreated is not called
         * again.
         */
        private void recreateSurface() {
            VideoTextureView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The window surface is unchanged, so the EGL surface can be kept
            if (eglSurface != null && eglSurface.getSurface() == view.getSurface()) {
                drawFrame();
                drawFrame();
                return;
            }
            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }

            try {
                eglSurface = new EglWindowSurface(glCore, view.getSurface(), false);
            } catch (Exception e) {
                // A failure tears down the whole context and notifies the renderer, so drawing
                // resumes only after a new availability message.
                destroySurface();
                return;
            }
            drawFrame();
        }

        /**
         * Order matters: the window surface is released, then the renderer is told, then the
         * context is released. onSurfaceDestroyed receives null if the context was already gone.
         */
        private void destroySurface() {
            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }
            VideoTextureView view = viewRef.get();
            if (view != null && view.renderer != null) {
                view.renderer.onSurfaceDestroyed(glCore);
            }
            if (glCore != null) {
                glCore.release();
                glCore = null;
            }
            surfaceReady = false;
        }

        private void releaseAndQuit() {
            destroySurface();
            if (glCore != null) {
                glCore.release();
                glCore = null;
            }
            // Quits the render thread's Looper, so run() resumes after loop() and clears
            // renderHandler.
            Looper.myLooper().quit();
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_SURFACE_AVAILABLE:
                    createSurface();
                    break;
                case MSG_SIZE_CHANGED:
                    recreateSurface();
                    break;
                case MSG_SURFACE_DESTROYED:
                    destroySurface();
                    break;
                case MSG_RELEASE:
                    releaseAndQuit();
                    break;
                case MSG_DRAW:
                    // A draw carrying a SurfaceTexture goes to onDrawTexture; any other draw
                    // calls onDrawFrame.
                    if (msg.obj instanceof SurfaceTexture) {
                        drawTexture((SurfaceTexture) msg.obj);
                    } else {
                        drawFrame();
                    }
                    break;
                case MSG_NOTIFY_CREATED:
                    // Lets the renderer redo its setup with the existing EglCore without touching
                    // the window surface; that core is null when no surface has been created.
                    viewRef.get().renderer.onSurfaceCreated(glCore);
                    break;
                case MSG_STOP:
                    viewRef.get().renderer.onStop();
                    break;
                default:
            }
        }
    }


    private TextureRenderHandler renderHandler;
    private TextureRenderer renderer;
    /**
     * Written on the UI thread by the availability callback and read by the render thread through
     * getSurface().
     */
    private Surface surface;
    // Events that arrive before the render thread has created its handler
    private final List<Runnable> pendingEvents = new ArrayList<>();

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so each view starts exactly one render thread.
     */
    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startRenderThread();
    }

    /**
     * Registers the texture listener and starts the thread that owns the GL context.
     */
    private void startRenderThread() {
        setSurfaceTextureListener(this);
        Thread renderThread = new Thread(this);
        renderThread.start();
    }

    public void notifySurfaceCreated() {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_NOTIFY_CREATED));
        }
    }

    /**
     * Clearing every queued draw, message and runnable first makes MSG_RELEASE the next thing
     * handled; exceptions are ignored.
     */
    public void release() {
        try {
            if (renderHandler != null) {
                renderHandler.removeCallbacksAndMessages(null);
                renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_RELEASE));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes all queued draw messages, with or without a texture, but not runnables from
     * queueEvent.
     */
    public void cancelDraw() {
        if (renderHandler != null) {
            renderHandler.removeMessages(TextureRenderHandler.MSG_DRAW);
        }
    }

    /**
     * Read from the caller's thread; null until a surface is created and after it is destroyed.
     */
    public EglCore getGLCore() {
        return renderHandler.glCore;
    }

    public Surface getSurface() {
        return this.surface;
    }

    public void requestDraw() {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_DRAW));
        }
    }

    /**
     * A null texture fails the instanceof check in handleMessage and so behaves like requestDraw.
     */
    public void requestDrawWithTexture(SurfaceTexture surfaceTexture) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_DRAW, surfaceTexture));
        }
    }

    public void queueEvent(Runnable event) {
        if (renderHandler != null) {
            renderHandler.post(event);
        }
    }

    public void stop() {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_STOP));
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        // A new Surface is made on each availability; the render thread binds its window surface
        // to it, and recreateSurface compares against it.
        this.surface = new Surface(surface);
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_SURFACE_AVAILABLE));
        } else {
            // The lambda reads renderHandler only when run() replays it, after the handler has
            // been assigned.
            pendingEvents.add(() -> renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_SURFACE_AVAILABLE)));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            if (renderHandler != null) {
                renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_SURFACE_DESTROYED));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself, which leaves
        // releasing it to the app.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (renderHandler != null) {
            renderHandler.sendMessage(renderHandler.obtainMessage(TextureRenderHandler.MSG_SIZE_CHANGED));
        } else {
            pendingEvents.add(() -> renderHandler.obtainMessage(TextureRenderHandler.MSG_SIZE_CHANGED));
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void run() {
        Looper.prepare();
        renderHandler = new TextureRenderHandler(this);
        // Replays queued callbacks in arrival order and removes each after it runs; their messages
        // are queued before loop() starts, so they are handled first.
        synchronized (pendingEvents){
            Iterator<Runnable> iterator = pendingEvents.iterator();
            while (iterator.hasNext()) {
                iterator.next().run();
                iterator.remove();
            }
        }
        Looper.loop();
        renderHandler = null;
    }

    public void setRenderer(TextureRenderer render) {
        this.renderer = render;
    }
}
