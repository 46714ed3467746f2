/*
 * Reads a layer's rendered pixels back into a Bitmap. readAsBitmap and readRegionAsBitmap fill in
 * defaults and pass on to readScaledRegionAsBitmap, which does the GPU work. The subclass's
 * onRender draws into one pooled render target. A Texture2DFilter then copies that target, flipped
 * vertically, into a second target of the same size. The requested region is rescaled from layer
 * units to target pixels and read out, and both targets go back to the pool. Subclasses supply
 * onRender and onSeek; the strict-wait flag is only stored and reported here.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.layer.LayerComponent;
import com.prilaren.vavcomposition.scene.SceneNode;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.IntSize;

public abstract class ReadableEffect extends LayerComponent {
    /**
     * Defaults to true; in this class it is only read by the getter and toString.
     */
    private boolean strictWaitTargetAreaDecoded = true;

    public boolean isStrictWaitTargetAreaDecoded() {
        return strictWaitTargetAreaDecoded;
    }

    /**
     * The region is the whole layer, with its float width and height truncated by the int casts;
     * returns null when the component has no layer.
     */
    public final Bitmap readAsBitmap() {
        SceneNode layer = getLayer();
        if (layer == null) {
            return null;
        }
        return readRegionAsBitmap(0, 0, (int) layer.getWidth(), (int) layer.getHeight());
    }

    public Bitmap readRegionAsBitmap(int x, int y, int w, int h) {
        SceneNode layer = getLayer();
        if (layer == null) {
            return null;
        }
        // 同比例缩放的读取分辨率
        int decodeArea = (int) (layer.getWidth() * layer.getHeight());
        // Using the layer's own pixel count as the area keeps the read resolution equal to the
        // layer size, e.g. 1080 x 1920 gives 2073600.
        return readScaledRegionAsBitmap(decodeArea, x, y, w, h);
    }

    /**
     * scaledArea is the pixel count of the intermediate targets, while x, y, w and h are in layer
     * units. Returns null when there is no layer, no pool, or scaledArea is zero or negative.
     */
    public Bitmap readScaledRegionAsBitmap(final int scaledArea, int x, int y, int w, int h) {
        System.currentTimeMillis();
        SceneNode layer = getLayer();
        if (layer == null) {
            return null;
        }
        FboPool pool = layer.getPool();
        if (pool == null) {
            return null;
        }
        if (scaledArea <= 0) {
            return null;
        }

        // 先render到fb0，再用filter垂直翻转后绘制到fb1
        IntSize dstSize = MathUtil.intSizeFromArea(scaledArea, layer.getWidth() * 1.0f / layer.getHeight());
        // The target width and height are derived from the requested area and the layer's
        // width/height ratio, so the readback keeps the layer's aspect.
        int dstWidth = dstSize.width;
        int dstHeight = dstSize.height;
        // Both targets have the same size, so the flip copy maps pixel for pixel; the class name
        // in each label tells pooled buffers apart.
        RenderTarget decodeFb = pool.acquireSize(1, dstWidth, dstHeight, getClass().getName() + " readAsBm fb0");
        RenderTarget renderedFb = pool.acquireSize(1, dstWidth, dstHeight, getClass().getName() + " readAsBm fb1");

        // Draws into decodeFb, passing the layer's horizontal and vertical flip flags.
        onRender(pool, decodeFb, layer.isFlipHorizontal(), layer.isFlipVertical(), layer.getOpacity());

        // A fresh filter is created and destroyed on each call; viewport, ensureReady and use must
        // come before binding and drawing.
        final Texture2DFilter separateFilter = new Texture2DFilter();
        separateFilter.setViewport(0, 0, dstWidth, dstHeight);
        separateFilter.ensureReady();
        separateFilter.use();

        separateFilter.bindTexture(separateFilter.getSamplerName(), decodeFb.getTexture());
        // The texture matrix is reset so that the vertex flip is the only transform applied to the
        // copy.
        separateFilter.getTextureMatrix().reset();

        separateFilter.getVertexMatrix().flipVertical();

        separateFilter.draw(renderedFb);

        separateFilter.unuse();
        separateFilter.destroy();

        System.currentTimeMillis();

        // 用rect以渲染分辨率从fb中读取像素
        x = Math.round(x * (dstWidth * 1.0f / layer.getWidth()));
        y = Math.round(y * (dstHeight * 1.0f / layer.getHeight()));
        w = Math.round(w * (dstWidth * 1.0f / layer.getWidth()));
        h = Math.round(h * (dstHeight * 1.0f / layer.getHeight()));
        Bitmap bitmap = renderedFb.readPixels(x, y, w, h);

        // Both targets are recycled only after readPixels has produced the Bitmap, which the
        // caller then owns.
        pool.recycle(decodeFb);
        pool.recycle(renderedFb);

        return bitmap;
    }

    public void setStrictWaitTargetAreaDecoded(boolean deliberateWaitDecoded) {
        this.strictWaitTargetAreaDecoded = deliberateWaitDecoded;
    }

    /**
     * Called with a time relative to the effect; subclasses decide what seeking means for them.
     */
    public abstract void onSeek(int relativeTime);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "strictWaitTargetAreaDecoded=" + strictWaitTargetAreaDecoded +
                '}';
    }

    /**
     * Subclasses must draw their content into dst, applying the given flips and the parent's
     * opacity.
     */
    public abstract void onRender(@NonNull FboPool pool, @NonNull Bindable dst, boolean flipHorizontal, boolean flipVertical, float parentOpacity);
}
