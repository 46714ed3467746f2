/*
 * Decodes images into GL textures and keeps a name-to-id map on one shared instance. init must run
 * first: it starts a decode thread that owns an offscreen EGL surface, and a pool of five workers.
 * loadTexture decodes on a worker, then uploads on the decode thread, where the context is
 * current. The map has its own lock because callers, workers and the decode thread all touch it.
 * release tears down the textures, EGL and both kinds of thread.
 */
package com.prilaren.libtemplate.texture;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.util.FileUtils;
import com.prilaren.libtemplate.util.LooperThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TextureManager {
    private static final String TAG = "ResTextureManager";
    /**
     * Map value while a load is in flight, so getTextureId can tell pending (-2) from absent (-1).
     */
    private static final int LOADING = -2;
    private static class Holder {
        static TextureManager instance = new TextureManager();
    }

    private LooperThread decodeThread;
    private ExecutorService workerPool;
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private final Map<String, Integer> textureIds = new HashMap<>();

    public static TextureManager getInstance() {
        return Holder.instance;
    }

    /**
     * Returns -1 both for a name never loaded and for one whose load failed, since failures remove
     * the entry.
     */
    public int getTextureId(String name) {
        synchronized (textureIds) {
            Integer id = textureIds.get(name);
            if (id == null) {
                return -1;
            }
            return id;
        }
    }

    /**
     * start decode thread
     */
    public void init(EglCore eglCore, @Nullable CountDownLatch countDownLatch) {
        // The manager builds its own EglCore from the given one and makes it current only on the
        // decode thread.
        this.eglCore = new EglCore(eglCore, 1);
        this.decodeThread = new LooperThread("Decode_Effect_Res_Thread");
        this.decodeThread.start();
        this.decodeThread.postDefault(() -> {
            if (this.eglCore != null) {
                // The 2x2 surface exists so the decode thread has a current context for uploads
                // and deletes; the latch is counted down only after that.
                eglSurface = this.eglCore.createOffscreenSurface(2, 2);
                this.eglCore.makeCurrent(eglSurface);
            }
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        });

        workerPool = Executors.newFixedThreadPool(5, r -> {
            Thread thread = new Thread(r);
            thread.setName("TH_ResTextureManager");
            thread.setUncaughtExceptionHandler((t, e) -> {
                String msg = ": " + t;
            });
            return thread;
        });
    }

    /**
     * The name is marked LOADING before blocking on the semaphore, so it reads as pending even
     * while waiting. The permit is returned only after the upload or the cleanup ends, which
     * bounds how many loads run at once.
     */
    public void loadTexture(String resName, @NonNull FileUtils.Source source, @Nullable Semaphore semaphore) {
        synchronized (textureIds) {
            textureIds.put(resName, LOADING); // mark as loading
        }
        boolean semRequiered = semaphore != null;
        if (semRequiered) {
            try {
                semaphore.acquire();
            } catch (InterruptedException ignored) {
            }
        }

        // cleanup when the texture can't be loaded
        Runnable callback = () -> {
            synchronized (textureIds) {
                textureIds.remove(resName);
            }
            if (semRequiered) {
                semaphore.release();
            }
        };
        // Before init or after release there is no pool, so the entry is dropped and the permit
        // returned at once.
        if (workerPool == null) {
            callback.run();
            return;
        }

        // decode on a worker, upload on the decode thread
        workerPool.submit(() -> {
            Bitmap bitmap = FileUtils.decodeBitmap(resName, 512 * 512, source);
            // The field is read into a local once, because release can null it meanwhile; if it is
            // gone the bitmap is freed and the entry cleared.
            LooperThread thread = decodeThread;
            if (thread == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                callback.run();
            } else {
                thread.postDefault(() -> {
                    int textureId = BufferUtil.createTexture(bitmap);
                    synchronized (textureIds) {
                        // createTexture returning -1 marks a failed upload, so the entry is
                        // removed rather than left as LOADING.
                        if (textureId != -1) {
                            textureIds.put(resName, textureId);
                        } else {
                            textureIds.remove(resName);
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (semRequiered) {
                        semaphore.release();
                    }
                });
            }
        });
    }

    /**
     * Cleanup goes through post, which first drops every message still queued on the decode
     * thread, pending uploads included, then deletes the stored textures and EGL objects there.
     */
    public void release(@Nullable CountDownLatch countDownLatch) {
        if (decodeThread != null) {
            decodeThread.post(() -> {
                synchronized (textureIds) {
                    int[] ids = new int[1];
                    for (Map.Entry<String, Integer> entry: textureIds.entrySet()) {
                        Integer id = entry.getValue();
                        if (id == null || id == -1) {
                            continue;
                        }
                        ids[0] = id;
                        GLES20.glDeleteTextures(1, ids, 0);
                    }
                    textureIds.clear();
                }
                if (eglCore != null) {
                    eglCore.makeNothingCurrent();
                    if (eglSurface != null) {
                        eglCore.destroySurface(eglSurface);
                        eglSurface = null;
                    }
                    eglCore.release();
                    eglCore = null;
                }

                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            });

            // quit decode thread
            if (decodeThread != null) {
                // quitSafely still runs the cleanup already queued; nulling the field makes later
                // loads and posts see no decode thread.
                decodeThread.quitLooper();
                decodeThread = null;
            }
        } else {
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }

        // stop all workers
        if (workerPool != null) {
            workerPool.shutdownNow();
            workerPool = null;
        }
    }

    /**
     * When the pool is absent the caller runnable runs instead, as a fallback before init or after
     * release; postToDecodeThread follows the same rule.
     */
    public void postToWorker(Runnable worker, Runnable caller) {
        if (workerPool != null) {
            workerPool.submit(worker);
        } else if (caller != null) {
            caller.run();
        }
    }

    public void postToDecodeThread(Runnable runnable, Runnable caller) {
        if (decodeThread != null) {
            decodeThread.postDefault(runnable);
        } else if (caller != null) {
            caller.run();
        }
    }
}
