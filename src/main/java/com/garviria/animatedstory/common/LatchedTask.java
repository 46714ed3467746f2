/*
 * Runs one exporter step, drawFrameAndCountDown with the held latch, as a ThrowingRunnable. run
 * passes the task to RunnableUtils.runUnchecked.
 */
package com.garviria.animatedstory.common;

import com.strange.androidlib.worker.RunnableUtils;
import com.strange.androidlib.worker.ThrowingRunnable;

import java.util.concurrent.CountDownLatch;

// Hands a latch to the exporter.
public final class LatchedTask implements ThrowingRunnable {
    public final MediaExporter exporter;
    public final CountDownLatch latch;

    public LatchedTask(MediaExporter exporter, CountDownLatch latch) {
        this.exporter = exporter;
        this.latch = latch;
    }

    @Override
    public final void runThrowing() {
        try {
            exporter.drawFrameAndCountDown(latch);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void run() {
        RunnableUtils.runUnchecked(this);
    }

    /**
     * Because of generic erasure the cast is unchecked, so any throwable, checked ones included,
     * leaves unchanged and undeclared. The method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
