/*
 * Runs the two video save flows through one shared instance and reports each result to the
 * registered SaveCallback. saveVideo exports a template through a VideoExportSession, using the
 * activity, config and beans stored by bindExport; exportProject exports the sticker-layer project
 * held by the AnimationAssist given to setEditController, and updateExportProgress and
 * onSaveFinished are the package-level entry points for that export's progress and result. Both
 * show a SaveDialog whose listener stops the running export. Because the state lives in fields,
 * the bind or setter call must come before a save, and reset clears it, which makes either save
 * return at once.
 */
package com.garviria.animatedstory.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.AnimationVideoConfig;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.common.MediaExporter;
import com.garviria.animatedstory.common.MediaVideoExporter;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.template3d.export.VideoExportSession;
import com.garviria.animatedstory.view.StickerLayer;
import com.garviria.animatedstory.view.dialog.SaveDialog;
import com.prilaren.aecommon.FileUtil;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.util.StoragePaths;
import com.prilaren.vavcomposition.export.EndCause;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.person.hgylib.util.DisplayUtils;

import java.io.File;
import java.util.List;

/**
 * 保存工具类
 */
public class SaveHelper {

    private static final String TAG = "SaveHelper";
    /**
     * The editor that supplies video and audio sources and hides the watermark after a template
     * save; distinct from the Activity passed to each save call, which owns the dialog.
     */
    private EditTemplateActivity activity;
    private SaveDialog saveDialog;
    private TemplateBean templateBean;
    private ClipLayerBean clipLayerBean;
    private ExportConfig exportConfig;
    private AnimationAssist editController;

    /**
     * Only one of these is created per exportProject call, chosen by whether the project has
     * videos; both stay referenced so the dialog's listener can cancel whichever one runs.
     */
    private MediaVideoExporter multiExporter;
    private MediaExporter singleExporter;
    /**
     * Final location of a project export, picked before exporting; onSaveFinished renames the temp
     * output to it and may record a media store Uri in outputUri.
     */
    private File outputFile;
    private Uri outputUri;

    public void setEditController(AnimationAssist editController) {
        this.editController = editController;
    }

    public interface SaveCallback {
        void onSaved(Uri uri, String destPath);

        void onFailed();
    }

    private SaveCallback callback;

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void bindExport(EditTemplateActivity activity, ExportConfig exportConfig,
                           TemplateBean bean, ClipLayerBean clipLayerBean) {
        this.activity = activity;
        this.exportConfig = exportConfig;
        this.templateBean = bean;
        this.clipLayerBean = clipLayerBean;
    }

    public void reset() {
        editController = null;
        activity = null;
        exportConfig = null;
        templateBean = null;
        clipLayerBean = null;
    }

    public void saveVideo(Activity activity) {
        // Silently does nothing until bindExport has supplied every value.
        if (templateBean == null || this.activity == null || exportConfig == null || clipLayerBean == null) {
            return;
        }
        clipLayerBean.setExpose(false);

        // A fresh temp path for each export, so one run does not write over another's temp file.
        exportConfig.tempPath = StoragePaths.newVideoFileName();
        VideoExportSession session = new VideoExportSession();
        session.setSources(this.activity.createVideoSource(), this.activity.createAudioSource());
        saveDialog = new SaveDialog(activity, v -> session.cancel());
        saveDialog.show();
        session.start(exportConfig, new ExportListener() {
            private long lastProgressTime;

            @Override
            public void onProgress(long progress, long sum) {
                long time = System.currentTimeMillis();
                // Throttles UI work to one update per slightly more than 40 ms; progress 30 of 120
                // is shown as 25.
                if (time - lastProgressTime > 40) {
                    activity.runOnUiThread(() -> {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            saveDialog.setProgress((int) (progress * 100L * 1f / sum));
                        }
                    });
                    lastProgressTime = time;
                }
            }

            @Override
            public void onEnd(ExportConfig config, EndCause cause, Uri uri) {
                activity.runOnUiThread(() -> {
                    // Released first, before the early returns, so the session is freed even when
                    // the screen is gone.
                    session.release();
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    // A reset during export clears templateBean, and then the result is dropped
                    // without dismissing the dialog or deleting the file.
                    if (templateBean == null) {
                        return;
                    }
                    saveDialog.dismiss();
                    switch (cause.errCode) {
                        case 1000: {
                            String savePath;
                            // With skipPathCheck the output is addressed by Uri, so the path is
                            // worked out from it and the callback gets the Uri with an empty path;
                            // otherwise it gets the config's destPath and a null Uri.
                            if (exportConfig.skipPathCheck) {
                                savePath = FileUtil.getPathFromUri(uri);
                            } else {
                                savePath = config.destPath;
                            }
                            ToastUtil.showShortToastNow(activity.getResources().getString(R.string.save_succees) + " " + savePath);
                            ThreadUtils2.runOnMainThread(() -> {
                                // Reads the field, not the parameter, because reset may have
                                // cleared it by the time this runs.
                                if (SaveHelper.this.activity != null) {
                                    SaveHelper.this.activity.hideWatermark();
                                }
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    if (callback != null) {
                                        if (exportConfig.skipPathCheck) {
                                            callback.onSaved(uri, "");
                                        } else {
                                            callback.onSaved(null, savePath);
                                        }
                                    }
                                }
                            });
                            // 成功时保留导出的文件
                            return;
                        }
                        case 1001: {
                            // Cancellation only shows a toast; the callback is not told.
                            ToastUtil.showShortToastNow("Export cancelled.");
                            break;
                        }
                        default:
                            if (callback != null) {
                                callback.onFailed();
                            }
                            break;
                    }

                    // Reached for cancel and failure only, removing any partial output at
                    // destPath; it reads the bound config, not the one passed to onEnd.
                    new File(exportConfig.destPath).delete();
                });
            }
        });
    }

    public void exportProject(Activity activity) {
        // Needs a sticker layer and a project from the editor; otherwise returns without showing
        // anything.
        if (editController == null || editController.getStickerLayer() == null || editController.getProject() == null) {
            return;
        }
        StickerLayer layer = editController.getStickerLayer();
        Project project = editController.getProject();
        // The layer is prepared for rendering: no watermark, animation reset, show type 3 during
        // export; the dialog's listener and the end of onSaveFinished set it back to 0.
        layer.setHasWaterMask(false);
        layer.resetAnimationWithView();
        layer.setShowType(3);
        saveDialog = new SaveDialog(activity, v -> {
            if (singleExporter != null) {
                singleExporter.cancel();
            }
            if (multiExporter != null) {
                multiExporter.cancel();
            }
            layer.setShowType(0);
        });
        saveDialog.show();
        ThreadUtils2.runInBackground(() -> {
            FileUtils.createDir(FileUtils.videoDir);
            // Named by the current time in milliseconds, so each export gets its own file; the
            // exporter first writes to a "temp"-prefixed sibling that onSaveFinished renames to
            // this name.
            outputFile = new File(FileUtils.videoDir, System.currentTimeMillis() + ".mp4");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            File tempFile = new File(FileUtils.videoDir, "temp" + outputFile.getName());
            if (tempFile.exists()) {
                tempFile.delete();
            }
            // Starts from 720 x 1280 and 1080 x 1920, and cropRectToFill adjusts each against the
            // project's width and height; their sizes become the small and large output sizes
            // passed to the exporter.
            Rect smallRect = new Rect(0, 0, 720, 1280);
            Rect largeRect = new Rect(0, 0, 1080, 1920);
            DisplayUtils.cropRectToFill(smallRect, project.width, project.height);
            DisplayUtils.cropRectToFill(largeRect, project.width, project.height);
            List<AnimationVideoConfig> videos = project.videos;
            // Projects with videos use the multi-track exporter, started on the ThreadUtils pool;
            // all others use the single exporter, started inside this background task.
            if (videos != null && videos.size() > 0) {
                multiExporter = new MediaVideoExporter(this.editController,
                        new StickerTimelineListener(this, activity, project, layer), activity);
                ThreadUtils.execute(() -> {
                    multiExporter.startExport(tempFile.getPath(), largeRect.width(),
                            largeRect.height(), smallRect.width(), smallRect.height());
                });
            } else {
                singleExporter = new MediaExporter(this.editController,
                        new StickerTimelineCallback(this, activity, project, layer));
                singleExporter.startExport(tempFile.getPath(), largeRect.width(),
                        largeRect.height(), smallRect.width(), smallRect.height());
            }
        });
    }

    /**
     * Success is state 1 with path holding the temp file's path as a String; any other state
     * reports failure. In both cases the last block dismisses the dialog and sets the layer back,
     * provided the activity is still alive.
     */
    final void onSaveFinished(Activity activity, StickerLayer layer, int state, Object path) {
        if (state == 1) {
            File file = new File((String) path);
            file.renameTo(outputFile);
            outputUri = null;
            // When isLegacyStorage() is false the file is inserted into the shared media
            // collection and the local copy deleted, so outputUri is the result; otherwise
            // outputUri stays null and the file itself is the result.
            if (!FileUtils.isLegacyStorage()) {
                outputUri = FileUtils.insertVideoFromPath(outputFile.getName(), outputFile.getAbsolutePath());
                if (outputUri == null) {
                    ToastUtil.showLongToast("Save error");
                    // Handled as a failed save, so the dialog is still dismissed and the layer reset.
                    onSaveFinished(activity, layer, 0, path);
                    // Returning here keeps the dismiss-and-reset block from being posted a second
                    // time.
                    return;
                }
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
            }

            ThreadUtils2.runOnMainThread(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // notify gallery, updateMedia album
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outputFile));
                activity.sendBroadcast(intent);

                // With a Uri the toast shows the display path from FileUtils; without one, the
                // absolute path is shown only if the file still exists.
                if (outputFile != null && outputUri != null) {
                    ToastUtil.showShortToastNow(activity.getResources().getString(R.string.save_succees) + " "
                            + FileUtils.getDisplayPath(outputFile.getName()));
                } else if (outputFile != null && outputFile.exists()) {
                    ToastUtil.showShortToastNow(activity.getResources().getString(R.string.save_succees) + " "
                            + outputFile.getAbsolutePath());
                }
                if (callback != null && outputFile != null) {
                    // outputUri is null on legacy storage, where the absolute path is the only
                    // handle.
                    callback.onSaved(outputUri, outputFile.getAbsolutePath());
                }
            });
        } else {
            ThreadUtils2.runOnMainThread(() -> {
                if (callback != null) {
                    callback.onFailed();
                }
            });
        }
        ThreadUtils2.runOnMainThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            saveDialog.dismiss();
            layer.resetStickerViewAnimation();
            layer.setShowType(0);
        });
    }

    final void updateExportProgress(Activity activity, long progress, long max) {
        activity.runOnUiThread(() -> {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // Percentage from a float ratio: 45 of 60 gives 75.
            saveDialog.setProgress((int) (progress * 1f / max * 100));
        });
    }

    private static SaveHelper instance;

    /**
     * Double-checked lazy creation; one helper is shared app-wide, so its fields carry over
     * between saves.
     */
    public static SaveHelper getInstance() {
        if (instance == null) {
            synchronized (SaveHelper.class) {
                if (instance == null) {
                    instance = new SaveHelper();
                }
            }
        }
        return instance;
    }
}
