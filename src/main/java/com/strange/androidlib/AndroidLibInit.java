package com.strange.androidlib;

import android.app.Application;
import android.content.Context;

import com.prilaren.utils.AppHolder;
import com.strange.androidlib.util.AppContextHolder;

/**
 * Start-up of the maker's base libraries: hands the application Context to their holders
 * (AppContextHolder of this library and AppHolder of com.prilaren.utils, which many classes read).
 */
public class AndroidLibInit {

    public static void init(Context context) {
        // The application Context outlives every Activity, so holding it statically keeps no
        // screen alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContextHolder.init(app);
        AppHolder.context = app;
        if (app instanceof Application) {
            // Set only for a real Application; otherwise AppHolder.app keeps its earlier value.
            AppHolder.app = (Application) app;
        }
    }
}
