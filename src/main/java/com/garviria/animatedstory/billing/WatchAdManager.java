/*
 * Tracks templates unlocked for 24 hours by watching a rewarded ad. The list is kept in memory and
 * mirrored to a JSON file in the app files directory. It is loaded when the singleton is created,
 * and each add or expiry removal rewrites the whole file on a background thread.
 * showRewardAdIfNeeded uses VipManager and AdSegManager to offer AdFreeDialog only to users
 * without access, in the default segment, when a rewarded ad is ready.
 */
package com.garviria.animatedstory.billing;

import android.app.Activity;
import android.text.TextUtils;

import ads.manager.AdManager;

import com.garviria.animatedstory.bean.WatchAdFreeTemplate;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.dialog.AdFreeDialog;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.billing.Goods;
import com.garviria.animatedstory.util.billing.GoodsCatalog;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.analytics.AnalyticsTracker;

public class WatchAdManager {

    private static volatile WatchAdManager instance;

    /**
     * May hold several entries for one id, because addTemplate appends without checking. The first
     * matching entry decides the lookup.
     */
    private List<WatchAdFreeTemplate> watchedTemplates = new ArrayList<>();

    public WatchAdManager() {
        loadTemplates();
    }

    public static WatchAdManager getInstance() {
        if (instance == null) {
            synchronized (WatchAdManager.class) {
                if (instance == null) {
                    instance = new WatchAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * A missing or empty file leaves the list empty, and a null parse result is replaced by an
     * empty list so later loops need no null check.
     */
    private synchronized void loadTemplates() {
        String filePath = FileUtils.appFilesDir + "watchAdFreeTemplate.json";
        File jsonFile = new File(filePath);
        if (jsonFile.exists()) {
            String result = FileUtils.readFileText(jsonFile.getAbsolutePath());
            if (!TextUtils.isEmpty(result)) {
                watchedTemplates = (List) JsonUtil.fromJsonWithParams(result, ArrayList.class, WatchAdFreeTemplate.class);
            }
        }
        if (watchedTemplates == null) {
            watchedTemplates = new ArrayList<>();
        }
    }

    /**
     * Serializes the whole list and replaces the file, so the file holds the latest list that was
     * written.
     */
    private void saveTemplates() {
        ThreadUtils2.runInBackground(() -> {
            String json = JsonUtil.toJson(watchedTemplates);
            String filePath = FileUtils.appFilesDir + "watchAdFreeTemplate.json";
            File jsonFile = new File(filePath);
            FileUtils.writeTextFile(json, jsonFile.getAbsolutePath());
        });
    }

    /**
     * An empty id is ignored. The unlock ends 86400000 ms after the call, so an add at time t
     * stays valid while now is at most t + 86400000.
     */
    public synchronized void addTemplate(String analyticsTag, String templateId) {
        if (TextUtils.isEmpty(templateId)) return;

        final long unlockTime = 24 * 60 * 60 * 1000L;
        long endTime = System.currentTimeMillis() + unlockTime;
        WatchAdFreeTemplate watchAdFreeTemplate = new WatchAdFreeTemplate(templateId, endTime);
        watchedTemplates.add(watchAdFreeTemplate);
        saveTemplates();

        EventBus.getDefault().post(new VipStateChangeEvent(analyticsTag, false));
    }

    /**
     * The first entry with a matching id decides. If it has expired it is removed and saved, and
     * the method returns at once, so the loop never continues after modifying the list.
     */
    public synchronized boolean isTemplateUnlocked(String templateId) {
        if (TextUtils.isEmpty(templateId)) return false;

        for (WatchAdFreeTemplate watchAdFreeTemplate : watchedTemplates) {
            if (watchAdFreeTemplate == null) continue;
            if (templateId.equals(watchAdFreeTemplate.getTemplateId())) {
                if (System.currentTimeMillis() <= watchAdFreeTemplate.getEndTime()) {
                    return true;
                } else {
                    watchedTemplates.remove(watchAdFreeTemplate);
                    saveTemplates();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 有激励广告时走某些功能时弹激励广告
     * 任何可能弹出激励广告弹窗的点，都要在确认该功能可用之后，这个方法就直接弹了
     */
    public void showRewardAdIfNeeded(Activity activity, String tag, String templateId) {
        // The goods lookup uses templateId, while the ad-free check uses tag. Each early return
        // skips the dialog when access is already granted.
        if (TextUtils.isEmpty(tag)) return;

        Goods goods = GoodsCatalog.findGoods(templateId);
        if (goods != null && VipManager.getInstance().isGoodsUnlocked(goods)) return;
        if (VipManager.getInstance().isVip()) return;
        if (VipManager.getInstance().isTemplateAdFree(tag)) return;
        // Shown only to the default segment, group "a", and only when an ad can play.
        if (AdManager.getInstance().isRewardedAvailable(activity)
            && AdSegManager.getInstance().isDefaultMobType()) {
            AdFreeDialog dialog = new AdFreeDialog(activity, templateId, tag);
            dialog.show();
            AnalyticsTracker.logEvent("实验_激励广告弹窗_弹出");
        }
    }
}
