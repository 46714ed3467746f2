package app.sdk;

import android.content.Context;

import ads.AppSettings;
import ads.callback.PopupAdManager;
import ads.manager.AdManager;
import ads.reward.RewardManager;

import app.analytics.AnalyticsTracker;
import app.debugmenu.DebugMenuManager;

import com.prilaren.cdn.CdnResManager;
import com.prilaren.cdn.OnCdnVersionConfigLoadCompleteListener;
import com.prilaren.feedback.FeedbackManager;

/**
 * Starts the maker's SDK parts from one AdParams: ad settings and networks, analytics, feedback
 * and the CDN. The callback gets the result of the online version config load.
 */
public class BaseManage {

    /**
     * Must run before any ad call, since AppSettings gets its context and config only here.
     */
    public static void init(Context context, AdParams params, OnCdnVersionConfigLoadCompleteListener callback) {
        AppSettings.getInstance().init(context, params);
        AnalyticsTracker.initFirebase(context);
        // Debug builds get the hidden event-debug menu and start recording events.
        DebugMenuManager.setEnabled(params.isDebugMode());
        FeedbackManager.getInstance().init(params.getAppKey(), params.getVersionType());

        // With ads off, AdManager and RewardManager are never initialized, but PopupAdManager
        // still is.
        if (params.isAdEnabled()) {
            AdManager.getInstance().initAds(context);
            RewardManager.getInstance().initialize(context);
        }
        PopupAdManager.getInstance().init();

        // The product name is the CDN folder and the channel the CDN name; there is no other
        // product folder.
        CdnResManager.getInstance().init(params.getProductName(), "", params.getChannel(), callback::onComplete);
    }
}
