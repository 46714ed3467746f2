/*
 * Keeps one process-wide Context set by init, volatile so other threads see the new value; onInit
 * is an empty hook that runs right after it is set.
 */
package com.prilaren.vavcomposition;

import android.content.Context;

public class AppContextHolder {
    public static volatile Context context;

    public static void init(Context context) {
        AppContextHolder.context = context;
        onInit();
    }

    private static void onInit() {

    }

}
