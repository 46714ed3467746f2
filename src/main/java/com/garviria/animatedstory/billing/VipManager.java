/*
 * Decides whether the user has VIP access by combining several sources. These are a week-long
 * trial started after a rating prompt, a stored subscription flag, lifetime goods in GoodsCatalog,
 * a stored VIP end time, PopupManager free access, and per-template unlocks from WatchAdManager.
 * Time checks prefer server time: when ConfigManager.serverTime is not -100, now is estimated as
 * serverTime plus the device time elapsed since lastServerTime; otherwise the device clock is
 * used. Trial state lives in the package-named SharedPreferences, other flags in PreferenceHelper
 * and KvStore. The class also computes the yearly plan's saving over twelve monthly payments.
 */
package com.garviria.animatedstory.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.billing.Goods;
import com.garviria.animatedstory.util.billing.GoodsCatalog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.analytics.AnalyticsTracker;

public class VipManager {
    /**
     * Created eagerly when the class loads, so MyApplication.appContext must already be set before
     * VipManager is first referenced.
     */
    private static VipManager instance = new VipManager();

    /**
     * Recomputed by shouldShowTrial and stored as false by startRateTrial.
     */
    private boolean rateTrialUser;

    /**
     * Expiry instant in milliseconds on the server-based clock. It is 0 when no trial was ever
     * started, which is why the check in isRateTrialValid then fails.
     */
    public long rateTrialExpireTime;

    private boolean udbFlag = false;

    /**
     * Matched by substring in isGroupUnlocked, so any stored text containing a group id unlocks
     * that group.
     */
    public String unlockedArtStoryGroups;

    private SharedPreferences prefs = MyApplication.appContext.getSharedPreferences(
        MyApplication.appContext.getPackageName(), 0);

    private VipManager() {
        rateTrialUser = prefs.getBoolean("beRateTrialUser", false);
        rateTrialExpireTime = prefs.getLong("rateTrialExpireTime", 0);
        udbFlag = prefs.getBoolean("udb1222", false);
        unlockedArtStoryGroups = KvStore.getInstance().getString("unlockArtStoryGroups", null);
    }

    /**
     * Allows one day of grace (86400000 ms) past expiry. A negative elapsed time, from the device
     * clock being set back, is clamped to zero so the estimate never drops below the last server
     * time.
     */
    private boolean isRateTrialValid() {
        if (ConfigManager.getInstance().serverTime == -100) {
            return System.currentTimeMillis() < rateTrialExpireTime + 86400000;
        } else {
            long timeDiff = System.currentTimeMillis() - ConfigManager.getInstance().lastServerTime;
            if (timeDiff < 0) {
                timeDiff = 0;
            }

            return ConfigManager.getInstance().serverTime + timeDiff < rateTrialExpireTime + 86400000;
        }
    }

    /**
     * Pulls the first number out of a formatted price. Leading non-digits and a leading dot are
     * skipped, and the first other character after digits ends it. Example: "$12.99/mo" skips "$",
     * collects "12.99", stops at "/" and gives 12.99.
     */
    private double parsePrice(String price) {
        if (price == null || price.length() == 0) {
            return 0;
        }

        StringBuffer _price = new StringBuffer();
        char[] ch = price.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] >= '0' && ch[i] <= '9') {
                _price.append(ch[i]);
            } else if (ch[i] == '.') {
                if (_price.length() == 0) {//当出现第一个字符是.时跳过
                    continue;
                }
                if (_price.indexOf(".") == -1) {//当不出现两个及两个以上的.时
                    _price.append(ch[i]);
                } else {
                    // A second dot ends the number, so "1.2.3" gives 1.2.
                    break;
                }
            } else {
                if (_price.length() == 0) {//当出现第一个字符不是小数点或数字时跳过
                    continue;
                }
                break;
            }
        }

        try {
            // With no digits collected the buffer is empty, parseDouble throws, and 0 is returned.
            return Double.parseDouble(_price.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public static VipManager getInstance() {
        return instance;
    }

    /**
     * Either the full-price or the half-price lifetime goods counts as owned.
     */
    public boolean isForeverVipOwned() {
        if (GoodsCatalog.findGoods("Vip Forever") != null
            && GoodsCatalog.findGoods("Vip Forever").purchased) {
            return true;
        } else return GoodsCatalog.findGoods("Vip Forever Half Price") != null &&
            GoodsCatalog.findGoods("Vip Forever Half Price").purchased;
    }

    /**
     * Returns false when the linked story-art feature is on or no server time is known. Otherwise
     * the user is in the trial group when the stored random value is at most rateProbability.
     * Example: a probability of 0.3 with a stored value of 0.25 returns true.
     */
    public boolean shouldShowTrial() {
        if (ConfigManager.getInstance().linkageStoryArt && FeatureConfig.getInstance().isEnabled()) {
            return false;
        }
        if (ConfigManager.getInstance().serverTime == -100) {
            return false;
        }
        if (PreferenceHelper.getFloat("randomValue") <= ConfigManager.getInstance().rateProbability) {
            rateTrialUser = true;
        } else {
            rateTrialUser = false;
        }
        return rateTrialUser;
    }

    public void resetRandomValue() {
        // 2 lies above anything Math.random returns, so after a reset the user stays out of the
        // trial group unless rateProbability is at least 2.
        PreferenceHelper.putFloat("randomValue", 2f);
    }

    /**
     * Uses stored store prices, falling back to string resources. Example: "$4.99" monthly and
     * "$29.99" yearly give 100 * (1 - 29.99 / 59.88) = 49.9, truncated to 49. A result outside 0
     * to 100, or an unparsable price, returns 0.
     */
    public int getYearlySavingPercent(Context context) {
        String monthPrice = PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.monthly20210705", context.getString(R.string.price_month));
        String yearPrice = PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.yearly20210705", context.getString(R.string.price_year));
        if (monthPrice != null && yearPrice != null) {
            double v1 = parsePrice(monthPrice);
            double v2 = parsePrice(yearPrice);
            if (v1 != 0 && v2 != 0) {
                int saved = (int) (100 * (1 - v2 / (v1 * 12)));
                if (saved >= 0 && saved <= 100) {
                    return saved;
                }
            }
        }
        return 0;
    }

    public boolean isVipActive() {
        // -1 marks VIP with no end time.
        if (PreferenceHelper.getLong("vipEndTime") == -1) {
            return true;
        }
        if (ConfigManager.getInstance().serverTime == -100) {
            // Without server time the device clock is compared to the end time with no grace day.
            return System.currentTimeMillis() < PreferenceHelper.getLong("vipEndTime");
        } else {
            long timeDiff = System.currentTimeMillis() - ConfigManager.getInstance().lastServerTime;
            // With server time there is one day of grace, and once that has passed the stored end
            // time is overwritten with 0.
            if (ConfigManager.getInstance().serverTime + timeDiff < PreferenceHelper.getLong("vipEndTime") + 86400000) {
                return true;
            } else {
                PreferenceHelper.putLong("vipEndTime", 0);
                return false;
            }
        }
    }

    public boolean isSubscribed() {
        String message = "beInSubscribe: " + (PreferenceHelper.getBoolean("isPurchase"));
        return PreferenceHelper.getBoolean("isPurchase");
    }

    /**
     * True when any VIP source applies or any catalog goods is marked purchased.
     */
    public boolean hasAnyPurchase() {
        if (isSubscribed() || isForeverVipOwned() || isVipActive() || isVip()) return true;
        Map<String, Goods> goodsMap = GoodsCatalog.goods;
        if (goodsMap != null && goodsMap.size() > 0) {
            for (String id : GoodsCatalog.goods.keySet()) {
                Goods goods = GoodsCatalog.goods.get(id);
                if (goods != null && goods.purchased) return true;
            }
        }
        return false;
    }

    /**
     * For null goods only VIP status counts. Otherwise the goods may also be bought, unlocked by
     * title in PopupManager, or unlocked by title through a watched ad.
     */
    public boolean isGoodsUnlocked(Goods goods) {
        if (goods != null) {
            return goods.purchased || isVip() ||
                PopupManager.getInstance().isUnlocked(goods.title) ||
                WatchAdManager.getInstance().isTemplateUnlocked(goods.title);
        }
        return isVip();
    }

    /**
     * A restore finds the goods only when the store reported it as bought; it grants nothing.
     */
    public boolean restorePurchase(Goods goods) {
        return goods.purchased;
    }

    /**
     * An id not in the catalog gives null goods, so the answer falls back to isVip.
     */
    public boolean isGoodsIdUnlocked(String goodsId) {
        Goods goods = GoodsCatalog.findGoods(goodsId);
        return isGoodsUnlocked(goods);
    }

    /**
     * Only the stored group list and isVipActive are consulted, not the other sources that isVip
     * checks.
     */
    public boolean isGroupUnlocked(String groupId) {
        if (!TextUtils.isEmpty(unlockedArtStoryGroups) && unlockedArtStoryGroups.contains(groupId)) {
            return true;
        }
        if (isVipActive()) {
            return true;
        }
        return false;
    }

    public boolean isTemplateAdFree(String templateId) {
        return WatchAdManager.getInstance().isTemplateUnlocked(templateId);
    }

    /**
     * Any single source grants VIP, and the trial is checked first.
     */
    public boolean isVip() {
        return isRateTrialValid() || isSubscribed() || isForeverVipOwned() || isVipActive() || PopupManager.getInstance().hasFreeAccess();
    }

    /**
     * Sets the expiry to the estimated server now plus seven days (604800000 ms). Both values are
     * written with commit before the event is posted, so listeners refreshing VIP state read the
     * new expiry.
     */
    public void startRateTrial() {
        rateTrialUser = false;
        long timeDiff = System.currentTimeMillis() - ConfigManager.getInstance().lastServerTime;

        rateTrialExpireTime = ConfigManager.getInstance().serverTime + timeDiff
            + 1 * 7 * 86400000l;
        prefs.edit().putBoolean("beRateTrialUser", rateTrialUser).commit();
        prefs.edit().putLong("rateTrialExpireTime", rateTrialExpireTime).commit();
        EventBus.getDefault().post(new VipStateChangeEvent("rate trial", false));

    }

    public void setUnlockedArtStoryGroups(String groups) {
        unlockedArtStoryGroups = groups;
        KvStore.getInstance().putString("unlockArtStoryGroups", unlockedArtStoryGroups);
    }

    public void randomizeRandomValue() {
        PreferenceHelper.putFloat("randomValue", (float) Math.random());
    }

    /**
     * Shown at most once per install and only to non-VIP users. The flag is saved before the
     * dialog opens, so dismissing it does not bring it back.
     */
    public void maybeShowSubscribeTrial(Activity activity) {
        if (!prefs.getBoolean("hasShowSubscribeTrial", false)) {
            if (!isVip()) {
                prefs.edit().putBoolean("hasShowSubscribeTrial", true).apply();
                showRateDialog(activity);
            }
        }
    }

    public void showVipPage(Activity activity) {
        FeatureConfig.getInstance().showPage(activity, null);
    }

    /**
     * The positive button opens the app's store page, or a web page when no activity handles the
     * store scheme. Three seconds later it starts the trial on a background thread, whether or not
     * a rating was given.
     */
    private void showRateDialog(Activity activity) {
        new AlertDialog.Builder(activity)
            .setTitle("Upgrade to VIP")
            .setMessage("Give us a 5-star rating to remove ads and unlock all resources.")
            .setNegativeButton("Not Now", null)
            .setPositiveButton("Give a Rating", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String packageName = activity.getPackageName();
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent1);
                    }
                    ThreadUtils2.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            VipManager.getInstance().startRateTrial();
                        }
                    });
                    AnalyticsTracker.logCompositeEvent("评星弹窗", "Rate Now", "");
                }
            }).show();

        AnalyticsTracker.logCompositeEvent("评星弹窗", "出现", "");
    }

    public void doNothing() {
    }

}
