/*
 * Effect renderer set up through setEffect, setSize and setSemaphore; getFrameAt turns a source
 * texture and presentation time into an int result.
 */
package com.prilaren.libtemplate.render;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

public interface Player {

    void prepare();

    void setEffect(EffectBean effectBean);

    int getState();

    int getFrameAt(int srcTex, long presentationTimeUs);

    void setSemaphore(@Nullable Semaphore semaphore);

    void setSize(int width, int height);

    void release();
}
