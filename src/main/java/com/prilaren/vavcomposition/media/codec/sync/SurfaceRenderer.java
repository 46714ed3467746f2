/*
 * Draws decoded frames onto an output Surface through EGL, on a Looper thread that the constructor
 * starts. The handler's constructor sets up EGL on that thread. The request methods only post
 * messages, so all EGL and GL work runs on that one thread, in the order it was posted. Each
 * request method checks handler for null, so a request made before the thread has built its
 * handler, or after the looper quits, is dropped. A TextureRenderer from RendererFactory is
 * created on the first draw. It is created again when the requested type differs from the stored
 * decoderType.
 */
package com.prilaren.vavcomposition.media.codec.sync;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.yuv.render.RendererFactory;
import com.prilaren.vavcomposition.yuv.render.TextureRenderer;
import com.prilaren.vavcomposition.media.codec.source.DecodedFrame;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class SurfaceRenderer {
    private Surface outputSurface;
    private EGLSurface eglSurface;
    private EglCore eglCore;
    private RenderHandler handler;
    private int width;
    private int height;


    /**
     * Holds the TextureRenderer that draws each frame. It is created lazily by ensureDecoder and
     * set to null by release.
     */
    private TextureRenderer decoder;

    /**
     * Compared with the requested type in ensureDecoder. Only the replacement branch there assigns
     * it.
     */
    private int decoderType;
    public SurfaceRenderer(Surface surface, int width, int height) {
        this.outputSurface = surface;
        this.width = width;
        this.height = height;

        startRenderThread();
    }

    /**
     * Keeps an existing EglCore, creates a new window surface on outputSurface and makes it
     * current. This must run on the render thread, because an EGL context is current per thread.
     * After release, MSG_INIT uses this method to rebuild EGL.
     */
    private void initEgl() {
        if (eglCore == null) {
            eglCore = new EglCore(null, 0);
        }
        eglSurface = eglCore.createWindowSurface(outputSurface);
        eglCore.makeCurrent(eglSurface);
    }

    /**
     * A new renderer compiles its program, creates textures and takes the frame size from the
     * constructor. Its viewport comes from the EGL surface's queried width and height, not from
     * the frame size.
     */
    private void ensureDecoder(int decoderType) {
        if (decoder == null) {
            decoder = RendererFactory.create(decoderType);
            decoder.initProgram();
            decoder.setupTextures();
            decoder.setFrameSize(width, height);
            decoder.updateViewport(eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH),
                    eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT));
        } else if (decoderType != this.decoderType) {
            decoder.release();
            this.decoderType = decoderType;
            decoder = RendererFactory.create(decoderType);

            decoder.initProgram();
            decoder.setupTextures();
            decoder.setFrameSize(width, height);
            decoder.updateViewport(eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH),
                    eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT));
        }

    }

    /**
     * Skips drawing when EGL has been released and not yet set up again. Otherwise it makes the
     * surface current, draws and presents with swapBuffers.
     */
    private void decodeFrame(DecodedFrame frame, int type) {
        if (eglCore == null || eglSurface == null) {
            return;
        }
        eglCore.makeCurrent(eglSurface);

        ensureDecoder(type);
        decoder.drawFrame(frame);

        eglCore.swapBuffers(eglSurface);
    }

    private void startRenderThread() {
        Thread thread = new Thread(() -> {
            // Looper.prepare must run before the Handler is created, because a Handler binds to
            // the looper of the thread that creates it.
            Looper.prepare();
            handler = new RenderHandler(this);
            Looper.loop();
            // Looper.loop returns only after quit. Clearing handler then makes every later request
            // method do nothing.
            handler = null;
        });
        thread.start();
    }

    /**
     * The decoder is released and set to null, so the next draw after init builds a new
     * renderer.
     */
    private void release() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (eglSurface != null) {
            eglCore.destroySurface(eglSurface);
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    public void requestInit() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_INIT));
        }
    }

    public void requestQuit() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_QUIT));
        }
    }

    public void requestRelease() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_RELEASE));
        }
    }

    /**
     * The decoder type travels as arg1 and the frame as obj, and handleMessage reads them back
     * from there.
     */
    public void requestDecode(DecodedFrame frame, int decoderType) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RenderHandler.MSG_DECODE, decoderType, 0, frame));
        }
    }

    private static class RenderHandler extends Handler {
        public static final int MSG_INIT = 0;
        public static final int MSG_RELEASE = 1;
        public static final int MSG_QUIT = 2;
        public static final int MSG_RESERVED = 3;
        public static final int MSG_DECODE = 4;

        /**
         * A weak reference, so the handler does not keep the renderer reachable.
         */
        private WeakReference<SurfaceRenderer> ownerRef;

        public RenderHandler(SurfaceRenderer owner) {
            ownerRef = new WeakReference<>(owner);
            // Runs on the render thread, so the EGL context and surface are created on the thread
            // that later draws with them.
            owner.initEgl();
        }

        private void quitLooper() {
            Objects.requireNonNull(Looper.myLooper()).quit();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    ownerRef.get().initEgl();
                    break;
                case MSG_RELEASE:
                    ownerRef.get().release();
                    break;
                // GL and EGL resources are released before the looper stops. Looper.quit discards
                // any messages still queued.
                case MSG_QUIT:
                    ownerRef.get().release();
                    quitLooper();
                    break;
                case MSG_RESERVED:
                    break;
                case MSG_DECODE:
                    ownerRef.get().decodeFrame((DecodedFrame) msg.obj, msg.arg1);
                    break;
            }
        }
    }
}
