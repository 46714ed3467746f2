/*
 * Draws an image that an AsyncImageTextureRenderer decodes on another thread into a GL texture,
 * placing it in the layer's rectangle or in a rotated mask rectangle. The renderer and the
 * Texture2DFilter are created lazily on the first onRender or prepare call and torn down together
 * in onRelease. Each frame locks the renderer's texture with acquireTexture, draws it, and
 * releases the lock in a finally block. When no renderer or texture is available, the output is
 * cleared to transparent instead.
 */
package com.prilaren.vavcomposition.render.layer;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.layer.text.CallbackHandler;
import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.prilaren.vavcomposition.layout.RotatedRect;

import java.util.concurrent.TimeUnit;

public abstract class AsyncImageLayer extends ReadableEffect implements Layer {

    protected final CallbackHandler imageSource;
    /**
     * Pixel area handed to the renderer only when ensureRenderer creates it; this class does not
     * push later changes to an existing renderer.
     */
    protected int targetArea;
    protected int pendingArea;
    private final Texture2DFilter effect = new Texture2DFilter();

    private AsyncImageTextureRenderer renderer;

    public AsyncImageLayer(CallbackHandler imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Returns true when a renderer exists or was just built. If the filter cannot be readied, any
     * partial state is torn down. A createRenderer exception leaves renderer null, so the next
     * call retries.
     */
    private boolean ensureRenderer() {
        if (renderer != null) {
            return true;
        }
        if (!effect.ensureReady()) {
            releaseRenderer();
            return false;
        }
        try {
            renderer = createRenderer();
            renderer.setTargetArea(targetArea);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void releaseRenderer() {
        effect.destroy();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    private boolean hasMask = false;
    private final RotatedRect mask = new RotatedRect();
    private final RotatedRect tempMask = new RotatedRect();

    @Override
    public RotatedRect getMask() {
        return hasMask ? mask : null;
    }

    @Override
    public void setMask(RotatedRect mask) {
        // Skips the redraw only when an equal mask is already set; clearing a mask that is already
        // absent still requests one.
        if (hasMask && CollectionUtils.safeEquals(this.mask, mask)) {
            return;
        }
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

        // With strict waiting this blocks up to 30 000 ms for the target area's decode. Otherwise
        // a texture from an earlier decode is used if one exists. A non-null result means the
        // renderer's lock is held.
        GlTexture texture = renderer.acquireTexture(isStrictWaitTargetAreaDecoded(),
                TimeUnit.SECONDS.toMillis(30));
        if (texture == null) {
            output.begin();
            GlUtil.clearColor(0);
            output.end();
            return;
        }
        try {
            effect.reset();
            effect.use();
            effect.setViewport(0, 0, output.getWidth(), output.getHeight());
            effect.bindTexture(effect.getSamplerName(), texture);

            effect.getVertexMatrix().reset();
            if (flipHorizontal) {
                effect.getVertexMatrix().flipHorizontal();
            }
            if (flipVertical) {
                effect.getVertexMatrix().flipVertical();
            }

            // Without a mask the quad covers the whole layer: getWidth()×getHeight() at the
            // origin, with no rotation.
            if (hasMask) {
                tempMask.copyFrom(mask);
            } else {
                tempMask.setSize(getWidth(), getHeight());
                tempMask.setPosition(0, 0);
                tempMask.setRotation(0);
            }

            effect.getTextureMatrix().reset();
            // Mirrors the texture vertically about its centre, so v becomes 1 − v and v=0 samples
            // v=1.
            effect.getTextureMatrix().scaleAroundPoint(1, -1, 1, .5f, .5f, 0);

            effect.getAttribSlots().setTransformedRect(
                    getWidth(), getHeight(),
                    tempMask.getX(), tempMask.getY(), tempMask.getWidth(), tempMask.getHeight(),
                    tempMask.getRotation(),
                    tempMask.getPivotX(), tempMask.getPivotY()
            );

            effect.setProgress(parentOpacity);

            effect.draw(output);
            effect.unuse();
        } finally {
            // Must run on this thread even if drawing throws. The lock taken by acquireTexture
            // belongs to the calling thread, and the decode thread's lock() call would block on it
            // otherwise.
            renderer.unlockTexture();
        }
    }

    protected final AsyncImageTextureRenderer getRenderer() {
        return renderer;
    }

    /**
     * Builds the renderer ahead of the first frame so decoding can start early; call it on the GL
     * thread, because ensureRenderer readies the filter.
     */
    public void prepare() {
        ensureRenderer();
    }

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract AsyncImageTextureRenderer createRenderer();

}
