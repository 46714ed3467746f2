/*
 * An immutable bundle: every field is final and set once in the constructor, and the getters only
 * read them, so one instance can be shared after BaseManage.init hands it to AppSettings. Switches
 * are derived rather than stored per network: the master adsEnabled gates AdMob, AppLovin and
 * Facebook alike, Facebook also needs fbEnabled, and each banner switch simply forwards to its
 * network's switch.
 */
package app.sdk;

import com.prilaren.feedback.AppVersion;

/**
 * Ad unit ids, switches and app identity handed to BaseManage.init. The fallback ids are the
 * Facebook placements that AdManager and BannerAdHandler try after AdMob.
 */
public class AdParams {
    private final String bannerAdId;
    private final String interstitialAdId;
    private final String screenAdId;
    private final String screenAdIdSecondary;
    private final String rewardAdId;
    private final String splashAdId;
    private final String fallbackBannerId;
    private final String fallbackScreenId;
    private final boolean adsEnabled;
    private final boolean fbEnabled;
    private final boolean debugMode;
    private final String admobAppId;
    private final String appKey;
    private final String productName;
    private final String channel;
    private final AppVersion versionType;

    /**
     * Takes sixteen positional arguments, eight Strings in a row, then three booleans, then four
     * more Strings, so two swapped ids still compile; check the order against the fields when
     * changing it. No argument is checked for null.
     */
    public AdParams(String bannerAdId, String interstitialAdId, String screenAdId, String screenAdIdSecondary,
                    String rewardAdId, String splashAdId, String fallbackBannerId, String fallbackScreenId,
                    boolean adsEnabled, boolean fbEnabled, boolean debugMode,
                    String admobAppId, String appKey, String productName, String channel, AppVersion versionType) {
        this.bannerAdId = bannerAdId;
        this.interstitialAdId = interstitialAdId;
        this.screenAdId = screenAdId;
        this.screenAdIdSecondary = screenAdIdSecondary;
        this.rewardAdId = rewardAdId;
        this.splashAdId = splashAdId;
        this.fallbackBannerId = fallbackBannerId;
        this.fallbackScreenId = fallbackScreenId;
        this.adsEnabled = adsEnabled;
        this.fbEnabled = fbEnabled;
        this.debugMode = debugMode;
        this.admobAppId = admobAppId;
        this.appKey = appKey;
        this.productName = productName;
        this.channel = channel;
        this.versionType = versionType;
    }

    public String getBannerAdUnitId() {
        return bannerAdId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdId;
    }

    public String getRewardedAdUnitId() {
        return rewardAdId;
    }

    /**
     * Returns the secondary screen id; there is no separate field for this rewarded unit.
     */
    public String getSegmentRewardedAdUnitId() {
        return screenAdIdSecondary;
    }

    /**
     * The Facebook interstitial is the fallback screen placement.
     */
    public String getFacebookInterstitialId() {
        return fallbackScreenId;
    }

    public String getFacebookBannerPlacementId() {
        return fallbackBannerId;
    }

    public boolean isAdEnabled() {
        return adsEnabled;
    }

    /**
     * Same value as isAdEnabled; AdMob has no switch of its own.
     */
    public boolean isAdmobEnabled() {
        return adsEnabled;
    }

    /**
     * Both flags must hold: adsEnabled false with fbEnabled true gives false, so turning ads off
     * also silences Facebook.
     */
    public boolean isFacebookEnabled() {
        return adsEnabled && fbEnabled;
    }

    public boolean isAppLovinEnabled() {
        return adsEnabled;
    }

    /**
     * Banner switches have no separate flags, so a network's banners are on exactly when that
     * network is.
     */
    public boolean isAdMobBannerEnabled() {
        return isAdmobEnabled();
    }

    public boolean isFacebookBannerEnabled() {
        return isFacebookEnabled();
    }

    public boolean isAppLovinBannerEnabled() {
        return isAppLovinEnabled();
    }

    /**
     * BaseManage.init passes this to DebugMenuManager.setEnabled.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * BaseManage.init gives the product name and the channel to CdnResManager.init.
     */
    public String getProductName() {
        return productName;
    }

    public String getChannel() {
        return channel;
    }

    public AppVersion getVersionType() {
        return versionType;
    }
}
