/*
 * Loads a video resource into a VideoLayer compositor and keeps it seeked to the playback time,
 * doing all render-side work as tasks posted to the RenderHost's load and update queues. The
 * resource, compositor, currentTime and host reference come from BaseVisualHolder and are only
 * read here. Each operation has a fire-and-forget form and a Semaphore form. In the Semaphore form
 * the caller's thread acquires the permit before posting and the posted task releases it, so a
 * caller waiting on the same semaphore blocks until the render-side work has run.
 */
package com.garviria.animatedstory.template3d.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.hostapi.ResCallback;
import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.render.layer.VideoLayer;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.util.concurrent.Semaphore;

public class VideoClipHolder extends BaseVisualHolder {

    private static final String TAG = "VideoHolder";

    public VideoClipHolder(RenderHost host, ResCallback resCb, @NonNull ClipResBean resBean) {
        super(host, resCb, resBean);
    }

    /**
     * Full seek used on reload: it re-applies the current crop mask and converts the timeline time
     * to clip-local time before seeking. It does nothing until a compositor with a VideoLayer
     * renderer exists.
     */
    private void seekVideo(long seekToTime) {
        if (compositor == null) return;
        ReadableEffect renderer = compositor.getRenderer();
        if (!(renderer instanceof VideoLayer)) return;
        VideoLayer videoLayer = (VideoLayer) renderer;
        videoLayer.setMask(getCropBounds());
        videoLayer.seekTo(mapToLocalTime(seekToTime), false);
    }

    /**
     * Seek used on every time change. Unlike seekVideo, it keeps the existing mask and passes the
     * time through without mapToLocalTime.
     */
    private void seekVideoQuick(long seekToTime) {
        if (compositor == null) return;
        ReadableEffect renderer = compositor.getRenderer();
        if (!(renderer instanceof VideoLayer)) return;
        VideoLayer videoLayer = (VideoLayer) renderer;
        videoLayer.seekTo(seekToTime, false);
    }

    @Override
    public void onDestroy(@Nullable Semaphore semaphore) {
        if (semaphore == null) {
            postUpdate(null);
        } else {
            postUpdateAndWait(null, semaphore);
        }
    }

    @Override
    protected ClipInfo createClipInfo() {
        return new ClipInfo(MediaType.VIDEO, resBean.resInfo.resPath, null, 0);
    }

    @Override
    protected void reloadResource() {
        // The time is captured now, so a later change to currentTime does not alter the position
        // this queued seek uses.
        final long finalTime = this.currentTime;
        postUpdate(() -> seekVideo(finalTime));
    }

    @Override
    protected void reloadWithWait(@NonNull Semaphore semaphore) {
        final long finalTime = this.currentTime;
        postUpdateAndWait(() -> seekVideo(finalTime), semaphore);
    }

    @Override
    protected void onLoad() {
        RenderHost host = hostRef.get();
        if (host == null) return;

        // Same capture as in reloadResource: the layer starts at the time of the load request, not
        // the time the task runs.
        final long finalTime = this.currentTime;
        // The whole build runs on the load queue in this order: build and bind the layer, create
        // the frame buffer, then schedule detachFrameBuffer(false) one second later on the same
        // queue.
        host.post(RenderHost.TASK_LOAD, () -> {
            if (this.resource == null) return;

            //创建compositor
            int[] fitSize = computeFitSize(this.resource.getWidth(), this.resource.getHeight());
            // VideoLayer receives the product of the fitted width and height; for example, a 1080
            // by 1920 fit gives 2073600.
            VideoLayer videoLayer = new VideoLayer(this.resource, fitSize[0] * fitSize[1]);
            videoLayer.setMask(getCropBounds());
            videoLayer.seekTo(mapToLocalTime(finalTime), false);
            bindCompositor(host.getRenderContext(), videoLayer);

            //创建fbo
            createFrameBuffer(host.getRenderContext());

            //FBO清理任务
            host.postDelayed(RenderHost.TASK_LOAD, () -> detachFrameBuffer(false), 1000 * 1);
        });
    }

    @Override
    protected void onLoadAsync(@NonNull Semaphore semaphore) {
        RenderHost host = hostRef.get();
        if (host == null) return;

        try {
            // Taken before posting so the permit stays held until the posted task releases it. An
            // interrupt is swallowed and the load is posted anyway.
            semaphore.acquire();
        } catch (InterruptedException ignored) {
        }

        final long finalTime = this.currentTime;

        host.post(RenderHost.TASK_LOAD, () -> {
            // The permit must be released on this early exit too, or a caller waiting on the
            // semaphore would block forever.
            if (this.resource == null) {
                semaphore.release();
                return;
            }

            //创建compositor
            int[] fitSize = computeFitSize(this.resource.getWidth(), this.resource.getHeight());
            VideoLayer videoLayer = new VideoLayer(this.resource, fitSize[0] * fitSize[1]);
            videoLayer.setMask(getCropBounds());
            videoLayer.seekTo(mapToLocalTime(finalTime), false);
            bindCompositor(host.getRenderContext(), videoLayer);

            //创建fbo
            createFrameBuffer(host.getRenderContext());
            // Unlike onLoad, the frame buffer is detached right away with true and before the
            // permit is released, so a waiting caller resumes only after the detach.
            detachFrameBuffer(true);
            semaphore.release();
        });
    }

    @Override
    protected void onTimeChange(long time, @Nullable Semaphore semaphore) {
        RenderHost host = hostRef.get();
        if (host == null) return;

        // Acquiring is optional here; when a semaphore is given, the posted task releases it after
        // the seek.
        if (semaphore != null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException ignored) {
            }
        }

        host.post(RenderHost.TASK_UPDATE, () -> {
            this.seekVideoQuick(time);

            if (semaphore != null) semaphore.release();
        });
    }
}
