/*
 * Application subclass whose class initializer loads the native libraries. onCreate stores the
 * application context in a static field and passes it to the ad, config, billing, network-state,
 * key-value and context-holder libraries, then runs native FFmpeg setup. Lifecycle callbacks keep
 * a weak reference to the resumed activity. When CdnResManager reports a service failure, that
 * activity is used, on the main thread, to show a network error dialog and then to open
 * FeedbackActivity.
 */
package com.garviria.animatedstory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.BaseManage;
import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.PopupManager;
import com.garviria.animatedstory.dialog.NetworkErrorDialog;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.prilaren.cdn.CdnResManager;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.libtemplate.TemplateContextHolder;
import com.prilaren.utils.EncryptShaderUtil;
import com.strange.androidlib.util.AppContextHolder;
import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.AndroidLibInit;
import com.sunchen.netbus.NetBus;

import java.lang.ref.WeakReference;

public class MyApplication extends Application {
    /**
     * Set at the start of onCreate, before any SDK setup, so true means only that onCreate has
     * begun; volatile makes the write visible to other threads.
     */
    public static volatile boolean initialized = false;

    private static void resetState() {
        ConfigManager.getInstance().makeWatermarkTemplates();
    }

    private static final String TAG = "MyApplication";

    /**
     * Assigned in onCreate before initSdks, which skips all of its setup while this is null.
     */
    public static volatile Context appContext;

    /**
     * Held weakly so a finished activity can still be collected. It is null whenever no tracked
     * activity is resumed, and callers must check both the reference and get().
     */
    public static WeakReference<Activity> currentActivity;

    static {
        // Runs once when the class is initialized, before onCreate, so the native initFFMPEG call
        // can bind. If any library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("avcodec-57");
        System.loadLibrary("avfilter-6");
        System.loadLibrary("avutil-55");
        System.loadLibrary("swresample-2");
        System.loadLibrary("avformat-57");
        System.loadLibrary("native-lib");
    }

    private void registerActivityTracker() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                String s = "onActivityCreated: " + activity;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                String s = "onActivityStarted: " + activity;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                String s = "onActivityResumed: " + activity;
                // Each resume replaces the reference, so the most recently resumed activity is the
                // one tracked.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                String s = "onActivityPaused: " + activity;
                // The identity check clears the field only for the tracked activity, so pausing
                // some other activity leaves the current reference in place.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                String s = "onActivityStopped: " + activity;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                String s = "onActivitySaveInstanceState: " + activity;
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                String s = "onActivityDestroyed: " + activity;
            }
        });
    }

    /**
     * 初始化各个sdk
     */

    public void initSdks(){
        if(appContext != null){
            // 传入application
            AppContextHolder.setContext(appContext);
            AndroidLibInit.init(appContext);
            EncryptShaderUtil.instance.init(appContext, true);

            // The callback refreshes popups and loads feature config without checking success, so
            // both run whatever the init result.
            BaseManage.init(appContext, AdConfig.buildAdConfig(appContext), (success, config) -> {
                PopupManager.getInstance().refresh();;
                FeatureConfig.getInstance().load();
            });

            // 请求config
            ConfigManager.getInstance().initConfigAndRates();
            // 初始化billing
            BillingUtil.initBilling(getApplicationContext());

            NetBus.getInstance().init(this);

            // Reads with a default of 0, so on the first launch 0 becomes 1 and 1 is stored.
            Integer openCount = KvStore.getInstance().getInteger(KvStore.openAppTime, 0);
            openCount++;
            KvStore.getInstance().putInt(KvStore.openAppTime, openCount);

            // The failure callback posts the dialog through runOnMainThread because dialogs must
            // be created and shown on the main thread.
            CdnResManager.getInstance().setServiceFailedListener(() -> {
                // 在主线程操作
                ThreadUtils.runOnMainThread(this::showServiceFailedDialog);
            });
            // 用于生命周期回调
            registerActivityTracker();
        }
    }

    private void showServiceFailedDialog() {
        // The event is logged before the activity checks, so it is recorded even when no dialog
        // appears.
        AnalyticsTracker.logEvent("Dev_popServiceFailedDialog");
        if (currentActivity != null && currentActivity.get() != null) {
            Activity activity = currentActivity.get();
            // Skips the dialog when the activity is going away, because a dialog window cannot be
            // attached to a destroyed or finishing activity.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            NetworkErrorDialog dialog = new NetworkErrorDialog(activity);
            dialog.setListener(this::openFeedbackActivity);
            dialog.show();
        }
    }

    private void openFeedbackActivity() {
        // Checks again at click time, because the tracked activity may have been paused, replaced
        // or cleared since the dialog was shown.
        if (currentActivity != null && currentActivity.get() != null) {
            Activity activity = currentActivity.get();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here so that classes in secondary dex files load before onCreate
        // and the SDK setup run.
        androidx.multidex.MultiDex.install(MyApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;
        // This must be set before initSdks; otherwise that method does nothing.
        appContext = this.getApplicationContext();
        //初始化广告，内购等sdk
        initSdks();
        // Calls into native-lib, which the static initializer has already loaded.
        initFFMPEG();
        com.prilaren.vavcomposition.AppContextHolder.init(appContext);
        TemplateContextHolder.setContext(appContext);

        com.prilaren.aecommon.AeContextHolder.init(appContext);

        // Runs after every initialization step, so a null context is only logged as an analytics
        // event and never stops startup.
        if(appContext == null){
            AnalyticsTracker.logEvent("Dev_Application_Context_Null");
        }
    }

    //ffmpeg
    private native void initFFMPEG();
}
