/*
 * The contract every clip layer model follows: type, matrix, whether it is active at a time,
 * time-driven update, reset, sync and prepare steps, drawing into a DrawContext, release,
 * attaching a mask and binding a resource holder.
 */
package com.prilaren.libtemplate.clip.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.holder.ResHolder;
import com.prilaren.libtemplate.gl.render.DrawContext;

import java.util.concurrent.Semaphore;

public interface ClipModel {
    int getType();

    @NonNull
    float[] getMatrix();

    boolean isActiveAt(long timeUs);

    void update(long timeUs);

    void reset(long timeUs);

    void sync(long timeUs, @Nullable Semaphore semaphore);

    void prepare(long timeUs, @Nullable Semaphore semaphore);

    void draw(@NonNull DrawContext dc, long timeUs, @Nullable Semaphore semaphore);

    void release();

    void attachMask(MaskModel maskModel);

    void bindTexHolder(ResHolder texHolder);
}
