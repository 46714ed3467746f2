package com.prilaren.libtemplate.holder;

import androidx.annotation.Nullable;

import java.util.concurrent.Semaphore;

public interface TextureHolder extends ResHolder {
    /**
     * Frees GL resources; when a semaphore is given, it waits for async work first.
     */
    void destroy(@Nullable Semaphore acquired);

    /**
     * Waits until the current frame's texture is complete; with a semaphore, also until async
     * work holding it is done.
     */
    void awaitFrame(@Nullable Semaphore semaphore);

    int getTextureId();

    int getScaledHeight();

    int getDisplayHeight();

    int getScaledWidth();

    int getDisplayWidth();
}
