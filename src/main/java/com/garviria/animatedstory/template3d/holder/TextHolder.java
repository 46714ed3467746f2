/*
 * Renders a styled text resource into its own pooled framebuffer and exposes that framebuffer's
 * texture. Loading builds a TextGroupEffect on the host's load queue, applies each style field
 * from the TextClipResBean, sizes the layer to the display size and allocates a cleared
 * framebuffer. Redraws render the layer into that framebuffer, optionally flushing GL. When the
 * resource is unchanged under a semaphore, only the text string is replaced, and the framebuffer
 * is recreated before drawing. Timing is fixed at construction with an unbounded source duration.
 */
package com.garviria.animatedstory.template3d.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.garviria.animatedstory.template3d.text.group.TextGroupEffect;
import com.garviria.animatedstory.util.FontCache;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.TextClipResBean;
import com.prilaren.libtemplate.holder.BaseTextureHolder;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.scene.RenderNode;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public class TextHolder extends BaseTextureHolder {

    private final static String TAG = "TextHolder";

    /**
     * Once this reference is cleared by onUnload or collected, each method that posts work returns
     * without posting.
     */
    protected final WeakReference<RenderHost> hostRef;
    // text not the same as visual holder,
    // it do not need callback for external
    protected TextGroupEffect textLayer;

    /**
     * Holds the rendered text; onNoChangeSync recreates it, and release returns it to the host's
     * FboPool.
     */
    private RenderTarget frameBuffer;

    public TextHolder(RenderHost openGLView, @NonNull ClipResBean resBean) {
        super(resBean);
        this.hostRef = new WeakReference<>(openGLView);
        initResInfo();
    }

    @Override
    protected void reload() {
    }

    @Override
    protected void reloadAsync(@NonNull Semaphore semaphore) {

    }

    @Override
    protected int queryTextureId() {
        if (frameBuffer != null && frameBuffer.getTexture() != null) {
            return frameBuffer.getTexture().id();
        }
        return -1;
    }

    @Override
    protected void onDestroy(@Nullable Semaphore semaphore) {
        // Destroy only redraws the current layer into the framebuffer, waiting on the semaphore
        // when one is given.
        if (semaphore == null) {
            postUpdate(null);
        } else {
            postUpdateAndWait(null, semaphore);
        }
    }

    protected void createFrameBuffer(@NonNull FboPool fboPool) {
        // Uses the display size, not the scaled size the visual holders use, and clears the new
        // target with color value 0 between begin and end, so it starts cleared before the first
        // render.
        frameBuffer = fboPool.acquireSize(1,
                getDisplayWidth(), getDisplayHeight(),
                "FB_" + resBean.getResID());
        frameBuffer.begin();
        GlUtil.clearColor(0);
        "资源_02".equals(resBean.getResID());
        frameBuffer.end();
    }

    protected void postUpdate(Runnable task) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        renderHost.post(RenderHost.TASK_UPDATE, () -> {
            if (task != null) {
                task.run();
            }
            detachLayer(false);
        });
    }

    protected void postUpdateAndWait(Runnable runnable, @NonNull Semaphore semaphore) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        // The acquire and the post share one try block, so an interrupted acquire posts nothing
        // and holds no permit. Otherwise the permit is returned only after the redraw and flush.
        try {
            semaphore.acquire();
            renderHost.post(RenderHost.TASK_UPDATE, () -> {
                if (runnable != null) {
                    runnable.run();
                }
                detachLayer(true);
                semaphore.release();
            });
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    protected void onTimeChange(long localTime, @Nullable Semaphore semaphore) {
    }

    @Override
    protected void onNoChange() {
        // just drop
    }

    @Override
    protected void onNoChangeSync(@NonNull Semaphore semaphore) {
        // Waits in the same way as the load paths but updates only the text string; font, colors
        // and the other style fields keep the values set at load.
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException ignore) {
        }

        renderHost.post(RenderHost.TASK_LOAD, () -> {
            TextGroupEffect textLayer = this.textLayer;
            // The permit taken above is given back on this path too.
            if (textLayer == null) {
                semaphore.release();
                return;
            }
            textLayer.setText(((TextClipResBean) resBean).getText());

            // draw to fb to avoid screen clear
            if (frameBuffer != null) {
                // The old framebuffer goes back to the pool before a new one is acquired and
                // cleared.
                renderHost.getRenderContext().recycle(frameBuffer);
            }
            createFrameBuffer(renderHost.getRenderContext());

            detachLayer(true);
            semaphore.release();
        });
    }

    /**
     * Null until the load task has run on the host, and again after release.
     */
    public RenderNode getTextLayer() {
        return textLayer;
    }

    protected void detachLayer(boolean waitGl) {
        // Does nothing until both the layer and the framebuffer exist; waitGl adds a flushGl call
        // after rendering.
        if (textLayer != null && frameBuffer != null) {
            textLayer.renderTo(frameBuffer);
            if (waitGl) {
                flushGl();
            }
        }
    }

    protected void initResInfo() {
        // init source info for text res
        resBean.resInfo.srcDuration = Long.MAX_VALUE;
        resBean.resInfo.setLocalStartTime(0);
        // Local end is the holder span; for example, startTime 1000 and endTime 4000 give 3000.
        resBean.resInfo.setLocalEndTime(endTime - startTime);
    }

    @Override
    protected void onUnload(@Nullable Semaphore semaphore) {
        // Release is started before the host reference is cleared, because it needs the host to
        // post the release task.
        releaseWithSemaphore(semaphore);
        hostRef.clear();
    }

    @Override
    protected void onRelease() {
        // Releases without a semaphore; unlike onUnload, it keeps the host reference, so the
        // holder can still post work.
        releaseTextLayer();
    }

    private void releaseTextLayer() {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        // The fields are read and nulled inside the posted task, so until it runs the layer and
        // framebuffer stay visible to other calls.
        renderHost.post(RenderHost.TASK_RELEASE, () -> {
            if (textLayer != null) {
                textLayer.releaseResources();
                textLayer = null;
            }
            if (frameBuffer != null) {
                renderHost.getRenderContext().recycle(frameBuffer);
                frameBuffer = null;
            }
        });
    }

    private void releaseWithSemaphore(@Nullable Semaphore semaphore) {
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
        // The fields are swapped out on the calling thread before posting, so queryTextureId
        // returns -1 and redraws skip at once; the permit is returned only after both objects are
        // freed.
        TextGroupEffect tmpLayer = textLayer;
        textLayer = null;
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
    protected void onLoad() {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        renderHost.post(RenderHost.TASK_LOAD, () -> {

            // The layer must exist before applyTextStyle, which uses it without a null check.
            textLayer = new TextGroupEffect(renderHost.getRenderContext());
            TextClipResBean textResBean = (TextClipResBean) resBean;
            applyTextStyle(textResBean);
            textLayer.setFillSize(getDisplayWidth(), getDisplayHeight());
            String logMessage = "onBindResFile: setInnerTextLayerSize" + textResBean.getResID();

            createFrameBuffer(renderHost.getRenderContext());

            // After a plain load, this delayed task is the only draw; it runs 1000 ms later and
            // flushes GL.
            renderHost.postDelayed(RenderHost.TASK_LOAD, () -> detachLayer(true), 1000);
        });
    }

    @Override
    protected void onLoadAsync(@NonNull Semaphore semaphore) {
        RenderHost renderHost = hostRef.get();
        if (renderHost == null) {
            return;
        }
        // Same build as onLoad, but it draws and flushes at once before returning the permit; an
        // interrupted acquire posts nothing.
        try {
            semaphore.acquire();
            renderHost.post(RenderHost.TASK_LOAD, () -> {
                textLayer = new TextGroupEffect(renderHost.getRenderContext());
                TextClipResBean textResBean = (TextClipResBean) resBean;
                String logMessage = "onBindResFile: setInnerTextLayerSize" + textResBean.getResID();
                applyTextStyle(textResBean);
                textLayer.setFillSize(getDisplayWidth(), getDisplayHeight());

                createFrameBuffer(renderHost.getRenderContext());
                detachLayer(true);

                semaphore.release();
            });
        } catch (InterruptedException ignore) {
        }

    }

    /**
     * apply the text mat to renderer
     */
    private void applyTextStyle(TextClipResBean textResBean) {
        // A null bean returns before any setter, leaving the new layer with only its fill size
        // set.
        if (textResBean == null) {
            return;
        }
        textLayer.setText(textResBean.getText());
        // An empty font name falls back to the default typeface; otherwise the font is looked up
        // by file name in FontCache.
        if (TextUtils.isEmpty(textResBean.getFontFileName())) {
            textLayer.setTypeface(Typeface.DEFAULT);
        } else {
            textLayer.setTypeface(FontCache.getInstance().getTypeface(textResBean.getFontFileName()));
        }
        textLayer.setGravity(textResBean.getTextAlignment());
        // A font size of 0 is skipped, so the layer keeps whatever size it already has.
        if (textResBean.getFontSize() != 0)
            textLayer.setFontSize(textResBean.getFontSize());
        textLayer.setLetterSpacing(textResBean.getKern());
        textLayer.setLineSpacing(textResBean.getLeading());

        // text Color
        if (!TextUtils.isEmpty(textResBean.getTextColor())) {
            // Colors are stored as hex without '#', so it is prepended; for example, "FF0000"
            // becomes "#FF0000", which is opaque red. Color.parseColor throws
            // IllegalArgumentException for malformed text, and an empty color string leaves the
            // layer's current value.
            textLayer.setFillColor(Color.parseColor("#" + textResBean.getTextColor()));
        }

        // stroke Color
        if (!TextUtils.isEmpty(textResBean.getStrokeColor())) {
            // The stroke color is always applied with alpha 1.
            textLayer.setStrokeColorAlpha(Color.parseColor("#" + textResBean.getStrokeColor()), 1);
        }
        // stroke width
        textLayer.setStrokeWidth(textResBean.getStrokeWidth());

        // shadow color
        if (!TextUtils.isEmpty(textResBean.getShadowColor())) {
            float shadowOpacity = textResBean.getShadowOpacity();
            int shadowColor = Color.parseColor("#" + textResBean.getShadowColor());
            // The shadow color and its opacity are passed to setFillStrokeColorAlpha as given.
            textLayer.setFillStrokeColorAlpha(shadowColor, shadowOpacity);
        }

        // shadow blur
        textLayer.setBlur(textResBean.getShadowRadius());

        int offset = textResBean.getShadowOffset();
        int shadowAngle = textResBean.getShadowAngle();
        // The shadow offset and angle are passed to setRotation in that order.
        textLayer.setRotation(offset, shadowAngle);

        // bg color
        if (!TextUtils.isEmpty(textResBean.getBgColor())) {
            textLayer.setShadowBackgroundColor(Color.parseColor("#" + textResBean.getBgColor()));
        }

        // bg alpha
        float bgColorOpacity = textResBean.getBgColorOpacity();
        // Background opacity and roundness are applied even when no background color is set.
        textLayer.setShadowSpriteAlpha(bgColorOpacity);

        // bg round
        textLayer.setShadowRoundRadiusRatio(textResBean.getBgRoundness());
    }

}
