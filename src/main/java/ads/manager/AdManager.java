/*
 * Singleton that loads and shows full-screen ads from three networks, each switched on by app
 * config in initAds, plus one AdMob rewarded ad. An interstitial request tries a loaded AdMob ad
 * first, then a loaded Facebook ad, then a received AppLovin ad. One closeListener field, set on
 * each show request, is shared by all three networks' close handlers, so only the latest caller
 * hears a close. The rewarded ad is loaded lazily from isRewardedAvailable or showRewarded, with
 * rewardedReady gating reloads. Two SharedPreferences flags record that a rewarded load ever
 * succeeded and that a later one failed.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import ads.AppSettings;
import ads.callback.CloseListener;
import ads.callback.LoadFinishListener;
import ads.callback.RewardListener;

import app.analytics.AnalyticsTracker;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prilaren.utils.AppHolder;

public class AdManager {
    private static final String TAG = "AdmobManager";
    public static final String SP_NAME = "admob_seg";
    public static final String KEY_SEED_FAILED = "key_seed_ga_load_ad_failed";
    public static final String KEY_HAS_LOAD_SUC = "key_has_ga_load_ad_suc";

    private static final AdManager instance = new AdManager();

    /**
     * rewardedReady is true from the end of a rewarded load attempt, success or failure, until the
     * next load starts; the three Logged flags make each analytics event fire at most once for
     * this singleton's life; interstitialLoadFailed is set on an AdMob load failure and cleared on
     * init or retry.
     */
    private boolean
            rewardedReady = false,
            rewardedInitLogged = false,
            rewardedSuccessLogged = false,
            rewardedFailLogged = false,
            interstitialLoadFailed;

    private InterstitialAd admobInterstitial = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    /**
     * Set by the AppLovin load listener; being non-null is all the fallback checks about the ad
     * before showing it.
     */
    private AppLovinAd appLovinAd = null;
    private AppLovinSdk appLovinSdk;

    private RewardedAd rewardedAd;

    /**
     * Overwritten by each showInterstitial call and read by the AdMob, Facebook and AppLovin close
     * handlers; nothing clears it after use.
     */
    private CloseListener closeListener;
    /**
     * Notified after every rewarded load attempt, whether it succeeded or failed.
     */
    private LoadFinishListener loadFinishListener;

    /**
     * These defaults are overwritten from config at the start of initAds, before any network is
     * initialized.
     */
    private boolean admobEnabled = true;
    private boolean facebookEnabled = true;
    private boolean appLovinEnabled = true;

    /**
     * On success the received ad is kept for the fallback; on failure the field is left as it was,
     * so an earlier ad, if any, stays available.
     */
    private void loadAppLovinAd(Context context) {
        AppLovinSdk.getInstance(context).getAdService().
                loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        appLovinAd = ad;
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                    }
                });
    }

    /**
     * Only dismissal acts: it reports the close to the current closeListener, then loads the next
     * Facebook ad so a later fallback has one ready.
     */
    private InterstitialAdListener facebookListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            loadFacebookInterstitial();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String errorMessage = adError.getErrorMessage();
            String msg = "Facebook InterstitialAd Ad onError:" + errorMessage;
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Reports hiding to closeListener; unlike the AdMob and Facebook handlers it does not request
     * a new ad.
     */
    private AppLovinAdDisplayListener appLovinDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    };

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Holds KEY_HAS_LOAD_SUC and KEY_SEED_FAILED, which persist across launches.
     */
    private SharedPreferences getPrefs() {
        return AppHolder.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored SDK is required by the AppLovin branch of showFallbackInterstitial, so a disabled
     * AppLovin never shows there.
     */
    private void initAppLovin(Context context) {
        appLovinSdk = AppLovinSdk.getInstance(context);
        loadAppLovinAd(context);
    }

    private void loadRewardedAd(Context context) {
        // rewardedReady doubles as a load gate: once a request exists, a new load only starts
        // after one of the two load callbacks has run; the first load starts from the initial
        // state.
        if (rewardedAd != null && !rewardedReady) {
            return;
        }
        rewardedReady = false;

        // Every load that passes the gate builds a fresh RewardedAd, replacing the field, with the
        // unit id from config.
        rewardedAd = new RewardedAd(context, AppSettings.getInstance().getConfig().getSegmentRewardedAdUnitId());
        if (!rewardedInitLogged) {
            AnalyticsTracker.logEvent("实验_智能细分广告初始化");
            rewardedInitLogged = true;
        }

        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                super.onRewardedAdFailedToLoad(errorCode);

                if (!rewardedFailLogged) {
                    AnalyticsTracker.logEvent("实验_智能细分广告初始化_获取失败");
                    rewardedFailLogged = true;
                }

                // KEY_SEED_FAILED is set only when a load has succeeded before and the flag is
                // still unset, so it records the first failure after any success. Example: a
                // success on one launch sets KEY_HAS_LOAD_SUC; a failure on a later launch sets
                // KEY_SEED_FAILED and logs the event; further failures change nothing.
                SharedPreferences prefs = getPrefs();
                if (prefs.getBoolean(KEY_HAS_LOAD_SUC, false)
                        && !prefs.getBoolean(KEY_SEED_FAILED, false)) {
                    AnalyticsTracker.logEvent("实验_智能细分广告_获取更改");
                    prefs.edit()
                            .putBoolean(KEY_SEED_FAILED, true)
                            .apply();
                }

                String TAG = "onRewardedAdFailedToLoad: ";
                String logMsg = TAG + errorCode;
                // A failure also reopens the gate, so the next isRewardedAvailable or showRewarded
                // call can start a retry.
                rewardedReady = true;

                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinished();
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();

                if (!rewardedSuccessLogged) {
                    AnalyticsTracker.logEvent("实验_智能细分广告初始化_获取成功");
                    rewardedSuccessLogged = true;
                }

                // Success opens the gate too; KEY_HAS_LOAD_SUC is written only the first time.
                rewardedReady = true;
                SharedPreferences prefs = getPrefs();
                if (!prefs.getBoolean(KEY_HAS_LOAD_SUC, false)) {
                    prefs.edit().putBoolean(KEY_HAS_LOAD_SUC, true).apply();
                }

                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinished();
                }
            }
        };

        // The request carries the AdMob test device ids added by newRequestBuilder.
        rewardedAd.loadAd(newRequestBuilder().build(), loadCallback);
    }

    /**
     * Does nothing until initAdmob has created the ad, which happens only when AdMob is enabled.
     */
    private void loadAdmobInterstitial() {
        if (admobInterstitial != null) {
            admobInterstitial.loadAd(newRequestBuilder().build());
        }
    }

    private void loadFacebookInterstitial() {
        if (facebookInterstitial != null) {
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Facebook is tried first, only if its ad finished loading; AppLovin needs a received ad, an
     * activity and the SDK. Example: Facebook disabled and an AppLovin ad received gives the
     * AppLovin dialog and true; nothing usable gives false.
     */
    private boolean showFallbackInterstitial(Activity activity) {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
            return true;
        }
        if (appLovinAd != null && activity != null && appLovinSdk != null) {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            dialog.showAndRender(appLovinAd);
            dialog.setAdDisplayListener(appLovinDisplayListener);
            return true;
        }
        return false;
    }

    private void addFacebookTestDevices() {
        for (String id : FacebookTestDevices.DEVICE_IDS) {
            com.facebook.ads.AdSettings.addTestDevice(id);
        }
    }

    /**
     * Every AdMob request, interstitial, rewarded or from buildAdRequest, is built here so all
     * carry the same test device ids.
     */
    private AdRequest.Builder newRequestBuilder() {
        AdRequest.Builder request = new AdRequest.Builder();
        for (String id : AdmobTestDevices.DEVICE_IDS) {
            request.addTestDevice(id);
        }
        return request;
    }

    /**
     * Test devices are registered and the listener attached before the first load is started.
     */
    private void initFacebook(Context context) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, AppSettings.getInstance().getConfig().getFacebookInterstitialId());
        facebookInterstitial.setAdListener(facebookListener);

        addFacebookTestDevices();
        loadFacebookInterstitial();
    }

    /**
     * The listener is attached before the first load so a load failure and a close are both
     * caught; on close it notifies, then reloads so a later showInterstitial can find a loaded ad.
     */
    private void initAdmob(Context context) {
        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(AppSettings.getInstance().getConfig().getInterstitialAdUnitId());

        interstitialLoadFailed = false;
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (closeListener != null) {
                    closeListener.onClose();
                }
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialLoadFailed = true;
            }
        });

        loadAdmobInterstitial();
    }

    /**
     * Only enabled networks are initialized; a disabled one leaves its ad field null, which the
     * show paths treat as unavailable. The rewarded ad is not touched here. Calling it again
     * creates new ad objects for the enabled networks.
     */
    public void initAds(Context context) {
        admobEnabled = AppSettings.getInstance().getConfig().isAdmobEnabled();
        facebookEnabled = AppSettings.getInstance().getConfig().isFacebookEnabled();
        appLovinEnabled = AppSettings.getInstance().getConfig().isAppLovinEnabled();

        if (admobEnabled) {
            initAdmob(context);
        }
        if (facebookEnabled) {
            initFacebook(context);
        }
        if (appLovinEnabled) {
            initAppLovin(context);
        }
    }

    public AdRequest buildAdRequest() {
        return newRequestBuilder().build();
    }

    /**
     * Does nothing when Facebook was never initialized.
     */
    public void destroyFacebookInterstitial() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }

    /**
     * Attempt to show Admob interstitial, will load a new one if current still loading
     *
     * @param listener listener will be notified when the ad closed
     * @return false if the ad is not ready
     */
    public boolean showInterstitial(CloseListener listener, Activity activity) {
        // Stored before any branch, so a close from whichever network shows later reports to this
        // listener even when nothing shows now.
        closeListener = listener;

        if (admobInterstitial != null) {
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
                return true;
            } else {
                // An unloaded AdMob ad starts a new load and the call falls back, so a later call
                // may find AdMob ready.
                interstitialLoadFailed = false;
                loadAdmobInterstitial();
                return showFallbackInterstitial(activity);
            }
        } else {
            return showFallbackInterstitial(activity);
        }
    }

    /**
     * Attempt to show Admob rewarded ads, will load a new one if current still loading
     * @param listener listener will be notified when the ad dismissed
     * @return false if the ad is not ready
     */
    public boolean showRewarded(RewardListener listener, Activity activity) {
        // When rewardedAd is null this returns false without loading; the first load comes from
        // isRewardedAvailable.
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                final RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdClosed() {
                        super.onRewardedAdClosed();

                        if (listener != null) {
                            listener.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        super.onRewardedAdFailedToShow(errorCode);

                        if (listener != null) {
                            listener.onRewardedAdFailedToShow(errorCode);
                        }
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        super.onRewardedAdOpened();

                        if (listener != null) {
                            listener.onRewardedAdOpened();
                        }
                    }

                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        if (listener != null) {
                            listener.onRewardEarned(rewardItem.getType(), rewardItem.getAmount());
                        }
                    }
                };

                // The reload after show passes the gate, because rewardedReady was set when this
                // ad loaded; the new RewardedAd replaces the field while the shown ad keeps its
                // callback.
                rewardedAd.show(activity, adCallback);

                // load a new one
                loadRewardedAd(activity);
                return true;
            } else {
                // The gate lets this reload start only once the previous attempt has finished, for
                // example after a failure.
                loadRewardedAd(activity);
            }
        }
        return false;
    }

    /**
     * True once the latest load attempt finished, even a failed one, so it does not mean an ad can
     * be shown.
     */
    public boolean isRewardedReady() {
        return rewardedReady;
    }
    /**
     * Unlike isRewardedReady, this also checks the ad itself; it starts the first load, and a
     * reload when the ready flag is set but nothing is loaded.
     */
    public boolean isRewardedAvailable(Context context) {
        // A null ad means no load has started yet; this starts one, and the check below then fails
        // because rewardedReady is false, so the first call returns false.
        if (rewardedAd == null) {
            loadRewardedAd(context);
        }
        if (rewardedAd != null && rewardedReady) {
            if (rewardedAd.isLoaded()) {
                return true;
            } else {
                loadRewardedAd(context);
            }
        }
        return false;
    }

    /**
     * Single slot: a new listener replaces the previous one, and null stops notifications.
     */
    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }
}
