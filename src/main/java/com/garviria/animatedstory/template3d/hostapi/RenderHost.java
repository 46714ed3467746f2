package com.garviria.animatedstory.template3d.hostapi;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.layer.text.CallbackHandler;

/**
 * Render host seen by holders; every GL step goes through post or postDelayed with one of the
 * task type codes below.
 */
public interface RenderHost {

    int TASK_UPDATE = 101;
    int TASK_LOAD = 102;
    int TASK_RELEASE = 103;

    @NonNull
    FboPool getRenderContext();

    CallbackHandler getRenderer();


    void post(int type, Runnable task);

    void postDelayed(int type, Runnable task, long delayMillis);
}
