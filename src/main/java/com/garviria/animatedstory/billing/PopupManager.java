package com.garviria.animatedstory.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.garviria.animatedstory.databinding.DialogSingleVipBinding;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.Goods;

import java.util.Random;

/**
 * The in-app popups: the rate prompt after a save (offered with ConfigManager.rateProbability until
 * the user has given five stars) and the single-goods purchase popup of the purchase page. No popup of this
 * program grants free access or unlocks goods, so hasFreeAccess and isUnlocked stay false.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();
    /**
     * The flag RateUsDialog sets after a five-star rating.
     */
    private static final String RATED_KEY = "has_rate_five";

    private final Random random = new Random();
    /**
     * False until refresh runs, so no rate prompt is offered before that.
     */
    private boolean rateEnabled;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    private PopupManager() {
    }

    /**
     * Draws again whether this session offers the rate prompt, with ConfigManager.rateProbability.
     */
    public void refresh() {
        // nextDouble lies in [0, 1). A probability of 0.3 enables about 30 in every 100 sessions,
        // 0 never does and 1 always does.
        rateEnabled = random.nextDouble() < ConfigManager.getInstance().rateProbability;
    }

    public boolean hasRated() {
        return PreferenceHelper.getBoolean(RATED_KEY);
    }

    public void setRated(boolean rated) {
        PreferenceHelper.putBoolean(RATED_KEY, rated);
    }

    public boolean isRateEnabled() {
        return rateEnabled;
    }

    public boolean hasFreeAccess() {
        return false;
    }

    public boolean isUnlocked(String goodsId) {
        return false;
    }

    /**
     * Offers the one goods the purchase page was opened for; "all templates" closes the popup and
     * leaves the page with all offers.
     */
    public void showGoodsPopup(Activity activity, Goods goods) {
        // No dialog is shown for a finishing or destroyed activity, because adding a window to it
        // would fail.
        if (activity == null || goods == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        DialogSingleVipBinding binding = DialogSingleVipBinding.inflate(LayoutInflater.from(activity));
        dialog.setContentView(binding.getRoot());
        binding.tvGroup.setText(goods.title);
        binding.tvGoodBody.setText(goods.description);
        binding.btnClose.setOnClickListener(v -> dialog.dismiss());
        // Only closes the popup; the purchase page underneath stays open with all of its offers.
        binding.btnAllTemplates.setOnClickListener(v -> dialog.dismiss());
        binding.btnBuy.setOnClickListener(v -> {
            // Dismissed first, so the popup is gone before the purchase for goods.sku starts.
            dialog.dismiss();
            BillingUtil.purchaseInApp(activity, goods.sku);
        });
        dialog.show();
    }
}
