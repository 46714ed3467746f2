package com.garviria.animatedstory.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.garviria.animatedstory.databinding.DialogSingleVipBinding;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.Goods;

import java.util.Random;

/**
 * The in-app popups: the rate prompt after a save (shown with ConfigManager.rateProbability until
 * the user has rated) and the single-goods purchase popup of the purchase page. No popup of this
 * program grants free access or unlocks goods, so hasFreeAccess and isUnlocked stay false.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();
    private static final String RATED_KEY = "popup_has_rated";

    private final Random random = new Random();
    private boolean rated;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    private PopupManager() {
    }

    /**
     * Reads the stored popup state again.
     */
    public void refresh() {
        rated = KvStore.getInstance().getBool(RATED_KEY);
    }

    public boolean hasRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
        KvStore.getInstance().putBool(RATED_KEY, rated);
    }

    public boolean isRateEnabled() {
        return random.nextDouble() < ConfigManager.getInstance().rateProbability;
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
        if (activity == null || goods == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        DialogSingleVipBinding binding = DialogSingleVipBinding.inflate(LayoutInflater.from(activity));
        dialog.setContentView(binding.getRoot());
        binding.tvGroup.setText(goods.title);
        binding.tvGoodBody.setText(goods.description);
        binding.btnClose.setOnClickListener(v -> dialog.dismiss());
        binding.btnAllTemplates.setOnClickListener(v -> dialog.dismiss());
        binding.btnBuy.setOnClickListener(v -> {
            dialog.dismiss();
            BillingUtil.purchaseInApp(activity, goods.sku);
        });
        dialog.show();
    }
}
