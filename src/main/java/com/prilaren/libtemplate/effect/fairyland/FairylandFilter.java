package com.prilaren.libtemplate.effect.fairyland;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.texture.FrameBuffer;

import java.util.concurrent.Semaphore;

/**
 * The fairyland effect: one pass of the fairyland shader over the source frame, with the shader
 * parameters set through setParams, rendered into its own frame buffer.
 */
public class FairylandFilter extends FairylandFilter2 {

    private FrameBuffer frameBuffer;
    private float[] params;

    public FairylandFilter() {
        super("fairyland_vs", "fairyland_fs");
        // One input texture: the source frame passed to draw.
        setTextureCount(1);
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    /**
     * An effect bean with parameters of its own replaces the ones set before.
     */
    @Override
    public void setEffect(EffectBean effectBean) {
        super.setEffect(effectBean);
        if (effectBean != null && effectBean.getParams() != null) {
            params = effectBean.getParams();
        }
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
        super.setSemaphore(semaphore);
        // The frame buffer is made here, not in the constructor; until then getFrameAt returns the
        // source unchanged.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer();
        }
    }

    @Override
    public int getFrameAt(int srcTex, long presentationTimeUs) {
        if (!isInTimeRange(presentationTimeUs) || frameBuffer == null) {
            return srcTex;
        }
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        // params is null if neither setParams nor an effect bean with parameters supplied it.
        draw(new int[]{srcTex}, width, height, params);
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    @Override
    public void prepare() {
        super.prepare();
        // prepare drops the frame buffer, so frames pass through untouched until setSemaphore runs
        // again.
        releaseFrameBuffer();
    }

    @Override
    public void release() {
        super.release();
        releaseFrameBuffer();
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }
}
