/*
 * Visual holder for a still image. It describes the image as a clip from either a numeric resource
 * id or a file path. On the host's load queue it builds an ImageTexRenderer masked to the crop
 * bounds, wraps it in the base compositor and allocates the framebuffer. Crop changes update the
 * mask on the existing renderer and redraw, without rebuilding anything.
 */
package com.garviria.animatedstory.template3d.holder;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.layer.GroupLayer;
import com.prilaren.vavcomposition.render.layer.AsyncImageLayer;
import com.prilaren.vavcomposition.render.layer.ImageTexRenderer;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.util.concurrent.Semaphore;

public class ImageHolder extends BaseVisualHolder {

    private final static String TAG = "ImageHolder";

    public ImageHolder(RenderHost openGLView, @NonNull ClipResBean resBean) {
        // No callback is kept, so this holder never reports load events itself.
        super(openGLView, null, resBean);
    }

    @Override
    protected ClipInfo createClipInfo() {
        // A resId other than -1 takes precedence over resPath and is passed as its decimal string.
        if (resBean.resInfo.resId != -1) {
            return new ClipInfo(MediaType.STATIC_IMAGE,
                    String.valueOf(resBean.resInfo.resId), null, 2);
        } else {
            ClipInfo clipInfo = new ClipInfo(MediaType.STATIC_IMAGE, resBean.resInfo.resPath, null, 0);
            // set max, then image won't stop when to the end
            clipInfo.srcDuration = Long.MAX_VALUE;
            return clipInfo;
        }
    }

    @Override
    protected void reloadResource() {
        // Used for unchanged resources: re-applies the current crop mask and redraws without a GL
        // flush.
        postUpdate(this::applyCropRegion);
    }

    @Override
    protected void reloadWithWait(@NonNull Semaphore semaphore) {
        postUpdateAndWait(this::applyCropRegion, semaphore);
    }

    @Override
    protected void onLoad() {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        renderHost.post(RenderHost.TASK_LOAD, () -> {

            // Resource is null when the clip was invalid; nothing is built then, and
            // queryTextureId keeps returning -1.
            if (resource == null) {
                return;
            }
            // The renderer receives the pixel count of the fit size; for example, a fit size of
            // 1080 by 1920 gives 2073600.
            int[] wh = computeFitSize(resource.getWidth(), resource.getHeight());

            ImageTexRenderer imageRenderer = new ImageTexRenderer(
                    renderHost.getRenderer(), wh[0] * wh[1], resource);
            AsyncImageLayer async = imageRenderer;
            async.setMask(getCropBounds());
            async.prepare();

            bindCompositor(renderHost.getRenderContext(), imageRenderer);
            createFrameBuffer(renderHost.getRenderContext());

            // draw again after a delay
            renderHost.postDelayed(RenderHost.TASK_LOAD, () -> detachFrameBuffer(false), 1000);
        });
    }

    /**
     * Same build as onLoad, but it draws at once with a flush. The permit taken before posting is
     * returned on every path of the task, including the null-resource exit.
     */
    @Override
    protected void onLoadAsync(@NonNull Semaphore semaphore) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException ignore) {
        }
        renderHost.post(RenderHost.TASK_LOAD, () -> {

            if (resource == null) {
                semaphore.release();
                return;
            }

            int[] wh = computeFitSize(resource.getWidth(), resource.getHeight());

            ImageTexRenderer imageRenderer = new ImageTexRenderer(
                    renderHost.getRenderer(), wh[0] * wh[1], resource);
            AsyncImageLayer async = imageRenderer;
            async.setMask(getCropBounds());
            async.prepare();

            bindCompositor(renderHost.getRenderContext(), imageRenderer);
            createFrameBuffer(renderHost.getRenderContext());

            detachFrameBuffer(true);

            semaphore.release();
        });
    }

    private void applyCropRegion() {
        // Copies the compositor into a local before checking it, so it is checked and used as one
        // value even if releaseRender nulls the field meanwhile; only AsyncImageLayer renderers
        // get the new mask.
        GroupLayer cp = compositor;
        if (cp == null) return;
        ReadableEffect readableEffect = cp.getRenderer();
        if (readableEffect instanceof AsyncImageLayer) {
            ((AsyncImageLayer) readableEffect).setMask(getCropBounds());
        }
    }
}
