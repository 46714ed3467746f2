/*
 * Keeps the app's main thread alive after exceptions and sends crashes to a listener. install runs
 * once: it posts a CrashLooper to the main looper so later main-thread messages run inside its
 * catch loop, saves the previous default handler, and replaces it with one that only notifies the
 * listener. uninstall restores that handler, clears the listener, and posts a throw of
 * AppRuntimeException, which CrashLooper takes as its signal to return. CrashLooper reads listener
 * directly, so both classes share it.
 */
package com.garviria.animatedstory.util;

import android.os.Handler;
import android.os.Looper;

public final class CrashHandler {
    /**
     * 异常发生时的回调监听
     */
    public interface UncaughtListener {
        void onUncaughtException(Thread thread, Throwable e);
    }

    /**
     * 避免重复安装
     */
    private static boolean installed = false;

    /**
     * Package-private so CrashLooper can report main-thread errors; it is null after uninstall.
     */
    static UncaughtListener listener;

    /**
     * 默认的 UncaughtException 处理类
     */
    public static Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    /**
     * 安装捕获异常器
     */
    public static synchronized void install(UncaughtListener l) {
        // 避免重复安装
        if (installed) {
            return;
        }
        installed = true;
        listener = l;

        // 1. 让主线程运行在一个可捕获异常、不会终止的循环中
        new Handler(Looper.getMainLooper()).post(new CrashLooper());

        // 2. 保存默认的异常捕获类
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 3. 其他线程的未捕获异常只回调给 listener
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (listener != null) {
                    listener.onUncaughtException(t, e);
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (!installed) {
            return;
        }

        installed = false;
        listener = null;

        // remove crash callback
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        // quit looper loop
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This exception makes CrashLooper's loop return, which stops catching exceptions
                // on the main thread.
                throw new AppRuntimeException("Quit Cockroach.....");
            }
        });
    }
}
