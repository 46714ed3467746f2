/*
 * Fixed build settings; as compile-time constants they are inlined into callers, so changing them
 * needs those callers recompiled.
 */
package com.prilaren.vavcomposition;

public final class AppConstants {
    public static final boolean DEBUG = false;
    public static final String APP_ID = "com.prilaren.vavcomposition";
    public static final String BUILD_TYPE = "publish";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
