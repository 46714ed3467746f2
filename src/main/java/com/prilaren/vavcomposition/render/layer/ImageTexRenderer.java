/*
 * Sizes a still image layer from a requested area and leaves decoding to a BitmapTexRenderer.
 * onSeek turns the area into pendingArea, which createRenderer passes to a new renderer or which
 * is pushed into an existing one, invalidating the scene node so it redraws.
 */
package com.prilaren.vavcomposition.render.layer;

import com.prilaren.vavcomposition.layer.text.CallbackHandler;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.scene.TextureSizes;
import com.prilaren.vavcomposition.util.media.ClipInfo;

/**
 * 单帧图片（非序列帧）渲染
 */
public class ImageTexRenderer extends AsyncImageLayer {

    protected final ClipInfo source;

    public ImageTexRenderer(CallbackHandler handler, int seekArea, ClipInfo source) {
        super(handler);
        if (source == null) {
            throw new NullPointerException("???");
        }
        this.source = source;
        // Runs in the constructor, so pendingArea already holds a value for this source.
        onSeek(seekArea);
    }

    @Override
    public void onSeek(int area) {
        // A repeated area returns early and does no work.
        if (targetArea == area) {
            return;
        }

        targetArea = area;
        int minNormalArea = TextureSizes.nearestSize(area);
        // Capped at the source's own pixel count: if nearestSize gave 1048576 for an 800x600
        // image, pendingArea would be 480000.
        pendingArea = Math.min(minNormalArea, source.srcWidth * source.srcHeight);
        
        AsyncImageTextureRenderer asyncRenderer = getRenderer();
        // Only an existing renderer with a different area is updated; otherwise createRenderer
        // uses pendingArea later.
        if (asyncRenderer != null && asyncRenderer.getTargetArea() != pendingArea) {
            asyncRenderer.setTargetArea(pendingArea);
            SceneNode layer = getLayer();
            if (layer != null) {
                layer.invalidate();
            }
        }
    }

    @Override
    protected AsyncImageTextureRenderer createRenderer() {
        return new BitmapTexRenderer(this.imageSource, pendingArea, source);
    }

    @Override
    protected int getHeight() {
        return source.getHeight();
    }

    @Override
    protected int getWidth() {
        return source.getWidth();
    }

    public ClipInfo getSource() {
        return source;
    }
}
