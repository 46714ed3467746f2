/*
 * Runs exporter.prepareEncoder with the held runnable as a ThrowingRunnable; run passes the task
 * to RunnableUtils.runUnchecked.
 */
package com.garviria.animatedstory.common;

import com.strange.androidlib.worker.RunnableUtils;
import com.strange.androidlib.worker.ThrowingRunnable;

// Hands a runnable to the exporter.
public final class RunnableTask implements ThrowingRunnable {
    public final MediaExporter exporter;
    public final Runnable task;

    public RunnableTask(MediaExporter exporter, Runnable task) {
        this.exporter = exporter;
        this.task = task;
    }

    @Override
    public final void runThrowing() {
        try {
            exporter.prepareEncoder(task);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void run() {
        RunnableUtils.runUnchecked(this);
    }

    /**
     * Rethrows the throwable unchanged: T is erased, so no checked exception has to be declared.
     * The return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
