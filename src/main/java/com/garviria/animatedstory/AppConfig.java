/*
 * Holds fixed build settings as public constants, plus the pair of integers used for on and off
 * values.
 */
package com.garviria.animatedstory;

public final class AppConfig {
    public static final boolean debug =
            false;
    public static final String packageName =
            "com.garviria.animatedstorymaker";
    public static final String channel =
            "publish";
    public static final int versionCode =
            149;
    public static final String versionName =
            "2.9.8";
    public static final Integer enabledValue = 1;
    public static final Integer disabledValue = 0;
    /**
     * The default is the disabled value, so it equals 0.
     */
    public static final Integer defaultValue = disabledValue;

}
