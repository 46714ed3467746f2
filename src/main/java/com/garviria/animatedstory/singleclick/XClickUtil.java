/*
 * Decides whether a tap repeats the last accepted tap on the same view id within the given
 * milliseconds, keeping one shared static record for all views; a rejected tap does not move the
 * window.
 */
package com.garviria.animatedstory.singleclick;

import android.view.View;

/**
 * 判断是否快速点击
 */

public final class XClickUtil {
    private static long mLastClickTime;
    private static int mLastClickViewId;

    public static boolean isFastDoubleClick(View v, long value) {
        int viewId = v.getId();
        long time = System.currentTimeMillis();
        long timeD = Math.abs(time - mLastClickTime);
        String message = "isFastDoubleClick: " + timeD;
        if (timeD < value && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }
}
