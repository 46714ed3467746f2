/*
 * Converts density-independent and scale-independent sizes to pixels and reads the default
 * display's metrics through the window service. It keeps the screen width in a static field after
 * the first non-zero read.
 */
package com.prilaren.vavcomposition.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayUtil {
    /**
     * Zero means not read yet. Once a non-zero width is stored, every later getScreenWidth call
     * returns it, whatever context is passed.
     */
    private static int cachedWidth;

    /**
     * Multiplies by the display density and truncates toward zero, so 10dp at density 2.625 is
     * 26.25 and returns 26.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative products to the nearest pixel: 14sp at
     * scaledDensity 2.75 is 38.5, plus 0.5 is 39.0, returned as 39.0f.
     */
    public static float spToPx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a window manager, the metrics object is returned unfilled, as constructed.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getScreenWidth(Context context) {
        // A width of 0 from the metrics is not kept, so the display is queried again on the next
        // call.
        if (cachedWidth == 0) {
            cachedWidth = getDisplayMetrics(context).widthPixels;
        }
        return cachedWidth;
    }
}
