/*
 * Runs work either on a shared pool of six threads or on the main looper through one lazily
 * created Handler; apart from runOnMainThread, every main-thread helper posts, even with zero
 * delay.
 */
package com.garviria.animatedstory.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static Handler mainHandler;
    /**
     * Fixed at six threads; further tasks wait in the pool's queue instead of starting new
     * threads.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(6);
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }
    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The Handler is bound to the main looper explicitly, so it can be created from any
        // thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    /**
     * Runs at once when already on the main thread, else posts to the main looper.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void postDelayedOnMainThread(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }
}
