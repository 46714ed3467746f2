package com.prilaren.aecommon;

import android.content.Context;

/**
 * Application Context for this library (content Uris in FileUtil); set once at start-up.
 */
public class AeContextHolder {
    /**
     * FileUtil reads this without a null check, so init must run before any content Uri call.
     */
    public static volatile Context context;

    public static void init(Context context) {
        AeContextHolder.context = context;
    }
}
