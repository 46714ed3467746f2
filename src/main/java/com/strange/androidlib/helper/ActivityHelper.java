package com.strange.androidlib.helper;

import android.app.Activity;

import com.strange.androidlib.util.AppContextHolder;

public class ActivityHelper {

    /** Hands the activity's Context (and so its display metrics) to the library. */
    public static void setup(Activity activity) {
        // setContext stores the activity's application Context, not the activity itself.
        AppContextHolder.init(activity);
    }
}
