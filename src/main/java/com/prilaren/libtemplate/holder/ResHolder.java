/*
 * Lifecycle contract for timed resources; each Sync method takes a Semaphore that coordinates the
 * caller with background work started by the call.
 */
package com.prilaren.libtemplate.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Semaphore;

public interface ResHolder {

    void release();


    void loadSync(@NonNull Semaphore acquired);

    void unloadSync(@Nullable Semaphore acquired);

    void refreshSync(@NonNull Semaphore acquired);

    void load();

    void refresh();

    void seekSync(long time, @NonNull Semaphore acquired);

    void seek(long time);
}
