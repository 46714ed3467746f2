package com.prilaren.vavcomposition.gl2;

import android.graphics.Bitmap;

/**
 * Static helpers over RenderTarget dimensions.
 */
public final class TextureHelper {

    /**
     * 返回纹理的像素总数
     *
     * @param background 输入纹理
     * @return 纹理像素总数
     */
    public static int getPixelCount(RenderTarget background) {
        // int product; very large sizes overflow.
        return background.getWidth() * background.getHeight();
    }

    /**
     * 获取纹理的宽高比
     *
     * @param background 输入纹理
     * @return 纹理宽高比
     */
    public static double getAspectRatio(RenderTarget background) {
        // Height 0 yields Infinity or NaN rather than an exception.
        return background.getWidth() * 1.0 / background.getHeight();
    }

    /**
     * 获取纹理对象的高
     *
     * @param wrapper 纹理适配器对象 {@link RenderTarget}
     * @return 纹理对象的高
     */
    public static int getTextureHeight(RenderTarget wrapper) {
        // Returns 0 when no texture is attached.
        GlTexture texture = wrapper.getTexture();
        return texture == null ? 0 : texture.getHeight();
    }

    /**
     * 获取纹理对象的宽
     *
     * @param wrapper 纹理适配器对象 {@link RenderTarget}
     * @return 纹理对象的宽
     */
    public static int getTextureWidth(RenderTarget wrapper) {
        GlTexture texture = wrapper.getTexture();
        return texture == null ? 0 : texture.getWidth();
    }

    /**
     * 从纹理适配器对象中读取 {@link Bitmap}
     *
     * @param wrapper 纹理适配器对象 {@link RenderTarget}
     */
    public static Bitmap readBitmap(RenderTarget wrapper) {
        // Reads the whole target starting at the origin.
        return wrapper.readPixels(0, 0, wrapper.getWidth(), wrapper.getHeight());
    }
}
