/*
 * Shared base for visual holders that build a GroupLayer compositor over an effect and render it
 * into a pooled framebuffer, whose texture id is handed out as the holder's texture. All GL work
 * is posted to a weakly held RenderHost, so each path that posts returns early once the host is
 * gone or cleared. The constructor reads clip info first. Subclass load code then calls
 * bindCompositor and createFrameBuffer, and postUpdate or postUpdateAndWait redraw the compositor
 * into the framebuffer after a task. Unload and release swap the GL objects out and free them on
 * the host's release queue.
 */
package com.garviria.animatedstory.template3d.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.garviria.animatedstory.template3d.hostapi.ResCallback;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.holder.BaseTextureHolder;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.layer.GroupLayer;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.layout.RotatedRect;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public abstract class BaseVisualHolder extends BaseTextureHolder {

    private final static String TAG = "VisualMediaHolder";

    /**
     * Held weakly so a holder does not keep the host alive; cleared in onUnload.
     */
    protected final WeakReference<RenderHost> hostRef;
    protected ResCallback callback;

    protected GroupLayer compositor;
    private RenderTarget frameBuffer;

    /**
     * Null when the clip returned by createClipInfo is not valid.
     */
    protected ClipInfo resource;

    private final RotatedRect cropBounds = new RotatedRect();

    public BaseVisualHolder(RenderHost openGLView, ResCallback callback, @NonNull ClipResBean resBean) {
        super(resBean);
        this.hostRef = new WeakReference<>(openGLView);
        this.callback = callback;
        loadResInfo();
    }

    /**
     * The semaphore is acquired on the calling thread and released only from the posted task,
     * after both objects are freed. The fields are nulled before posting, so queryTextureId
     * returns -1 and redraws skip straight away. If the host is gone, nothing happens and the
     * semaphore is left untouched.
     */
    private void releaseRender(@Nullable Semaphore semaphore) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }

        if (semaphore != null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException ignore) {
            }
        }
        GroupLayer tmpLayer = compositor;
        compositor = null;
        RenderTarget tmpFB = frameBuffer;
        frameBuffer = null;
        renderHost.post(RenderHost.TASK_RELEASE, () -> {
            if (tmpLayer != null) {
                tmpLayer.releaseResources();
            }
            if (tmpFB != null) {
                renderHost.getRenderContext().recycle(tmpFB);
            }
            if (semaphore != null) {
                semaphore.release();
            }
        });
    }

    @Override
    protected int queryTextureId() {
        // Returns -1 when no framebuffer or texture exists, that is, before the load task has run
        // or after release.
        if (frameBuffer != null && frameBuffer.getTexture() != null) {
            return frameBuffer.getTexture().id();
        }
        return -1;
    }

    @Override
    protected void onDestroy(@Nullable Semaphore semaphore) {
    }

    /**
     * Sized by the scaled dimensions and tagged with "FB_" plus the resource id; bindCompositor
     * uses the same scaled size for the compositor.
     */
    protected void createFrameBuffer(@NonNull FboPool fboPool) {
        frameBuffer = fboPool.acquireSize(1,
                getScaledWidth(), getScaledHeight(),
                "FB_" + resBean.getResID());
    }

    protected void bindCompositor(@NonNull FboPool fboPool, @NonNull ReadableEffect effect) {
        compositor = new GroupLayer(fboPool, effect);
        compositor.setSize(getScaledWidth(), getScaledHeight());
    }

    @NonNull
    protected RotatedRect getCropBounds() {
        // Reuses one RotatedRect, so each call overwrites the previous result. Elements 0 and 1
        // set the position and 2 and 3 the size; for example, {10, 20, 300, 400} gives position
        // (10, 20) and size 300 by 400.
        cropBounds.setPosition(resBean.resInfo.cropRegion[0], resBean.resInfo.cropRegion[1]);
        cropBounds.setSize(resBean.resInfo.cropRegion[2], resBean.resInfo.cropRegion[3]);
        return cropBounds;
    }

    protected abstract ClipInfo createClipInfo();

    /**
     * Runs the task and then redraws on the host's update queue, without a GL flush; a null task
     * just redraws.
     */
    protected void postUpdate(Runnable task) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        renderHost.post(RenderHost.TASK_UPDATE, () -> {
            if (task != null) {
                task.run();
            }
            detachFrameBuffer(false);
        });
    }

    /**
     * Takes a permit before posting and gives it back only after the task, the redraw and a
     * flushGl call. A caller that next acquires the same semaphore therefore waits for that work.
     * An interrupt while acquiring is ignored, and the task is still posted.
     */
    protected void postUpdateAndWait(Runnable runnable, @NonNull Semaphore semaphore) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException ignore) {
        }
        renderHost.post(RenderHost.TASK_UPDATE, () -> {
            if (runnable != null) {
                runnable.run();
            }
            detachFrameBuffer(true);
            semaphore.release();
        });
    }

    @Override
    protected void onTimeChange(long localTime, @Nullable Semaphore semaphore) {
    }

    @Override
    protected void onNoChange() {
    }

    @Override
    protected void onNoChangeSync(@NonNull Semaphore semaphore) {
    }

    @Override
    protected void reload() {
    }

    @Override
    protected void reloadAsync(@NonNull Semaphore semaphore) {
    }

    protected abstract void reloadResource();

    protected abstract void reloadWithWait(@NonNull Semaphore semaphore);

    /**
     * createClipInfo must not return null, since isValid is called on its result. When
     * requestParams is set, parameters are copied before the validity check, so an invalid clip
     * still writes duration, timing, audio, volume and speed. Afterwards resource is nulled, which
     * makes subclass load tasks skip building a renderer.
     */
    protected void loadResInfo() {
        resource = createClipInfo();
        if (resBean.resInfo.requestParams) {
            applyResInfo(resource);
            resBean.resInfo.requestParams = false;
        }
        if (!resource.isValid()) {
            resource = null;
        }
    }

    /**
     * Does nothing until both the compositor and the framebuffer exist; waitGl adds a flushGl call
     * after rendering.
     */
    protected void detachFrameBuffer(boolean waitGl) {
        if (compositor != null && frameBuffer != null) {
            compositor.renderTo(frameBuffer);
            if (waitGl) {
                flushGl();
            }
        }
    }

    /**
     * Rotation, source size and crop (from the clip's aspect ratio) are taken only from a valid
     * clip. Duration, local start 0, local end of endTime minus startTime, hasAudio, volume 1 and
     * speed 1 are written in every case.
     */
    protected void applyResInfo(@NonNull ClipInfo resource) {
        if (resource.isValid()) {
            resBean.resInfo.rotDegree = resource.rotation;
            resBean.resInfo.setSrcWHSize(resource.getWidth(), resource.getHeight());
            applyCrop((float) resource.getAspectRatio());
        }
        resBean.resInfo.srcDuration = resource.srcDuration;
        resBean.resInfo.setLocalStartTime(0);
        resBean.resInfo.setLocalEndTime(endTime - startTime);
        resBean.resInfo.hasAudio = resource.hasAudio;
        resBean.resInfo.setVolume(1f);
        resBean.resInfo.setSpeed(1f);
    }

    @Override
    protected void onUnload(@Nullable Semaphore semaphore) {
        // releaseRender must run before hostRef.clear, because it needs the host to post the
        // release task; after the clear, posts from this holder are skipped.
        releaseRender(semaphore);
        resource = null;
        hostRef.clear();
        callback = null;
    }

    @Override
    protected void onRelease() {
        // Frees the GL objects without waiting and, unlike onUnload, keeps the host reference,
        // resource and callback.
        releaseRender(null);
    }
}
