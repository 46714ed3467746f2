package com.prilaren.vavcomposition.gl2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.layout.IntSize;

import java.nio.ByteBuffer;

/**
 * A 2D texture with tracked size and format. allocate defines storage, and configure applies
 * params before allocating.
 */
public interface GlTexture extends TextureBase {
    /**
     * 分配纹理设置内部格式/宽高/格式
     *
     * @param width          纹理的宽 单位:px
     * @param height         纹理的高 单位:px
     * @param internalFormat 内部格式
     * @param format         格式
     * @param type           数据存储类型
     * @return 设置成功:true<br>
     * 设置失败:false
     * @see #configure(int, int, TextureParams, int, int, int) 配置纹理参数
     */
    boolean allocate(int width, int height, int internalFormat, int format, int type);

    /**
     * 获取纹理格式
     *
     * @return 格式
     */
    int getFormat();

    /**
     * 获取纹理数据存储类型
     *
     * @return 数据存储类型
     */
    int getType();

    /**
     * 从 {@link Bitmap} 中上传得到纹理
     *
     * @param bitmap  图片
     * @param xOffset x的偏移
     * @param yOffset y的偏移
     */
    void uploadSubBitmap(Bitmap bitmap, int xOffset, int yOffset);

    /**
     * 读取指定区域返回 {@link Bitmap}
     *
     * @param x      纹理左上角开始的x坐标
     * @param y      纹理左上角开始的y坐标
     * @param width  要读取的宽
     * @param height 要读取的高
     */
    Bitmap readRegionAsBitmap(int x, int y, int width, int height);

    /**
     * 读取整张图片返回 {@link Bitmap}
     */
    Bitmap readFullBitmap();

    /**
     * 从 {@link ByteBuffer}中上传数据
     *
     * @param glTextureWidth  纹理的宽
     * @param glTextureHeight 纹理的高
     * @param data            buffer
     */
    void uploadBuffer(int glTextureWidth, int glTextureHeight, @NonNull ByteBuffer data);

    /**
     * 获取纹理内部格式
     *
     * @return 内部格式
     */
    int getInternalFormat();

    /**
     * 获取纹理的宽
     *
     * @return 纹理的宽
     */
    int getWidth();

    /**
     * 获取纹理的宽度 类型:int<br>
     * 纹理的高度 类型:int
     *
     * @return 纹理的尺寸
     */
    @NonNull
    IntSize size();

    /**
     * True only when both dimensions are positive.
     */
    boolean isSizeValid();

    /**
     * Byte count of the texture data.
     */
    int getByteSize();

    /**
     * 获取纹理的高
     *
     * @return 纹理的高
     */
    int getHeight();

    /**
     * 返回矩形像素总数
     *
     * @return 纹理像素总数
     */
    int getPixelCount();

    /**
     * 返回矩形宽高比
     *
     * @return 矩形宽高比
     */
    double getAspectRatio();

    /**
     * Returns false if params fail or allocation fails.
     */
    boolean configure(int width, int height, TextureParams params, int internalFormat, int format, int type);

    /**
     * 从 {@link Bitmap} 中上传纹理数据
     *
     * @param bitmap 图片
     */
    void uploadBitmap(Bitmap bitmap);

    /**
     * 返回纹理类型
     *
     * @return 类型 例:{@link GLES20#GL_TEXTURE_2D}
     */
    @Override
    int getTarget();

    /**
     * 返回绑定纹理类型
     *
     * @return 类型 例:{@link GLES20#GL_TEXTURE_BINDING_2D}
     */
    @Override
    int getBindingTarget();


}
