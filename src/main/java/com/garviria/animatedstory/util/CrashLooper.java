/*
 * Runs on the main thread and calls Looper.loop over and over, so a throwable from any message
 * ends up in its catch. An AppRuntimeException returns and ends the loop. DeadObjectException,
 * ClassNotFoundException and OutOfMemoryError are reported to CrashHandler's listener and looping
 * resumes. Any other throwable is wrapped in a RethrowTask and handed to
 * ThreadUtils2.runInBackground, while the main loop carries on.
 */
package com.garviria.animatedstory.util;

import android.os.DeadObjectException;
import android.os.Looper;

final class CrashLooper implements Runnable {

    @Override
    public void run() {
        for (; ; ) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                if (e instanceof AppRuntimeException) {
                    return;
                }
                if (e instanceof DeadObjectException || e instanceof ClassNotFoundException || e instanceof OutOfMemoryError) {
                    if (CrashHandler.listener != null) {
                        CrashHandler.listener.onUncaughtException(Looper.getMainLooper().getThread(), e);
                    }
                    continue;
                }
                ThreadUtils2.runInBackground(new RethrowTask(e));
            }
        }
    }

    // Throws the given throwable without declaring it
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Generic erasure makes this cast a no-op at runtime, so checked throwables are thrown
        // undeclared and unchanged.
        throw (T) t;
    }

    private static class RethrowTask implements Runnable {
        private Throwable throwable;

        public RethrowTask(Throwable throwable) {
            this.throwable = throwable;
        }

        @Override
        public void run() {
            rethrow(throwable);
        }
    }
}
