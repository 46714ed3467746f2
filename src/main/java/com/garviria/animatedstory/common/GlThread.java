package com.garviria.animatedstory.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread that owns an exporter's EGL context: it starts at once, and posted tasks run on it
 * one after another in the order posted.
 */
public class GlThread extends HandlerThread {
    private final Handler handler;

    public GlThread() {
        super("GlThread");
        start();
        handler = new Handler(getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
