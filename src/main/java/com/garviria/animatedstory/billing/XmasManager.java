/*
 * Drives a seasonal promotion. A config of date strings defines a window split into pre-sale,
 * new-year, count-down and last-day phases, and the methods test the current time against those
 * bounds. A built-in disabled config applies until setConfig or a CDN fetch replaces it, and while
 * disabled every check gated on enabled returns false. Popup and billing-page decisions keep
 * once-only flags and counters in the "xmas2022" preferences, so most try methods return true once
 * and then false. The remaining time is split into day, hour, minute and second parts for a
 * count-down display.
 */
package com.garviria.animatedstory.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.bean.XmasConfig;
import com.garviria.animatedstory.util.DateUtils;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.KvStore;
import com.prilaren.cdn.CdnResManager;
import com.prilaren.feedback.http.ErrorType;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;

public class XmasManager {
    public static final int FES_TYPE_1 = 1;
    public static final int FES_TYPE_2 = 2;
    public static final int FES_TYPE_3 = 3;
    public static final int FES_TYPE_4 = 4;
    public static final int FES_TYPE_5 = 5;
    public static final String LOG_TAG = "XmasManager_TAG";
    private static volatile XmasManager instance;
    private static long unusedSeed = 128 * 2 + 2;
    // 整个活动的时间
    private long beginTime;
    private long newYearBeginTime;
    private long countDownBeginTime;
    private long lastDayBeginTime;
    private long endTime;
    /**
     * Copied from the config by loadConfig.
     */
    private boolean enabled;
    private XmasConfig config;
    /**
     * Held only in memory, so it is lost when the process ends.
     */
    private String fesSource;

    private XmasManager() {
        init();
    }

    public static XmasManager getInstance() {
        if (instance == null) {
            synchronized (XmasManager.class) {
                if (instance == null) {
                    instance = new XmasManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds disabled defaults when no config is set. An empty date string leaves that bound at
     * its earlier parsed value, or 0 on the first load.
     */
    private void loadConfig() {
        if (config == null) {
            config = new XmasConfig();
            config.enable = false;
            config.beginTime = "2021-12-11-00:00:00";
            config.newYearBeginTime = "2021-12-26-00:00:00";
            config.countDownBeginTime = "2022-01-01-00:00:00";
            config.lastDayBeginTime = "2022-01-07-00:00:00";
            config.endTime = "2022-01-08-00:00:00";
        }

        enabled = config.enable;
        if (!TextUtils.isEmpty(config.beginTime)) {
            beginTime = DateUtils.parseDateTime(config.beginTime);
        }
        if (!TextUtils.isEmpty(config.newYearBeginTime)) {
            newYearBeginTime = DateUtils.parseDateTime(config.newYearBeginTime);
        }
        if (!TextUtils.isEmpty(config.countDownBeginTime)) {
            countDownBeginTime = DateUtils.parseDateTime(config.countDownBeginTime);
        }
        if (!TextUtils.isEmpty(config.lastDayBeginTime)) {
            lastDayBeginTime = DateUtils.parseDateTime(config.lastDayBeginTime);
        }
        if (!TextUtils.isEmpty(config.endTime)) {
            endTime = DateUtils.parseDateTime(config.endTime);
        }
    }
    /**
     * The pre-sale phase includes beginTime and excludes newYearBeginTime.
     */
    public boolean isInPreSalePeriod() {
        if (!enabled) {
            return false;
        }
        long millis = System.currentTimeMillis();

        return millis >= beginTime && millis < newYearBeginTime;
    }

    /**
     * Replaces the config and re-parses its bounds. Passing null makes loadConfig rebuild the
     * disabled defaults.
     */
    public void setConfig(XmasConfig config) {
        this.config = config;

        loadConfig();
    }

    // 从远程拉取配置
    public void fetchRemoteConfig() {
        // Parses the fetched text with fastjson and applies it, then saves the raw text under the
        // external "config" files directory on a background thread. A null parse result or a
        // network error keeps the current config.
        String url = CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, "christmas_config_new.json");
        NetworkClient.getInstance().fetch(url, new NetworkClient.StringCallback() {
            @Override
            public void onSuccess(final String s) {
                XmasConfig xmasConfig = JSON.parseObject(s, XmasConfig.class);
                if (xmasConfig == null) {
                    return;
                }

                setConfig(xmasConfig);

                ThreadUtils.runInBackground(() -> {
                    File file = new File(MyApplication.appContext.getExternalFilesDir("config"), "christmas_config_new.json");
                    FileUtils.writeTextFile(s, file.getAbsolutePath());
                });
            }

            @Override
            public void onError(ErrorType cryptoError, String s) {

            }
        });
    }

    /**
     * Requires at least two app opens and a time in the last-day range. The flag is stored only
     * when returning true, so it can succeed once per install.
     */
    public boolean shouldShowMustPop() {
        if (NewArrivalPrefs.getInstance().getAppOpenCount() < 2) {
            return false;
        }

        SharedPreferences prefs = getPrefs();

        if (prefs.getBoolean("hasMustPop", false)) {
            return false;
        }

        long millis = System.currentTimeMillis();
        if (isInLastDayRange(millis)) {
            prefs.edit().putBoolean("hasMustPop", true).apply();
            return true;
        }

        return false;
    }

    public boolean shouldShowFes() {
        return getPrefs().getBoolean("shouldShowFes", false);
    }

    public void setShouldShowFes(boolean b) {
        getPrefs().edit().putBoolean("shouldShowFes", b).apply();
    }

    public void setFesSource(String fesSource) {
        this.fesSource = fesSource;
    }

    public String getFesSource() {
        return fesSource;
    }

    /**
     * Must-pop and a pending show flag win first. Otherwise a counter skips calls: the first call
     * finds the default 1, stores 0 and returns false; the next finds 0, resets to 2 and returns
     * true. After that, two calls return false and the third returns true.
     */
    public boolean shouldShowFesPopup() {
        if (!isInXmasPeriod()) {
            return false;
        }

        if (shouldShowMustPop()) {
            setShouldShowFes(false);
            resetNextTime();
            return true;
        }

        if (shouldShowFes()) {
            resetNextTime();
            setShouldShowFes(false);
            return true;
        }

        int next = getPrefs().getInt("nextTime", 1);
        if (next > 0) {
            next--;
            getPrefs().edit().putInt("nextTime", next).apply();
            return false;
        }

        resetNextTime();
        return true;
    }

    /**
     * Setting 2 makes the next two counter checks in shouldShowFesPopup return false.
     */
    public void resetNextTime() {
        getPrefs().edit().putInt("nextTime", 2).apply();
    }

    /**
     * The getter reports 2 before any increment, so this can succeed only after
     * incrementEnterBillingTimes has stored 1 (0 + 1). Outside the period the getter returns -1,
     * and this returns false.
     */
    public boolean shouldAutoShowBilling() {
        if (getEnterBillingTimes() != 1) {
            return false;
        }

        SharedPreferences prefs = getPrefs();
        if (!prefs.getBoolean("hasAutoShowDialog", false)) {
            prefs.edit().putBoolean("hasAutoShowDialog", true).apply();
            return true;
        }

        return false;
    }

    /**
     * Excludes both ends: strictly after countDownBeginTime and before endTime.
     */
    public boolean isInCountDown() {
        if (!enabled) {
            return false;
        }
        long millis = System.currentTimeMillis();

        return millis > countDownBeginTime && millis < endTime;
    }

    /**
     * True once per install, and only inside the promotion period.
     */
    public boolean tryShowProPlusBillPage() {
        if (!isInXmasPeriod()) {
            return false;
        }

        SharedPreferences prefs = getPrefs();
        if (prefs.getBoolean("hasShowProPlusBllPage", false)) {
            return false;
        }

        prefs.edit().putBoolean("hasShowProPlusBllPage", true).apply();
        return true;
    }

    public int getPopCountStub() {
        SharedPreferences prefs = getPrefs();
        return 0;
    }

    /**
     * Once per install, with no period check.
     */
    public boolean tryHideBack() {
        SharedPreferences prefs = getPrefs();
        if (prefs.getBoolean("hasHideBack", false)) {
            return false;
        }

        prefs.edit().putBoolean("hasHideBack", true).apply();
        return true;
    }

    /**
     * Once per install, and only while the time is in the last-day range.
     */
    public boolean tryMustShowInCd1() {
        long millis = System.currentTimeMillis();

        if (isInLastDayRange(millis)) {
            SharedPreferences prefs = getPrefs();
            if (!prefs.getBoolean("hasMustShowInCD1", false)) {
                prefs.edit().putBoolean("hasMustShowInCD1", true).apply();
                return true;
            }
        }
        return false;
    }

    public void setPopFesInCd1Shown(boolean b) {
        getPrefs().edit().putBoolean("hasPopFesInCD1", b).apply();
    }

    public boolean isPopFesInCd1Shown() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("hasPopFesInCD1", false);
    }

    public void setPopFesInCd7Shown(boolean b) {
        getPrefs().edit().putBoolean("hasPopFesInCD7", b).apply();
    }

    public boolean isPopFesInCd7Shown() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("hasPopFesInCD7", false);
    }

    public void setPopFesInNewYearShown(boolean b) {
        getPrefs().edit().putBoolean("hasPopFesInNewYear", b).apply();
    }

    public boolean isPopFesInNewYearShown() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("hasPopFesInNewYear", false);
    }

    public void setPopFesInXmasShown(boolean b) {
        getPrefs().edit().putBoolean("hasPopFesInXmas", b).apply();
    }

    public boolean isPopFesInXmasShown() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("hasPopFesInXmas", false);
    }

    public void setLastPopFesType(int type) {
        getPrefs().edit().putInt("lastPopFesType", type).apply();
    }

    /**
     * -1 means no type has been recorded.
     */
    public int getLastPopFesType() {
        return getPrefs().getInt("lastPopFesType", -1);
    }

    public int getEnterBillingTimes() {
        if (!isInXmasPeriod()) return -1;

        return getPrefs().getInt("enterBillingTimes", 2);
    }

    /**
     * Counting starts from 0, so the first call inside the period stores and returns 1.
     */
    public int incrementEnterBillingTimes() {
        if (!isInXmasPeriod()) return -1;

        SharedPreferences prefs = getPrefs();
        int times = prefs.getInt("enterBillingTimes", 0) + 1;
        prefs.edit().putInt("enterBillingTimes", times).apply();
        return times;
    }

    /**
     * Once per install for non-VIP users. The flag is kept in KvStore, not in the promotion
     * preferences.
     */
    public boolean tryShowChristmasLetter() {
        if (!isInXmasPeriod()) return false;
        if(VipManager.getInstance().isVip()) return false;
        if (!KvStore.getInstance().getBool("showChristmasLetter")) {
            KvStore.getInstance().putBool("showChristmasLetter", true);
            return true;
        }
        return false;
    }

    /**
     * Example: 90061000 ms remaining is 86400000 + 3600000 + 60000 + 1000, so this gives 1 day,
     * and the hour, minute and second getters each give 1.
     */
    public long getRemainingDays() {
        long remainingMillis = getRemainingMillis();
        if (remainingMillis > 0) {
            return remainingMillis / 86400000L;
        } else {
            return 0;
        }
    }

    public long getRemainingMinutes() {
        long remainingMillis = getRemainingMillis();
        // Outside the period the remaining time is 0, so all parts read 0.
        if (remainingMillis == 0) return 0;
        long hourMinSeconds = remainingMillis % 86400000L;
        return (hourMinSeconds % 3600000L) / 60000L;
    }

    public long getRemainingHours() {
        long remainingMillis = getRemainingMillis();
        if (remainingMillis == 0) return 0;

        long hourMinSeconds = remainingMillis % 86400000L;
        return hourMinSeconds / 3600000L;
    }

    public long getRemainingSeconds() {
        long remainingMillis = getRemainingMillis();
        if (remainingMillis == 0) return 0;
        long hourMinSeconds = remainingMillis % 86400000L;
        long minSeconds = hourMinSeconds % 3600000L;
        return (minSeconds % 60000L) / 1000L;
    }

    /**
     * Returns 0 outside the period. Inside it the result is positive, because the earlier time
     * reading is no later than the one that passed the check against endTime.
     */
    public long getRemainingMillis() {
        long millis = System.currentTimeMillis();
        if (!isInXmasPeriod()) return 0;

        return endTime - millis;
    }


    /**
     * An open interval that excludes both beginTime and endTime.
     */
    public boolean isInXmasPeriod() {
        if (!enabled) {
            return false;
        }
        long millis = System.currentTimeMillis();

        return millis > beginTime && millis < endTime;
    }

    /**
     * Count-down range from after countDownBeginTime up to and including lastDayBeginTime. It
     * takes the instant as an argument and ignores enabled.
     */
    public boolean isInCountDownRange(long millis) {
        return millis > countDownBeginTime && millis <= lastDayBeginTime;
    }

    /**
     * Includes newYearBeginTime and excludes endTime.
     */
    public boolean isInNewYearPeriod() {
        if (!enabled) {
            return false;
        }
        long millis = System.currentTimeMillis();

        return millis >= newYearBeginTime && millis < endTime;
    }

    /**
     * Last-day range from after lastDayBeginTime up to and including endTime. It ignores enabled,
     * so its callers decide whether the promotion is active.
     */
    public boolean isInLastDayRange(long millis) {
        return millis > lastDayBeginTime && millis <= endTime;
    }

    public void init() {
        loadConfig();
    }

    /**
     * All once-only flags and counters of this class share this preferences file.
     */
    public SharedPreferences getPrefs() {
        return MyApplication.appContext.getSharedPreferences("xmas2022", Context.MODE_PRIVATE);
    }


    /**
     * These promo texts are fixed strings and are not taken from the config.
     */
    public String getPromoTitle() {
        return "Dec.04 - Jan.07 Biggest Discount Ever";
    }

    public String getPromoSubtitle() {
        return "Promo Until 2022.01.07";
    }

    public String getPromoDescription() {
        return "Why I shouldn't miss this Pro+ Membership";
    }
}
