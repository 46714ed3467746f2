/*
 * A GL_TEXTURE_2D texture that records its size and formats, allocates storage with glTexImage2D,
 * uploads Bitmap or ByteBuffer data and reads pixels back into a Bitmap. Most getters delegate to
 * TextureOps, which calls back into size(), so size is the single source for width, height, pixel
 * count and aspect ratio. configure applies the params and then calls allocate, which requires the
 * texture to be initialized already.
 */
package com.prilaren.vavcomposition.gl2;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.scene.DebugFlags;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.prilaren.vavcomposition.layout.IntSize;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Texture2D extends BaseTexture implements GlTexture {
    /**
     * Decodes the file, allocates RGBA, UNSIGNED_BYTE storage at the bitmap's size, uploads the
     * pixels and recycles the bitmap. It returns null when decoding yields nothing, when an
     * IOException occurs or when configure fails.
     */
    public static Texture2D loadFromPath(String imagePath) {
        try {
            Bitmap bitmap = BitmapRecycler.decodeFromPath(imagePath);
            if (bitmap == null) {
                return null;
            }
            Texture2D texture2D = new Texture2D();
            boolean ok = texture2D.configure(bitmap.getWidth(), bitmap.getHeight(),
                    null,
                    GLES20.GL_RGBA,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE);
            if (!ok) {
                return null;
            }
            texture2D.uploadBitmap(bitmap);
            BitmapRecycler.recycle(bitmap);
            return texture2D;
        } catch (IOException e) {
            return null;
        }
    }

    private int internalFormat;
    /**
     * Stays 0×0 until allocate succeeds, and resetId sets it back to 0×0.
     */
    private final IntSize size = new IntSize();
    private int format;
    private int type;

    @Override
    public int getTarget() {
        return TextureOps.getTarget(this);
    }

    @Override
    public int getHeight() {
        return TextureOps.getHeight(this);
    }

    @Override
    public boolean configure(int width, int height, TextureParams params, int internalFormat, int format, int type) {
        return TextureOps.configureAndAllocate(this, width, height, params, internalFormat, format, type);
    }

    @Override
    public int getWidth() {
        return TextureOps.getWidth(this);
    }

    @Override
    public double getAspectRatio() {
        return TextureOps.getAspectRatio(this);
    }

    @Override
    public int getPixelCount() {
        return TextureOps.getPixelCount(this);
    }

    /**
     * Throws when the texture is not initialized and returns false above GlUtil's size limit. A
     * request for the current size returns true at once, keeping the old formats and contents; for
     * example, allocating 256×128 twice reaches GL only once. Size and formats are stored before
     * glTexImage2D, which is given null data and so allocates uninitialized storage. A GL error
     * triggers resetId, which zeroes the size again.
     */
    @Override
    public boolean allocate(int width, int height, int internalFormat, int format, int type) {
        if (!isInitialized()) {
            throw new IllegalStateException("has not initialized");
        }

        if (!GlUtil.isSizeWithinLimit(width, height, true)) {
            String message = "init: exceed size limit " + width + " " + height;
            return false;
        }

        if (size().width == width && size().height == height) {
            String message = "resize: size the same " + width + " " + height;
            return true;
        }

        this.size.set(width, height);
        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
        bind();
        GLES20.glTexImage2D(getTarget(), 0, internalFormat, size().width, size().height, 0, format, type, null);
        unbind();
        if (GlUtil.hasGlError("texture init")) {
            resetId();
            return false;
        }
        return true;
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Does nothing when the texture is uninitialized, the bitmap is null or GLUtils.getType
     * rejects the bitmap's config. A bitmap larger than the texture is still uploaded. Setting
     * GL_UNPACK_ALIGNMENT to 1 accepts rows of any byte width, and that setting stays in GL state.
     * Exceptions from texSubImage2D are swallowed, so unbind still runs.
     */
    @Override
    public void uploadSubBitmap(Bitmap bitmap, int xOffset, int yOffset) {
        if (!isInitialized()) {
            return;
        }

        if (bitmap == null) {
            String message = "uploadData: illegal args " + bitmap;
            return;
        }

        try {
            GLUtils.getType(bitmap);
        } catch (Exception e) {
            return;
        }

        if (bitmap.getWidth() > getWidth() || bitmap.getHeight() > getHeight()) {
            String message = "uploadData: warning bitmap size gt texture size bmSize[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "], texSize" + size();
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        bind();
        try {
            GLUtils.texSubImage2D(getTarget(), 0, xOffset, yOffset, bitmap);
        } catch (Exception e) {
        }
        unbind();
    }

    /**
     * Reads through the attached render target if there is one. Otherwise it attaches this texture
     * to a temporary FrameBuffer, reads, and detaches before destroying that framebuffer. It
     * returns null when no framebuffer can be generated.
     */
    @Override
    public Bitmap readRegionAsBitmap(int x, int y, int width, int height) {
        if (hasRenderTarget()) {
            Bitmap bitmap = getRenderTarget().readPixels(x, y, width, height);
            if (DebugFlags.DEBUG) {
                GlUtil.checkGlError("after read as bitmap");
            }
            return bitmap;
        }

        FrameBuffer fb = new FrameBuffer();
        if (fb.generateFrameBuffer()) {
            fb.setTexture(this);
            Bitmap bitmap = fb.readPixels(x, y, width, height);
            fb.detachTexture();
            fb.destroy();
            if (DebugFlags.DEBUG) {
                GlUtil.checkGlError("after read as bitmap");
            }
            return bitmap;
        }

        if (DebugFlags.DEBUG) {
            GlUtil.checkGlError("after read as bitmap");
        }
        return null;
    }

    /**
     * Reallocates as RGBA, UNSIGNED_BYTE at the given size, but does not update size() or the
     * stored format fields.
     */
    @Override
    public void uploadBuffer(int glTextureWidth, int glTextureHeight, @NonNull ByteBuffer data) {
        bind();
        GLES20.glTexImage2D(getTarget(), 0, GLES20.GL_RGBA, glTextureWidth, glTextureHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        unbind();
    }

    @Override
    public int getInternalFormat() {
        return internalFormat;
    }

    @Override
    @NonNull
    public IntSize size() {
        return size;
    }

    @Override
    public boolean isSizeValid() {
        return size().width > 0 && size().height > 0;
    }

    /**
     * Counts 4 bytes per pixel whatever format was allocated; for example, 256×128 gives 131072.
     */
    @Override
    public int getByteSize() {
        return getWidth() * 4 * getHeight();
    }

    /**
     * Zeroing the size makes isSizeValid false, and the next allocate at the old size cannot take
     * the same-size early return.
     */
    @Override
    protected void resetId() {
        super.resetId();
        size.set(0, 0);
    }

    @Override
    public int getBindingTarget() {
        return TextureOps.getBindingTarget(this);
    }

    @Override
    public Bitmap readFullBitmap() {
        return TextureOps.readFullBitmap(this);
    }

    @Override
    public void uploadBitmap(Bitmap bitmap) {
        TextureOps.uploadBitmap(this, bitmap);
    }
}
