/*
 * SurfaceView that owns a private GL thread and routes all EGL and drawing work to it through a
 * Handler. The constructor starts the thread. run() prepares a Looper and creates GLHandler there.
 * The surface callbacks and the public methods then post messages that create, recreate or release
 * the EGL window surface, draw a frame with the Renderer, or shut the thread down. Posting calls
 * made before the thread has created its handler, or after it has quit, are dropped because the
 * handler field is null. The handler's isDestroy flag is the shared state that lets
 * surfaceDestroyed() discard queued work.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.common.EglCore;
import com.garviria.animatedstory.common.EglWindowSurface;
import com.garviria.animatedstory.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 自定义SurfaceView，内置GL线程，可以在指定线程画出预览内容。<p/>
 * 设置MediaElement，可以使Renderer将内容渲染到此SurfaceView
 */

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, VideoViewInterface {

    /**
     * Passed to GLHandler when the thread starts and through later setMediaElement calls; the
     * renderer receives it with each frame.
     */
    private MediaElement mediaElement;

    /**
     * Set from the caller's thread and read on the GL thread by draw() and CONTROLLER_CREATED.
     */
    private Renderer renderer;

    /**
     * 内置GLThread上的Handler：
     * 这个Handler必须在GLThread才会初始化，
     * so that the messages will be handled on GLThread.
     */
    private GLHandler handler;

    /**
     * Runs on the GL thread because it is built there with the no-argument Handler constructor,
     * which binds to that thread's Looper. It owns the EglCore, the window surface and the
     * remembered SurfaceTexture.
     */
    private static class GLHandler extends Handler {

        /**
         * The first five codes drive the EGL lifecycle and drawing; CONTROLLER_CREATED forwards
         * the renderer's setup call.
         */
        public static final int GL_CREATE_CONTEXT = 0;
        public static final int GL_RELEASE_CONTEXT = 1;
        public static final int GL_SHUTDOWN = 2;
        public static final int GL_RECREATE_GLSURFACE = 3;
        public static final int GL_DRAW = 4;

        public static final int CONTROLLER_CREATED = 5;

        /**
         * Volatile because the surface callbacks write it on the UI thread and handleMessage reads
         * it on the GL thread.
         */
        public volatile boolean isDestroy = false;

        /**
         * Weak, so the handler does not keep the view alive; createContext, draw and
         * recreateGLSurface return early when the view is gone.
         */
        private WeakReference<VideoSurfaceView> surfaceViewWeakRef;
        private MediaElement mediaElement;
        private EglCore eglCore;

        private EglWindowSurface previewGLSurface;

        private SurfaceTexture st;

        public GLHandler(MediaElement mediaElement, VideoSurfaceView surfaceView) {
            super();
            surfaceViewWeakRef = new WeakReference<>(surfaceView);
            this.mediaElement = mediaElement;
        }

        private void createContext() {
            VideoSurfaceView surfaceView = surfaceViewWeakRef.get();
            if (surfaceView == null) {
                ToastUtil.showShortToastNow("create gl context fail because surfaceView weak ref is null");
                return;
            }
            // The EglCore is created once and reused across surface create and destroy cycles;
            // only shutdown() releases it.
            if (eglCore == null) {
                eglCore = new EglCore(null, 1);
            }
            // If the window surface cannot be built, the method returns without making any surface
            // current.
            try {
                previewGLSurface = new EglWindowSurface(eglCore, surfaceView.getHolder().getSurface(), false);
            } catch (Exception e) {
                // do nothing
                return;
            }
            previewGLSurface.makeCurrent();
        }

        /**
         * Draws with st, or with the remembered texture when st is null; the first non-null st is
         * remembered and never replaced. Example: draw(t1) remembers t1, draw(null) redraws t1,
         * and draw(t2) draws t2 while t1 stays remembered.
         */
        private void draw(SurfaceTexture st) {
            if (previewGLSurface == null) {
                return;
            }
            if (this.st == null && st == null) {// no surfaceTexture to draw yet
                return;
            }
            VideoSurfaceView surfaceView = surfaceViewWeakRef.get();
            if (surfaceView == null || surfaceView.renderer == null) {
                return;
            }
            if (this.st == null) {
                this.st = st;
            }
            SurfaceTexture surfaceTexture = st != null ? st : this.st;
            previewGLSurface.makeCurrent();
            // The viewport follows the view's current size, so a resized surface is filled.
            GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
            surfaceView.renderer.onDrawFrame(mediaElement, surfaceTexture);
            previewGLSurface.swapBuffers();
        }

        /**
         * Handles surfaceChanged: keeps the EGL surface when the holder still returns the same
         * Surface object, otherwise swaps in a new one, then redraws the remembered texture.
         */
        private void recreateGLSurface() {
            VideoSurfaceView surfaceView = surfaceViewWeakRef.get();
            if (surfaceView == null) {
                ToastUtil.showShortToastNow("create gl context fail because surfaceView weak ref is null");
                return;
            }
            // surface instance相同，无需重新创建EGLSurface
            if (previewGLSurface != null && previewGLSurface.getSurface() == surfaceView.getHolder().getSurface()) {
                // no need to recreate
                draw(null);
                draw(null);
                return;
            }
            // must release the old EGLSurface before create new EGLSurface
            if (previewGLSurface != null) {
                previewGLSurface.release();
                previewGLSurface = null;
            }
            try {
                previewGLSurface = new EglWindowSurface(eglCore, surfaceView.getHolder().getSurface(), false);
            } catch (Exception e) {
                // release context because no surface to display
                releaseContext();
                return;
            }
            draw(null);
        }

        private void releaseContext() {
            // release previewGLSurface(holder)
            if (previewGLSurface != null) {
                previewGLSurface.release();
                previewGLSurface = null;
            }
        }

        /**
         * Releases the window surface before the EglCore that made it, then quits this thread's
         * Looper so run() returns.
         */
        private void shutdown() {
            releaseContext();
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            Looper.myLooper().quit();
        }

        /**
         * 在GL线程处理消息；surface销毁后忽略除释放和关闭外的所有消息
         */
        @Override
        public void handleMessage(Message msg) {
            // After surfaceDestroyed every message except release and shutdown is dropped, until
            // surfaceCreated or surfaceChanged clears the flag.
            if (isDestroy && msg.what != GL_SHUTDOWN && msg.what != GL_RELEASE_CONTEXT) {
                return;
            }
            switch (msg.what) {
                case GL_CREATE_CONTEXT:
                    createContext();
                    break;
                case GL_RELEASE_CONTEXT:
                    releaseContext();
                    break;
                case GL_SHUTDOWN:
                    shutdown();
                    break;
                case GL_RECREATE_GLSURFACE:
                    recreateGLSurface();
                    break;
                case GL_DRAW:
                    // GL_DRAW carries the SurfaceTexture in obj, passed through from
                    // requestRender; it may be null.
                    SurfaceTexture surfaceTexture = (SurfaceTexture) msg.obj;
                    draw(surfaceTexture);
                    break;
                case CONTROLLER_CREATED:
                    // Hands the renderer the shared EglCore, which is null unless createContext
                    // has run.
                    surfaceViewWeakRef.get().renderer.onGLSurfaceCreated(mediaElement, eglCore);
                    break;
            }
        }

        public void setMediaElement(MediaElement mediaElement) {
            this.mediaElement = mediaElement;
        }
    }

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registers for surface callbacks before starting the GL thread; until that thread runs,
     * handler is null.
     */
    private void init() {
        getHolder().addCallback(this);
        Thread t = new Thread(this);
        t.start();
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////外部接口//////////////////////////////////

    @Override
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setMediaElement(MediaElement mediaElement) {
        // Stored here too, so a handler created later in run() picks it up.
        this.mediaElement = mediaElement;
        if (this.handler != null) {
            this.handler.setMediaElement(mediaElement);
        }
    }

    /**
     * Requires the GL thread to have created its handler.
     */
    public EglCore getGLCore() {
        return handler.eglCore;
    }

    @Override
    public void requestRender(SurfaceTexture surfaceTexture) {
        if (handler != null) {
            // Each request queues one draw; those handled after surfaceDestroyed are dropped by
            // the isDestroy check.
            handler.sendMessage(handler.obtainMessage(GLHandler.GL_DRAW, surfaceTexture));
        }
    }

    public void runOnGLThread(Runnable runnable) {
        if (handler != null) {
            // Posted runnables are dispatched without passing through handleMessage, so the
            // isDestroy filter does not apply to them.
            handler.post(runnable);
        }
    }

    ///////////////////////////////外部接口///////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
        // The Looper is prepared before the handler is built so the handler binds to it; loop()
        // blocks until shutdown() quits it.
        Looper.prepare();
        handler = new GLHandler(mediaElement, this);
        Looper.loop();
        // Clearing handler after the loop ends turns later posting calls into no-ops.
        handler = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (handler != null) {
            // Clearing isDestroy before posting lets the create message pass the filter in
            // handleMessage.
            handler.isDestroy = false;
            handler.sendMessage(handler.obtainMessage(GLHandler.GL_CREATE_CONTEXT));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (handler != null) {
            // surfaceChanged follows surfaceCreated, so the create and recreate messages queue in
            // that order.
            handler.isDestroy = false;
            handler.sendMessage(handler.obtainMessage(GLHandler.GL_RECREATE_GLSURFACE));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (handler != null) {
                // The flag is set at once, so other queued messages are skipped, while the
                // GL_RELEASE_CONTEXT posted below is still handled.
                handler.isDestroy = true;
                handler.sendMessage(handler.obtainMessage(GLHandler.GL_RELEASE_CONTEXT));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void controllerCreated() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(GLHandler.CONTROLLER_CREATED));
        }
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // Shutdown passes the isDestroy filter, so it is handled even after the surface is
            // gone; messages still queued behind it are discarded when the Looper quits.
            handler.sendMessage(handler.obtainMessage(GLHandler.GL_SHUTDOWN));
        }
    }

    /**
     * 渲染器
     */
    public interface Renderer {

        /**
         * controllerCreated()后在GL线程回调onGLSurfaceCreated
         */
        void onGLSurfaceCreated(MediaElement mediaElement, EglCore eglCore);

        /**
         * 在GL线程绘制一帧
         */
        void onDrawFrame(MediaElement mediaElement, SurfaceTexture st);
    }
}
