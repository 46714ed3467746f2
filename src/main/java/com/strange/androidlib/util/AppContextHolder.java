package com.strange.androidlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The library's process-wide Context, with the screen metrics read from it (dp to px, screen size).
 * Before a Context is set the system display metrics are used, so static fields that call dpToPx
 * at class load still get real values.
 */
public class AppContextHolder {
    /**
     * Volatile, so a Context set on one thread is seen by readers on others.
     */
    public static volatile Context context;
    /**
     * Refreshed only by setContext. dpToPx reads the current metrics, not this field.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        setContext(context);
    }

    public static void setContext(Context context) {
        // A null context throws here.
        AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        density = metrics().density;
    }

    private static DisplayMetrics metrics() {
        Context c = context;
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounded to nearest: 1.5 dp at density 2.75 is 4.125, giving 4 px.
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
