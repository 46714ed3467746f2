package com.prilaren.vavcomposition.gl;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;

/**
 * A thread that owns an EGL context, current on a 1x1 placeholder surface, and runs posted GL
 * work in order. The constructor returns once the context exists. Work posted with a token can
 * be dropped with removeByToken while it waits.
 */
public class RenderThread {

    private final HandlerThread thread;
    private final Handler handler;
    private EglCore eglCore;
    private EGLSurface placeholderSurface;
    private final SparseArray<Object> tokens = new SparseArray<>();

    public RenderThread(String name, EGLContext sharedContext, int flags) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            try {
                eglCore = new EglCore(sharedContext, flags);
                placeholderSurface = eglCore.createOffscreenSurface(1, 1);
                eglCore.makeCurrent(placeholderSurface);
            } finally {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public EglCore getEglCore() {
        return eglCore;
    }

    public EGLSurface getPlaceholderSurface() {
        return placeholderSurface;
    }

    /**
     * false when the thread has quit.
     */
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postWithToken(Runnable runnable, int token) {
        Message message = Message.obtain(handler, runnable);
        message.obj = tokenObject(token);
        return handler.sendMessageAtTime(message, SystemClock.uptimeMillis());
    }

    public void removeByToken(int token) {
        handler.removeCallbacksAndMessages(tokenObject(token));
    }

    // The handler matches tokens by identity, so each int token maps to one object.
    private synchronized Object tokenObject(int token) {
        Object object = tokens.get(token);
        if (object == null) {
            object = new Object();
            tokens.put(token, object);
        }
        return object;
    }

    /**
     * Releases the EGL objects on the thread after the work already posted, then ends the thread.
     */
    public void quit() {
        handler.post(() -> {
            if (eglCore != null) {
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(placeholderSurface);
                eglCore.release();
            }
        });
        thread.quitSafely();
    }
}
