/*
 * Collects fixed ad unit ids, product identity and feature flags into one AdParams for the ad SDK,
 * and reads the AdMob application id declared in the manifest. getDebugInfo prints the configured
 * AdMob id next to the manifest value so the two can be compared. Apart from that manifest lookup,
 * every value comes from the static constants, and buildAdConfig does not use its context.
 */
package com.garviria.animatedstory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.sdk.AdParams;

import com.prilaren.feedback.AppVersion;

public final class AdConfig {

    /**
     * 广告位id
     */
    private static final String admobAppId = "YOUR_ADMOB_APP_ID";
    private static final String bannerAdId = "YOUR_BANNER_AD_ID";
    private static final String interstitialAdId = "YOUR_INTERSTITIAL_AD_ID";
    private static final String screenAdId = "YOUR_SCREEN_AD_ID";
    private static final String screenAdIdSecondary = "YOUR_SECONDARY_SCREEN_AD_ID";
    private static final String rewardAdId = "YOUR_REWARD_AD_ID";
    private static final String splashAdId = "YOUR_SPLASH_AD_ID";
    //产品名称
    private static final String productName = "intromaker";
    private static final String appKey = "YOUR_APP_KEY";
    private static final String channel = "wb";
    //是否开启广告
    private static final boolean adsEnabled = true;
    //是否使用fb广告
    private static final boolean fbEnabled = false;
    //是否是debug模式
    private static final boolean debugMode = false;
    //banner回退广告id
    private static final String fallbackBannerId = "";
    //弹窗回退广告id
    private static final String fallbackScreenId = "";
    //版本类型
    private static final AppVersion versionType = AppVersion.VERSION_GP;

    public static AdParams buildAdConfig(Context context) {
        // The AdParams arguments are positional and most are Strings, so swapping two ids still
        // compiles but sends each id to the other's slot; keep this order in step with the
        // constructor.
        return new AdParams(bannerAdId, interstitialAdId, screenAdId, screenAdIdSecondary, rewardAdId, splashAdId,
                fallbackBannerId, fallbackScreenId, adsEnabled, fbEnabled, debugMode,
                admobAppId, appKey, productName, channel, versionType);
    }

    // 当前广告配置信息
    public static String getDebugInfo(Context context) {
        // The Manifest entry comes from getAdmobAppId and prints "null" when that lookup finds
        // nothing. The entry labelled admobScreenId prints the secondary screen id.
        return "admobAppId:" + admobAppId
                + "\nManifest:" + getAdmobAppId(context)
                + "\nadmobBannerId:" + bannerAdId
                + "\nadmobScreenId" + screenAdIdSecondary
                + "\nfbBannerId"
                + "\nfbScreenId";
    }

    // 从manifest读取admob的appId
    public static String getAdmobAppId(Context context) {
        // Stays null, and is returned as null, when the package lookup throws, when there is no
        // meta-data bundle, or when the key is absent.
        String appId = null;
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                appId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }

    private static void init(Context context) {
    }
}
