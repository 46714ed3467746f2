package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ads.callback.PopupAdManager;
import ads.callback.RewardListener;
import ads.reward.RewardCallback;
import ads.reward.RewardManager;

import app.sdk.AdParams;

import com.prilaren.utils.ActivityUtils;

/**
 * Holds the ad config given to BaseManage.init and the application context, and shows popup and
 * rewarded ads through the ad managers.
 */
public class AppSettings {

    /**
     * Created eagerly; context and config stay null until init runs, so isAdEnabled needs
     * BaseManage.init to have run first.
     */
    private static final AppSettings instance = new AppSettings();

    private Context context;
    private AdParams config;

    public static AppSettings getInstance() {
        return instance;
    }

    public void init(Context context, AdParams config) {
        this.context = context;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public AdParams getConfig() {
        return config;
    }

    public boolean isAdEnabled() {
        return config.isAdEnabled();
    }

    /**
     * Shows an interstitial from the activity that holds the view; false when none is ready.
     */
    public boolean showAd(View view) {
        return PopupAdManager.getInstance().showPopupAd(view, null, null);
    }

    public boolean showRewardedAd(Activity activity, RewardListener listener) {
        return PopupAdManager.getInstance().showRewardedPopup(activity, listener);
    }

    public boolean showRewardedAd(View view, RewardCallback callback) {
        // Unlike the Activity overload, this goes through RewardManager and finds the activity
        // from the view's context.
        return RewardManager.getInstance().showRewardedAd(ActivityUtils.getActivity(view.getContext()), callback);
    }
}
