package com.prilaren.utils;

import android.app.Application;
import android.content.Context;

/**
 * Global holder of the application Context, filled by AndroidLibInit.init (or by the splash screen
 * when the application had none).
 */
public class AppHolder {
    public static Context context;
    public static Application app;
    /** Cached screen height in px; 0 means unknown and makes readers query the display. */
    public static int screenHeight;
    /** Height of the main content view, recorded by MainActivity once laid out. */
    public static int contentHeight;
}
