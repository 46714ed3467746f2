/*
 * Shows toasts from any thread. Most methods hand them to ThreadUtils2.runOnMainThread, while
 * showToastSafe shows them directly on a thread that has a Looper. showShortToastThrottled uses
 * the static lastToastTime to drop requests that arrive within a second of the last one it
 * accepted; the other methods ignore that timestamp.
 */
package com.garviria.animatedstory.util;

import android.os.Looper;
import android.widget.Toast;

import com.garviria.animatedstory.MyApplication;
import com.prilaren.utils.AppHolder;

public class ToastUtil {
    /**
     * Set only by showShortToastThrottled, on the calling thread, before the toast is posted.
     */
    public static long lastToastTime;

    public static void showShortToastThrottled(String point) {
        // Example: after a call accepted at 0 ms, a call at 600 ms is dropped and one at 1000 ms
        // is shown, since the gap is no longer below 1000.
        if (System.currentTimeMillis() - lastToastTime < 1000) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        ThreadUtils2.runOnMainThread(() -> {
            // Exceptions from creating or showing the toast are printed rather than passed on, so
            // a failed toast does not reach the caller.
            try {
                Toast.makeText(MyApplication.appContext, point, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    public static void showLongToast(String point) {
        ThreadUtils2.runOnMainThread(() -> {
            try {
                Toast.makeText(MyApplication.appContext, point, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void showShortToastNow(String message) {
        ThreadUtils2.runOnMainThread(() -> {
            try {
                Toast.makeText(MyApplication.appContext, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    public static void showToastSafe(String message) {
        // A thread without a Looper cannot show a toast itself, so the request is posted. Any
        // thread with a Looper, not only the main one, shows it in place through
        // ToastUtils.showCenteredToast with AppHolder.context, with no exception handling.
        if (Looper.myLooper() == null) {
            ThreadUtils2.runOnMainThread(() -> {
                ToastUtils.showCenteredToast(AppHolder.context, message, Toast.LENGTH_SHORT);
            });
        } else {
            ToastUtils.showCenteredToast(AppHolder.context, message, Toast.LENGTH_SHORT);
        }
    }
}
