/*
 * Renders a template scene offscreen for export and serves as the RenderHost that resource holders
 * call back into. The constructor creates two EglCore contexts from the caller's EGL context, one
 * on an image HandlerThread and one on a decode LooperThread, each bound to a 2×2 pbuffer. It
 * blocks on a three-count latch shared with TextureManager. setTemplate wraps each template
 * resource in a ResHolder keyed by resource id and prepares the scene over the latest end time;
 * drawFrame then renders a time on the calling thread. release frees filters, the image context,
 * holders and the decode context, and can wait for all three parts.
 */
package com.garviria.animatedstory.template3d.export;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.holder.AudioResHolder;
import com.garviria.animatedstory.template3d.holder.ImageHolder;
import com.garviria.animatedstory.template3d.holder.TextHolder;
import com.garviria.animatedstory.template3d.holder.UserInputHolder;
import com.garviria.animatedstory.template3d.holder.VideoClipHolder;
import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.garviria.animatedstory.template3d.filter.AlphaBlendFilter;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.libtemplate.gl.render.OffscreenRenderer;
import com.prilaren.libtemplate.camera.TemplateSceneRenderer;
import com.prilaren.libtemplate.holder.ObjModelHolder;
import com.prilaren.libtemplate.holder.ResHolder;
import com.prilaren.libtemplate.holder.ShapeHolder;
import com.prilaren.libtemplate.texture.EglCore;
import com.prilaren.libtemplate.texture.TextureManager;
import com.prilaren.libtemplate.util.LooperThread;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.pool.Tex2DFBPool;
import com.prilaren.vavcomposition.layer.text.CallbackHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public class VExportPlayer implements RenderHost {
    private static final String TAG = "VExportPlayer";
    /**
     * Volatile so drawFrame on any thread sees release and returns -1.
     */
    private volatile boolean released;

    // egl
    @Nullable
    private HandlerThread imageThread;
    @Nullable
    private CallbackHandler imageHandler;
    @Nullable
    private EglCore imageEglCore;
    @Nullable
    private EGLSurface imageSurface;
    @Nullable
    private LooperThread decodeThread;
    @Nullable
    private EglCore decodeEglCore;
    @Nullable
    private EGLSurface decodeSurface;

    // render
    private final FboPool renderEngine;
    private TemplateSceneRenderer template;
    private OffscreenRenderer imageCache;
    private AlphaBlendFilter frameSource;
    private long duration;
    /**
     * Holders keyed by resource id; a repeated id replaces the earlier holder in the map.
     */
    private final Map<String, ResHolder> clips = new HashMap<>();

    /**
     * -1 means no overlay texture: applyParam then uses imageCache, and release deletes nothing.
     */
    private int textureId = -1;

    public VExportPlayer(@Nullable EGLContext eglCtx) {
        // One count each for the image thread, the decode thread and TextureManager.init, which
        // receives this latch.
        final CountDownLatch latch = new CountDownLatch(3);

        imageCache = new OffscreenRenderer();
        frameSource = new AlphaBlendFilter();

        renderEngine = new Tex2DFBPool();
        int textureCacheSize = 32 * (1 << 20);
        renderEngine.init(textureCacheSize);

        imageEglCore = new EglCore(eglCtx, 1);
        imageThread = new HandlerThread("imgDeGLHandlerThread");
        imageThread.start();
        imageHandler = new CallbackHandler(imageThread.getLooper());
        imageHandler.post(() -> {
            if (imageEglCore != null) {
                // A 2×2 pbuffer lets the context be made current on this thread without a window.
                imageSurface = imageEglCore.createPbufferSurface(2, 2);
                imageEglCore.makeCurrent(imageSurface);
            }
            latch.countDown();
        });

        decodeEglCore = new EglCore(eglCtx, 1);
        decodeThread = new LooperThread("Decode Thread");
        decodeThread.start();
        decodeThread.postDefault(() -> {
            if (decodeEglCore != null) {
                decodeSurface = decodeEglCore.createPbufferSurface(2, 2);
                decodeEglCore.makeCurrent(decodeSurface);
            }
            latch.countDown();
        });
        TextureManager.getInstance().init(decodeEglCore, latch);

        try {
            // An interrupt ends the wait early, and the constructor may return before both threads
            // are set up.
            latch.await();
        } catch (InterruptedException ignored) {
        }
    }

    @NonNull
    private ResHolder createClip(@NonNull ClipResBean res) {
        // A missing class name, like any class name not listed below, yields an ImageHolder.
        if (res.getClassName() == null) {
            return new ImageHolder(this, res);
        }
        switch (res.getClassName()) {
            case MNTPShapeResource:
                return new ShapeHolder(res);
            case MNTPTextResource:
                return new TextHolder(this, res);
            case MNTPVideoResource:
                return new VideoClipHolder(this, null, res);
            case MNTPDrawableResource:
                return new UserInputHolder(this, null, res);
            case MNTPAudioResource:
                return new AudioResHolder(null, res);
            case MNTP3DAssetResource:
                return new ObjModelHolder((ModelClipResBean) res);
            default:
                return new ImageHolder(this, res);
        }
    }

    private boolean isActive() {
        return !released && template != null;
    }


    private void countDown(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }

    private void releaseResources(@Nullable final CountDownLatch latch) {
        // The semaphore starts with one permit per holder and each holder's unloadSync receives
        // it; with no holders it has zero permits and the acquire below returns at once.
        final int size = clips.size();
        final Semaphore semaphore = new Semaphore(size);
        for (Map.Entry<String, ResHolder> entry : clips.entrySet()) {
            entry.getValue().unloadSync(semaphore);
        }
        clips.clear();

        if (decodeThread != null) {
            // clear all tasks except release
            decodeThread.removeMessages(101);
            decodeThread.removeMessages(102);
            decodeThread.postDefault(() -> {
                try {
                    // ensure others are released successfully
                    semaphore.acquire(size);
                } catch (InterruptedException ignored) {
                } finally {
                    semaphore.release(size);
                }

                renderEngine.release();

                if (imageThread != null) {
                    // quitSafely still runs messages already queued, including the image EGL
                    // teardown that release posts before this.
                    imageThread.quitSafely();
                    imageThread = null;
                }
                if (decodeEglCore != null) {
                    decodeEglCore.makeNothingCurrent();
                    if (decodeSurface != null) {
                        decodeEglCore.releaseSurface(decodeSurface);
                        decodeSurface = null;
                    }
                    decodeEglCore.release();
                    decodeEglCore = null;
                }
                countDown(latch);
            });
            // The looper quits after the teardown task has been posted.
            decodeThread.quitLooper();
            decodeThread = null;
        } else {
            // Without a decode thread the latch is counted down here so a waiting release does not
            // block.
            countDown(latch);
        }
    }

    public void setTextureId(int textureId) {
        // A texture id other than -1 also switches applyParam to the blend filter path.
        if (frameSource != null) {
            frameSource.setOverlayTextureId(textureId);
        }
        this.textureId = textureId;
    }

    public void setTemplate(TemplateBean template) {
        // A null template is ignored and keeps the previous scene.
        if (template == null) return;
        this.template = new TemplateSceneRenderer(template);
        List<ClipResBean> resources = template.getResources();
        if (resources != null) {
            for (ClipResBean res : resources) {
                ResHolder holder = createClip(res);
                // duration is the latest end time over all resources: ends of 3000 and 5000 give
                // 5000. It is never reset, so a later call can only raise it.
                duration = Math.max(duration, res.getEndTime());
                clips.put(res.getResID(), holder);
            }
        }
        // Layers are bound before the scene is prepared over the computed duration.
        this.template.bindLayers(clips);
        this.template.prepareScene(duration);
    }


    @NonNull
    @Override
    public FboPool getRenderContext() {
        return renderEngine;
    }

    @Override
    public CallbackHandler getRenderer() {
        return imageHandler;
    }

    @Override
    public void postDelayed(int taskId, Runnable runnable, long delay) {
        // Tasks run on the decode thread; once release has cleared the thread they are dropped.
        if (decodeThread != null) {
            decodeThread.postDelayed(taskId, runnable, delay);
        }
    }

    public int drawFrame(long time) {
        if (isActive()) {
            // Runs on the calling thread; -1 is returned after release or before setTemplate.
            return template.drawFrame(time, true);
        }
        return -1;
    }

    public void applyParam(int param) {
        // param is a texture id: without an overlay it goes through imageCache, otherwise it is
        // blended with the overlay by frameSource.
        if (textureId == -1) {
            if (imageCache != null) {
                imageCache.drawTexture(param);
            }
        } else {
            if (frameSource != null) {
                frameSource.draw(param);
            }
        }
    }

    @Override
    public void post(int taskId, Runnable runnable) {
        postDelayed(taskId, runnable, 0L);
    }

    public void release(boolean await) {
        released = true;
        CountDownLatch latch = null;
        if (await) {
            // One count each for TextureManager, the image thread and the decode thread teardown;
            // without await the latch stays null and countDown ignores it.
            latch = new CountDownLatch(3);
        }
        TextureManager.getInstance().release(latch);
        if (textureId != -1) {
            // Deletion runs on the calling thread and acts on whatever GL context is current
            // there.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }

        if (imageCache != null) {
            imageCache.release();
            imageCache = null;
        }
        if (frameSource != null) {
            frameSource.release();
            frameSource = null;
        }
        if (template != null) {
            template.release();
            template = null;
        }
        boolean imageReleased = false;
        if (imageHandler != null) {
            // Pending image work is dropped so the EGL teardown is the next task on that thread.
            imageHandler.removeCallbacksAndMessages(null);
            final CountDownLatch finalLatch = latch;
            imageReleased = imageHandler.post(() -> {
                if (imageEglCore != null) {
                    imageEglCore.makeNothingCurrent();
                    if (imageSurface != null) {
                        imageEglCore.releaseSurface(imageSurface);
                        imageSurface = null;
                    }
                    imageEglCore.release();
                    imageEglCore = null;
                }
                countDown(finalLatch);
            });
            imageHandler = null;
        }
        // post returns false once the looper is exiting, so the count is taken here to keep an
        // awaiting release from blocking.
        if (!imageReleased) {
            countDown(latch);
        }
        // Counts down the third share once the decode thread teardown finishes.
        releaseResources(latch);

        if (await) {
            try {
                // Blocks until TextureManager, the image context and the decode context are all
                // released; an interrupt ends the wait early.
                latch.await();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
