package com.garviria.animatedstory.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static Handler mainHandler;
    /**
     * Six shared workers serve all execute calls; queued tasks wait when all six are busy.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(6);
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }
    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The handler is created lazily without locking, which is harmless because every instance
        // posts to the same main looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
