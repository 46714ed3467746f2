package com.garviria.animatedstory.util;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the app's screens full screen: a screen gets the immersive flags again when it resumes
 * and when one of its dialogs is dismissed (a dialog's window brings the system bars back).
 */
public class ActivityHelper {

    public static void onResume(Activity activity) {
        hideSystemBars(activity);
    }

    public static void onDialogDismiss(Activity activity) {
        hideSystemBars(activity);
    }

    public static void onDialogDismissed(Activity activity) {
        hideSystemBars(activity);
    }

    private static void hideSystemBars(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
