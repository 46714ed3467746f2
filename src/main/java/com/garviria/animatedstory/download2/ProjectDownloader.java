/*
 * Checks which remote assets a story project needs but has not yet downloaded, downloads them
 * behind a dialog and reports the outcome through a two-method callback. Callers build an instance
 * with create or createFromFile, may attach a callback with setCallback, then call run. run scans
 * the project on a background thread via collectMissingFiles. That scan gathers URL-to-file pairs
 * for widgets, filters, mask and blend images, shader textures and shader files, fonts, text
 * animation images, videos and music. Back on the main thread, a non-empty map goes to
 * startDownload and an empty one reports success at once. Download state, URLs and target files
 * all come from the ResourceDownloader and ConfigManager singletons.
 */
package com.garviria.animatedstory.download2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Stream;

import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.animation.entity.AnimationVideoConfig;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.Filter;
import com.garviria.animatedstory.bean.FilterList;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.element.WidgetElement;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FontManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.dialog.AssetsDownloadDialog;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.StoryAssetsConfig;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectDownloader {
    /**
     * Used to show the download dialog and, when it is an Activity, to check that the Activity is
     * still alive first.
     */
    private Context context;
    /**
     * May stay null; every call on it is null-checked, so running without a callback simply drops
     * the result.
     */
    private ProjectDownloadCallback callback;
    /**
     * Source of every asset name scanned; when null, run reports failure without scanning.
     */
    private Project project;

    /**
     * Receives the result of run: onSuccess when nothing is missing or the dialog reports success,
     * onFailure when there is no project, the Activity is gone or the dialog reports failure.
     */
    public interface ProjectDownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Private so instances come only from the two factory methods, which set context and project.
     */
    private ProjectDownloader() {
    }

    /**
     * Hands the whole missing-file config to ResourceDownloader first, then shows
     * AssetsDownloadDialog, whose listener forwards success or failure to the callback.
     */
    private void startDownload(StoryAssetsConfig config) {
        ResourceDownloader.getInstance().downloadStoryAssets(config);
        // 出现弹窗
        if (context instanceof Activity) {
            // A dialog cannot be shown on a destroyed or finishing Activity, so this case ends as
            // a failure; the download request above has already been issued by this point.
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
        }
        AssetsDownloadDialog dialog = new AssetsDownloadDialog(context,
                new AssetsDownloadDialog.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Builds a map keyed by download URL with the local target File as value. An asset is added
     * only when its name is non-empty and its download state is not SUCCESS. A URL already present
     * is never overwritten, so an asset used by several elements appears once; for example, two
     * pages both using widget heart yield one entry. Reads only; it runs on the background thread
     * started by run.
     */
    private StoryAssetsConfig collectMissingFiles() {
        StoryAssetsConfig config = new StoryAssetsConfig();
        config.missingFiles = new HashMap<>();
        // Pages are scanned element by element; a widget element contributes one asset, a media
        // element several.
        for (AnimationPagerConfig page : project.pages) {
            Stream.of(page.elements)
                    .forEach(element -> {
                        // Widget names are looked up in the same asset group (the getAirbnb
                        // methods) as mask, blend, sticker, text animation and video images.
                        if (element instanceof WidgetElement) {
                            String widgetName = ((WidgetElement) element).name;
                            if (!TextUtils.isEmpty(widgetName) && ResourceDownloader.getInstance().getAirbnbState(widgetName) != DownloadState.SUCCESS) {
                                String url = ResourceDownloader.getInstance().getAirbnbUrl(widgetName);
                                File file = ResourceDownloader.getInstance().getAirbnbFile(widgetName);
                                if (!config.missingFiles.containsKey(url)) {
                                    config.missingFiles.put(url, file);
                                }
                            }

                        } else if (element instanceof MediaElement) {
                            List<Filter> filterList = ConfigManager.getInstance().getFilters();
                            // filterPos indexes ConfigManager's filter list, so it must lie within
                            // that list or get throws and the scan stops.
                            String maskName = filterList.get(((MediaElement) element).filterPos).lookUpImage;
                            if (!TextUtils.isEmpty(maskName) && ResourceDownloader.getInstance().getFilterState(maskName) != DownloadState.SUCCESS) {
                                String url = ResourceDownloader.getInstance().getFilterUrl(maskName);
                                File file = ResourceDownloader.getInstance().getFilterFile(maskName);
                                if (!config.missingFiles.containsKey(url)) {
                                    config.missingFiles.put(url, file);
                                }
                            }
                            // Despite the local name, this is the element's maskName, checked in
                            // the widget group rather than the filter group.
                            String blur_image = ((MediaElement) element).maskName;
                            if (!TextUtils.isEmpty(blur_image) && ResourceDownloader.getInstance().getAirbnbState(blur_image) != DownloadState.SUCCESS) {
                                String url = ResourceDownloader.getInstance().getAirbnbUrl(blur_image);
                                File file = ResourceDownloader.getInstance().getAirbnbFile(blur_image);
                                if (!config.missingFiles.containsKey(url)) {
                                    config.missingFiles.put(url, file);
                                }
                            }
                            String[] blendImages = ((MediaElement) element).blendImages;
                            // blendImages may be null; each non-empty entry is checked on its own.
                            if (blendImages != null) {
                                for (String blendImage : blendImages) {
                                    if (!TextUtils.isEmpty(blendImage) && ResourceDownloader.getInstance().getAirbnbState(blendImage) != DownloadState.SUCCESS) {
                                        String url = ResourceDownloader.getInstance().getAirbnbUrl(blendImage);
                                        File file = ResourceDownloader.getInstance().getAirbnbFile(blendImage);
                                        if (!config.missingFiles.containsKey(url)) {
                                            config.missingFiles.put(url, file);
                                        }
                                    }
                                }
                            }
                            // filter配置中查找资源
                            String filterName = ((MediaElement) element).filterName;
                            // A named filter is resolved through ConfigManager and can add up to
                            // two filter-group files, its lookup image and its leak image; an
                            // unknown name adds nothing.
                            if (!TextUtils.isEmpty(filterName)) {
                                FilterList.Filter filter = ConfigManager.getInstance().findFilterByName(filterName);
                                if (filter != null) {
                                    // The values Last Edits and None, in any letter case, are not
                                    // file names and are skipped.
                                    if (!TextUtils.isEmpty(filter.lookUpImg) && !"Last Edits".equalsIgnoreCase(filter.lookUpImg) && !"None".equalsIgnoreCase(filter.lookUpImg)) {
                                        if (ResourceDownloader.getInstance().getFilterState(filter.lookUpImg) != DownloadState.SUCCESS) {
                                            String url = ResourceDownloader.getInstance().getFilterUrl(filter.lookUpImg);
                                            File file = ResourceDownloader.getInstance().getFilterFile(filter.lookUpImg);
                                            if (!config.missingFiles.containsKey(url)) {
                                                config.missingFiles.put(url, file);
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(filter.leakImg) && !"Last Edits".equalsIgnoreCase(filter.leakImg) && !"None".equalsIgnoreCase(filter.leakImg)) {
                                        if (ResourceDownloader.getInstance().getFilterState(filter.leakImg) != DownloadState.SUCCESS) {
                                            String url = ResourceDownloader.getInstance().getFilterUrl(filter.leakImg);
                                            File file = ResourceDownloader.getInstance().getFilterFile(filter.leakImg);
                                            if (!config.missingFiles.containsKey(url)) {
                                                config.missingFiles.put(url, file);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }

        List<Shader> shaders = project.shaders;
        // A null or empty shader list skips both shader passes.
        if (shaders != null && shaders.size() > 0) {
            for (Shader shader : project.shaders) {
                // Only textures whose type is sticker refer to downloadable images; other texture
                // types are ignored.
                Stream.of(shader.textures)
                        .filter(texture -> ("sticker".equals(texture.type)))
                        .forEach(texture -> {
                            String imageName = texture.image;
                            if (!TextUtils.isEmpty(imageName) && ResourceDownloader.getInstance().getAirbnbState(imageName) != DownloadState.SUCCESS) {
                                String url = ResourceDownloader.getInstance().getAirbnbUrl(imageName);
                                File file = ResourceDownloader.getInstance().getAirbnbFile(imageName);
                                if (!config.missingFiles.containsKey(url)) {
                                    config.missingFiles.put(url, file);
                                }
                            }
                        });
            }
            // Second pass: each named shader file is queued when not yet downloaded, or re-queued
            // when already downloaded but older than the remote version.
            for (Shader shader : project.shaders) {
                String shaderName = shader.name;
                if (!TextUtils.isEmpty(shaderName)) {
                    if (ResourceDownloader.getInstance().getShaderState(shaderName) != DownloadState.SUCCESS) {
                        String url = ResourceDownloader.getInstance().getShaderUrl(shaderName);
                        File file = ResourceDownloader.getInstance().getShaderFile(shaderName);
                        if (!config.missingFiles.containsKey(url)) {
                            config.missingFiles.put(url, file);
                        }
                    } else {
                        // Versions are keyed by the project's templateId, not by shader name, so
                        // all shaders of the project share one comparison; both maps must exist
                        // and hold that key, otherwise a downloaded shader is kept as is.
                        if (ConfigManager.getInstance().remoteShaderVersions != null &&
                                ConfigManager.getInstance().shaderVersions != null &&
                                ConfigManager.getInstance().shaderVersions.containsKey(project.templateId) &&
                                ConfigManager.getInstance().remoteShaderVersions.containsKey(project.templateId)) {
                            // A key mapped to null counts as version 0; for example local 2 and
                            // remote 3 re-queues the shader, while local 3 and remote null (0)
                            // does not.
                            Integer localVersion = ConfigManager.getInstance().shaderVersions.get(project.templateId) == null
                                    ? 0 : ConfigManager.getInstance().shaderVersions.get(project.templateId);
                            Integer remoteVersion = ConfigManager.getInstance().remoteShaderVersions.get(project.templateId) == null
                                    ? 0 : ConfigManager.getInstance().remoteShaderVersions.get(project.templateId);
                            if (localVersion < remoteVersion) {
                                String url = ResourceDownloader.getInstance().getShaderUrl(shaderName);
                                File file = ResourceDownloader.getInstance().getShaderFile(shaderName);
                                if (!config.missingFiles.containsKey(url)) {
                                    config.missingFiles.put(url, file);
                                }
                            }
                        }
                    }
                }
            }
        }

        ArrayList<TextSticker> texts = project.texts;
        // Text stickers can need font files and text animation images.
        if (texts != null && texts.size() > 0) {
            Stream.of(project.texts)
                    .forEach(sticker -> {
                        if (sticker.fontName != null) {
                            // A font name that matches a known family expands to all of that
                            // family's valid fonts; otherwise the name itself is the only
                            // candidate.
                            TextFamily family = FontManager.getInstance().findFamily(sticker.fontName);
                            List<String> fontList = new ArrayList<>();
                            if (family != null) {
                                fontList.addAll(family.getValidFonts());
                            } else {
                                fontList.add(sticker.fontName);
                            }
                            for (String font : fontList) {
                                // Each candidate is mapped through FontCache before lookup;
                                // resolved names starting with mostory_import_ are skipped, as are
                                // empty ones.
                                String fontName = FontCache.getInstance().resolveFontName(font);
                                if (!fontName.startsWith("mostory_import_") &&
                                        !TextUtils.isEmpty(fontName) &&
                                        ResourceDownloader.getInstance().getFontState(fontName) != DownloadState.SUCCESS) {
                                    String url = ResourceDownloader.getInstance().getFontUrl(fontName);
                                    File file = ResourceDownloader.getInstance().getFontFile(fontName);
                                    if (!config.missingFiles.containsKey(url)) {
                                        config.missingFiles.put(url, file);
                                    }
                                }
                            }
                        }
                        // A text animation may carry an image in paramDic, checked in the widget
                        // group.
                        if (sticker.textAnimation != null) {
                            if (sticker.textAnimation.paramDic != null) {
                                String imageName = sticker.textAnimation.paramDic.imageName;
                                if (!TextUtils.isEmpty(imageName) && ResourceDownloader.getInstance().getAirbnbState(imageName) != DownloadState.SUCCESS) {
                                    String url = ResourceDownloader.getInstance().getAirbnbUrl(imageName);
                                    File file = ResourceDownloader.getInstance().getAirbnbFile(imageName);
                                    if (!config.missingFiles.containsKey(url)) {
                                        config.missingFiles.put(url, file);
                                    }
                                }
                            }
                        }
                    });
        }

        List<AnimationVideoConfig> videos = project.videos;
        if (videos != null && videos.size() > 0) {
            Stream.of(project.videos)
                    .forEach(animationVideo -> {
                        // Each video name is checked in the widget group; null and empty names are
                        // skipped.
                        String videoName = animationVideo.video;
                        if (videoName != null && !TextUtils.isEmpty(videoName) && ResourceDownloader.getInstance().getAirbnbState(videoName)
                                != DownloadState.SUCCESS) {
                            String url = ResourceDownloader.getInstance().getAirbnbUrl(videoName);
                            File file = ResourceDownloader.getInstance().getAirbnbFile(videoName);
                            if (!config.missingFiles.containsKey(url)) {
                                config.missingFiles.put(url, file);
                            }
                        }
                    });
        }

        // Music is only considered when a sound config exists and is neither native nor imported.
        if (project.soundAttachment != null &&
                project.soundAttachment.soundConfig != null &&
                !project.soundAttachment.soundConfig.isNative &&
                !project.soundAttachment.soundConfig.isImported) {
            String musicName = project.soundAttachment.soundConfig.getFileName();
            if (!TextUtils.isEmpty(musicName) && ResourceDownloader.getInstance().getMusicState(musicName) != DownloadState.SUCCESS) {
                String url = ResourceDownloader.getInstance().getMusicUrl(project.soundAttachment.soundConfig.getFileName());
                // The URL and state use the music lookups, while the target file comes from
                // getAppFile.
                File file = ResourceDownloader.getInstance().getAppFile(project.soundAttachment.soundConfig.getFileName());
                if (!config.missingFiles.containsKey(url)) {
                    config.missingFiles.put(url, file);
                }
            }
        }

        return config;
    }

    /**
     * Uses the given project as is; a null project makes run report failure.
     */
    public static ProjectDownloader create(Context context, Project project) {
        ProjectDownloader sync = new ProjectDownloader();
        sync.context = context;
        sync.project = project;
        return sync;
    }

    /**
     * Loads the project through ProjectFileManager; if that yields null, run reports failure.
     */
    public static ProjectDownloader createFromFile(Context context, File file) {
        ProjectDownloader sync = new ProjectDownloader();
        sync.context = context;
        sync.project = ProjectFileManager.getInstance().loadProjectFromFile(file);
        return sync;
    }

    /**
     * Returns this so it can be chained between create and run; set it before run, since the field
     * is read when results arrive.
     */
    public ProjectDownloader setCallback(ProjectDownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void run() {
        if (project != null) {
            // The scan makes many asset lookups, so it runs off the main thread; the result is
            // posted back to the main thread because startDownload shows a dialog.
            ThreadUtils.runInBackground(() -> {
                StoryAssetsConfig config = collectMissingFiles();
                ThreadUtils.runOnMainThread(() -> {
                    if (config.missingFiles.size() > 0) {
                        String msg = "miss: " + config.missingFiles;
                        startDownload(config);
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            });
        } else {
            // Without a project the failure is reported synchronously on the calling thread,
            // unlike the other outcomes.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
