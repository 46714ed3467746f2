/*
 * When run, passes the stored Throwable to CrashLooper.rethrow, so a failure captured earlier can
 * be handed to whichever thread executes this task.
 */
package com.garviria.animatedstory.util;

public final class RethrowTask implements Runnable {
    public final Throwable cause;

    public RethrowTask(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final void run() {
        CrashLooper.rethrow(this.cause);
    }
}
