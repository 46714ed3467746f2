package com.prilaren.vavcomposition.gl2;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Shared implementations used by Texture2D; every texture handled here is treated as
 * GL_TEXTURE_2D.
 */
public final class TextureOps {

    /**
     * 返回纹理的像素总数
     *
     * @param texture 输入纹理
     * @return 纹理像素总数
     */
    public static int getPixelCount(GlTexture texture) {
        // int product; overflows for huge sizes.
        return texture.getWidth() * texture.getHeight();
    }

    /**
     * 获取纹理的宽高比
     *
     * @param texture 输入纹理
     * @return 纹理宽高比
     */
    public static double getAspectRatio(GlTexture texture) {
        // Height 0 gives Infinity or NaN.
        return texture.getWidth() * 1.0 / texture.getHeight();
    }

    /**
     * 获取纹理的高
     *
     * @param texture 纹理
     * @return 纹理的高
     */
    public static int getHeight(GlTexture texture) {
        return texture.size().height;
    }

    /**
     * 按指定参数/格式生成并输出纹理
     *
     * @param texture   纹理
     * @param width     纹理的宽，单位:px
     * @param height    纹理的高，单位:px
     * @param params    参数对象{@link TextureParams}
     * @param internalFormat 内部格式
     * @param format    格式
     * @param type      数据存储类型
     * @return 生成成功:true<br>
     * 生成失败:false
     */
    public static boolean configureAndAllocate(GlTexture texture,
                                               int width,
                                               int height,
                                               TextureParams params,
                                               int internalFormat,
                                               int format,
                                               int type) {
        // Short-circuits: allocation is skipped when applying params fails.
        return texture.applyParams(params) && texture.allocate(width, height, internalFormat, format, type);
    }

    /**
     * 读取整张图片返回 {@link Bitmap}
     *
     * @param texture 纹理
     */
    public static Bitmap readFullBitmap(GlTexture texture) {
        // Reads the full texture from the origin.
        return texture.readRegionAsBitmap(0, 0, texture.getWidth(), texture.getHeight());
    }

    /**
     * 从 {@link Bitmap} 中上传纹理数据
     *
     * @param texture 纹理
     * @param bitmap  图片
     */
    public static void uploadBitmap(GlTexture texture, Bitmap bitmap) {
        // Uploads at offset (0,0) without resizing the texture.
        texture.uploadSubBitmap(bitmap, 0, 0);
    }

    /**
     * 获取纹理的宽
     *
     * @param texture 纹理
     * @return 纹理的宽
     */
    public static int getWidth(GlTexture texture) {
        return texture.size().width;
    }

    /**
     * 返回纹理目标
     *
     * @param texture 纹理
     * @return 纹理的目标
     */
    public static int getTarget(GlTexture texture) {
        // Ignores the argument and always returns the 2D target.
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * 返回绑定纹理目标
     *
     * @param texture 纹理
     * @return 纹理的目标
     */
    public static int getBindingTarget(GlTexture texture) {
        return GLES20.GL_TEXTURE_BINDING_2D;
    }
}
