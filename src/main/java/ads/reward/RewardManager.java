/*
 * Singleton that keeps one AdMob rewarded ad loading or ready, on a different config unit id from
 * AdManager's. initialize must run first: it stores the context createRewardedAd uses and starts
 * the first load. Failed loads retry at once by building a new ad, up to nine retries; after the
 * tenth straight failure loading stops until a show request resets the count. Showing relays the
 * ad's events to a RewardCallback and, on close, starts loading the next ad.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import ads.AppSettings;
import ads.manager.AdmobTestDevices;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardManager {

    private static final String TAG = "AdmobRewardManager";

    private static final RewardManager instance = new RewardManager();

    /**
     * Set by initialize; every ad is built with it, so it must be set before createRewardedAd
     * runs.
     */
    private Context appContext;

    /**
     * Consecutive failed loads since the last success or reset; reaching 10 stops automatic
     * retries.
     */
    private int failedLoadCount = 0;
    private RewardedAd rewardedAd;

    private AdRequest.Builder newRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String id : AdmobTestDevices.DEVICE_IDS) {
            builder.addTestDevice(id);
        }
        return builder;
    }

    public static RewardManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        prepare(context);
    }

    /**
     * A second initialize updates the context but starts no other load while an ad object exists.
     */
    private void prepare(Context context) {
        appContext = context;
        if (rewardedAd == null) {
            rewardedAd = createRewardedAd();
        }
    }

    public AdRequest buildAdRequest() {
        return newRequestBuilder().build();
    }


    /**
     * Starts loading a new ad and returns it; callers store the result, while the failure callback
     * replaces the field itself when it retries.
     */
    public RewardedAd createRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(appContext,
                AppSettings.getInstance().getConfig().getRewardedAdUnitId());

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                // A success clears the failure streak, so a later run of failures gets the full
                // number of retries.
                failedLoadCount = 0;
            }


            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                String TAG = "onRewardedAdFailedToLoad: ";
                String logMsg = TAG + errorCode;

                failedLoadCount++;
                // Example: the tenth straight failure raises the count to 10, skips the retry and
                // leaves the failed ad in the field until showRewardedAd resets the count.
                if (failedLoadCount < 10) {

                    // 失败少于 10 次时重新加载
                    String log = "加载RewardedInterstitial广告失败，重新加载" +
                            "  失败次数: " + failedLoadCount;

                    RewardManager.this.rewardedAd = createRewardedAd();
                }
            }
        };

        rewardedAd.loadAd(buildAdRequest(), adLoadCallback);

        return rewardedAd;
    }

    /**
     * Shows the rewarded ad and runs onRewarded once the user has earned the reward; false when no
     * ad is ready.
     */
    public boolean tryShowReward(Activity activity, Runnable onRewarded) {
        return showRewardedAd(activity, new RewardCallback() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
            }

            @Override
            public void onRewardEarned(String rewardType, int rewardAmount) {
                // Runs only on the reward event, so closing the ad before earning never runs it.
                onRewarded.run();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
            }
        });
    }

    /**
     * Show the rewarded ad which is made available for the player to watch in exchange for an
     * in-game reward. When the ad is closed, another ad is loaded and made available for the player.
     */
    public boolean showRewardedAd(Activity activity, RewardCallback rewardCallback) {
        // An ad still loading, or one that failed to load, counts as not ready and yields false.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            // Ad successfully loaded. Show the ad and give the users the rewardAmount.
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    super.onRewardedAdOpened();
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedAdOpened();
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedAdClosed();
                    }
                    // create a new rewarded ad after the previous one was closed
                    rewardedAd = createRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewardEarned(rewardItem.getType(), rewardItem.getAmount());
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    String TAG = "onRewardedAdFailedToShow: ";
                    String logMsg = TAG + errorCode;
                    super.onRewardedAdFailedToShow(errorCode);
                    if (rewardCallback != null) {
                        rewardCallback.onRewardedAdFailedToShow(errorCode);
                    }
                }
            };

            rewardedAd.show(activity, adCallback);
            return true;
        } else {
            // 攒够 10 次，无限尝试
            if (failedLoadCount >= 10) {
                failedLoadCount = 0;
                rewardedAd = createRewardedAd();
            }
            return false;
        }
    }
}
