/*
 * Keeps an A/B ad segment called mob type. The value is read from the "ad_seg" preferences when
 * the singleton is built, replaced by a Firebase Remote Config fetch, and written back so the next
 * launch starts from the last remote result. fetchRemoteConfig first sets the current value as the
 * remote default, so a fetch that succeeds without a server value keeps it. Two once-only flags
 * make the first outcome, success or failure, log its analytics event just one time per install.
 * On every path, including a thrown exception, the caller's callback is posted to the main thread.
 */
package com.garviria.animatedstory.billing;

import android.content.Context;
import android.content.SharedPreferences;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.util.AppVersionUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class AdSegManager {
    /**
     * Once either of these two flags is set, neither first-outcome analytics event is logged
     * again.
     */
    private static final String KEY_LOAD_FAILED = "key_has_ga_load_config_failed";
    private static final String KEY_LOAD_SUCCESS = "key_has_ga_load_config_suc";
    private static final String KEY_SAVED = "key_has_saved";

    public static final String PREFS_NAME = "ad_seg";
    public static final String KEY_MOB_TYPE = "key_mob_type";
    /**
     * timeMod is only reset here on failure and read into a log string.
     */
    public static final int DEFAULT_TIME_MOD = -1;
    public static final int DEFAULT_MOB_TYPE = 1;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AdSegManager instance;
    private boolean remoteEnabled = AppVersionUtils.isRemoteEnabled();

    /**
     * getAbGroup maps 1 to group "a" and 0 to "b"; any other value gives null.
     */
    private int mobType = DEFAULT_MOB_TYPE;
    private int timeMod = DEFAULT_TIME_MOD;

    /**
     * Reads from SharedPreferences through MyApplication.appContext, so the first getInstance call
     * must come after that context is set.
     */
    private AdSegManager() {
        loadMobType();
    }

    public static AdSegManager getInstance() {
        if (instance == null) {
            synchronized (AdSegManager.class) {
                if (instance == null) {
                    instance = new AdSegManager();
                }
            }
        }

        return instance;
    }

    private SharedPreferences getPrefs() {
        return MyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void saveMobType() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_MOB_TYPE, mobType);
        editor.apply();
    }

    /**
     * Example: a remote value of 0 yields "b", the default 1 yields "a", and 2 yields null.
     */
    public String getAbGroup() {
        switch (mobType) {
            case 0:
                return "b";
            case 1:
                return "a";
        }
        return null; // undefined
    }

    public int getMobType() {
        return mobType;
    }

    /**
     * Overwrites the in-memory value with the stored one, or with 1 when nothing has been stored
     * yet.
     */
    public void loadMobType() {
        SharedPreferences prefs = getPrefs();
        mobType = prefs.getInt(KEY_MOB_TYPE, DEFAULT_MOB_TYPE);
    }

    public void fetchRemoteConfig(Runnable callback) {
        Map<String, Object> map = new HashMap<>();
        // Seeding the current value as the default makes getLong return it when the server has no
        // entry for this key.
        map.put(KEY_MOB_TYPE, mobType);

        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaultsAsync(map);
            // The value is read only after activate completes, because fetched values are not
            // visible to getLong before activation.
            remoteConfig.fetch()
                .addOnCompleteListener(task2 -> {
                    String result = "initByRemoteConfig: " + task2.isSuccessful();
                    if (task2.isSuccessful()) {
                        remoteConfig.activate()
                            .addOnCompleteListener(task4 -> {
                                try {
                                    // The long is cast to int, so only its low 32 bits are kept.
                                    mobType = (int) remoteConfig.getLong(KEY_MOB_TYPE);
                                    saveMobType();

                                    SharedPreferences prefs = getPrefs();
                                    // The success events fire only when neither flag is set, so a
                                    // failure logged on an earlier launch suppresses them.
                                    if (!prefs.getBoolean(KEY_LOAD_FAILED, false)
                                        && !prefs.getBoolean(KEY_LOAD_SUCCESS, false)) {
                                        AnalyticsTracker.logEvent("实验配置成功");
                                        AnalyticsTracker.logEvent("实验_" + getAbGroup());
                                        prefs.edit().putBoolean(KEY_LOAD_SUCCESS, true).apply();
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading or logging resets the segment to
                                    // the default and persists it, so the next launch also starts
                                    // from group "a".
                                    mobType = DEFAULT_MOB_TYPE;
                                    timeMod = DEFAULT_TIME_MOD;
                                    saveMobType();
                                } finally {
                                    String result2 = "initByRemoteConfig: type:" + mobType
                                        + " timeMod: " + timeMod;

                                    // Runs in finally so the caller is notified whether or not the
                                    // read succeeded.
                                    if (callback != null) {
                                        ThreadUtils2.runOnMainThread(callback);
                                    }
                                }
                            });
                    } else {
                        // A failed fetch leaves mobType unchanged. It only records the failure
                        // flag and notifies the caller.
                        SharedPreferences prefs = getPrefs();
                        if (!prefs.getBoolean(KEY_LOAD_FAILED, false)
                            && !prefs.getBoolean(KEY_LOAD_SUCCESS, false)) {
                            AnalyticsTracker.logEvent("实验配置失败");
                            prefs.edit().putBoolean(KEY_LOAD_FAILED, true).apply();
                        }

                        if (callback != null) {
                            ThreadUtils2.runOnMainThread(callback);
                        }
                    }
                });
        } catch (Exception e) {
            // Covers exceptions thrown while setting up the fetch, so a caller waiting on the
            // callback is still released.
            if (callback != null) {
                ThreadUtils2.runOnMainThread(callback);
            }
        }
    }

    /**
     * True for group "a". WatchAdManager offers its reward dialog only in this case.
     */
    public boolean isDefaultMobType() {
        return mobType == DEFAULT_MOB_TYPE;
    }
}
