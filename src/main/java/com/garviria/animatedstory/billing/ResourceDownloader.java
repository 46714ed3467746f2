/*
 * Maps each kind of downloadable resource (videos, music, shaders, filters, templates, fonts, home
 * images, store and banner images, loader animations) to a local file under the app's files
 * directory and a CDN URL built from the same relative path. Most get...State methods return
 * SUCCESS when the local file exists, and for some kinds also when the name is a built-in asset;
 * otherwise they ask the shared DownloadHelper for the URL's state. The single-file download
 * methods wrap URL, file and config in a DownloadTask and queue it with the helper. Font families
 * and story asset batches are instead fetched file by file with syncDownload on a shared
 * five-thread pool, and a CancelDownloadEvent sets a flag that stops the story asset loop. Other
 * helpers render font preview images and read the saved list of social picture keys from KvStore.
 */
package com.garviria.animatedstory.billing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garviria.animatedstory.bean.CollectionBannerDownloadConfig;
import com.garviria.animatedstory.bean.FilterList;
import com.garviria.animatedstory.bean.FilterThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.HomeImageConfig;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.StoreProThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.StoreThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.StoryThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.TemplateThumbnailConfig;
import com.garviria.animatedstory.bean.TemplateZipResourceDownloadConfig;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.TextFont;
import com.garviria.animatedstory.bean.VideoConfig;
import com.garviria.animatedstory.bean.event.CancelDownloadEvent;
import com.garviria.animatedstory.download.DownloadHelper;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.download.DownloadTask;
import com.garviria.animatedstory.download.StoryAssetsConfig;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.KvStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilaren.cdn.CdnResManager;
import com.garviria.animatedstory.util.BitmapUtils2;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;
import com.person.hgylib.util.AssetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Eager singleton: the instance is built when the class loads, and that registers it with the
 * default EventBus and reads the files directory from AppHolder.context, so that context must be
 * set before this class is first used.
 */
public class ResourceDownloader {
    private static ResourceDownloader INSTANCE = new ResourceDownloader();

    /**
     * Shared helper that runs queued and synchronous downloads and reports a state for each URL.
     */
    private DownloadHelper downloadHelper;
    /**
     * Root for every local path built here except social pictures, which live under the
     * ProjectFileManager project directory.
     */
    public File appFilesDir;


    public static ResourceDownloader getInstance() {
        return INSTANCE;
    }

    private ResourceDownloader() {
        // Registration lets onCancel receive CancelDownloadEvent, and no method here unregisters
        // it, so the singleton stays subscribed.
        EventBus.getDefault().register(this);

        downloadHelper = DownloadHelper.getInstance();
        appFilesDir = AppHolder.context.getFilesDir();
    }

    public void prepare() {

    }

    public void reset() {

    }



    /**
     * video
     */
    public final static String VIDEO_DIR = "video/";



    /**
     * The directory is created on every call so callers can write to the returned file at once,
     * e.g. "a.mp4" maps to <filesDir>/video/a.mp4.
     */
    public File getVideoFile(String videoName) {
        FileUtils.createDir(appFilesDir + "/" + VIDEO_DIR);
        return new File(appFilesDir, VIDEO_DIR + videoName);
    }

    public String getVideoUrl(String videoName) {
        // The CDN path mirrors the local one, so local video/a.mp4 pairs with remote video/a.mp4.
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, VIDEO_DIR + videoName);
    }

    /**
     * A file on disk takes priority over any tracked state; the helper is asked only when the file
     * is missing.
     */
    public DownloadState getVideoState(String videoName) {
        if (getVideoFile(videoName).exists()) {
            return DownloadState.SUCCESS;
        } else {
            String videoUrl = getVideoUrl(videoName);
            return downloadHelper.getFileState(videoUrl);
        }
    }

    /**
     * Queues an asynchronous download, with the config attached to the task.
     */
    public void downloadVideo(VideoConfig config) {
        String url = getVideoUrl(config.getFileName());
        File file = getVideoFile(config.getFileName());
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    /**
     * 音乐
     */

    public final static String MUSIC_DIR = "music/";
    public final static String MUSIC_THUMB_DIR = "thumbnail/music_c/";

    public String getMusicThumbUrl(String musicName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, MUSIC_THUMB_DIR + musicName);
    }

    public String getMusicUrl(String musicName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, MUSIC_DIR + musicName);
    }

    /**
     * Imported music is kept in its own import_music/ folder, apart from downloaded music.
     */
    public File getImportMusicFile(String musicName) {
        FileUtils.createDir(appFilesDir + "/import_music/");
        return new File(appFilesDir, "import_music/" + musicName);
    }

    public File getFileInAppDir(String filterName){
        return new File(appFilesDir,filterName);
    }

    public String getAppFilePath(String name) {
        return appFilesDir + File.separator + name;
    }

    public File getAppFile(String musicName) {
        return new File(appFilesDir, musicName);
    }

    /**
     * The order of checks differs from the other state methods: an in-progress download reports
     * ING even when a file already exists at the target path. With the file present and the helper
     * reporting FAIL, the result is SUCCESS. With the file absent, the helper's state is returned
     * as is.
     */
    public DownloadState getMusicState(String musicName) {
        String musicUrl = getMusicUrl(musicName);
        DownloadState musicDownloadState = downloadHelper.getFileState(musicUrl);
        if (musicDownloadState == DownloadState.ING) {
            return DownloadState.ING;
        } else if (getAppFile(musicName).exists()) {
            return DownloadState.SUCCESS;
        } else {
            return musicDownloadState;
        }
    }

    public void downloadMusic(SoundConfig config) {
        String url = getMusicUrl(config.getFileName());
        // Music is saved directly in the files root even though its URL uses music/, so "x.mp3" is
        // fetched from .../music/x.mp3 and written to <filesDir>/x.mp3.
        File file = getAppFile(config.getFileName());
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    /**
     * 特效
     */
    public final static String SHADER_DIR = "shader_new_encrypt/";

    /**
     * Same pattern as videos: the folder is created on every lookup.
     */
    public File getShaderFile(String shaderName) {
        FileUtils.createDir(appFilesDir + "/" + SHADER_DIR);
        return new File(appFilesDir, SHADER_DIR + shaderName);
    }

    public String getShaderUrl(String shaderName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, SHADER_DIR + shaderName);
    }

    /**
     * Shaders have no built-in asset check, so only a file on disk counts as SUCCESS.
     */
    public DownloadState getShaderState(String shaderPath) {
        if (getShaderFile(shaderPath).exists()) {
            return DownloadState.SUCCESS;
        } else {
            String shaderUrl = getShaderUrl(shaderPath);
            return downloadHelper.getFileState(shaderUrl);
        }
    }

    /**
     * 滤镜下载
     */
    public final static String FILTER_DIR = "filter_new_en/";
    public final static String FILTER_THUMB_DIR = "thunbnail/filter/";
    public final static String ART_STORY_THUMB_DIR = "art_story/home_thumbnail/";

    public File getFilterFile(String filterName) {
        FileUtils.createDir(appFilesDir + "/" + FILTER_DIR);
        return new File(appFilesDir, FILTER_DIR + filterName);
    }

    public File getFilterThumbFile(String thumbName) {
        FileUtils.createDir(appFilesDir + "/" + FILTER_THUMB_DIR);
        return new File(appFilesDir, FILTER_THUMB_DIR + thumbName);
    }

    public String getFilterUrl(String filterName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, FILTER_DIR + filterName);
    }

    public String getFilterThumbUrl(String thumbName){
        String filterThumbnailUrl = CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, FILTER_THUMB_DIR + thumbName);
        return filterThumbnailUrl;
    }

    public String getArtStoryThumbUrl(String thumbName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, ART_STORY_THUMB_DIR + thumbName);
    }

    /**
     * Only names that are neither on disk nor built in reach the helper's URL state lookup.
     */
    public DownloadState getFilterState(String filterName) {
        if (getFilterFile(filterName).exists()) {
            return DownloadState.SUCCESS;
        }
        if (AssetUtils.isBuiltIn(filterName, "filter")) {//本地内置资源，无需下载
            return DownloadState.SUCCESS;
        }
        String filterUrl = getFilterUrl(filterName);
        return downloadHelper.getFileState(filterUrl);
    }

    public DownloadState getFilterThumbState(String thumbName) {
        if (getFilterThumbFile(thumbName).exists()) {
            return DownloadState.SUCCESS;
        }
        String thumbUrl = getFilterThumbUrl(thumbName);
        return downloadHelper.getFileState(thumbUrl);
    }

    /**
     * A filter is keyed by its lookup image when that is non-empty, otherwise by its leak image.
     * TextUtils.isEmpty treats null and "" alike, so a null lookUpImg also falls back to leakImg.
     */
    public void downloadFilter(FilterList.Filter filter) {
        String url;
        File file;
        if (!TextUtils.isEmpty(filter.lookUpImg)) {
            url = getFilterUrl(filter.lookUpImg);
            file = getFilterFile(filter.lookUpImg);
        } else {
            url = getFilterUrl(filter.leakImg);
            file = getFilterFile(filter.leakImg);
        }
        DownloadTask task = new DownloadTask(url, file, filter);
        downloadHelper.download(task);
    }

    /**
     * The same file name is used under the thumbnail folder both locally and on the CDN.
     */
    public void downloadFilterThumb(FilterThumbnailDownloadConfig config) {
        String url = getFilterThumbUrl(config.fileName);
        File file = getFilterThumbFile(config.fileName);

        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    /************ 场景 ************/
    public final static String TEMPLATE_ZIP_DIR = "template_zip_resource/";
    public final static String TEMPLATE_THUMB_DIR = "template_thumb/";

    public File getTemplateThumbFile(String thumbName) {
        FileUtils.createDir(appFilesDir + "/" + TEMPLATE_THUMB_DIR);
        return new File(appFilesDir, TEMPLATE_THUMB_DIR + thumbName);
    }

    public File getTemplateZipFile(String zipName) {
        FileUtils.createDir(appFilesDir + "/" + TEMPLATE_ZIP_DIR);
        return new File(appFilesDir, TEMPLATE_ZIP_DIR + zipName);
    }

    public String getTemplateZipUrl(String zipName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, TEMPLATE_ZIP_DIR + zipName);
    }

    public String getTemplateThumbUrl(String thumbName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, TEMPLATE_THUMB_DIR + thumbName);
    }

    /**
     * Same order of checks as filters, using the template_thumb built-in asset set.
     */
    public DownloadState getTemplateThumbState(String thumbName) {
        if (getTemplateThumbFile(thumbName).exists()) {
            return DownloadState.SUCCESS;
        }
        //本地内置资源，无需下载
        if (AssetUtils.isBuiltIn(thumbName, "template_thumb")) {
            return DownloadState.SUCCESS;
        }
        String thumbUrl = getTemplateThumbUrl(thumbName);
        return downloadHelper.getFileState(thumbUrl);
    }

    /**
     * resolveFontName turns the font's display name into a file name, and that file name, not
     * fontName, builds both the URL and the local path.
     */
    public void downloadFont(TextFont font) {
        String fontFileName = FontCache.getInstance().resolveFontName(font.fontName);
        if (fontFileName == null) {//没有对应的字体文件
            return;
        }
        String url = getFontUrl(fontFileName);
        File file = getFontFile(fontFileName);
        DownloadTask task = new DownloadTask(url, file, font);
        downloadHelper.download(task);
    }

    /**
     * Runs on downloadExecutor and fetches each valid font in turn with syncDownload, so one pool
     * thread downloads the fonts one after another. family.downloadState is written from that pool
     * thread.
     */
    public void downloadFontFamily(TextFamily family) {
        downloadExecutor.execute(() -> {
            // Skips the whole batch when the family already reports being loaded.
            if (family.hasLoaded()) return;
            family.downloadState = DownloadState.ING;
            List<String> validFonts = family.getValidFonts();
            for (int i = 0; i < validFonts.size(); i++) {
                String fontFileName = FontCache.getInstance().resolveFontName(validFonts.get(i));
                String url = getFontUrl(fontFileName);
                File file = getFontFile(fontFileName);
                DownloadTask task = new DownloadTask(url, file, family);
                // Each task carries the batch size and its position, e.g. the second of three
                // fonts gets count 3 and index 1.
                task.setCount(validFonts.size());
                task.setIndex(i);
                // A null result counts as success. The first error marks the family FAIL, reports
                // the error through task.fail and stops, so later fonts are not fetched.
                String error = downloadHelper.syncDownload(task);
                if (error != null) {
                    family.downloadState = DownloadState.FAIL;
                    task.fail(error);
                    break;
                }
            }
            // Promotes the family to SUCCESS only if no failure replaced ING during the loop. An
            // empty valid-font list also ends as SUCCESS.
            if (family.downloadState == DownloadState.ING) {
                family.downloadState = DownloadState.SUCCESS;
            }
        });
    }

    /**
     * Zip archives go to template_zip_resource/ under the same name as on the CDN.
     */
    public void downloadTemplateZip(TemplateZipResourceDownloadConfig config) {
        String url = getTemplateZipUrl(config.fileName);
        File file = getTemplateZipFile(config.fileName);
        DownloadTask task = new DownloadTask(url, file, config);

        downloadHelper.download(task);
    }

    public void downloadTemplateThumb(TemplateThumbnailConfig config) {
        String url = getTemplateThumbUrl(config.getFileName());
        File file = getTemplateThumbFile(config.getFileName());
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    public final static String FONTS_IMG_DIR = "fonts_img/";

    /**
     * Returns a new 1080x1080 ARGB_8888 bitmap filled with opaque white; the caller owns it.
     */
    private Bitmap createWhiteBitmap() {
        final int sw = 1080;
        final int sh = 1080;
        Bitmap srcBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(srcBitmap);
        canvas.drawColor(Color.WHITE);
        return srcBitmap;
    }    private Bitmap createRoundBitmap() {
        // A new ARGB_8888 bitmap starts fully transparent, so after the rounded rectangle with
        // 25px corners is drawn over the whole area, only the four corner regions outside the
        // curves stay transparent.
        final int sw = 1080;
        final int sh = 1080;
        Bitmap srcBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(srcBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xffffffff);
        final float radius = 25f;
        canvas.drawRoundRect(0, 0, sw, sh, radius, radius, paint);
        return srcBitmap;
    }

    public static final String FONTS_DIR = "fonts/";
    public static int[] EMPTY_IDS = new int[0];
    public static final String HOME_DIR = "home/";

    /**
     * Downloaded font files; getFontState also accepts names in the built-in fonts set.
     */
    public File getFontFile(String fontName) {
        FileUtils.createDir(appFilesDir + "/" + FONTS_DIR);
        return new File(appFilesDir, FONTS_DIR + fontName);
    }

    public File getHomeFile(String fontName) {
        FileUtils.createDir(appFilesDir + "/" + HOME_DIR);
        return new File(appFilesDir, HOME_DIR + fontName);
    }

    public File getFontImageFile(String fontName) {
        FileUtils.createDir(appFilesDir + "/" + FONTS_IMG_DIR);
        return new File(appFilesDir, FONTS_IMG_DIR + fontName);
    }

    /**
     * Font URLs take the file name from resolveFontName, not the display name.
     */
    public String getFontUrl(String fontName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, FONTS_DIR + fontName);
    }

    public String getFontImageUrl(String fontName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, FONTS_IMG_DIR + fontName);
    }

    public String getHomeUrl(String imageName) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, HOME_DIR + imageName);
    }

    /**
     * Same order of checks as filters, using the fonts built-in asset set.
     */
    public DownloadState getFontState(String fontName) {
        if (getFontFile(fontName).exists()) {
            return DownloadState.SUCCESS;
        }
        //本地内置资源，无需下载
        if (AssetUtils.isBuiltIn(fontName, "fonts")) {
            return DownloadState.SUCCESS;
        }
        String fontUrl = getFontUrl(fontName);
        return downloadHelper.getFileState(fontUrl);
    }

    /**
     * Same order of checks as fonts, using the home built-in asset set.
     */
    public DownloadState getHomeState(String fontName) {
        if (getHomeFile(fontName).exists()) {
            return DownloadState.SUCCESS;
        }
        //本地内置资源，无需下载
        if (AssetUtils.isBuiltIn(fontName, "home")) {
            return DownloadState.SUCCESS;
        }
        String fontUrl = getHomeUrl(fontName);
        return downloadHelper.getFileState(fontUrl);
    }

    /**
     * Queues a home image download into home/ under the config's file name.
     */
    public void downloadHomeImage(HomeImageConfig config){
        String url = getHomeUrl(config.getFileName());
        File file = getHomeFile(config.getFileName());
        DownloadTask task = new DownloadTask(url, file, config);

        downloadHelper.download(task);
    }


    /**
     * 用字体族里的每个字体绘制示例文字，保存为该字体族的缩略图
     */
    public void generateFontThumbs(TextFamily family) {
        final float textSize = 64;
        for (String fontName : family.getValidFonts()) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(FontCache.getInstance().getTypeface(fontName));
            // A layout width of Integer.MAX_VALUE stops the sample text from wrapping, so each
            // line's width is its natural width. The spacing arguments (multiplier 1, extra 0) add
            // no leading.
            StaticLayout staticLayout = new StaticLayout("MoStory", textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
            float textWidth = 0;
            // Takes the widest line as the text width; for a single line this is just that line's
            // width.
            for (int i = 0; i < staticLayout.getLineCount(); i++) {
                textWidth = Math.max(textWidth, staticLayout.getLineWidth(i));
            }
            // Adds 5dp of padding to the measured size, e.g. a 200.3px width becomes 201px, plus
            // 15px where 5dp converts to 15px, giving 216px.
            int textImgWidth = ((int) Math.ceil(textWidth)) + DisplayUtils.dpToPx(5);
            int textImgHeight = staticLayout.getHeight() + DisplayUtils.dpToPx(5);

            // The bitmap is 20px wider than the text area, but the text is centred only within the
            // left textImgWidth pixels (bounds below), so the extra width ends up as blank space
            // on the right.
            int roundImgWidth = textImgWidth + 20;
            int roundImgHeight = textImgHeight;
            Bitmap imgBitmap = Bitmap.createBitmap(roundImgWidth, roundImgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imgBitmap);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            Rect bounds = new Rect(0, 0, textImgWidth, roundImgHeight);
            // Centres the glyph box vertically. With a height of 100, fm.top -60 and fm.bottom 16,
            // the baseline is (100 + 0 - 16 + 60) / 2 = 72, so the glyphs span 12 to 88 and leave
            // 12px above and below.
            int baseLine = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // Centre alignment is set only after measuring, so the x passed to drawText is the
            // horizontal centre of the text.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("MoStory", bounds.centerX(), baseLine, textPaint);

            // Saves as PNG under fonts_img/, using the file name from family.getThumb().
            BitmapUtils2.saveBitmapAsPng(imgBitmap, getFontImageFile(family.getThumb()).getPath());

            // Frees the bitmap's pixel memory right after saving; imgBitmap must not be used after
            // this line.
            imgBitmap.recycle();
        }
    }

    /************ cancel download ************/
    private boolean cancelled = false;

    // for event bus
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCancel(CancelDownloadEvent event) {
        // Delivered on an EventBus background thread. The story asset loop reads this flag only
        // before starting each file, so the file already in syncDownload finishes. Font-family and
        // single-file downloads do not read the flag.
        cancelled = true;
    }

    public void release() {
    }

    /***************** story assets download *************/
    private static ExecutorService downloadExecutor = Executors.newFixedThreadPool(5);

    /**
     * Downloads every entry of config.missingFiles (URL to target file) in sequence on a pool
     * thread, reporting progress through each task and stopping at the first error or at a cancel.
     */
    public void downloadStoryAssets(StoryAssetsConfig config) {
        // Clears the flag before queuing so that a cancel left over from an earlier batch does not
        // stop this one.
        cancelled = false;
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                config.downloadState = DownloadState.ING;
                // An empty map skips the loop, and the flag is simply cleared again.
                if (!config.missingFiles.isEmpty()) {
                    int index = 0;
                    for (String fileUrl : config.missingFiles.keySet()) {
                        if (cancelled) {
                            break;
                        }
                        File file = config.missingFiles.get(fileUrl);
                        DownloadTask task = new DownloadTask(fileUrl, file, config);
                        // count is the total number of missing files. index goes up only on
                        // success, and the loop stops on the first failure, so index always equals
                        // the position of the current file; e.g. the third of four files carries
                        // index 2 and count 4.
                        task.setCount(config.missingFiles.size());
                        task.setIndex(index);
                        String error = downloadHelper.syncDownload(task);
                        if (error == null) {
                            index++;
                        } else {
                            // Marks the whole batch FAIL, passes the error to the task, and leaves
                            // the remaining files undownloaded.
                            config.downloadState = DownloadState.FAIL;
                            task.fail(error);
                            break;
                        }
                    }
                }
                // Clears the flag when the batch ends, whether it finished, failed or was
                // cancelled.
                cancelled = false;
            }
        });
    }

    /**
     * 社交图片
     */

    public final static String SOCIAL_PIC_DIR = "social_pic/";


    /**
     * Social pictures live under the project directory from ProjectFileManager, not under
     * appFilesDir.
     */
    public File getSocialPicFile(String name) {
        FileUtils.createDir(ProjectFileManager.getInstance().getProjectDirectory() + "/" + SOCIAL_PIC_DIR);
        return new File(ProjectFileManager.getInstance().getProjectDirectory(), SOCIAL_PIC_DIR + name);
    }

    /**
     * Loader animation files are stored under AIRBNB_DIR, which is declared below; as a static
     * constant it is usable here.
     */
    public File getAirbnbFile(String name) {
        FileUtils.createDir(appFilesDir + "/" + AIRBNB_DIR);
        return new File(appFilesDir, AIRBNB_DIR + name);
    }

    /**
     * Same layout as getSocialPicFile, but it reads the projectDir field directly instead of
     * calling getProjectDirectory().
     */
    public File getSocialPicFileFallback(String name) {
        FileUtils.createDir(ProjectFileManager.getInstance().projectDir + "/" + SOCIAL_PIC_DIR);
        return new File(ProjectFileManager.getInstance().projectDir, SOCIAL_PIC_DIR + name);
    }

    /**
     * loading动画资源
     */
    public final static String AIRBNB_DIR = "airbnb_loader_new_encrypt/";

    /**
     * When the CDN URL has no "v=" in it, appends "?v=" plus the current time in milliseconds, so
     * such URLs change on every call.
     */
    public String getAirbnbUrl(String name) {
        String url = CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, AIRBNB_DIR + name);
        if(!url.contains("v=")) {
            url += "?v=" + System.currentTimeMillis();
        }
        return url;
    }

    /**
     * Same order of checks as fonts, using the airbnb_loader built-in asset set.
     */
    public DownloadState getAirbnbState(String name) {
        if (getAirbnbFile(name).exists()) {
            return DownloadState.SUCCESS;
        }
        //本地内置资源，无需下载
        if (AssetUtils.isBuiltIn(name, "airbnb_loader")) {
            return DownloadState.SUCCESS;
        }
        String fontUrl = getAirbnbUrl(name);
        return downloadHelper.getFileState(fontUrl);
    }

    /************** test ***********/
    public void exportMusicCategories(){
        List<Map<String, Object>> categories = new ArrayList<>();
        File file = new File(appFilesDir, "music_test");
        File[] categoryFiles = file.listFiles();
        for(File categoryFile : categoryFiles) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", categoryFile.getName());
            map.put("thumb", categoryFile.getName() + ".png");
            List<SoundConfig> soundConfigs = new ArrayList<>();
            for(File songFile : categoryFile.listFiles()) {
                SoundConfig config = new SoundConfig();
                config.version = 2;
                // The title drops the last extension, e.g. "Rain.v2.mp3" becomes "Rain.v2".
                config.title = songFile.getName().substring(0, songFile.getName().lastIndexOf("."));
                config.name = songFile.getName();
                soundConfigs.add(config);
            }
            // Only each song's file name goes into musicList.
            map.put("musicList", ListUtils.map(soundConfigs, i -> i.name));
            categories.add(map);
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(categories);
        com.prilaren.utils.FileUtil.writeString(json, new File(appFilesDir, "music_category_tt.json").getPath());
    }




    /************* store *************/
    public static final String STORE_DIR = "store/";

    public File getStoreFile(String name) {
        FileUtils.createDir(appFilesDir + "/" + STORE_DIR);
        return new File(appFilesDir, STORE_DIR + name);
    }

    public String getStoreUrl(String name) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, STORE_DIR + name);
    }

    /**
     * Store files have no built-in check: only a file on disk counts as SUCCESS.
     */
    public DownloadState getStoreState(String name) {
        if (getStoreFile(name).exists()) {
            return DownloadState.SUCCESS;
        }
        String fontUrl = getStoreUrl(name);
        return downloadHelper.getFileState(fontUrl);
    }


    public static final String ST_THUMBNAIL_DIR = "st_thumbnail/";

    public File getStoryThumbFile(String name) {
        FileUtils.createDir(appFilesDir + "/" + ST_THUMBNAIL_DIR);
        return new File(appFilesDir, ST_THUMBNAIL_DIR + name);
    }

    public String getStoryThumbUrl(String name) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, ST_THUMBNAIL_DIR + name);
    }

    /**
     * Same pattern as store files, under st_thumbnail/.
     */
    public DownloadState getStoryThumbState(String name) {
        if (getStoryThumbFile(name).exists()) {
            return DownloadState.SUCCESS;
        }
        String fontUrl = getStoryThumbUrl(name);
        return downloadHelper.getFileState(fontUrl);
    }

    public void downloadStoryThumb(StoryThumbnailDownloadConfig config) {
        String url = getStoryThumbUrl(config.getFileName());
        File file = getStoryThumbFile(config.getFileName());
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    /************* collection banner *************/
    public static final String COLLECTION_BANNER_DIR = "collection_banner/";

    public File getCollectionBannerFile(String name) {
        FileUtils.createDir(appFilesDir + "/" + COLLECTION_BANNER_DIR);
        return new File(appFilesDir, COLLECTION_BANNER_DIR + name);
    }

    public String getCollectionBannerUrl(String name) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, COLLECTION_BANNER_DIR + name);
    }

    /**
     * Same pattern as store files, under collection_banner/.
     */
    public DownloadState getCollectionBannerState(String name) {
        if (getCollectionBannerFile(name).exists()) {
            return DownloadState.SUCCESS;
        }
        String fontUrl = getCollectionBannerUrl(name);
        return downloadHelper.getFileState(fontUrl);
    }

    public void downloadCollectionBanner(CollectionBannerDownloadConfig config) {
        String url = getCollectionBannerUrl(config.fileName);
        File file = getCollectionBannerFile(config.fileName);
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    /************* store pro *************/
    public static final String STORE_PRO_DIR = "store_pro/";

    public File getStoreProFile(String name) {
        FileUtils.createDir(appFilesDir + "/" + STORE_PRO_DIR);
        return new File(appFilesDir, STORE_PRO_DIR + name);
    }

    public String getStoreProUrl(String name) {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, STORE_PRO_DIR + name);
    }

    /**
     * Same pattern as store files, under store_pro/.
     */
    public DownloadState getStoreProState(String name) {
        if (getStoreProFile(name).exists()) {
            return DownloadState.SUCCESS;
        }
        String proUrl = getStoreProUrl(name);
        return downloadHelper.getFileState(proUrl);
    }

    public void downloadStorePro(StoreProThumbnailDownloadConfig config) {
        String url = getStoreProUrl(config.fileName);
        File file = getStoreProFile(config.fileName);
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    public void downloadStore(StoreThumbnailDownloadConfig config) {
        String url = getStoreUrl(config.fileName);
        File file = getStoreFile(config.fileName);
        DownloadTask task = new DownloadTask(url, file, config);
        downloadHelper.download(task);
    }

    /**
     * Parses the JSON array of social picture keys stored in KvStore under addSocialPic, falling
     * back to the default "" when nothing is stored; a null parse result becomes a new empty list,
     * so callers never receive null.
     */
    public List<String> loadSavedList() {
        List<String> snapshotKeys = JSON.parseArray(KvStore.getInstance().getString(KvStore.addSocialPic, ""), String.class);
        if(snapshotKeys == null) {
            return new ArrayList<>();
        }
        return snapshotKeys;
    }

    /**
     * Reads the same list as loadSavedList, then drops keys whose file no longer exists under
     * social_pic/; e.g. saved [a, b] with only social_pic/a on disk gives [a]. The filtered list
     * is not written back to KvStore.
     */
    public List<String> getExistingSavedList() {
        List<String> snapshotKeys = JSON.parseArray(KvStore.getInstance().getString(KvStore.addSocialPic, ""), String.class);
        if(snapshotKeys == null) {
            return new ArrayList<>();
        }

        Iterator<String> it = snapshotKeys.iterator();
        while(it.hasNext()) {
            String key = it.next();
            if(!ResourceDownloader.getInstance().getSocialPicFile(key).exists()) {
                it.remove();
            }
        }

        return snapshotKeys;
    }
}
