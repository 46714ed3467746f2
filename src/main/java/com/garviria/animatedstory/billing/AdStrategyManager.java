/*
 * Decides whether ad-based features are on for this device, and answers template lock questions
 * from that decision. loadStrategy runs on a background thread under a shared lock. It parses the
 * bundled asset JSON, lets a downloaded copy in the app files dir override it, then finds the
 * entry for the device's locale country and compares a persisted random bucket with that entry's
 * percentB. checkStrategyVersion compares the cached file's version with a target and, when it is
 * missing or older, downloads new JSON, writes it to the cache and reloads. Each load posts a
 * VipStateChangeEvent so subscribers can re-query isAdActive and the lock-state methods.
 */
package com.garviria.animatedstory.billing;

import android.text.TextUtils;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.bean.AdStrategy;
import com.garviria.animatedstory.bean.AdStrategyBean;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.util.AssetLoader;
import com.garviria.animatedstory.util.DeviceInfo;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.RandomUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilaren.cdn.CdnResManager;
import com.prilaren.feedback.http.ErrorType;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public class AdStrategyManager {
    private static final String TAG = "AdvertisingStrategy";
    /**
     * KvStore key for this device's random bucket. Once a nonzero value is stored it is reused, so
     * the device stays on the same side of each country threshold across launches.
     */
    public static final String PERCENT_KEY = "advertising_strategy_percent";

    /**
     * Used both as the bundled asset path and as the relative URL passed to the CDN resource
     * manager.
     */
    public static final String AD_STRATEGY_ASSET_PATH = "config/ad_strategy.json";
    /**
     * Name of the downloaded copy in the app files dir. When it exists and parses to a non-null
     * value, it replaces the bundled strategy.
     */
    public static final String AD_STRATEGY_FILE_NAME = "ad_strategy.json";

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    /**
     * Created eagerly, and the constructor schedules a background load. Until that load finishes,
     * isAdActive reads false.
     */
    private static AdStrategyManager INSTANCE = new AdStrategyManager();

    /**
     * Written on the background thread and read by callers without locking. It starts disabled, so
     * ads stay off until a country entry has matched.
     */
    private int adState = STATE_DISABLED;

    /**
     * Shared by the download write and loadStrategy, so a reload never reads the cache file while
     * it is being rewritten.
     */
    private final Object lock = new Object();

    /**
     * Each construction schedules its own asynchronous load. The object reports STATE_DISABLED
     * until that load completes.
     */
    public AdStrategyManager() {
        loadStrategy();
    }

    /**
     * Null bodies and network errors are dropped, so the cached file and adState stay as they
     * were.
     */
    private void downloadStrategyJson(int targetVersion) {
        String resLatestUrl = CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, AD_STRATEGY_ASSET_PATH);
        NetworkClient.getInstance().fetch(resLatestUrl, new NetworkClient.StringCallback() {
            @Override
            public void onSuccess(final String jsonString) {
                if (jsonString == null) {
                    return;
                }

                // Holds the lock across delete and write. loadStrategy only queues another
                // background task, which takes the same lock, so the reload reads the file after
                // this block releases it.
                ThreadUtils.runInBackground(() -> {
                    synchronized (lock) {
                        try {
                            File newStrategyFile = new File(MyApplication.appContext.getFilesDir(), AD_STRATEGY_FILE_NAME);
                            if (newStrategyFile.exists()) {
                                newStrategyFile.delete();
                            }
                            FileUtils.writeTextFile(jsonString, newStrategyFile.getAbsolutePath());
                            // Reached only if the write did not throw. Exceptions are swallowed,
                            // so the earlier adState stays until a later load.
                            loadStrategy();
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onError(ErrorType error, String errorMessage) {

            }
        });
    }

    /**
     * INSTANCE is initialised eagerly, so the double-checked block normally only returns the
     * existing object.
     */
    public static AdStrategyManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AdStrategyManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdStrategyManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Returns at once; adState changes later on the background thread. The bundled strategy is the
     * baseline, and a cached file that fails to read or parses to null leaves it in place.
     */
    private void loadStrategy() {
        ThreadUtils2.runInBackground(() -> {
            synchronized (lock) {
                AdStrategy adStrategy = null;
                try {
                    String adStrategyJson = AssetLoader.readAssetText(AD_STRATEGY_ASSET_PATH);
                    Gson gson = new Gson();
                    // The TypeToken subclass carries AdStrategy as the generic type Gson needs for
                    // fromJson.
                    Type typeOfT = new BundledStrategyTypeToken(this).getType();
                    adStrategy = gson.fromJson(adStrategyJson, typeOfT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File newStrategyFile = new File(MyApplication.appContext.getFilesDir(), AD_STRATEGY_FILE_NAME);
                if (newStrategyFile.exists()) {
                    try {
                        String adStrategyJson = AssetLoader.readFileText(newStrategyFile.getAbsolutePath());
                        Gson gson = new Gson();
                        Type typeOfT = new CachedStrategyTypeToken(this).getType();
                        AdStrategy newAdStrategy = gson.fromJson(adStrategyJson, typeOfT);
                        // Gson returns null for empty input, so an empty cache file keeps the
                        // bundled strategy.
                        if (newAdStrategy != null) {
                            adStrategy = newAdStrategy;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If neither source parsed or the list is null, control falls through to the
                // disabled default at the end.
                if (adStrategy != null && adStrategy.adStrategyList != null) {
                    String localeCountry = DeviceInfo.getLocaleCountry();
                    // 0 means no bucket yet, and a fresh one is drawn. The value is written back
                    // on every load, even when unchanged.
                    int randomPercentage = KvStore.getInstance().getInteger(PERCENT_KEY, 0);
                    if (randomPercentage == 0) {
                        randomPercentage = RandomUtils.randomInt(1, 100);
                    }
                    KvStore.getInstance().putInt(PERCENT_KEY, randomPercentage);
                    for (AdStrategyBean adPercentageStrategy : adStrategy.adStrategyList) {
                        // The first non-null entry whose countryCode matches the locale country,
                        // ignoring case, decides. Later entries for the same country and blank
                        // codes are never used.
                        if (adPercentageStrategy != null && !TextUtils.isEmpty(adPercentageStrategy.countryCode) && adPercentageStrategy.countryCode.equalsIgnoreCase(localeCountry)) {
                            // Strict less-than: with bucket 30 and percentB 50, ads are enabled.
                            // With bucket 50 and percentB 50, or any bucket with percentB 0, ads
                            // are disabled.
                            adState = randomPercentage < adPercentageStrategy.percentB ? AdStrategyManager.STATE_ENABLED : AdStrategyManager.STATE_DISABLED;
                            // Posted on both paths so listeners learn the load has finished. The
                            // return skips the fallback below.
                            EventBus.getDefault().post(new VipStateChangeEvent("", false));
                            return;
                        }
                    }
                }

                // No matching country means disabled. The event is still posted so the UI
                // refreshes.
                adState = AdStrategyManager.STATE_DISABLED;
                EventBus.getDefault().post(new VipStateChangeEvent("", false));
            }
        });
    }

    public boolean isAdActive() {
        return adState == AdStrategyManager.STATE_ENABLED;
    }

    public int getAdState() {
        return adState;
    }

    /**
     * False only for type 0, or for type -1 when the user is VIP. For example, type 2 gives true,
     * and type -1 gives true for a non-VIP user. adState is not consulted.
     */
    public boolean isAdAllowed(int type) {
        return !((type == -1 && VipManager.getInstance().isVip()) || (type == 0));
    }

    /**
     * Always false while the strategy is disabled, whatever the group's list contains.
     */
    public boolean isAdRewardTemplate(TemplateGroup group, String templateId) {
        if (isAdActive() && group != null && group.adRewardTemplateIds != null) {
            return group.adRewardTemplateIds.contains(templateId);
        }
        return false;
    }

    public boolean isAdRewardTemplateById(String templateId) {
        if (isAdActive()) {
            TemplateGroup group = ConfigManager.getInstance().findTemplateGroupByTemplateId(templateId);
            if (group.adRewardTemplateIds != null) {
                return group.adRewardTemplateIds.contains(templateId);
            }
        }
        return false;
    }

    /**
     * Unlike the group-object variant, the group is looked up by id, and a missing group yields
     * false.
     */
    public boolean isAdRewardTemplateByGroupId(String groupId, String templateId) {
        if (isAdActive()) {
            TemplateGroup group = ConfigManager.getInstance().findTemplateGroup(groupId);
            if (group != null && group.adRewardTemplateIds != null) {
                return group.adRewardTemplateIds.contains(templateId);
            }
        }
        return false;
    }

    /**
     * Returns -1, 0, 1 or 2. 1 and 2 go only to non-VIP users without the matching unlock. 2 marks
     * a template in the group's adRewardTemplateIds, which for VIP templates and paid groups also
     * needs isAdActive. 0 means the user has access, and -1 covers the rest, including a null
     * group or empty id.
     */
    public int getTemplateLockState(TemplateGroup group, String templateId) {
        if (group != null && !TextUtils.isEmpty(templateId)) {
            // Early exit for a template in a free group that is not VIP and not ad-reward.
            if (!ConfigManager.getInstance().getCategoryNames().contains(group.group)
                    && !ConfigManager.getInstance().getTemplateInfo(templateId).isVip
                    && !group.adRewardTemplateIds.contains(templateId)) return -1;

            // The VIP-template check comes first, so a VIP template inside a paid category follows
            // this branch, not the paid-group one.
            if (ConfigManager.getInstance().getTemplateInfo(templateId).isVip) {
                //会员模板
                if (!VipManager.getInstance().isVip() && !VipManager.getInstance().isTemplateAdFree(templateId)) {
                    // For example, a non-VIP user with the template in the ad list gets 2 while
                    // ads are active and 1 while they are disabled.
                    if (group.adRewardTemplateIds.contains(templateId) && isAdActive()) {
                        return 2;
                    }
                    return 1;
                }
                return 0;
            } else if (ConfigManager.getInstance().getCategoryNames().contains(group.group)) {
                //付费组
                if (!VipManager.getInstance().isVip() && !VipManager.getInstance().isGoodsIdUnlocked(group.group) && !VipManager.getInstance().isTemplateAdFree(templateId)) {
                    // The paid-group branch also accepts a purchase keyed by the group name
                    // (isGoodsIdUnlocked(group.group)) as an unlock.
                    if (group.adRewardTemplateIds.contains(templateId) && isAdActive()) {
                        return 2;
                    }
                    return 1;
                }
                return 0;
            } else if (!ConfigManager.getInstance().getCategoryNames().contains(group.group)
                    && !ConfigManager.getInstance().getTemplateInfo(templateId).isVip) {
                //免费组
                if (group.adRewardTemplateIds.contains(templateId)) {
                    // Free-group reward templates return 2 without checking isAdActive, unlike the
                    // two branches above. VIP users get -1 here instead of 0.
                    if (VipManager.getInstance().isVip()) {
                        return -1;
                    }
                    return 2;
                }
            }
        }

        return -1;
    }

    /**
     * An empty id returns -1 before any ConfigManager lookup.
     */
    public int getTemplateLockStateById(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return -1;
        }

        TemplateGroup group = ConfigManager.getInstance().findTemplateGroupByTemplateId(templateId);
        return getTemplateLockState(group, templateId);
    }

    /**
     * Only groupId is checked here. An empty templateId still reaches getTemplateLockState, which
     * returns -1 for it.
     */
    public int getTemplateLockStateByGroupId(String groupId, String templateId) {
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        }

        TemplateGroup group = ConfigManager.getInstance().findTemplateGroup(groupId);
        return getTemplateLockState(group, templateId);
    }

    /**
     * Runs on the caller's thread and reads the cache without the lock. A missing file, unparsable
     * JSON or a version below the target starts a download. For example, cached version 3 with
     * target 4 downloads, and target 3 does nothing.
     */
    public void checkStrategyVersion(final int targetVersion) {
        String logMessage = "updateAdvertisingStrategyJson: " + targetVersion;
        File newStrategyFile = new File(MyApplication.appContext.getFilesDir(), AD_STRATEGY_FILE_NAME);
        AdStrategy adStrategy = null;
        if (newStrategyFile.exists()) {
            String adStrategyJson = AssetLoader.readFileText(newStrategyFile.getAbsolutePath());
            try {
                Gson gson = new Gson();
                adStrategy = gson.fromJson(adStrategyJson, new TypeToken<AdStrategy>() {
                }.getType());
            } catch (Exception e) {

            }
        }

        if (adStrategy == null || adStrategy.version < targetVersion) {
            downloadStrategyJson(targetVersion);
        }
    }
}
