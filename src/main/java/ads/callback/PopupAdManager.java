/*
 * Thin singleton front for showing ads. A popup request finds the Activity behind the given view's
 * context and hands off to AdManager's interstitial path. A rewarded request goes straight to
 * AdManager's rewarded path.
 */
package ads.callback;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ads.AppSettings;
import ads.manager.AdManager;

import com.prilaren.utils.ActivityUtils;

public class PopupAdManager {

    private static final String POPUP_INDEX_KEY = "popup_ad_index";
    private static final String SP_INDEX_KEY = "admob_popup_ad_index";

    private static final String TAG = "POPUP_AD";

    private static PopupAdManager instance = new PopupAdManager();
    private Context context;

    private static final int MAX_POPUP_COUNT = 3;

    public static PopupAdManager getInstance() {
        return instance;
    }

    public void init() {
        context = AppSettings.getInstance().getContext();
    }

    /**
     * Returns AdManager's result unchanged, so false means neither AdMob nor a fallback network
     * could show an ad; adCallback hears the close.
     */
    public boolean showPopupAd(View contentView, PopupCallback popupCallback, CloseListener adCallback) {
        Activity activity = ActivityUtils.getActivity(contentView.getContext());

        return AdManager.getInstance().showInterstitial(adCallback, activity);
    }

    public boolean showRewardedPopup(Activity activity, RewardListener listener) {
        return AdManager.getInstance().showRewarded(listener, activity);
    }

}
