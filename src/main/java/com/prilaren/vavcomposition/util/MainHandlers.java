package com.prilaren.vavcomposition.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, and a check that code runs on the main thread.
 */
public final class MainHandlers {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Throws when called from any thread but the main thread.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread: " + Thread.currentThread().getName());
        }
    }
}
