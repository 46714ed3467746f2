/*
 * Base for GL texture resources: it keeps the display size from the resource, derives a downscaled
 * size capped at 1080x1080 pixels of area, and syncs GL work with a fence on GLES 3 or with
 * glFinish otherwise. refresh reloads only user-input resources whose path changed. destroy,
 * awaitFrame and refreshSync block on the Semaphore until async work returns its permit, then wait
 * on the pending fence. Subclasses supply the texture id and the load hooks.
 */
package com.prilaren.libtemplate.holder;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.texture.BufferUtil;

import java.util.concurrent.Semaphore;

/**
 * 任何的纹理都继承这个类
 */
public abstract class BaseTextureHolder extends BaseResHolder implements TextureHolder {
    private static final String TAG = "BaseTextureHolder";
    private static final boolean fenceSupported = BufferUtil.isGles3Supported();

    private static final int MAX_AREA_SQUARE = 1080 * 1080;

    //适配尺寸的最大面积
    private static final int MAX_AREA_1080P = 1920 * 1080;

    private int displayHeight;
    private int displayWidth;
    private int scaledWidth;
    private int scaledHeight;
    private String resPath;

    //fence sync GLES 30
    private long fenceSync = 0;

    private float[] transformMatrix;
    private float halfWidth;
    private float halfHeight;




    public BaseTextureHolder(@NonNull ClipResBean resBean) {
        super(resBean);
        int[] displaySize = resBean.getDisplaySize();

        displayWidth = displaySize[0];
        displayHeight = displaySize[1];
        resPath = resBean.resInfo.resPath;
    }


    /**
     * Example: a 1920x1080 display has area 2,073,600, and sqrt(1,166,400 / 2,073,600) = 0.75
     * gives 1440x810. A 720x720 display gives 1.5, which is clamped to 1, so its size is kept.
     */
    private void computeScaledSize() {
        int area = getDisplayWidth() * getDisplayHeight();

        //需要缩小
        float scale = (float) Math.sqrt(((float) MAX_AREA_SQUARE) / area);
        scale = Math.min(scale, 1);

        scaledWidth = (int) (displayWidth * scale);
        scaledHeight = (int) (displayHeight * scale);
    }

    @NonNull
    protected int[] computeFitSize(int bitmapWidth, int bitmapHeight) {
        int[] size = new int[2];
        int area = bitmapWidth * bitmapHeight;

        //需要缩小
        float scale = (float) Math.sqrt(((float) MAX_AREA_1080P) / area);
        scale = Math.min(scale, 1);

        size[0] = (int) (bitmapWidth * scale);
        size[1] = (int) (bitmapHeight * scale);
        return size;
    }

    /**
     * With GLES 3, the previous fence is waited on and deleted before a new fence is placed after
     * the commands issued so far; without GLES 3, glFinish blocks until all GL commands complete.
     */
    protected void flushGl() {
        if (fenceSupported) {
            waitFence();
            fenceSync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);

        } else {
            GLES20.glFinish();
        }
    }


    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public float getHalfWidth() {
        return halfWidth;
    }

    public float getHalfHeight() {
        return halfHeight;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    public void setHalfWidth(float halfWidth) {
        this.halfWidth = halfWidth;
    }

    public void setHalfHeight(float halfHeight) {
        this.halfHeight = halfHeight;
    }

    protected void waitFence() {
        if (fenceSync != 0 && fenceSupported) {
            // glWaitSync makes the GL server wait rather than the calling thread, so the CPU is
            // not blocked here.
            GLES30.glWaitSync(fenceSync, 0, GLES30.GL_TIMEOUT_IGNORED);
            GLES30.glDeleteSync(fenceSync);
            fenceSync = 0;
        }
    }

    @Override
    public void destroy(@Nullable Semaphore acquired) {
        onDestroy(acquired);
        if (acquired != null) {
            try {
                // Acquiring and then releasing at once only waits until async destroy work gives
                // the permit back.
                acquired.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                acquired.release();
            }
        }
        waitFence();
    }

    @Override
    public void awaitFrame(@Nullable Semaphore semaphore) {
        if (semaphore != null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                semaphore.release();
            }
        }
        waitFence();
    }

    protected abstract void onDestroy(@Nullable Semaphore acquired);

    protected abstract int queryTextureId();

    @Override
    public int getTextureId() {
        return queryTextureId();
    }

    @Override
    public void refresh() {
        if (resBean.isIsUserInput() && !(TextUtils.equals(resBean.resInfo.resPath, resPath))) {
            reload();
            resPath = resBean.resInfo.resPath;
        } else {
            onNoChange();
        }
    }

    @Override
    public int getScaledHeight() {
        // A zero size means the value is not computed yet, so it is derived on first use.
        if (scaledHeight == 0) {
            computeScaledSize();
        }
        return scaledHeight;
    }

    @Override
    public int getDisplayHeight() {
        // A zero height from the resource falls back to 1080, which also keeps computeScaledSize
        // from dividing by zero.
        if (displayHeight == 0) {
            displayHeight = 1080;
        }
        return displayHeight;
    }

    @Override
    public int getScaledWidth() {
        if (scaledWidth == 0) {
            computeScaledSize();
        }
        return scaledWidth;
    }

    @Override
    public int getDisplayWidth() {
        if (displayWidth == 0) {
            displayWidth = 1080;
        }
        return displayWidth;
    }

    @Override
    public void refreshSync(@NonNull Semaphore acquired) {
        if (resBean.isIsUserInput() && !(TextUtils.equals(resBean.resInfo.resPath, resPath))) {
            reloadAsync(acquired);
            resPath = resBean.resInfo.resPath;
        } else {
            onNoChangeSync(acquired);
        }
        // Waits until the reload or no-change work started above returns its permit.
        try {
            acquired.acquire();
        } catch (InterruptedException e) {

        } finally {
            acquired.release();
        }
    }

    protected void applyCrop(float cropRatio) {
        // computeCrop takes the crop ratio and the display aspect ratio. Its four fractions are
        // scaled so entries 0 and 2 use the source width and entries 1 and 3 use the source
        // height, and the region is stored on the shared resInfo.
        float[] cropFract = BufferUtil.computeCrop(cropRatio, 1.0f * getDisplayWidth() / getDisplayHeight());
        ClipResBean.ResInfo resInfo = resBean.resInfo;
        float[] cropRegion = new float[4];
        cropRegion[0] = cropFract[0] * resInfo.srcWHSize[0];
        cropRegion[1] = cropFract[1] * resInfo.srcWHSize[1];
        cropRegion[2] = cropFract[2] * resInfo.srcWHSize[0];
        cropRegion[3] = cropFract[3] * resInfo.srcWHSize[1];
        resInfo.setCropRegion(cropRegion);
    }
}
