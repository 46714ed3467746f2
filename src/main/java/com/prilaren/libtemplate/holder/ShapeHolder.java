/*
 * Produces a solid-color GL texture: a worker thread fills a bitmap of the scaled size with the
 * resource color, and the decode thread uploads it and stores the texture id. The id stays -1
 * until that upload runs, and unload or release delete the texture and set the id back to -1. The
 * reload, refresh and time hooks do nothing, so the color is fixed after construction.
 */
package com.prilaren.libtemplate.holder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.TextureManager;

import java.util.concurrent.Semaphore;

public class ShapeHolder extends BaseTextureHolder {
    private static final String TAG = "ShapeHolder";
    private int textureId = -1;
    /**
     * RGBA components in the range 0 to 1; they are copied only when the resource gives at least
     * four values, otherwise all stay zero, which is fully transparent.
     */
    private final float[] color = new float[4];

    public ShapeHolder(@NonNull ClipResBean resBean) {
        super(resBean);
        float[] colorTmp = resBean.getColor();
        if (colorTmp.length >= 4) {
            System.arraycopy(colorTmp, 0, color, 0, color.length);

        }
    }

    @Nullable
    private Bitmap renderColorBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getScaledWidth(), getScaledHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // drawARGB takes alpha first, so index 3 moves to the front; each component is scaled to 0
        // to 255, so 0.5 becomes 127.
        canvas.drawARGB((int) (255 * color[3]), (int) (255 * color[0]), (int) (255 * color[1]), (int) (255 * color[2]));
        return bitmap;
    }

    private void deleteTexture() {
        if (textureId != -1) {
            // This must run on a thread where the GL context is current.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    @Override
    protected void onDestroy(@Nullable Semaphore acquired) {
    }

    @Override
    protected int queryTextureId() {
        return textureId;
    }

    @Override
    protected void onUnload(@Nullable Semaphore acquired) {
        deleteTexture();
    }

    @Override
    protected void onRelease() {
        deleteTexture();
    }

    @Override
    protected void onLoad() {
        // Skips when a texture exists; onUnload or release must run first before it can rebuild.
        if (textureId != -1) { //已经加载
            return;
        }
        TextureManager.getInstance().postToWorker(() -> {
            final Bitmap bitmap = renderColorBitmap();
            if (bitmap == null) {
                return;
            }
            TextureManager.getInstance().postToDecodeThread(() -> {
                textureId = BufferUtil.createTexture(bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }, bitmap::recycle);

        }, null);
    }

    @Override
    protected void onLoadAsync(@NonNull Semaphore acquired) {
        // Returns before taking a permit when a texture is already loaded, so the caller's later
        // wait does not block.
        if (textureId != -1) { //已经加载
            return;
        }
        try {
            acquired.acquire();
        } catch (InterruptedException e) {
        }

        // The permit goes back on every path: a null bitmap, a finished upload, and both second
        // callbacks, where the decode-thread one also recycles the bitmap.
        TextureManager.getInstance().postToWorker(() -> {
            final Bitmap bitmap = renderColorBitmap();
            if (bitmap == null) {
                acquired.release();
                return;
            }
            TextureManager.getInstance().postToDecodeThread(() -> {
                textureId = BufferUtil.createTexture(bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                acquired.release();
            }, () -> {
                bitmap.recycle();
                acquired.release();
            });
        }, acquired::release);
    }

    @Override
    protected void onNoChange() {

    }

    @Override
    protected void reload() {

    }

    @Override
    protected void reloadAsync(@NonNull Semaphore acquired) {

    }

    @Override
    protected void onNoChangeSync(@NonNull Semaphore acquired) {

    }

    @Override
    protected void onTimeChange(long localTime, @Nullable Semaphore semaphore) {

    }
}
