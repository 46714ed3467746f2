/*
 * Loads and shows AdMob, Facebook and AppLovin banners inside one RelativeLayout container. When
 * ads are enabled and the container exists, each resume call resumes the existing views and runs
 * loadBanners. For each network switched on in the config, loadBanners creates that network's view
 * once, adds it hidden and requests a new ad. Listeners show a view when its ad arrives and hide
 * it on failure.
 */
package com.prilaren.ad.admob.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prilaren.common.R;
import com.prilaren.utils.AppHolder;

import ads.AppSettings;
import ads.manager.AdManager;
import ads.manager.FacebookTestDevices;

public class BannerAdHandler {


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50 dp at density
     * 2.625 gives 131.25 + 0.5 = 131.75, so 131. It uses the application context's display
     * metrics, not the container's.
     */
    public int dpToPx(float dp) {
        Resources r = AppHolder.context.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (applovinAdView != null) {
            applovinAdView.destroy();
        }
    }

    private static final String TAG = "BannerAdHandler";
    /**
     * Applied only when the AdMob view is first built, as is adUnitId. setAdSize and setAdUnitId
     * therefore take effect only if called before the first load.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdView adView = null;
    private com.facebook.ads.AdView facebookAdView = null;
    private AppLovinAdView applovinAdView = null;
    private String adUnitId = AppSettings.getInstance().getConfig().getBannerAdUnitId();

    private void loadBanners() {
        if(AppSettings.getInstance().getConfig().isAdMobBannerEnabled()){
            loadAdMobBanner(this.adUnitId);
        }
        if(AppSettings.getInstance().getConfig().isFacebookBannerEnabled()){
            loadFacebookBanner();
        }
        if(AppSettings.getInstance().getConfig().isAppLovinBannerEnabled()){
            loadApplovinBanner();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
        if (applovinAdView != null) {
            applovinAdView.pause();
        }
    }

    /**
     * Returns early when ads are globally disabled or the container was not found. Otherwise every
     * call, not just the first, requests fresh ads from all enabled networks.
     */
    public void resume() {
        if(!AppSettings.getInstance().isAdEnabled() ){
            return;
        }

        if (layout == null) {
            return;
        }

        if (adView != null) {
            adView.resume();
        }

        if (applovinAdView != null) {
            applovinAdView.resume();
        }

        loadBanners();
    }

    /**
     * adView is never set back to null in this class, so it refers to the view this listener is
     * attached to. INVISIBLE rather than GONE keeps the view's 320x50 dp space in the layout.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Later calls reuse the existing view and only load a new request from AdManager.
     */
    private void loadAdMobBanner(String adUnitId) {

        if (adView == null) {
            adView = new AdView(layout.getContext());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(adSize);
            adView.setAdListener(adListener);
            adView.setLayoutParams(createLayoutParams());
            layout.addView(adView);

            adView.setVisibility(View.INVISIBLE);
        }

        // An OutOfMemoryError while loading is printed and swallowed, leaving the view in place
        // and hidden.
        try {
            adView.loadAd(AdManager.getInstance().buildAdRequest());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers each id in FacebookTestDevices with the Facebook SDK. It runs when the Facebook
     * view is created, before that view's first loadAd.
     */
    private void addTestDevices() {
        for (final String testId : FacebookTestDevices.DEVICE_IDS) {
            AdSettings.addTestDevice(testId);
        }
    }

    private com.facebook.ads.AdListener facebookAdListener = new com.facebook.ads.AdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            facebookAdView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            String message = "Facebook Banner Ad onError:" + error.getErrorMessage();
            facebookAdView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    private void loadFacebookBanner() {
        if (facebookAdView == null) {
            String placementId = AppSettings.getInstance().getConfig().getFacebookBannerPlacementId();

            facebookAdView = new com.facebook.ads.AdView(layout.getContext(), placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            addTestDevices();
            facebookAdView.setLayoutParams(createLayoutParams());
            layout.addView(facebookAdView);
            facebookAdView.setAdListener(facebookAdListener);

            facebookAdView.setVisibility(View.INVISIBLE);
        }
        facebookAdView.loadAd();
    }

    private AppLovinAdLoadListener applovinAdListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            applovinAdView.setVisibility(View.VISIBLE);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String message = "Banner Failed To Load, code: " + errorCode;
            applovinAdView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Sized full width by 50 dp instead of through createLayoutParams. loadNextAd asks for a new
     * ad on every call.
     */
    private void loadApplovinBanner() {
        if (applovinAdView == null) {
            applovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, layout.getContext());
            applovinAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(50)));
            applovinAdView.setAdLoadListener(applovinAdListener);
            layout.addView(applovinAdView);

            applovinAdView.setVisibility(View.INVISIBLE);
        }
        applovinAdView.loadNextAd();
    }

    /**
     * Fixed 320 x 50 dp box centred in the container. At density 2.0 this gives 640.5 and 100.5,
     * truncated to 640 x 100 px.
     */
    private RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        return params;
    }

    /**
     * A later successful load still sets that network's view VISIBLE. While the container itself
     * is GONE or INVISIBLE, its children stay hidden.
     */
    public void setVisibility(int visibility) {
        if (layout != null) {
            layout.setVisibility(visibility);
        }
        if (adView != null) {
            adView.setVisibility(visibility);
        }
        if (facebookAdView != null) {
            facebookAdView.setVisibility(visibility);
        }
        if (applovinAdView != null) {
            applovinAdView.setVisibility(visibility);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Null when the lookup by R.id.layout_admob_banner_ad finds nothing. resume then returns
     * early, so no network view is created and the loaders never touch a null container.
     */
    private RelativeLayout layout;

    public BannerAdHandler(Activity activity) {
        layout = activity.findViewById(R.id.layout_admob_banner_ad);
    }

    public BannerAdHandler(View view) {
        layout = view.findViewById(R.id.layout_admob_banner_ad);
    }

    public BannerAdHandler(RelativeLayout layout) {
        this.layout = layout;
    }
}
