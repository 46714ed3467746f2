/*
 * Wraps the default MMKV key-value store behind a lazily created singleton, with typed getters and
 * setters and the key names used with it. Whichever getInstance overload runs first builds the
 * instance. The no-argument one needs MyApplication.appContext already set, while the Context one
 * can set it. Later calls of either overload return that same instance and ignore any Context
 * passed.
 */
package com.garviria.animatedstory.util;

import android.content.Context;

import com.garviria.animatedstory.MyApplication;
import com.tencent.mmkv.MMKV;

public class KvStore {
    private static KvStore instance = null;
    private MMKV kv;

    /**
     * Relies on MyApplication.appContext already being set.
     */
    private KvStore() {
        MMKV.initialize(MyApplication.appContext);
        kv = MMKV.defaultMMKV();
    }

    /**
     * When no application context is set yet, MMKV is initialized with the given context and its
     * application context is stored globally for the rest of the app; otherwise the stored one is
     * used.
     */
    private KvStore(Context context) {
        if (MyApplication.appContext == null) {
            MMKV.initialize(context);
            MyApplication.appContext = context.getApplicationContext();
        } else {
            MMKV.initialize(MyApplication.appContext);
        }
        kv = MMKV.defaultMMKV();
    }

    public static KvStore getInstance() {
        if (instance == null) {
            instance = new KvStore();
        }
        return instance;
    }

    /**
     * The context matters only on the first call; once an instance exists it is ignored.
     */
    public static KvStore getInstance(Context context) {
        if (instance == null) {
            instance = new KvStore(context);
        }
        return instance;
    }

    public boolean contains(String key) {
        return kv.containsKey(key);
    }

    /**
     * A missing key reads as false here; use getBoolOrTrue when absence should mean true.
     */
    public boolean getBool(String key) {
        return kv.decodeBool(key);
    }

    public float getFloat(String key) {
        return kv.decodeFloat(key);
    }

    /**
     * The primitive from MMKV is boxed into an Integer, and a missing key reads as 0.
     */
    public Integer getInteger(String key) {
        return kv.decodeInt(key);
    }

    public Integer getInteger(String key, int defaultValue) {
        return kv.decodeInt(key, defaultValue);
    }

    public long getLong(String key) {
        return kv.decodeLong(key);
    }

    public String getString(String key, String defaultValue) {
        return kv.decodeString(key, defaultValue);
    }

    public boolean getBoolOrTrue(String key) {
        return kv.decodeBool(key, true);
    }


    public void putFloat(String key, float value) {
        kv.encode(key, value);
    }

    public void putInt(String key, int value) {
        kv.encode(key, value);
    }

    public void putLong(String key, long value) {
        kv.encode(key, value);
    }

    public void putString(String key, String value) {
        kv.encode(key, value);
    }

    public void putBool(String key, boolean value) {
        kv.encode(key, value);
    }

    /**
     * Key names under which values are persisted; changing one of these strings leaves values
     * saved under the old key unreachable through it.
     */
    public static String openAppTime = "open_app_time";
    public static String saveWorkTime = "save_work_time";
    public static String installVersionCode = "install_version_code";
    public static String showStoryartDownloadGuideTime = "show_storyart_download_gudie_time";
    public static String showWatermark = "show_watermark";
    public static String addSocialPic = "add_social_pic";
    public static String collectionBanner = "collection_banner";
    public static String hasShowXmasDiscountDialog = "has_show_xmas_discount_dialog";
}
