/*
 * Runs tasks on a shared pool of 16 background threads, or posts them to the main thread through
 * one Handler that is created on first use.
 */
package com.garviria.animatedstory.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadUtils2 {

    private static ExecutorService pool = Executors.newFixedThreadPool(16);

    private static Handler mainHandler;

    /**
     * Tasks beyond the 16 running ones wait in the pool's queue. The cast holds because
     * newFixedThreadPool returns a ThreadPoolExecutor.
     */
    public static void runInBackground(Runnable run) {
        ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) pool;
        String msg = "runBackground: " + poolExecutor.getActiveCount();
        pool.execute(run);
    }

    /**
     * Always posts, so even when called on the main thread the task runs later, not inline.
     */
    public static void runOnMainThread(Runnable task) {
        runOnMainThreadDelayed(task, 0);
    }

    /**
     * delay is in milliseconds.
     */
    public static void runOnMainThreadDelayed(Runnable task, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(task, delay);
    }

}
