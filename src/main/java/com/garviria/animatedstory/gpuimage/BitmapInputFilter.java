package com.garviria.animatedstory.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * A filter with a second input, a bitmap bound as inputImageTexture2 on texture unit 3. The bitmap
 * is kept so that the texture can be made again in each GL context the filter is initialized in.
 * Base of LutFilter, LeakOverlayFilter and LightLeakFilter.
 */
abstract class BitmapInputFilter extends BaseFilterGroup {
    private int texture2Location;
    /**
     * -1 means no texture. A draw then binds texture 0, and a later upload replaces this value.
     */
    private int texture2 = -1;
    private Bitmap bitmap;

    BitmapInputFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    /** The texture is (re)made from the bitmap at the next draw. */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The old texture is deleted before the new upload, so replacing the bitmap does
                // not leave a texture behind in the context.
                deleteTexture();
                uploadBitmap();
            }
        });
    }

    /** Deletes the texture at the next draw; the bitmap itself is left to its owner. */
    public void release() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                deleteTexture();
            }
        });
    }

    /**
     * A null or recycled bitmap is skipped and texture2 stays -1.
     */
    private void uploadBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            texture2 = BitmapTextures.loadTexture(bitmap, -1, false);
        }
    }

    private void deleteTexture() {
        if (texture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture2}, 0);
            texture2 = -1;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Each new context makes its own texture from the kept bitmap. This is why the filter
        // holds on to it.
        uploadBitmap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the texture goes. The bitmap stays, so a later init can upload it again.
        deleteTexture();
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2 == -1 ? 0 : texture2);
        GLES20.glUniform1i(texture2Location, 3);
        // GL_TEXTURE0 is made active again so texture binds after this hook do not replace the
        // texture on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
