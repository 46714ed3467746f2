/*
 * Loads and caches the app's bundled JSON configuration for filters, fonts, music, template
 * groups, colors and text animations, and merges in settings fetched from the CDN. A single lazily
 * created instance does its setup in the constructor: it builds the fallback None filter, starts
 * the remote configuration fetch, copies bundled asset folders into the download locations and
 * loads shader versions, with text animations parsed on a background thread. Most getters parse
 * their asset on first call and keep the result in a field, so later calls return the same object;
 * refreshTemplateGroups can replace the cached template groups when the mode changes. Network
 * callbacks write their results into fields or KvStore keys that other code reads later.
 * initConfigAndRates must run before template groups are built for the category-based ad reward
 * lists to be filled.
 */
package com.garviria.animatedstory.billing;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Stream;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.animation.entity.AutoTime;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.ArtStoryTemplate;
import com.garviria.animatedstory.bean.Filter;
import com.garviria.animatedstory.bean.FilterGroup;
import com.garviria.animatedstory.bean.FilterList;
import com.garviria.animatedstory.bean.NewTemplateCollection;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.TextFamilyGroup;
import com.garviria.animatedstory.bean.element.Constraints;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.util.AppVersionUtils;
import com.garviria.animatedstory.util.AssetLoader;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.LocaleUtils;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.KvStore;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.prilaren.cdn.CdnResManager;
import com.prilaren.feedback.http.ErrorType;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.DisplayUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.person.hgylib.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose cache fields start null and are filled on first use by their getters; creating
 * it also copies files and starts network requests, so construction has side effects beyond
 * allocation.
 */
public class ConfigManager {
    public static final String TAG = "ConfigManager";
    /**
     * Endpoint used by requestServerTime; the data field of its JSON reply becomes serverTime.
     */
    private static final String TIME_URL = "https://service.example/time";

    /**
     * Parsed by getFilters into Filter objects, reading only fields marked with Expose;
     * getFilterGroups then groups them by category.
     */
    private static final String FILTER_PATH = "config/filter.json";
    /**
     * Parsed with fastjson by getFilterLists; each list carries a category name and id that
     * findFilterByName, findFilterByLookUp and findFilterCategoryId search through.
     */
    private static final String FILTER_LISTS_PATH = "config/filterLists.json";

    private static final String COLOR_PATH = "config/color.json";
    private static final String FONTS_PATH = "config/fonts.json";
    private static final String FONT_CATEGORY_PATH = "config/font_category.json";
    private static final String FONT_MAP_PATH = "config/font_map.json";
    /**
     * getTemplateGroups and refreshTemplateGroups pick one of these two files by ModeManager's
     * mode: the first for PERSONAL, the second for any other mode.
     */
    private static final String TEMPLATE_GROUPS_PATH = "config/template_groups.json";
    private static final String TEMPLATE_GROUPS_BUSINESS_PATH = "config/template_groups_business.json";
    /**
     * Map from template id to TemplateInfo; getTemplateInfo throws when an id is missing from it.
     */
    private static final String TEMPLATE_INFOS_PATH = "config/template_infos.json";
    private static final String TEMPLATE_COLORABLE_PATH = "config/template_colorable_list.json";
    private static final String TEMPLATE_RECOMMEND_COLORS_PATH = "config/template_recommend_colors.json";
    private static final String TEMPLATE_DEFAULT_COLORS_PATH = "config/template_default_colors.json";

    private static final String TEMPLATE_GROUP_KEYMAP_PATH = "config/template_group_keymap.json";
    /**
     * Per-template project JSON lives here as animated_story_template_<id>.json; getProject and
     * makeWatermarkTemplates build that name.
     */
    private static final String NEW_TEMPLATE_DIR = "config/newTemplate/";
    private static final String MUSIC_CONFIG_PATH = "config/music_config.json";
    private static final String MUSIC_CATEGORY_PATH = "config/music_category.json";
    /**
     * Used three ways: as the asset config/shader_version.json copied by ensureConfigFile, as the
     * local file under configDir read by loadShaderVersions, and as the remote file name passed to
     * fetchConfigFile.
     */
    private static final String SHADER_VERSION_FILE = "shader_version.json";
    private static final String QUESTION_PATH = "config/question.json";
    private static final String ANSWER_PATH = "config/answer.json";
    private static final String TEXT_ANIMATION_CATEGORY_PATH = "config/text_animation_category.json";
    private static final String TEXT_ANIMATIONS_PATH = "config/TextAnimations.json";
    private static final String ART_STORY_TEMPLATE_PATH = "config/art_story_template.json";

    private static final String NEW_TEMPLATE_COLLECTIONS_PATH = "config/new_template_collections.json";

    /**
     * Prefix joined to a file name to form both asset paths and CDN relative paths, e.g.
     * shader_version.json becomes config/shader_version.json.
     */
    private static final String CONFIG_DIR = "config/";
    public static final String CONFIGURATION_PATH = "config/configuration.json";
    /**
     * The config folder under the app's files directory, created in the constructor;
     * ensureConfigFile, loadShaderVersions and the shader version writer in fetchConfigFile all
     * resolve files against it.
     */
    public static File configDir;

    /**
     * Group names whose templates get alternating blocks of three ids marked for ad reward; filled
     * only by initConfigAndRates and empty until then.
     */
    private List<String> categoryNames = new ArrayList<>();
    private Gson gson = new Gson();
    private static ConfigManager instance;
    /**
     * Installed version code from PackageInfo, compared against the integer version and
     * linkageVersion of the remote rate config.
     */
    private float versionCode;
    /**
     * The default 0.2 holds until the rate config callback runs; that callback sets it to 0 on
     * error, on parse failure, or when the remote version is not above versionCode.
     */
    public double rateProbability = 0.2;
    private boolean cutoutEnabled = false;
    /**
     * These three are overwritten from the rate config; the two show counts keep their default of
     * 2 when the remote keys are absent.
     */
    public boolean linkageStoryArt = false;
    public int enterAppShowTimes = 2;
    public int saveWorkShowTimes = 2;

    /**
     * Keyed by template id; getTemplateInfoMap copies each key into its info's templateId field.
     */
    private HashMap<String, TemplateInfo> templateInfos;
    private HashMap<String, Integer> templateVersions;
    /**
     * Null until first built; refreshTemplateGroups can replace it with the other mode's groups.
     */
    private List<TemplateGroup> templateGroups;
    private HashMap<String, SoundConfig> musicConfigs;
    private List<MusicCategory> musicCategories;
    private List<String> questions;
    private List<String> colors;
    private List<String> answers;
    private HashMap<String, String> fontMap;
    private HashMap<String, TextFamily> fontFamilies;
    /**
     * shaderVersions comes from the local file in configDir and remoteShaderVersions from the CDN
     * copy fetched by fetchConfigFile; both map string keys to integer versions and stay null when
     * their source fails to parse.
     */
    public HashMap<String, Integer> shaderVersions;
    public HashMap<String, Integer> remoteShaderVersions;
    private HashMap<String, TextAnimationConfig> textAnimationConfigs;

    /**
     * Cached union group named All; refreshTemplateGroups sets it to null so getAllTemplates
     * rebuilds it from the new groups.
     */
    private TemplateGroup allTemplateGroup;
    private List<Filter> filters;
    private List<List<String>> recommendedColors;
    private List<String> colorableTemplates;
    private HashMap<String, List<String>> defaultColors;
    private HashMap<String, String> groupKeymap;
    /**
     * Mode string the cached templateGroups were built for; refreshTemplateGroups compares the
     * current mode against it ignoring case.
     */
    private String region;

    /**
     * Built by initNoneFilter with filterId -1; findFilterByName returns it both for the name none
     * and for any name it cannot find.
     */
    private FilterList.Filter defaultFilter; //none 特殊处理
    private List<FilterList> filterLists; //滤镜列表（区别于滤镜组）
    private List<FilterGroup> filterGroups; //滤镜分组

    private List<AnimationCategory> textAnimationCategories;
    /**
     * Names of template groups to show as collection banners, filled by parseConfiguration;
     * getCollectionBanners hands out copies.
     */
    private List<String> collectionBanners;
    private List<ArtStoryTemplate> artStoryTemplates;

    /**
     * -100 marks that no server time is known, both initially and after a failed or unparsable
     * request; lastServerTime is the device clock in milliseconds at the moment serverTime was
     * received.
     */
    public long serverTime = -100;
    public long lastServerTime;



    /**
     * Double-checked creation: the first caller runs the constructor, which copies assets and
     * starts requests, and every later call returns the same instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asynchronous; on success serverTime takes the long in the reply's data field and
     * lastServerTime records when, while a transport or JSON error resets serverTime to -100.
     */
    private void requestServerTime() {
        NetworkClient.getInstance().fetch(TIME_URL, new NetworkClient.StringCallback() {
            @Override
            public void onError(ErrorType error, String message) {
                serverTime = -100;
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    serverTime = jsonObject.getLong("data");
                    lastServerTime = System.currentTimeMillis();
                } catch (JSONException e) {
                    e.printStackTrace();
                    serverTime = -100;
                }
            }
        });
    }


    /**
     * The None filter is built first so getDefaultFilter and findFilterByName have it by the time
     * the instance is returned, and the shader version file is ensured before loadShaderVersions
     * reads it. The asset copies run synchronously on the calling thread; only text animations are
     * handed to a background thread.
     */
    private ConfigManager() {
        // Without a context and files directory there is nowhere to put configDir, so the process
        // shows a toast and terminates instead of continuing.
        if (AppHolder.context != null && AppHolder.context.getFilesDir() != null) {
            configDir = new File(AppHolder.context.getFilesDir(), "config");
            if (!configDir.exists()) {
                configDir.mkdir();
            }
        } else {
            ToastUtil.showLongToast("the sdcard is cannot used");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
            System.gc();
        }


        initNoneFilter();

        // Only starts the request; parseConfiguration runs later from the callback.
        fetchConfiguration();

        // Copies the bundled shader version file into configDir on first run; an existing copy,
        // possibly one written by fetchConfigFile, is left alone.
        ensureConfigFile(SHADER_VERSION_FILE);


        // Each download method below copies a bundled asset folder into the matching
        // ResourceDownloader location, one file per listed entry, skipping entries whose checked
        // file already exists; they run on this thread and read whole files into memory.
        downloadVideoResources();
        initStub();
        downloadShaders();
        downloadFilterThumbnails();
        downloadFilterResources();
        downloadStThumbnails();


        downloadStoreResources();

        downloadWidgetResources();

        downloadTemplateZipResources();


        // Reads the local shader versions, then asks the CDN for a newer copy.
        loadShaderVersions();

        // Text animations load in the background, so getTextAnimationConfig returns null for every
        // id until this finishes.
        ThreadUtils2.runInBackground(this::loadTextAnimations);
    }


    /**
     * Synthetic filter that stands for no filter: id -1, name None, category Basic, with fixed
     * thumbnail and lookup image names.
     */
    private void initNoneFilter() {
        defaultFilter = new FilterList.Filter();
        defaultFilter.filterId = -1;
        defaultFilter.name = "None";
        defaultFilter.thumbnailImg = "filter_001.webp";
        defaultFilter.lookUpImg = "original.png";
        defaultFilter.parentName = "Basic";
    }

    /**
     * Each entry under the filter asset folder is copied to getFilterFile's path, but only when
     * getFilterThumbFile for the same name does not exist.
     */
    private void downloadFilterResources() {
        List<String> filters = com.person.hgylib.util.AssetUtils.listFiles("filter");
        if (filters.size() > 0) {
            for (String filterRawPath : filters) {
                if (!ResourceDownloader.getInstance().getFilterThumbFile(filterRawPath).exists()) {
                    copyAssetToFile("filter/" + filterRawPath, ResourceDownloader.getInstance().getFilterFile(filterRawPath).getPath());
                }
            }
        }
    }

    /**
     * Copies filter thumbnails from filter/thumbnail into getFilterThumbFile paths; a thumbnail
     * already on disk is not overwritten.
     */
    private void downloadFilterThumbnails() {
        List<String> filters = com.person.hgylib.util.AssetUtils.listFiles("filter/thumbnail");
        if (filters.size() > 0) {
            for (String filterRawPath : filters) {
                if (!ResourceDownloader.getInstance().getFilterThumbFile(filterRawPath).exists()) {
                    copyAssetToFile("filter/thumbnail/" + filterRawPath, ResourceDownloader.getInstance().getFilterThumbFile(filterRawPath).getPath());
                }
            }
        }
    }

    /**
     * Copies bundled shader files into getShaderFile paths when they are not already present, so a
     * shader written there later is kept.
     */
    private void downloadShaders() {
        List<String> files = com.person.hgylib.util.AssetUtils.listFiles("shader");
        if (files.size() > 0) {
            for (String filterRawPath : files) {
                if (!ResourceDownloader.getInstance().getShaderFile(filterRawPath).exists()) {
                    copyAssetToFile("shader/" + filterRawPath, ResourceDownloader.getInstance().getShaderFile(filterRawPath).getPath());
                }
            }
        }
    }

    /**
     * Fetches highPriceMessage.json through the immediate-updating CDN URL and stores
     * openHighPrice, storyArtHighlightMinVersionCode and highPriceArea in KvStore. A network
     * error, or a reply missing any of the three fields, resets them to false, 0 and an empty
     * string, so values from an earlier run are not kept.
     */
    private void loadHighPriceArea() {
        String url = CdnResManager.getInstance().getImmediateUpdatingUrlByRelativeUrl(true, "highPriceMessage.json");
        String tag = "loadHighPriceAreaMessage: " + url;
        String message = "loadHighPriceAreaMessage: " + LocaleUtils.resolveUserLocation();
        NetworkClient.getInstance().fetch(url, new NetworkClient.StringCallback() {
            @Override
            public void onError(ErrorType error, String message) {
                KvStore.getInstance().putBool("openHighPrice", false);
                KvStore.getInstance().putInt("storyArtHighlightMinVersionCode", 0);
                KvStore.getInstance().putString("highPriceArea", "");
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean openHighPrice = jsonObject.getBoolean("openHighPrice");
                    int storyArtMinVersionCode = jsonObject.getInt("storyArtMinVersionCode");
                    String highPriceArea = jsonObject.getString("highPriceArea");
                    // highPriceArea is stored as the raw comma-separated string; the split list
                    // only feeds the log text, e.g. a,b becomes [a, b].
                    String[] split = highPriceArea.split(",");
                    List<String> list = new ArrayList<>(Arrays.asList(split));
                    KvStore.getInstance().putBool("openHighPrice", openHighPrice);
                    KvStore.getInstance().putInt("storyArtHighlightMinVersionCode", storyArtMinVersionCode);
                    KvStore.getInstance().putString("highPriceArea", highPriceArea);
                    String logMessage = "onSuccess: openHighPrice:" + openHighPrice + "  storyArtMinVersionCode: " + storyArtMinVersionCode + " countrys: " + list.toString();
                } catch (JSONException e) {
                    KvStore.getInstance().putBool("openHighPrice", false);
                    KvStore.getInstance().putInt("storyArtHighlightMinVersionCode", 0);
                    KvStore.getInstance().putString("highPriceArea", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies store assets into getStoreFile paths; the existence check is made against
     * getStoryThumbFile for the same name.
     */
    private void downloadStoreResources() {
        List<String> stores = com.person.hgylib.util.AssetUtils.listFiles("store");
        if (stores.size() > 0) {
            for (String stRawPaht : stores) {
                if (!ResourceDownloader.getInstance().getStoryThumbFile(stRawPaht).exists()) {
                    copyAssetToFile("store/" + stRawPaht, ResourceDownloader.getInstance().getStoreFile(stRawPaht).getPath());
                }
            }
        }
    }

    /**
     * Copies story thumbnails into getStoryThumbFile paths when they are missing.
     */
    private void downloadStThumbnails() {
        List<String> stThumbnails = com.person.hgylib.util.AssetUtils.listFiles("st_thumbnail");
        if (stThumbnails.size() > 0) {
            for (String stRawPaht : stThumbnails) {
                if (!ResourceDownloader.getInstance().getStoryThumbFile(stRawPaht).exists()) {
                    copyAssetToFile("st_thumbnail/" + stRawPaht, ResourceDownloader.getInstance().getStoryThumbFile(stRawPaht).getPath());
                }
            }
        }
    }

    /**
     * Copies each bundled template zip to getTemplateZipFile and unzips it into a folder named
     * after the zip path with .zip removed, e.g. .../t1.zip goes to .../t1. The copy is skipped
     * when getStoryThumbFile for the name exists, and an unzip failure is printed before the loop
     * moves on.
     */
    private void downloadTemplateZipResources() {
        List<String> templates = com.person.hgylib.util.AssetUtils.listFiles("template_zip_resource");
        if (templates.size() > 0) {
            for (String stRawPaht : templates) {
                if (!ResourceDownloader.getInstance().getStoryThumbFile(stRawPaht).exists()) {
                    copyAssetToFile("template_zip_resource/" + stRawPaht, ResourceDownloader.getInstance().getTemplateZipFile(stRawPaht).getPath());
                    try {
                        ZipUtils.unzip(ResourceDownloader.getInstance().getTemplateZipFile(stRawPaht).getPath(), ResourceDownloader.getInstance().getTemplateZipFile(stRawPaht).getPath().replace(".zip", ""), stRawPaht, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds adRewardTemplateIds on every non-null group: the Portrait Cutout, Object Cutout and
     * Music Video groups get all their ids, a group named in categoryNames gets a patterned
     * subset, and every other group ends with an empty list. A null or empty input list is
     * ignored.
     */
    private void fillAdRewardTemplateIds(List<TemplateGroup> templateGroups) {
        if (templateGroups == null || templateGroups.isEmpty()) {
            return;
        }
        for (TemplateGroup templateGroup : templateGroups) {
            if (templateGroup == null) {
                continue;
            }

            // Reset before the templateIds check, so a group with no ids still ends with an empty
            // list rather than a null one.
            templateGroup.adRewardTemplateIds = new ArrayList<>();

            if (templateGroup.templateIds == null) {
                continue;
            }

            //Portrait Cutout,  Object Cutout,  Music Video 全开放
            if ("Portrait Cutout".equals(templateGroup.group)
                    || "Object Cutout".equals(templateGroup.group)
                    || "Music Video".equals(templateGroup.group)) {
                templateGroup.adRewardTemplateIds.addAll(templateGroup.templateIds);
                continue;
            }

            //其余分组需排除
            if (getInstance().getCategoryNames().contains(templateGroup.group)) {
                for (int i = 0; i < templateGroup.templateIds.size(); i++) {
                    // Keeps ids in alternating blocks of three: i / 3 is the block number and only
                    // even blocks are kept. For 8 ids, indices 0, 1, 2, 6 and 7 are added and 3, 4
                    // and 5 are left out.
                    if (i / 3 % 2 == 0) {
                        templateGroup.adRewardTemplateIds.add(templateGroup.templateIds.get(i));
                    }
                }
            }
        }
    }

    /**
     * Copies bundled videos into getVideoFile paths, skipping empty names and files already
     * present.
     */
    private void downloadVideoResources() {
        List<String> filters = com.person.hgylib.util.AssetUtils.listFiles("video");
        if (filters.size() > 0) {
            for (String filterRawPath : filters) {
                if ((!TextUtils.isEmpty(filterRawPath)) && (!ResourceDownloader.getInstance().getVideoFile(filterRawPath).exists())) {
                    copyAssetToFile("video/" + filterRawPath, ResourceDownloader.getInstance().getVideoFile(filterRawPath).getPath());
                }
            }
        }
    }

    /**
     * Applies the remote configuration: canShowRetainPurchase goes to KvStore, each
     * collectionBanner name that resolves to a template group is added to collectionBanners, and a
     * positive advertisingStrategyVersion is passed to AdStrategyManager. Null input resets and
     * returns early; an empty string resets here, then fails to parse and resets again in the
     * catch. A missing required field or malformed JSON leaves the retain flag false and the
     * banners cleared.
     */
    private void parseConfiguration(String res) {
        if (collectionBanners == null) {
            collectionBanners = new ArrayList<>();
        }
        if (TextUtils.isEmpty(res)) {
            KvStore.getInstance().putBool(RetainPurchaseHelper.CAN_SHOW_KEY, false);
            collectionBanners.clear();
        }
        try {
            if (res == null) {
                KvStore.getInstance().putBool(RetainPurchaseHelper.CAN_SHOW_KEY, false);
                KvStore.getInstance().putString(KvStore.collectionBanner, "");
                collectionBanners.clear();
                return;
            }
            JSONObject jsonObject = new JSONObject(res);
            // getBoolean and getJSONArray throw when the key is missing or has the wrong type,
            // which sends the whole response to the reset branch.
            boolean canShowRetainPurchase = jsonObject.getBoolean("canShowRetainPurchase");
            JSONArray array = jsonObject.getJSONArray("collectionBanner");


            //使用cdn文件里的version
            try {
                // Nested try, so a missing or non-numeric version is ignored without aborting the
                // banner and retain handling; zero and negative values are not forwarded.
                int strategyVersion = jsonObject.getInt("advertisingStrategyVersion");
                if (strategyVersion > 0) {
                    AdStrategyManager.getInstance().checkStrategyVersion(strategyVersion);
                }
            } catch (JSONException ignored) {
            }


            for (int i = 0; i < array.length(); i++) {
                String groupName = array.getString(i);
                // Resolving a name can load template groups and the All group from assets on first
                // use; names matching no group, including empty ones, are skipped.
                TemplateGroup templateGroup = getInstance().findTemplateGroup(groupName);
                if (templateGroup != null) {
                    collectionBanners.add(groupName);
                }
            }
            // Written last, so a failure while reading the banner array leaves the flag false from
            // the catch.
            KvStore.getInstance().putBool(RetainPurchaseHelper.CAN_SHOW_KEY, canShowRetainPurchase);
        } catch (JSONException e) {
            KvStore.getInstance().putBool(RetainPurchaseHelper.CAN_SHOW_KEY, false);
            KvStore.getInstance().putString(KvStore.collectionBanner, "");
            collectionBanners.clear();
        }
    }

    private void releaseStub() {
    }

    private void initStub() {

    }

    /**
     * Copies widget assets into getAirbnbFile paths when they are missing.
     */
    private void downloadWidgetResources() {
        List<String> spAnimations = com.person.hgylib.util.AssetUtils.listFiles("widget");
        if (spAnimations.size() > 0) {
            for (String spPath : spAnimations) {
                if (!ResourceDownloader.getInstance().getAirbnbFile(spPath).exists()) {
                    copyAssetToFile("widget/" + spPath, ResourceDownloader.getInstance().getAirbnbFile(spPath).getPath());
                }
            }
        }
    }

    /**
     * Copies config/<path> from assets to configDir/<path> only when the destination is absent, so
     * a newer downloaded copy survives restarts.
     */
    private void ensureConfigFile(String path) {
        File destFile = new File(configDir, path);
        if (!destFile.exists()) {
            copyAssetToFile("config/" + path, destFile.getPath());
        }
    }

    /**
     * Returns the audio length in milliseconds as reported by MediaPlayer after a synchronous
     * prepare, or 0 for a null or empty path or when setDataSource or prepare throws an
     * IOException or IllegalStateException. The player is reset and released after both the
     * success and the caught-failure path.
     */
    public long getAudioDuration(String audioPath) {
        if (audioPath == null || audioPath.isEmpty()) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            //时长单位：毫秒
            duration = mediaPlayer.getDuration();
            //结束播放
            mediaPlayer.stop();
        } catch (IOException | IllegalStateException e) {
            e.getMessage();
        }
        //重置mediaplayer

        mediaPlayer.reset();

        mediaPlayer.release();
        return duration;
    }

    /**
     * Returns a copy, so changes by the caller do not reach the field and later parseConfiguration
     * updates do not reach the copy.
     */
    public List<String> getCollectionBanners() {
        if (collectionBanners == null) {
            collectionBanners = new ArrayList<>();
        }
        return new ArrayList<>(collectionBanners);
    }

    /**
     * Searches every filter list in order and returns the first filter whose lookup image or leak
     * image name equals lookUp ignoring case; empty names never match. Returns null when nothing
     * matches or the lists could not be loaded.
     */
    public FilterList.Filter findFilterByLookUp(String lookUp) {
        List<FilterList> lists = getFilterLists();
        if (lists != null) {
            for (FilterList list : lists) {
                for (FilterList.Filter filter : list.filters) {
                    if (!TextUtils.isEmpty(filter.lookUpImg) &&
                            filter.lookUpImg.equalsIgnoreCase(lookUp)) {
                        return filter;
                    }
                    if (!TextUtils.isEmpty(filter.leakImg) &&
                            filter.leakImg.equalsIgnoreCase(lookUp)) {
                        return filter;
                    }
                }
            }
        }
        return null;
    }

    /**
     * name must be non-null. The first case-insensitive name match across all lists wins; an
     * unknown name falls back to the None filter just like none does, e.g. X with no such filter
     * returns defaultFilter.
     */
    public FilterList.Filter findFilterByName(String name) {
        if (name.equalsIgnoreCase("none")) {
            return defaultFilter;
        } else {
            List<FilterList> lists = getFilterLists();
            if (lists != null) {
                for (FilterList list : lists) {
                    for (FilterList.Filter filter : list.filters) {
                        if (filter.name.equalsIgnoreCase(name)) {
                            return filter;
                        }
                    }
                }
            }
        }
        return defaultFilter;
    }

    /**
     * Returns the categoryId of the first list holding a filter with that name, ignoring case;
     * none and unknown names both give 1. name must be non-null.
     */
    public int findFilterCategoryId(String name) {
        if (name.equalsIgnoreCase("none")) {
            return 1;
        } else {
            List<FilterList> lists = getFilterLists();
            if (lists != null) {
                for (FilterList list : lists) {
                    for (FilterList.Filter filter : list.filters) {
                        if (filter.name.equalsIgnoreCase(name)) {
                            return list.categoryId;
                        }
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Builds one FilterGroup per distinct category of getFilters, in order of first appearance,
     * with firstPos set to the index of that category's first filter. For categories A, A, B the
     * groups are A at 0 and B at 2. Built once and cached, so later filter changes do not regroup.
     */
    public List<FilterGroup> getFilterGroups() {
        if (filterGroups == null) {
            filterGroups = new ArrayList<>();
            List<String> groups = new ArrayList<>();
            for (Filter filter : getFilters()) {
                if (!groups.contains(filter.category)) {
                    groups.add(filter.category);
                    FilterGroup filterGroup = new FilterGroup();
                    filterGroup.group = filter.category;
                    filterGroup.firstPos = getFilters().indexOf(filter);
                    filterGroups.add(filterGroup);
                }
            }
        }
        return filterGroups;
    }

    /**
     * Lazily parses filterLists.json with fastjson and sets each filter's parentName to its list's
     * categoryName. A read failure returns a fresh empty list without caching it, and a parse that
     * yields null is returned as null; both are retried on the next call.
     */
    public List<FilterList> getFilterLists() {
        if (filterLists == null) {
            String content;
            try {
                content = AssetLoader.readAssetText(FILTER_LISTS_PATH);
            } catch (IOException e) {
                return new ArrayList<>();
            }
            filterLists = JSON.parseArray(content, FilterList.class);
            if (filterLists != null) {
                for (FilterList filterList : filterLists) {
                    for (FilterList.Filter filter : filterList.filters) {
                        filter.parentName = filterList.categoryName;
                    }
                }
            }
        }
        return filterLists;
    }

    /**
     * Parses filter.json with Gson, reading only fields annotated with Expose. If the asset cannot
     * be read Gson gets null content and returns null, so the field stays null and the next call
     * tries again.
     */
    public List<Filter> getFilters() {
        if (filters == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(FILTER_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            filters = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create().fromJson(content, new TypeToken<List<Filter>>() {
                    }.getType());
        }
        return filters;
    }

    /**
     * 获取文字的字体家庭分组
     */
    public List<TextFamilyGroup> getTextFamilyGroups() {
        List<TextFamilyGroup> textFamilyGroups = new ArrayList<>();
        HashMap<String, TextFamily> textFamilyHashMap = getFontFamilies();
        try {
            String content = AssetLoader.readAssetText(FONT_CATEGORY_PATH);
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                //获取一个分类取值
                JSONObject categoryObject = jsonArray.getJSONObject(i);
                List<TextFamily> textFamilies = new ArrayList<>();
                //拿到字体家庭名字转成对象
                JSONArray textFamLis = categoryObject.getJSONArray("textFamilies");
                for (int j = 0; j < textFamLis.length(); j++) {
                    String family = textFamLis.getString(j);
                    //都有的字体才去使用
                    TextFamily textFamily = textFamilyHashMap.get(family);
                    if (textFamily != null) {
                        textFamilies.add(textFamily);
                    }
                }
                TextFamilyGroup textFamilyGroup = new TextFamilyGroup();
                textFamilyGroup.name = categoryObject.getString("name");
                textFamilyGroup.lc = categoryObject.optString("lc");
                textFamilyGroup.textFamilies = textFamilies;
                textFamilyGroups.add(textFamilyGroup);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return textFamilyGroups;
    }

    /**
     * 获取字体家庭的映射关系
     */
    public HashMap<String, String> getFontMap() {
        if (fontMap == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(FONT_MAP_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            fontMap = gson.fromJson(content, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        return fontMap;
    }

    /**
     * Returns the first category holding a sound whose name equals soundConfig's name, or null;
     * soundConfig must be non-null.
     */
    public MusicCategory findMusicCategory(SoundConfig soundConfig) {
        for (MusicCategory musicCategory : getMusicCategories()) {
            for (SoundConfig config : musicCategory.sounds) {
                if (config.name.equals(soundConfig.name)) {
                    return musicCategory;
                }
            }
        }
        return null;
    }

    /**
     * Built like getTextFamilyGroups but cached: each category from music_category.json keeps the
     * musicList entries found in getMusicConfigs, in order, and its thumb value becomes fileName.
     * The list is assigned before parsing, so a read or JSON error caches whatever categories were
     * built before it.
     */
    public List<MusicCategory> getMusicCategories() {
        if (musicCategories != null) {
            return musicCategories;
        }
        musicCategories = new ArrayList<>();
        //拿到所有的音乐配置
        HashMap<String, SoundConfig> musicConfigHashMap = getMusicConfigs();
        try {
            String content = AssetLoader.readAssetText(MUSIC_CATEGORY_PATH);
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                //获取一个分类取值
                JSONObject categoryObject = jsonArray.getJSONObject(i);
                List<SoundConfig> musicConfigs = new ArrayList<>();
                //拿到音乐文件名转成对象
                JSONArray musicList = categoryObject.getJSONArray("musicList");
                for (int j = 0; j < musicList.length(); j++) {
                    String fileName = musicList.getString(j);
                    //都有的音乐才去使用
                    SoundConfig soundConfig = musicConfigHashMap.get(fileName);
                    if (soundConfig != null) {
                        musicConfigs.add(soundConfig);
                    }
                }
                MusicCategory musicCategory = new MusicCategory();
                musicCategory.name = categoryObject.getString("name");
                musicCategory.fileName = categoryObject.optString("thumb");
                musicCategory.sounds = musicConfigs;
                musicCategories.add(musicCategory);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return musicCategories;
    }

    /**
     * Parsed on every call and not cached; returns null when the asset cannot be read. When the
     * app version is below 3.2, collections whose isCutout is true are removed, with removeAll
     * matching them through equals.
     */
    public List<NewTemplateCollection> getNewTemplateCollections() {
        String content;
        List<NewTemplateCollection> newTemplateCollections = null;
        try {
            content = AssetLoader.readAssetText(NEW_TEMPLATE_COLLECTIONS_PATH);
            newTemplateCollections = gson.fromJson(content, new TypeToken<List<NewTemplateCollection>>() {
            }.getType());

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        List<NewTemplateCollection> cutoutCollections = new ArrayList<>();
        if (AppVersionUtils.getVersion() < 3.2
                && newTemplateCollections != null
                && newTemplateCollections.size() > 0) {
            for (NewTemplateCollection c : newTemplateCollections) {
                if (c != null && c.isCutout()) {
                    cutoutCollections.add(c);
                }
            }
        }
        if (newTemplateCollections != null) {
            newTemplateCollections.removeAll(cutoutCollections);
        }
        return newTemplateCollections;
    }

    public FilterList.Filter getDefaultFilter() {
        return defaultFilter;
    }

    /**
     * Lazy list of strings from question.json; it stays null and is retried when the asset cannot
     * be read.
     */
    public List<String> getQuestions() {
        if (questions == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(QUESTION_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            questions = gson.fromJson(content, new TypeToken<List<String>>() {
            }.getType());
        }
        return questions;
    }

    /**
     * Lazily maps each sound's getFileName to the sound, keeping only Expose-annotated fields;
     * when two sounds share a file name the later one wins. An unreadable or empty asset leaves an
     * empty map, and that empty map is cached.
     */
    public HashMap<String, SoundConfig> getMusicConfigs() {
        if (musicConfigs != null) {
            return musicConfigs;
        }
        String content = null;
        try {
            content = AssetLoader.readAssetText(MUSIC_CONFIG_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }

        musicConfigs = new HashMap<>();
        List<SoundConfig> allSoundConfigs = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create().fromJson(content, new TypeToken<List<SoundConfig>>() {
                }.getType());
        if (allSoundConfigs != null) {
            for (SoundConfig soundConfig : allSoundConfigs) {
                musicConfigs.put(soundConfig.getFileName(), soundConfig);
            }
        }
        return musicConfigs;
    }

    /**
     * Returns null for a null or empty name. The name of the cached union group, All, is checked
     * first and returns that group, building it on first use; otherwise the first group with an
     * exactly equal name is returned, or null.
     */
    @androidx.annotation.Nullable
    public TemplateGroup findTemplateGroup(String group) {
        if (TextUtils.isEmpty(group)) {
            return null;
        } else if (getAllTemplates().group.equals(group)) {
            return getAllTemplates();
        } else {
            List<TemplateGroup> templateGroups = getTemplateGroups();
            for (TemplateGroup templateGroup : templateGroups) {
                if (templateGroup.group.equals(group)) {
                    return templateGroup;
                }
            }
        }
        return null;
    }

    /**
     * Lazy list of strings from template_colorable_list.json; it stays null and is retried when
     * the asset cannot be read.
     */
    public List<String> getColorableTemplates() {
        if (colorableTemplates == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(TEMPLATE_COLORABLE_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            colorableTemplates = gson.fromJson(content, new TypeToken<List<String>>() {
            }.getType());
        }
        return colorableTemplates;
    }

    /**
     * Lazy map of string keys to string lists from template_default_colors.json, retried on the
     * next call while it is null.
     */
    public HashMap<String, List<String>> getDefaultColors() {
        if (defaultColors == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(TEMPLATE_DEFAULT_COLORS_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            defaultColors = gson.fromJson(content, new TypeToken<HashMap<String, List<String>>>() {
            }.getType());
        }
        return defaultColors;
    }

    /**
     * Returns the first group whose templateIds contains templateId, so an id listed in several
     * groups resolves to the earliest; returns null when no group lists it.
     */
    @androidx.annotation.NonNull
    public TemplateGroup findTemplateGroupByTemplateId(@androidx.annotation.NonNull String templateId) {
        List<TemplateGroup> templateGroups = getTemplateGroups();
        for (TemplateGroup templateGroup : templateGroups) {
            if (templateGroup.templateIds.contains(templateId)) {
                return templateGroup;
            }
        }
        return null;
    }

    /**
     * Lazy string-to-string map from template_group_keymap.json, retried on the next call while it
     * is null.
     */
    public HashMap<String, String> getGroupKeymap() {
        if (groupKeymap == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(TEMPLATE_GROUP_KEYMAP_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            groupKeymap = gson.fromJson(content, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        return groupKeymap;
    }

    /**
     * Throws AssertionError naming the id and the config file when template_infos.json has no
     * entry for templateId, so callers must pass only configured ids.
     */
    @androidx.annotation.NonNull
    public TemplateInfo getTemplateInfo(String templateId) {
        TemplateInfo templateInfo = getTemplateInfoMap().get(templateId);
        if (templateInfo == null) {
            throw new AssertionError("请补充模板(" + templateId + ")配置 " + TEMPLATE_INFOS_PATH);
        }
        return templateInfo;
    }

    /**
     * Lazy list of color lists from template_recommend_colors.json; each inner list holds strings.
     */
    public List<List<String>> getRecommendedColors() {
        if (recommendedColors == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(TEMPLATE_RECOMMEND_COLORS_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            recommendedColors = gson.fromJson(content, new TypeToken<List<List<String>>>() {
            }.getType());
        }
        return recommendedColors;
    }

    /**
     * Builds the template groups once and caches them, with the mode choosing the personal or
     * business file. Below app version 3.2 groups flagged isCutout are dropped and, in the groups
     * kept, each template whose info has cutoutCount above 0 is removed; from 3.2 on the list is
     * taken as parsed. Ad reward ids are filled before the list is stored.
     */
    public List<TemplateGroup> getTemplateGroups() {
        if (templateGroups == null) {
            String content = null;
            // Recorded so refreshTemplateGroups can tell whether the mode has changed since this
            // load.
            region = ModeManager.getInstance().getMode();
            try {
                if (region.equalsIgnoreCase(ModeManager.PERSONAL)) {
                    content = AssetLoader.readAssetText(TEMPLATE_GROUPS_PATH);
                } else {
                    content = AssetLoader.readAssetText(TEMPLATE_GROUPS_BUSINESS_PATH);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            List<TemplateGroup> lastList = null;
            List<TemplateGroup> list = gson.fromJson(content, new TypeToken<List<TemplateGroup>>() {
            }.getType());
            if (list != null) {
                lastList = new ArrayList<>();
                // 版本3.2以下删除cutout模板
                if (AppVersionUtils.getVersion() < 3.2f) {
                    for (TemplateGroup group : list) {
                        if (!group.isCutout) {//分组不是cutout分组,删除cutout模板
                            lastList.add(group);
                            // Infos and ids are walked with two iterators in step, so both must
                            // have the same length and order; a removed template leaves both at
                            // the same position.
                            Iterator<TemplateInfo> iterator = group.getTemplateInfos().iterator();
                            Iterator<String> idItr = group.templateIds.iterator();
                            while (iterator.hasNext()) {
                                TemplateInfo next = iterator.next();
                                String ids = idItr.next();
                                if (next.cutoutCount > 0) {
                                    iterator.remove();
                                    idItr.remove();
                                }
                            }
                        }
                    }
                } else {
                    lastList.addAll(list);
                }
            }
            // Runs before the list is published, so callers get groups whose adRewardTemplateIds
            // are set. If parsing gave null the field stays null and the next call reloads.
            fillAdRewardTemplateIds(lastList);
            templateGroups = lastList;
        }
        return templateGroups;
    }

    /**
     * Returns null until loadTextAnimations has created the map, and null for unknown ids.
     */
    public TextAnimationConfig getTextAnimationConfig(String animationId) {
        return textAnimationConfigs != null ? textAnimationConfigs.get(animationId) : null;
    }

    /**
     * Lazy list of color strings from color.json, retried on the next call while it is null.
     */
    public List<String> getColors() {
        if (colors == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(COLOR_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            colors = gson.fromJson(content, new TypeToken<List<String>>() {
            }.getType());
        }
        return colors;
    }


    /*
     * 模式更改后刷新模板数据
     * @return 刷新结果
     */
    public boolean refreshTemplateGroups() {
        if (ModeManager.getInstance().getMode().equalsIgnoreCase(region)) {
            return false;
        }
        String content = null;
        region = ModeManager.getInstance().getMode();
        try {
            if (region.equalsIgnoreCase(ModeManager.PERSONAL)) {
                content = AssetLoader.readAssetText(TEMPLATE_GROUPS_PATH);
            } else {
                content = AssetLoader.readAssetText(TEMPLATE_GROUPS_BUSINESS_PATH);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        List<TemplateGroup> lastList = null;
        List<TemplateGroup> list = gson.fromJson(content, new TypeToken<List<TemplateGroup>>() {
        }.getType());
        if (list != null) {
            lastList = new ArrayList<>();
            // 版本3.2以下删除cutout模板
            if (AppVersionUtils.getVersion() < 3.2) {
                for (TemplateGroup group : list) {
                    if (!group.isCutout) {//分组不是cutout分组,删除cutout模板
                        lastList.add(group);
                        List<TemplateInfo> getTemplate = group.getTemplateInfos();
                        Iterator<TemplateInfo> iterator = getTemplate.iterator();
                        Iterator<String> idItr = group.templateIds.iterator();
                        while (iterator.hasNext()) {
                            TemplateInfo next = iterator.next();
                            String ids = idItr.next();
                            String log = "getTemplates: " + ids + ":" + next.cutoutCount;
                            if (next.cutoutCount > 0) {
                                iterator.remove();
                                idItr.remove();
                            }
                        }
                    }
                }
            } else {
                lastList.addAll(list);
            }
        }
        fillAdRewardTemplateIds(lastList);
        if (lastList != null) {
            templateGroups = lastList;
            allTemplateGroup = null;
        }

        return true;
    }

    /**
     * Lazily maps each family name from fonts.json to its TextFamily, parsed with fastjson; a
     * later duplicate family replaces the earlier one, and an unreadable asset caches an empty
     * map.
     */
    public HashMap<String, TextFamily> getFontFamilies() {
        if (fontFamilies != null) {
            return fontFamilies;
        }

        String content = null;
        try {
            content = AssetLoader.readAssetText(FONTS_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }

        fontFamilies = new HashMap<>();
        List<TextFamily> allFonts = JSON.parseArray(content, TextFamily.class);
        if (allFonts != null) {
            for (TextFamily textFamily : allFonts) {
                fontFamilies.put(textFamily.family, textFamily);
            }
        }
        return fontFamilies;
    }

    /**
     * Returns the live list, not a copy; it is empty until initConfigAndRates runs.
     */
    public List<String> getCategoryNames() {
        return categoryNames;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and writes it to filePath,
     * replacing any existing file; the parent directory must already exist. Any exception is
     * printed, both streams are closed and the method returns normally without rethrowing.
     */
    public void copyAssetToFile(String assetRawPath, String filePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = AppHolder.context.getResources().getAssets().open(assetRawPath);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            fos = new FileOutputStream(new File(filePath));
            fos.write(buffer);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Parses the local shader_version.json in configDir into shaderVersions; a missing file or
     * parse error leaves the field unchanged. The CDN fetch starts either way and stores its
     * result in remoteShaderVersions.
     */
    public void loadShaderVersions() {
        File file = new File(configDir, "shader_version.json");
        if (file.exists()) {
            try {
                String json = com.prilaren.utils.FileUtil.readString(file.getPath());
                shaderVersions = gson.fromJson(json, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        fetchConfigFile(SHADER_VERSION_FILE, 0);
    }

    /**
     * Reads TextAnimations.json and puts each non-null config into the map under its animationId,
     * a later duplicate id replacing an earlier one. The map is created before reading, so it
     * exists, possibly empty, even if the asset cannot be read.
     */
    public void loadTextAnimations() {
        if (textAnimationConfigs == null) {
            textAnimationConfigs = new HashMap<>();
        }
        String content = null;
        try {
            content = AssetLoader.readAssetText(TEXT_ANIMATIONS_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<TextAnimationConfig> list = gson.fromJson(content, new TypeToken<List<TextAnimationConfig>>() {
        }.getType());

        if (list != null && list.size() > 0) {
            Stream.of(list).filter(c -> c != null).forEach(c -> {
                textAnimationConfigs.put(c.animationId, c);
            });
        }
    }


    /**
     * For each project under the watermarkTemplate assets, the first text sticker whose text
     * matches the fixed watermark string, ignoring case, is rescaled from the editing size to the
     * project size, written as its own JSON to the watermark file, and inserted at the start of
     * the texts array of that template's config/newTemplate JSON, which is saved to the template
     * file. Projects that fail to parse, have no texts, or have no matching sticker are skipped.
     */
    public void makeWatermarkTemplates() {
        List<String> templates = com.person.hgylib.util.AssetUtils.listFiles("watermarkTemplate");
        List<String> newtemps = com.person.hgylib.util.AssetUtils.listFiles("config/newTemplate");

        HashMap<String, TextSticker> watermarkMap = new HashMap<>();

        // Serializer for the sticker: fields whose names contain any listed fragment are skipped,
        // so a field like bitmapWidth goes too, as do the field named exactly id and values of any
        // class whose name contains Bitmap or DownloadState. serializeSpecialFloatingPointValues
        // lets NaN and infinite floats be written instead of making Gson throw.
        Gson gson2 = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getName().contains("bitmap") | f.getName().contains("belongPager") | f.getName().contains("timeMode") | f.getName().contains("topPadding") | f.getName().contains("leftPadding") | f.getName().contains("comesWithTemplate")
                                | f.getName().contains("bottomPadding") | f.getName().contains("rightPadding") | f.getName().contains("isFixation") | f.getName().contains("isVip") | f.getName().contains("minDuration") | f.getName().equals("id")
                                | f.getName().contains("ATTACHMENT_STICKER");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return clazz.getName().contains("Bitmap") | clazz.getName().contains("DownloadState");//过滤掉类名包含"Bitmap"的类
                    }
                })
                .serializeSpecialFloatingPointValues()
                .create();


        if (templates.size() > 0) {
            for (String temp : templates) {

                try {
                    String content1 = AssetLoader.readAssetText("watermarkTemplate/" + temp);
                    Project project = ProjectFileManager.getInstance().parseProject(content1);
                    if (project == null) {
                        String tag = "makeStickerJson: project == null" + temp;
                        continue;
                    }


                    int rawW = project.editW;
                    int rawH = project.editH;

                    // Scale from editing width to output width, e.g. editW 360 and width 1080 give
                    // xp = 3.0; the float cast keeps the division from truncating, and heights
                    // below are scaled by this same width factor.
                    float xp = project.width / (float) rawW;

                    boolean flag = false;
                    if (project.texts != null) {
                        for (TextSticker text : project.texts) {
                            if (!"Made with Mostory".equalsIgnoreCase(text.text)) {
                                continue;
                            }
                            flag = true;
                            // Font size is scaled by xp and then converted from dp to pixels.
                            text.fontSize = DisplayUtils.dpToPx(text.fontSize * xp);
                            Constraints constraints = new Constraints();
                            constraints.rotation = text.getConstraints().rotation;
                            constraints.width = text.getConstraints().width * xp;
                            constraints.height = text.getConstraints().height * xp;

                            // The sticker's center is taken in editing coordinates, including the
                            // parent offset, as a fraction of the editing size and then mapped
                            // onto the project size. E.g. width 100, x 50, parent x 10 and rawW
                            // 400 give (50 + 50 + 10) / 400 = 0.275; with project width 1080 the
                            // center is at 297, and a scaled width of 300 puts x at 147.
                            float centerxp = ((text.getConstraints().width / 2f + (text.getConstraints().x + text.getParentConstraints().x))) / rawW;
                            float centeryp = ((text.getConstraints().height / 2f + (text.getConstraints().y + text.getParentConstraints().y))) / rawH;

                            float centerX = project.width * centerxp;
                            float centerY = project.height * centeryp;


                            constraints.x = centerX - constraints.width / 2f;
                            constraints.y = centerY - constraints.height / 2f;

                            text.setConstraints(constraints);
                            // The position is now absolute in project coordinates, so the parent
                            // offset is removed.
                            text.parentConstraints = null;
                            // A fresh AutoTime replaces any existing one: start and end are the
                            // sticker's begin and end times divided by 1,000,000, e.g. 2,500,000
                            // becomes 2.5, with an end delay of 1 and no start delay.
                            text.textAnimation.autoTime = new AutoTime();
                            text.textAnimation.autoTime.eDelay = 1.0f;
                            text.textAnimation.autoTime.sDelay = 0f;
                            text.textAnimation.autoTime.start = text.getBeginTime() / 1000000.0f;
                            text.textAnimation.autoTime.end = text.getEndTime() / 1000000.0f;
                            // paramDic is kept only when it carries bgConstraints.
                            if (text.textAnimation.paramDic == null || text.textAnimation.paramDic.bgConstraints == null) {
                                text.textAnimation.paramDic = null;
                            }

                            text.keyPath = "text_watermark_1";
                            text.isWatermark = true;

                            //保存text
                            File stickerFile = ProjectFileManager.getInstance().getWatermarkFile(project.templateId);
                            if (stickerFile.exists()) {
                                stickerFile.delete();
                            }
                            String content = gson2.toJson(text);
                            if (content != null) {
                                com.prilaren.utils.FileUtil.writeString(content, stickerFile.getPath());
                            }

                            String nostr = "makeStickerJson: success watermark" + project.templateId;

                            // The sticker JSON is spliced into the raw template text rather than
                            // re-serializing the project. The match needs the exact spelling
                            // "texts": [ with one space; if the key is written another way,
                            // replace changes nothing.
                            String rawStr = AssetLoader.readAssetText("config/newTemplate/animated_story_template_" + project.templateId + ".json");
                            if (rawStr.contains("\"texts\":")) {
                                //有texts在这后面加字符
                                Project temp1 = ProjectFileManager.getInstance().parseProject(rawStr);
                                // A comma is needed only when the array already has entries:
                                // "texts": [{a}] becomes "texts": [<sticker>,{a}], while an empty
                                // array becomes "texts": [<sticker>].
                                if (temp1.texts.size() != 0) {
                                    content = content + ",";
                                }
                                rawStr = rawStr.replace("\"texts\": [", "\"texts\": [" + content);

                                nostr = "makeStickerJson: replace  " + temp + "  " + rawStr.indexOf("\"texts\": [");
                                if (rawStr.indexOf("\"texts\": [") == -1) {
                                    nostr = "makeStickerJson: fail no format: " + temp;
                                }
                            } else {
                                //无texts
                                String cStr1 = "\"texts\": [" +
                                        content +
                                        "],";
                                // Without a texts key, a new array holding only the sticker is
                                // inserted right after the first opening brace; the brace is
                                // escaped because replaceFirst takes a regular expression.
                                rawStr = rawStr.replaceFirst("\\{", "{" + cStr1);

                                nostr = "makeStickerJson: replace " + temp;
                            }
                            // The edited template text is written to the template file after any
                            // existing copy is deleted.
                            File templateFile = ProjectFileManager.getInstance().getTemplateFile(project.templateId);
                            if (templateFile.exists()) {
                                templateFile.delete();
                            }
                            com.prilaren.utils.FileUtil.writeString(rawStr, templateFile.getPath());

                            // Only the first matching sticker per project is processed.
                            break;
                        }
                        if (!flag) {
                            String tag = "makeStickerJson: fail no watermark: " + temp;
                        }
                    } else {
                        String tag = "makeStickerJson: fail no texts: " + temp;
                    }

                } catch (IOException e) {
                    String tag = "makeStickerJson: fail " + temp;
                    e.printStackTrace();
                }
            }
        }

    }

    //app启动时初始化分类并拉取远程配置
    public void initConfigAndRates() {
        // Called at app start: refills categoryNames, starts the server time request, reads the
        // installed version code, then fetches rate_trail.json and finally the high price
        // settings. Both fetches are asynchronous, so the fields they set keep their defaults
        // until the callbacks run. The list is cleared first so repeated calls do not duplicate
        // names; fillAdRewardTemplateIds only tests membership, so order does not matter.
        categoryNames.clear();
        categoryNames.add("Polaroid Pro");
        categoryNames.add("Technology");
        categoryNames.add("Elegant");
        categoryNames.add("Photography");
        categoryNames.add("Paper");
        categoryNames.add("Shop");
        categoryNames.add("Flora");
        categoryNames.add("Shadow");
        categoryNames.add("Fashion");
        categoryNames.add("Cinema");
        categoryNames.add("Lifestyle");
        categoryNames.add("Marketing");
        categoryNames.add("Brush");


        categoryNames.add("Xmas");
        categoryNames.add("New Year");
        categoryNames.add("Love");
        categoryNames.add("Indonesia");
        categoryNames.add("Stop");
        categoryNames.add("Camera");
        categoryNames.add("Slice");
        categoryNames.add("Black Friday");
        categoryNames.add("Xmas 2");
        categoryNames.add("New Year 2");
        categoryNames.add("Product");
        categoryNames.add("Promo");
        categoryNames.add("Marketing 2");
        categoryNames.add("Post");
        categoryNames.add("Before & After");
        categoryNames.add("Mother's Day");
        categoryNames.add("Father's Day");
        categoryNames.add("Food");
        categoryNames.add("Halloween");
        categoryNames.add("Thanksgiving");
        categoryNames.add("Black Friday 2");
        categoryNames.add("Xmas 4");
        categoryNames.add("Xmas Sale");
        categoryNames.add("New Year 3");
        categoryNames.add("Valentine's Day Sale");
        categoryNames.add("New Year Sale");

        requestServerTime();

        PackageInfo packageInfo = null;
        try {
            packageInfo = MyApplication.appContext.getPackageManager().getPackageInfo(MyApplication.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = packageInfo.versionCode;
        String url = CdnResManager.getInstance().getImmediateUpdatingUrlByRelativeUrl(true, "rate_trail.json");
        if (!url.contains("?v=")) {
            url = url + "?v=" + System.currentTimeMillis();
        }
        NetworkClient.getInstance().fetch(url, new NetworkClient.StringCallback() {
            @Override
            public void onError(ErrorType error, String message) {
                // On failure rating is disabled. The first flag is handled the same way on both
                // paths: on the first run VipManager's random value is re-rolled once and the flag
                // is cleared.
                rateProbability = 0;
                if (PreferenceHelper.getBoolean("first")) {
                    VipManager.getInstance().randomizeRandomValue();
                    PreferenceHelper.putBoolean("first", false);
                }
            }

            @Override
            public void onSuccess(String res) {
                try {
                    JsonObject jsonObject = (JsonObject) new JsonParser().parse(res);
                    int ver = jsonObject.get("version").getAsInt();
                    int linkageVersion = jsonObject.get("linkageVersion").getAsInt();
                    // Rating applies only when the remote version exceeds the installed one:
                    // version 120 with versionCode 118 reads rateProbability, while 118 or lower
                    // sets 0. linkageVersion gates isLinkageStoryArt the same way.
                    if (ver <= versionCode) {
                        rateProbability = 0;
                    } else {
                        rateProbability = jsonObject.get("rateProbability").getAsDouble();
                    }
                    if (linkageVersion <= versionCode) {
                        linkageStoryArt = false;
                    } else {
                        linkageStoryArt = jsonObject.get("isLinkageStoryArt").getAsBoolean();
                    }
                    // Optional keys; when absent the current values, 2 by default, are kept.
                    if (jsonObject.get("showStoryArtTemplateEnterAppTime") != null) {
                        enterAppShowTimes = jsonObject.get("showStoryArtTemplateEnterAppTime").getAsInt();
                    }
                    if (jsonObject.get("showStoryArtTemplateSaveWorkTime") != null) {
                        saveWorkShowTimes = jsonObject.get("showStoryArtTemplateSaveWorkTime").getAsInt();
                    }
                } catch (Exception e) {
                    // A missing required key or malformed reply zeroes rateProbability; fields
                    // assigned before the failure keep their new values.
                    rateProbability = 0;
                }
                if (PreferenceHelper.getBoolean("first")) {
                    VipManager.getInstance().randomizeRandomValue();
                    PreferenceHelper.putBoolean("first", false);
                }
            }
        });
        loadHighPriceArea();
    }

    //从远处更新配置文件
    public void fetchConfigFile(final String fileName, final int assetVersion) {
        // Fetches config/<fileName> from the latest CDN URL, appending a fixed version query when
        // the URL has none. Only the shader version file is handled: the reply is parsed into
        // remoteShaderVersions and, if parsing succeeds with a non-null reply, written to
        // configDir on a background thread so the next loadShaderVersions reads it. Other file
        // names and network errors are ignored.
        String relativePath = CONFIG_DIR + fileName;
        String url = CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, relativePath);
        if (!url.contains("?v=")) {
            url = url + "?v=" + "dsnhdzahf";
        }
        String finalUrl = url;
        NetworkClient.getInstance().fetch(finalUrl, new NetworkClient.StringCallback() {
            @Override
            public void onSuccess(final String response) {
                try {
                    if (fileName.equals(SHADER_VERSION_FILE)) {//shader
                        remoteShaderVersions = gson.fromJson(response, new TypeToken<HashMap<String, Integer>>() {
                        }.getType());
                        if (response != null) {
                            ThreadUtils2.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    File shaderVersionFile = new File(configDir, SHADER_VERSION_FILE);
                                    com.prilaren.utils.FileUtil.writeString(response, shaderVersionFile.getPath());
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ErrorType error, String message) {

            }
        });
    }

    //拉取远程配置文件并解析
    public void fetchConfiguration() {
        // Fetches configuration.json from the latest CDN URL. A non-null reply is parsed on a
        // background thread; a null reply or a network error resets the banner and retain settings
        // through parseConfiguration(null) on the callback's thread.
        String relativePath = CONFIGURATION_PATH;
        String url = CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, relativePath);
        NetworkClient.getInstance().fetch(url, new NetworkClient.StringCallback() {
            @Override
            public void onSuccess(final String response) {
                if (response != null) {
                    String tag = "onSuccess: " + response;
                    ThreadUtils.runInBackground(() -> {
                        parseConfiguration(response);
                    });
                } else {
                    parseConfiguration(null);
                }
            }

            @Override
            public void onError(ErrorType error, String message) {
                parseConfiguration(null);
            }
        });
    }

    /**
     * findTemplateGroup checks this group first, so asking for All returns it.
     */
    public TemplateGroup getAllTemplates() {
        if (allTemplateGroup == null) {
            allTemplateGroup = new TemplateGroup();
            allTemplateGroup.group = "All";
            List<String> templateIds = new ArrayList<>();
            List<TemplateGroup> templateGroups = getTemplateGroups();
            for (TemplateGroup group : templateGroups) {
                templateIds.addAll(group.templateIds);
            }
            // The union is built once and cached, and an id that appears in two groups is listed
            // twice. refreshTemplateGroups clears it, so it is rebuilt from the new groups.
            allTemplateGroup.templateIds = templateIds;
        }
        return allTemplateGroup;
    }

    /**
     * Builds a new, uncached All group on each call. With includeTemplate3d false, groups flagged
     * template3d contribute no ids; an id shared by several groups appears once per group.
     */
    public TemplateGroup getAllTemplatesFiltered(boolean includeTemplate3d) {
        TemplateGroup group = new TemplateGroup();
        group.group = "All";
        List<String> templateIds = new ArrayList<>();
        for (TemplateGroup g : getTemplateGroups()) {
            if (!includeTemplate3d && g.template3d) {
                continue;
            }
            templateIds.addAll(g.templateIds);
        }
        group.templateIds = templateIds;
        return group;
    }

    /**
     * Lazily parses template_infos.json. An unreadable or empty file gives an empty map, which is
     * cached, so getTemplateInfo then throws for every id.
     */
    private HashMap<String, TemplateInfo> getTemplateInfoMap() {
        if (templateInfos == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(TEMPLATE_INFOS_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            templateInfos = gson.fromJson(content, new TypeToken<HashMap<String, TemplateInfo>>() {
            }.getType());
            if (templateInfos == null) {
                templateInfos = new HashMap<>();
            }
            // The JSON keys are the template ids, so each info takes its id from its key, e.g. key
            // t12 sets templateId to t12.
            for (String templateId : templateInfos.keySet()) {
                TemplateInfo templateInfo = templateInfos.get(templateId);
                if (templateInfo != null) {
                    templateInfo.templateId = templateId;
                }
            }
        }
        return templateInfos;
    }

    public boolean isCutoutEnabled() {
        return cutoutEnabled;
    }

    /**
     * Parses the bundled project JSON for templateId on every call; returns null when the asset
     * cannot be read.
     */
    public Project getProject(String templateId) {
        String content = null;
        try {
            content = AssetLoader.readAssetText(NEW_TEMPLATE_DIR + "animated_story_template_" + templateId + ".json");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return ProjectFileManager.getInstance().parseProject(content);
    }

    /**
     * Lazy list of AnimationCategory from text_animation_category.json, retried on the next call
     * while it is null.
     */
    public List<AnimationCategory> getTextAnimationCategories() {
        if (textAnimationCategories == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(TEXT_ANIMATION_CATEGORY_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            textAnimationCategories = gson.fromJson(content, new TypeToken<List<AnimationCategory>>() {
            }.getType());
        }
        return textAnimationCategories;
    }

    /**
     * Lazy list of strings from answer.json, loaded the same way as getQuestions.
     */
    public List<String> getAnswers() {
        if (answers == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(ANSWER_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            answers = gson.fromJson(content, new TypeToken<List<String>>() {
            }.getType());
        }
        return answers;
    }

    /**
     * Lazy list of ArtStoryTemplate from art_story_template.json; it stays null and is retried
     * when the asset cannot be read.
     */
    public List<ArtStoryTemplate> getArtStoryTemplates() {
        if (artStoryTemplates == null) {
            String content = null;
            try {
                content = AssetLoader.readAssetText(ART_STORY_TEMPLATE_PATH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            artStoryTemplates = gson.fromJson(content, new TypeToken<List<ArtStoryTemplate>>() {
            }.getType());
        }
        return artStoryTemplates;
    }

    public void pauseStub() {
    }

    public void resumeStub() {
    }
}
