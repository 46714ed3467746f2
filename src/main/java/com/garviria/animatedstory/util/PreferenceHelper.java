/*
 * Static helpers that read and write one SharedPreferences file, named after the app's package and
 * opened in private mode, through MyApplication.appContext, which must be set before any method
 * here is called. Every method fetches the preferences again rather than caching them. Getters
 * fall back to a fixed default when a key is missing: 0 for numbers, false for booleans, null for
 * strings, and true only in getBooleanOrTrue. Setters write one key each and save with apply, so
 * the new value is readable at once in memory while the disk write finishes in the background with
 * no result reported.
 */
package com.garviria.animatedstory.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garviria.animatedstory.MyApplication;

public class PreferenceHelper {
    /**
     * A missing key reads as true here, unlike getBoolean, which defaults to false.
     */
    public static boolean getBooleanOrTrue(String name) {
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).getBoolean(name, true);
    }

    /**
     * A missing key yields null, so callers must check before using the result.
     */
    public static String getStringOrNull(String name) {
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).getString(name, null);
    }

    /**
     * Nothing is saved until the caller calls apply or commit on the returned editor, which lets
     * several keys be written in one batch.
     */
    public static SharedPreferences.Editor getEditor() {
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).edit();
    }

    public static SharedPreferences getPreferences(){
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE);
    }

    /**
     * A key that holds a value of another type makes getLong throw ClassCastException; the catch
     * turns that into 0, the same value as a missing key.
     */
    public static long getLong(String name) {
        SharedPreferences pref = MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE);
        try {
            return pref.getLong(name, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The int is boxed, so the result is never null: a missing key gives 0. A key holding another
     * type throws ClassCastException here, because this getter has no catch like getLong.
     */
    public static Integer getInteger(String name) {
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).getInt(name, 0);
    }

    public static float getFloat(String name) {
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).getFloat(name, 0);
    }

    public static boolean getBoolean(String name) {
        return MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).getBoolean(name, false);
    }

    public static void putString(String name, String value) {
        SharedPreferences.Editor editor = MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        // apply does not report whether the disk write succeeded.
        editor.apply();
    }

    public static void putLong(String name, long value) {
        SharedPreferences.Editor editor = MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public static void putInt(String name, int value) {
        SharedPreferences.Editor editor = MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static void putFloat(String name, float value) {
        SharedPreferences.Editor editor = MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    public static void putBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = MyApplication.appContext.getSharedPreferences(MyApplication.appContext.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, value);
        editor.apply();
    }
}
