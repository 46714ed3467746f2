/*
 * Decodes a bitmap for a requested pixel area on a handler thread, uploads it into a single
 * Texture2D, and lets the render thread read that texture under a shared ReentrantLock.
 * setTargetArea posts a decode. decodeTargetArea uploads the bitmap under the lock, records
 * decodedArea, and signals the condition that waitForTargetAreaUpdate awaits. acquireTexture
 * returns with the lock held, and unlockTexture must follow on the same thread, so a decode cannot
 * replace the texture mid-draw. Without a supplied handler, the class starts its own thread and
 * EGL context, shared with the context current at construction, and release tears both down.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.os.Message;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.Texture2D;
import com.prilaren.vavcomposition.layer.text.CallbackHandler;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AsyncImageTextureRenderer {

    private static final String TAG = "ImageTexAsyncGLRenderer";
    private static boolean debugLog;

    private final Texture2D texture = new Texture2D();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private HandlerThread handlerThread;
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private final CallbackHandler handler;
    /**
     * Message code for decode requests. With a shared handler it comes from nextId, so
     * removeMessages here drops only this renderer's pending decode.
     */
    private final int MESSAGE_WHAT;
    private int targetArea;
    private int decodedArea;

    /**
     * Set once any decode has uploaded; it lets acquireTexture skip waiting when strict mode is
     * off.
     */
    private volatile boolean textureReady;
    private volatile boolean abandoned;

    public AsyncImageTextureRenderer(CallbackHandler handler) {
        if (handler != null) {
            this.handler = handler;
            MESSAGE_WHAT = handler.nextId();
        } else {
            handlerThread = new HandlerThread("Self " + TAG);
            handlerThread.start();
            this.handler = new CallbackHandler(handlerThread.getLooper());

            // The new context shares with whichever context is current on the constructing thread,
            // so the texture uploaded on the worker can be sampled there. makeCurrent is posted so
            // it runs on the worker before any decode message.
            EGLContext currenContext = EGL14.eglGetCurrentContext();
            eglCore = new EglCore(currenContext, 0);
            eglSurface = eglCore.createOffscreenSurface(2, 2);
            this.handler.post(() -> {
                eglCore.makeCurrent(eglSurface);
            });
            MESSAGE_WHAT = 1000;
        }
    }

    private void checkNotAbandoned() {
        if (abandoned) {
            throw new IllegalStateException("abandoned.");
        }
    }

    private void decodeTargetArea() {
        long start = System.currentTimeMillis();
        long decodeCostStart = System.currentTimeMillis();
        int areaOnStart = targetArea;
        // Already decoded at this area: waiters are only woken, and nothing is uploaded.
        if (decodedArea == areaOnStart) {
            lock.lock();
            try {
                condition.signalAll();
            } finally {
                lock.unlock();
            }
            return;
        }
        Bitmap bm = decodeBitmap(areaOnStart);
        // With no bitmap, decodedArea is left unchanged, so waiters keep polling until their
        // timeout.
        if (bm == null) {
            return;
        }
        if (debugLog) {
            String costMessage = "doDecode: bmDecode cost: " + (System.currentTimeMillis() - decodeCostStart);
        }
        lock.lock();
        try {
            // A texture of the same size is reconfigured in place; a texture of any other size is
            // destroyed first.
            if (texture.isInitialized()
                    && texture.getWidth() == bm.getWidth() && texture.getHeight() == bm.getHeight()) {
                // reuse
            } else {
                if (texture.isInitialized()) {
                    // release old
                    texture.destroy();
                }
            }

            if (!texture.configure(
                    bm.getWidth(),
                    bm.getHeight(),
                    null,
                    GLES20.GL_RGBA,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)) {
                return;
            }
            // The bitmap is recycled right after the upload, so decodeBitmap must return a bitmap
            // this class may dispose of.
            texture.uploadBitmap(bm);
            BitmapRecycler.recycle(bm);
            if (debugLog) {
                String sizeMessage = "doDecode: targetDeArea->" + areaOnStart + " bmSize->(" + texture.getWidth() + "," + texture.getHeight() + ")";
                String costMessage = "doDecode: cost: " + (System.currentTimeMillis() - start);
            }

            textureReady = true;
            condition.signalAll();
        } finally {
            // Runs on every exit once the lock is held, including the early return when configure
            // fails, so the requested area is recorded either way.
            decodedArea = areaOnStart;
            lock.unlock();
        }
    }

    private void postDecode() {
        // Drops any queued decode that has not started, so at most one is pending. The task reads
        // targetArea when it runs, so rapid changes collapse into one decode of the latest value.
        handler.removeMessages(MESSAGE_WHAT);
        Message delay = handler.obtainMessage(MESSAGE_WHAT);
        delay.obj = (Runnable) this::decodeTargetArea;
        handler.sendMessage(delay);
    }

    private boolean waitForTargetAreaUpdate(long timeoutMillis) {
        checkNotAbandoned();
        long start = System.currentTimeMillis();
        lock.lock();
        try {
            if (targetArea == decodedArea) {
                if (debugLog) {
                    String costMessage = "waitTargetAreaTexUpdate: cost: " + (System.currentTimeMillis() - start);
                }
                return true;
            }
            postDecode();
            try {
                long t = System.currentTimeMillis();
                // await releases the lock so the decode thread can take it. The 100 ms slices
                // recheck the area and the elapsed time; with 30 000 ms the loop gives up after
                // roughly 300 slices.
                while (targetArea != decodedArea) {
                    condition.await(100, TimeUnit.MILLISECONDS);
                    if ((System.currentTimeMillis() - t) > timeoutMillis) {
                        return false;
                    }
                }
                long cost = (System.currentTimeMillis() - start);
                if (debugLog) {
                    String costMessage = "waitTargetAreaTexUpdate: cost: " + cost;
                }
                return true;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    public int getTargetArea() {
        return targetArea;
    }

    public GlTexture acquireTexture(boolean strictWaitTargetAreaDecoded, long waitTimeoutMillis) {
        checkNotAbandoned();
        // With a texture already uploaded and strict mode off, a pending decode for a new area is
        // not waited for.
        if (textureReady && !strictWaitTargetAreaDecoded) {
            // ok
        } else {
            if (!waitForTargetAreaUpdate(waitTimeoutMillis)) {
                return null;
            }
        }
        lock.lock();
        // Returns with the lock still held; the caller owns it until unlockTexture.
        return texture;
    }

    public void release() {
        if (abandoned) {
            return;
        }
        abandoned = true;

        handler.removeMessages(MESSAGE_WHAT);

        // Finishes GL work queued on the calling thread before the texture is destroyed on the
        // worker thread.
        GLES20.glFinish();
        // Texture and EGL objects are destroyed on the handler thread. quitSafely below still lets
        // this already-posted task run first.
        handler.post(() -> {
            texture.destroy();
            if (eglCore != null) {
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(eglSurface);
                eglCore.release();
            }
        });
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }

    }

    /**
     * A repeated value posts nothing; a new value queues a decode without waiting for it.
     */
    public void setTargetArea(int areaLevel) {
        checkNotAbandoned();
        if (targetArea == areaLevel) {
            return;
        }
        this.targetArea = areaLevel;
        postDecode();
    }

    public void unlockTexture() {
        checkNotAbandoned();

        lock.unlock();
    }

    protected abstract Bitmap decodeBitmap(int targetArea);

}
