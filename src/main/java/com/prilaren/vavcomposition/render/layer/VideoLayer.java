/*
 * Draws a decoded video clip as a layer through an ExternalTextureFilter, backed by a
 * VideoFrameRenderer created lazily on the first render or seek. onSeek maps a detail level to a
 * decode pixel area and resizes the renderer's buffer. seekTo maps a timestamp onto the clip and
 * forwards it. onRender blocks until the requested frame is latched, then draws it into the clip
 * rectangle or a rotated mask. onRelease destroys the filter and the renderer together.
 */
package com.prilaren.vavcomposition.render.layer;

import android.os.Build;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.filter2.ExternalTextureFilter;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.scene.TextureSizes;
import com.prilaren.vavcomposition.layout.RotatedRect;
import com.prilaren.vavcomposition.util.media.ClipInfo;

public class VideoLayer extends ReadableEffect implements Layer {

    private static final boolean DEBUG = false;

    private final ClipInfo source;

    private VideoFrameRenderer renderer;

    private int targetSize;
    private boolean looping;
    private int currentLevel;

    public VideoLayer(@NonNull ClipInfo source, int level) {
        this.source = source;
        onSeek(level);
    }

    /**
     * Returns true when a renderer exists or was created. If the filter cannot be readied,
     * everything is released; a constructor failure leaves renderer null, so the next call
     * retries.
     */
    private boolean ensureRenderer() {
        if (renderer != null) {
            return true;
        }
        if (!filter.ensureReady()) {
            releaseRenderer();
            return false;
        }
        try {
            renderer = new VideoFrameRenderer(source, targetSize);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void releaseRenderer() {
        filter.destroy();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    protected final ExternalTextureFilter filter = new ExternalTextureFilter();

    private double playbackSpeed = 1.0;

    private boolean hasMask = false;
    private final RotatedRect mask = new RotatedRect();
    private final RotatedRect tempMask = new RotatedRect();

    @Override
    public RotatedRect getMask() {
        return hasMask ? mask : null;
    }

    @Override
    public void setMask(RotatedRect mask) {
        // Every call requests a redraw, even when the mask is unchanged.
        if (mask != null) {
            hasMask = true;
            this.mask.copyFrom(mask);
        } else {
            hasMask = false;
        }
        requestLayerRedraw();
    }

    @Override
    public void onRelease(@NonNull FboPool resourcePool) {
        releaseRenderer();
    }

    @Override
    public void onRender(@NonNull FboPool fboPool, @NonNull Bindable output, boolean flipHorizontal, boolean flipVertical, float parentOpacity) {
        if (!ensureRenderer()) {
            output.begin();
            GlUtil.clearColor(0);
            output.end();
            return;
        }

        // May block for up to about 5 s while the renderer waits for the pending seek.
        renderer.waitForFrame();

        filter.reset();
        filter.use();
        filter.setViewport(0, 0, output.getWidth(), output.getHeight());
        filter.getVertexMatrix().reset();
        if (flipHorizontal) {
            filter.getVertexMatrix().flipHorizontal();
        }
        if (flipVertical) {
            filter.getVertexMatrix().flipVertical();
        }
        filter.setProgress(parentOpacity);

        if (hasMask) {
            tempMask.copyFrom(mask);
        } else {
            // Without a mask, the quad covers the full clip size at the origin, unrotated.
            tempMask.setSize(source.getWidth(), source.getHeight());
            tempMask.setPosition(0, 0);
            tempMask.setRotation(0);
        }
        filter.getAttribSlots().setTransformedRect(
                source.getWidth(), source.getHeight(),
                tempMask.getX(), tempMask.getY(),
                tempMask.getWidth(), tempMask.getHeight(), tempMask.getRotation(),
                tempMask.getPivotX(), tempMask.getPivotY());

        filter.getTextureMatrix().reset();
        // Starts from the SurfaceTexture's transform for the latched frame. On API 19 and below,
        // the clip's rotation is also applied about the texture centre.
        filter.getTextureMatrix().multiplyBy(renderer.getTextureMatrix());
        if (Build.VERSION.SDK_INT <= 19) {
            filter.getTextureMatrix().rotateAroundZ(.5f, .5f, source.rotation);
        }
        filter.bindTexture(filter.getSamplerName(), renderer.getTexture());
        filter.draw(output);
        filter.unuse();
    }

    @Override
    public void onSeek(int level) {
        // currentLevel starts at 0, so a constructor call with level 0 returns here and leaves
        // targetSize at 0.
        if (currentLevel == level) {
            return;
        }
        currentLevel = level;
        targetSize = TextureSizes.nearestSize(currentLevel);
        // 防止 视频size实际比targetSize要小的情况
        int originalSize = source.srcWidth * source.srcHeight;
        // Caps the decode area at the clip's source pixel count: for a 640×360 source the cap is
        // 230 400, whatever nearestSize returns.
        targetSize = Math.min(targetSize, originalSize);
        // An existing renderer is resized only when the capped area changed. Without a renderer,
        // the next ensureRenderer picks up targetSize.
        if (renderer != null) {
            if (renderer.getSizeMode() != targetSize) {
                renderer.setSizeMode(targetSize);
                SceneNode layer = getLayer();
                if (layer != null) {
                    layer.invalidate();
                }
            }
        }
    }

    public void seekTo(long timeUs, boolean anyFrame) {
        String logMessage = "setTargetTimeUs: " + timeUs;
        if (Double.isNaN(timeUs)) {
            return;
        }
        if (ensureRenderer()) {
            boolean interested = false;
            if (looping) {
                // Looping wraps times into a period 10 000 µs longer than the clip: with
                // durationUs 5 000 000, a time of 7 000 000 becomes 1 990 000. Without looping,
                // times past the end are clamped to durationUs.
                timeUs = timeUs % (source.durationUs + 10000L);
            } else {
                if (timeUs > source.durationUs) {
                    timeUs = source.durationUs;
                }
            }
            // renderer.seekTo always returns true, so every call that gets a renderer invalidates
            // the node.
            if (renderer.seekTo(timeUs, anyFrame)) {
                interested = true;
            }
            if (interested) {
                SceneNode layer = getLayer();
                if (layer != null) {
                    layer.invalidate();
                }
            }
        }
    }

}
