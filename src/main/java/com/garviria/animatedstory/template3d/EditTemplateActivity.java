/*
 * Runs the editor for one template video. It reads the template JSON on a background thread, fills
 * its user-input clips from picked media or from a saved project, and plays the result through a
 * TemplatePlayer on a SurfaceView while a two-page pager offers a clip panel and a music panel. A
 * CountDownLatch, readyLatch, joins three things before playback starts: the background load, the
 * player's prepared callback and the music panel's restore. Each later player rebuild (opening the
 * preview, closing it, or after an export) swaps in a one-count latch. Exporting releases the live
 * player and runs a VideoExportSession that pulls frames from createVideoSource and PCM from
 * createAudioSource. finish saves the project with a captured frame, and onDestroy waits briefly
 * for that save before releasing the player and panels.
 */
package com.garviria.animatedstory.template3d;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.SaveSuccessfullyActivity;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.ViewCacheHolder;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.databinding.ThreedimenActivityEditTemplateBinding;
import com.garviria.animatedstory.dialog.RemoveWatermarkDialog;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.jni.AudioCropper;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.modules.musiclibrary.MusicLibraryView;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.garviria.animatedstory.template3d.data.TemplateData;
import com.garviria.animatedstory.template3d.dialog.CommonTwoOptionsDialog;
import com.garviria.animatedstory.template3d.dialog.ProgressDialogFragment;
import com.garviria.animatedstory.template3d.editpanel.EditPanel;
import com.garviria.animatedstory.template3d.editpanel.clip.ClipShowPanel;
import com.garviria.animatedstory.template3d.editpanel.panels.AudioEditPanel;
import com.garviria.animatedstory.template3d.export.AudioExportSource;
import com.garviria.animatedstory.template3d.export.SoundTrackMixer;
import com.garviria.animatedstory.template3d.export.TemplatePlayer;
import com.garviria.animatedstory.template3d.export.VExportPlayer;
import com.garviria.animatedstory.template3d.export.VideoExportSession;
import com.garviria.animatedstory.template3d.media.MediaMimeType;
import com.garviria.animatedstory.template3d.thumb.TpThumbViewPool;
import com.garviria.animatedstory.util.SaveHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.VideoPreview;
import com.garviria.animatedstory.view.dialog.SaveDialog;
import com.prilaren.aecommon.FileUtil;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.config.TemplateInfoBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.LayerClassName;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.model.ResourceType;
import com.prilaren.libtemplate.paging.ProgressListener;
import com.prilaren.libtemplate.util.IdGenerator;
import com.prilaren.libtemplate.util.StoragePaths;
import com.prilaren.utils.JsonUtil;
import com.prilaren.vavcomposition.export.EndCause;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.ExportListener;
import com.prilaren.vavcomposition.export.FrameRenderer;
import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.luck.picture.lib.entity.LocalMedia;
import com.person.hgylib.util.DisplayUtils;
import com.strange.androidlib.base.ActivityParams;
import com.strange.androidlib.base.BaseActivity;
import com.strange.androidlib.util.AppContextHolder;

import ads.reward.RewardCallback;
import ads.reward.RewardManager;
import app.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Player positions are in microseconds throughout. updateProgress and the seek bar convert to and
 * from milliseconds with a factor of 1000, and getDurationMillis gives the template length in
 * milliseconds.
 */
public class EditTemplateActivity extends BaseActivity {
    /**
     * Static flag shared by every instance. loadFromIntent clears it and onDestroy sets it, so
     * onCreate can see that an earlier editor is still tearing down and hold back its own load
     * until that has ended.
     */
    public static boolean activityDestroyed = true;
    /** When set, the works list ignores the editor's export result (request 5558). */
    public static boolean skipResult;
    public static final String EXPORT_TEMPLATE_KEY = "EXPORT_TEMPLATE";
    public static final String EXPORT_W_KEY = "EXPORT_W";
    public static final String EXPORT_H_KEY = "EXPORT_H";
    private static final int REQUEST_CODE_PICK_VIDEO = 172;
    private static final int REQUEST_CODE_PICK_AUDIO = 173;
    public static final int REQUEST_CODE_EXPORT = 5558;

    /**
     * Quality level and frame rate handed to ExportConfig for every export, whether started from
     * the Done button or from the preview's save action.
     */
    private static final int QUALITY_LEVEL = 8;
    private static final int FRAME_RATE = 30;

    private final boolean autoPlayEnabled = false;

    /**
     * Index used by the tab listener and by the first selection. It is only ever assigned 0, so
     * the pager always opens on the clip panel.
     */
    private int selectedPanelIndex;
    /**
     * Panel that receives onActivityResult. The pager's page-change listener sets it and
     * releaseResources clears it.
     */
    public EditPanel currentPanel;
    private AudioEditPanel musicPanel;
    private ClipShowPanel editClipPanel;
    /**
     * The same list instance is handed to ClipShowPanel, so refilling it in collectUserInputs or
     * collectUserInputsFromMedia changes what the clip panel shows without passing it a new list.
     */
    private final List<ClipResBean> userInputResources = new ArrayList<>();
    private final List<ClipResBean> textResources = new ArrayList<>();
    /**
     * Order matches the tab labels: index 0 is the clip panel and index 1 the music panel, as
     * initEditPanels adds them.
     */
    private final List<EditPanel> editPanels = new ArrayList<>();//对应每个EditTab
    private ThreedimenActivityEditTemplateBinding binding;
    private TabAdapter panelTabAdapter;
    public TemplatePlayer player;
    private TemplateBean template;
    private TemplateInfoBean templateInfo;
    /**
     * Starts at 2 for the first load. One count comes from the player's prepared listener and one
     * from applyTemplate once the music panel has restored its clip; loadFromIntent waits for both
     * and then sets the field to null.
     */
    private CountDownLatch readyLatch = new CountDownLatch(2);

    private ProgressDialogFragment exportDialog;
    private ClipResBean watermarkRes;
    private ClipLayerBean watermarkLayer;
    private boolean hasClips;
    private String totalTimeText = "00:00";
    private String currentTimeText = "00:00";
    /**
     * timeFormat and timeDate are reused for every time label instead of allocating new ones.
     * formatTime sets the GMT zone on timeFormat, and that zone stays in effect for later calls
     * through updateCurrentTimeText.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
    private final Date timeDate = new Date();

    private SurfaceView previewSurface;
    private SaveDialog saveDialog;
    /**
     * Set only once the first load has finished. onResume uses it to rebuild a missing player, and
     * removeWatermark acts only when it is true.
     */
    private boolean loadFinished;
    private MusicInfo musicInfo;
    private String templateId;
    private MusicLibraryView musicLibraryView;
    private Project project;

    /**
     * Counted down by saveProject's background task whether or not a frame was saved.
     * releaseResources waits on it so the player is not released during the capture.
     */
    private CountDownLatch saveLatch;
    private int enterType;
    private boolean hasWatermark;
    /**
     * Time of the last preview open or close, used as a 500 ms guard against repeated preview and
     * back taps.
     */
    private long lastClickTime;
    private CountDownLatch pendingLatch;
    /**
     * Limits reportExportSuccess to the first successful export of this activity.
     */
    private boolean exportedOnce;

    /**
     * Read from the watchAd extra; its only effect is one extra analytics event on a successful
     * export.
     */
    private boolean watchAdMode;

    /**
     * Runs a VideoExportSession with the frame and audio sources built from the current template
     * and shows SaveDialog with throttled progress. currentTime is the position captured before
     * exportVideo released the player, so a failed or cancelled export can rebuild the player at
     * the same spot.
     */
    private void startExport(@NonNull ExportConfig exportConfig, long currentTime, Bitmap bitmap) {
        VideoExportSession session = new VideoExportSession();
        session.setSources(createVideoSource(), createAudioSource());

        // Cancelling in the dialog only cancels the session. Dialog dismissal and file cleanup
        // happen in onEnd when the session reports its end code.
        saveDialog = new SaveDialog(this, v -> {
            AnalyticsTracker.logCompositeEvent("制作完成率", "点击保存", "取消");
            session.cancel();
        });
        saveDialog.show();

        session.start(exportConfig, new ExportListener() {

            @Override
            public void onProgress(long progress, long total) {
                // Progress callbacks are throttled: the UI is updated at most once per 40 ms,
                // measured against lastUpdateTime, a field of this listener declared at its end.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastUpdateTime > 40) {
                    runOnUiThread(() -> {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // Percentage done, computed in float; for example, progress 250 of total
                        // 1000 gives 25.
                        saveDialog.setProgress((int) (progress * 100 * 1.0f / total));
                    });
                    lastUpdateTime = currentTime;
                }
            }

            @Override
            public void onEnd(ExportConfig config, EndCause cause, Uri uri) {
                runOnUiThread(() -> {
                    // The session is released before the destroyed check, so it is freed even when
                    // the activity has already gone.
                    session.release();
                    if (isDestroyed() || isFinishing() || template == null) {
                        return;
                    }
                    saveDialog.dismiss();
                    // Any code other than 1000 rebuilds the player that exportVideo released and
                    // seeks back to where the user was. On success the player stays null until
                    // onResume recreates it at position 0.
                    if (cause.errCode != 1000) {
                        resumePlayback(currentTime);
                    }
                    switch (cause.errCode) {
                        // Any code other than 1000 and 1001 shows the failure toast and deletes
                        // the partial output file.
                        default:
                            showExportError(cause);
                            //删除半成品
                            new File(exportConfig.destPath).delete();
                            break;
                        case 1001:
                            //删除半成品
                            ToastUtil.showShortToastNow("Export cancelled.");
                            new File(exportConfig.destPath).delete();
                            break;
                        case 1000:
                            if (!exportedOnce) {
                                exportedOnce = true;
                                reportExportSuccess();
                            }
                            String destPath;
                            // When the export was written through MediaStore the file is reached
                            // by its Uri, so the displayed path is resolved from it. Otherwise the
                            // config's destination path is used directly.
                            if (exportConfig.skipPathCheck) {
                                destPath = FileUtil.getPathFromUri(uri);
                            } else {
                                destPath = config.destPath;
                            }
                            ToastUtil.showShortToastNow(getResources().getString(R.string.save_succees) + " " + destPath);
                            ThreadUtils2.runOnMainThread(() -> {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // Only a watermarked export is bound to SaveHelper, together with
                                // the template and the watermark layer.
                                if (hasWatermark) {
                                    SaveHelper.getInstance().bindExport(EditTemplateActivity.this, exportConfig, template, watermarkLayer);
                                }
                                ViewCacheHolder.getInstance().loaded = true;
                                Intent intent = new Intent(EditTemplateActivity.this, SaveSuccessfullyActivity.class);
                                intent.putExtra(ActivityParams.extrasKey, getLaunchInfo().getBundle());
                                intent.putExtra("hasWatermark", hasWatermark);
                                intent.putExtra("isMvTemplate", true);
                                // The success screen receives either the Uri or the file path,
                                // matching how the export was written.
                                if (exportConfig.skipPathCheck) {
                                    Bundle extras = new Bundle();
                                    extras.putParcelable("videoUri", uri);
                                    intent.putExtras(extras);
                                } else {
                                    intent.putExtra("resultPath", destPath);
                                }
                                startActivity(intent);
                                // The player was released for export, so this pauses nothing, but
                                // it still clears the play button's selected state.
                                pausePlayer();
                            });
                            break;
                    }
                });

            }

            long lastUpdateTime = 0;
        });
    }

    private void doNothing() {

    }

    /**
     * Appends an image resource and a drawable layer that share the watermark id and cover the
     * template from frame 0 to duration × 30; for example, a 15 s template ends at frame 450. It
     * runs on the load thread before the user inputs are collected, and collectUserInputsFromMedia
     * later maps this resource name to the watermark drawable.
     */
    private void addWatermark() {
        if (template == null) {
            return;
        }
        watermarkRes = new ClipResBean();
        watermarkRes.setClassName(ResourceType.MNTPImageResource);
        watermarkRes.setLabel("watermark_mostory");
        watermarkRes.setResID("watermark_mostory");
        watermarkRes.setStartFrame(0);
        watermarkRes.setEndFrame(templateInfo.getDuration() * 30);
        watermarkRes.setDelayFrame(0);
        watermarkRes.setResName("watermark_mostory");
        // Display size is fixed at 1080 × 1920 whatever the template's canvas size.
        watermarkRes.setDisplaySize(new int[]{1080, 1920});
        template.getResources().add(watermarkRes);

        watermarkLayer = new ClipLayerBean();
        watermarkLayer.setClassName(LayerClassName.MNTPDrawableLayer);
        watermarkLayer.setLabel("watermark_mostory");
        watermarkLayer.setResID("watermark_mostory");
        watermarkLayer.setStartFrame(0);
        watermarkLayer.setEndFrame(templateInfo.getDuration() * 30);
        template.getLayers().add(watermarkLayer);
    }

    /**
     * Called from the background load thread. The player part runs on that thread and the UI part
     * is posted. It supplies the second readyLatch count, either through the music panel's
     * restoreClip or directly when there is no music panel.
     */
    private void applyTemplate(@NonNull TemplateBean bean) {
        if (player != null) {
            player.setTemplate(bean);
            totalTimeText = formatTime(player.getDurationMillis());
        }
        runOnUiThread(() -> {//是由文件io调用的，需要在ui线程执行
            if (isDestroyed() || isFinishing() || bean == null) {
                return;
            }
            updateProgress(0L);
            layoutPreview(bean.getCanvaSize());
            // Only the first audio resource of the template is restored into the music panel.
            ClipResBean audioClip = findAudioResource(bean);
            if (musicPanel != null) {
                musicPanel.restoreClip(audioClip, readyLatch);
            } else {
                readyLatch.countDown();
            }
        });
    }

    /**
     * Runs on a background thread, started by the Done button or by saveVideo. It builds an
     * ExportConfig for either a MediaStore target (directory plus a new file name) or a file path
     * that it creates first, captures the current frame, and releases and nulls the editor player.
     * The session itself is then started on the UI thread.
     */
    private void exportVideo(int qualityLevel, int frameRate) {
        if (templateId != null && !TextUtils.isEmpty(templateId)) {
            AnalyticsTracker.logEvent("新_GP安卓_模板展示情况_Music_Video_" + templateId + "_导出_");
        }
        // Without a player, binding or template there is nothing to export, so the method only
        // dismisses the loading indicator.
        if (player == null || binding == null || template == null) {
            runOnUiThread(() -> {
                showLoading(false);
            });
            return;
        }

        // Saved before the release so that resumePlayback can return to the same position after a
        // failed or cancelled export.
        long currentTime = player.getCurrentTime();

        int[] canvaSize = template.getCanvaSize();

        ExportConfig exportConfig;
        if (FileUtil.useMediaStore()) {
            String destPath = StoragePaths.getVideoDirectory();
            String destFileName = StoragePaths.newVideoFileName();
            // Aspect ratio is canvas width over height; for example, 1080 × 1920 gives 0.5625.
            exportConfig = ExportConfig.ExportConfigFactory.createConfig(qualityLevel, canvaSize[0] * 1.0f / canvaSize[1], "", true, destPath, destFileName, player.getDuration(), frameRate, player.hasAudioTracks());
        } else {
            String destPath = StoragePaths.getVideoOutputPath();
            try {
                // If the output file cannot be created, the export is abandoned and the loading
                // indicator is hidden.
                com.prilaren.utils.FileUtil.createFile(destPath);
            } catch (IOException e) {
                runOnUiThread(() -> {
                    showLoading(false);
                });
                return;
            }
            exportConfig = ExportConfig.ExportConfigFactory.createConfig(qualityLevel, canvaSize[0] * 1.0f / canvaSize[1], destPath, false, "", "", player.getDuration(), frameRate, player.hasAudioTracks());
        }
        Bitmap bitmap = player.captureFrame();
        player.release(true);
        player = null;

        runOnUiThread(() -> {
            if (!isDestroyed() && !isFinishing()) {
                showLoading(false);
                startExport(exportConfig, currentTime, bitmap);
                return;
            }
            // If the activity went away before the session could start, the captured frame is
            // recycled here, since nothing else will use it.
            if (bitmap != null) {
                bitmap.recycle();
            }
        });
    }

    /**
     * Reports a failed export to the user with a single localized toast, whatever the cause.
     */
    private void showExportError(@NonNull EndCause cause) {
        String errMsg = "onEnd: " + cause;
        File sd = Environment.getExternalStorageDirectory();
        long size = sd.getFreeSpace();
        ToastUtil.showShortToastNow(getResources().getString(R.string.editactivity_export_failed_tip));
    }

    /**
     * enterType comes from the ENTER_TYPE extra and defaults to 0, which counts as a normal entry.
     * It decides whether the cancel-export dialog's keep option reopens the progress dialog.
     */
    private boolean isNormalEnter() {
        return enterType == 0;
    }

    /**
     * Linear scan that returns the first audio resource. It returns null when the bean, its
     * resource list or any audio entry is missing.
     */
    private ClipResBean findAudioResource(TemplateBean bean) {
        if (bean != null && bean.getResources() != null) {
            List<ClipResBean> resources = bean.getResources();
            for (ClipResBean res : resources) {
                if (res.getClassName() == ResourceType.MNTPAudioResource) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * Listener for the editor player. When playback ends it pauses and seeks to the position the
     * player reports, so playback stops instead of restarting. Each progress tick refreshes the
     * seek bar, the time label and the selected clip.
     */
    @NonNull
    private ProgressListener createVideoPlayCallback() {
        return new ProgressListener() {
            @Override
            public void onPlayEnd(long pendingPosition, long duration) {
                runOnUiThread(() -> {
                    pausePlayer();
                    seekPlayer(pendingPosition);
                });
            }

            @Override
            public void onPlayProgressChanged(long position) {
                runOnUiThread(() -> updateProgress(position));
            }
        };
    }

    /**
     * Listener for the preview player. It loops by starting again 100 ms after each end, and its
     * progress drives the preview sheet's bar instead of the main seek bar.
     */
    @NonNull
    private ProgressListener createAudioPlayCallback() {
        return new ProgressListener() {
            @Override
            public void onPlayEnd(long pendingPosition, long duration) {
                ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayer();
                    }
                }, 100L);
            }

            @Override
            public void onPlayProgressChanged(long position) {
                runOnUiThread(() -> updatePreviewProgress(position));
            }
        };
    }

    /**
     * Formats milliseconds as mm:ss by treating them as an instant after the epoch in GMT; for
     * example, 75000 gives 01:15. The pattern has no hour field, so the minutes roll over at 60.
     */
    @NonNull
    private String formatTime(long millis) {
        timeDate.setTime(millis);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeFormat.format(timeDate);
    }

    /**
     * Builds a MusicInfo from an audio resource, or an empty one spanning the template when the
     * clip is null. The default total length is the template duration in seconds times 1,000,000
     * (15 s gives 15,000,000 µs); a clip replaces it with its own play duration.
     */
    private MusicInfo createMusicInfo(ClipResBean audioClip) {
        SoundAttachment audioAtt = new SoundAttachment();
        audioAtt.totalDuration = templateInfo.getDuration() * 1000000;
        if (audioClip != null) {
            audioAtt.filepath = audioClip.resInfo.resPath;
            audioAtt.soundName = audioClip.getResName();
            audioAtt.fadeIn = audioClip.resInfo.isFadeIn();
            audioAtt.fadeOut = audioClip.resInfo.isFadeOut();
            audioAtt.soundId = audioClip.id;
            audioAtt.speed = audioClip.resInfo.getSpeed();
            audioAtt.volume = audioClip.resInfo.getVolume();
            audioAtt.setBeginTime(audioClip.resInfo.getLocalStartTime());
            audioAtt.srcDuration = audioClip.resInfo.srcDuration;
            audioAtt.totalDuration = audioClip.resInfo.getPlayDuration();
        }
        return MusicInfo.create(audioAtt, audioAtt.totalDuration);
    }

    /**
     * Creates the two panels in tab order and wires them to the pager. Swiping between pages is
     * disabled, so pages change only through the tab list.
     */
    private void initEditPanels() {
        editClipPanel = new ClipShowPanel(this, userInputResources);
        editClipPanel.onViewAttached(null);
        editPanels.add(editClipPanel);
        musicPanel = new AudioEditPanel(this);
        musicPanel.onViewAttached(null);
        editPanels.add(musicPanel);
        binding.editTemplatePager.setAdapter(new EditPanelPagerAdapter());
        // Keeping every panel within the offscreen limit stops the pager from destroying and
        // rebuilding panel views when the page changes.
        binding.editTemplatePager.setOffscreenPageLimit(editPanels.size());
        binding.editTemplatePager.setPagingEnabled(false);
        binding.editTemplatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPanel follows the visible page so that onActivityResult can route results
                // to it.
                currentPanel = editPanels.get(position);
                if (position == 0) {
                    AnalyticsTracker.logEvent("Music_Video_EditClip_点击");
                } else if (position == 1) {
                    AnalyticsTracker.logEvent("Music_Video_音乐_点击");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void hideLoadingView() {
        binding.frameControlLayout.setVisibility(View.GONE);
    }

    /**
     * Shows each EditPanel's view as a pager page and uses that view itself as the page key.
     */
    private class EditPanelPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return editPanels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View panelView;
            EditPanel editPanel = editPanels.get(position);
            panelView = editPanel.getPanelView();
            // A panel with no view gets an empty placeholder, so the pager still has an object for
            // that position.
            if (panelView == null) {
                panelView = new View(EditTemplateActivity.this);
            }
            container.addView(panelView);
            return panelView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Restores the music that a saved project used. It finds the first resource with audio, a path
     * and the resID UserInputAudio, builds a SoundAttachment from its timing, volume, speed and
     * fades, and hands the resulting MusicInfo to the music panel on the main thread. It stops
     * without setting music when the file is missing, when no sound config can be found or made,
     * or when the length cannot be measured.
     */
    private void loadUserAudio(TemplateBean templateBean) {
        List<ClipResBean> resources = templateBean.getResources();
        if (resources != null) {
            for (ClipResBean resBean : resources) {
                if (resBean.resInfo.hasAudio && !TextUtils.isEmpty(resBean.resInfo.resPath) && "UserInputAudio".equals(resBean.getResID())) {
                    if (!new File(resBean.resInfo.resPath).exists()) {
                        // A missing file shows a throttled toast, removes the resource from the
                        // template and ends the scan.
                        ToastUtil.showShortToastThrottled("Some files are invalid.");
                        resources.remove(resBean);
                        return;
                    }
                    SoundAttachment attachment = new SoundAttachment(resBean.id, resBean.resInfo.resPath, resBean.resInfo.getLocalStartTime(), resBean.getStartTime(), resBean.resInfo.getTrimDuration(), resBean.resInfo.getVolume(), resBean.resInfo.getSpeed(), resBean.resInfo.isFadeIn(), resBean.resInfo.isFadeOut());

                    // Known library tracks are looked up by resource name in the music configs
                    // held by ConfigManager.
                    attachment.soundConfig = (SoundConfig) ConfigManager.getInstance().getMusicConfigs().get(resBean.getResName());
                    // Paths containing import_music are treated as locally imported audio. They
                    // get a free config whose duration is read from the file.
                    if (attachment.soundConfig == null && resBean.resInfo.resPath.contains("import_music")) {
                        // 识别为本地导入的音频
                        attachment.soundConfig = new SoundConfig();
                        attachment.soundConfig.isImported = true;
                        attachment.soundConfig.free = true;
                        attachment.soundConfig.title = resBean.getResName();
                        attachment.soundConfig.name = resBean.getResName();
                        attachment.soundConfig.version = 2;
                        AudioCropper audioCropper = new AudioCropper(resBean.resInfo.resPath);
                        attachment.soundConfig.duration = (float) audioCropper.getDuration();
                        audioCropper.release();
                    }
                    if (attachment.soundConfig == null) {
                        return;
                    }
                    // A zero length is measured from the file in seconds and converted to
                    // microseconds; for example, 12.5 s becomes 12,500,000. A measured length that
                    // is not positive ends the method.
                    if (attachment.totalDuration == 0) {
                        AudioCropper audioCropper = new AudioCropper(resBean.resInfo.resPath);
                        long totalDuration = (long) (audioCropper.getDuration() * 1000000);
                        if (totalDuration > 0) {
                            attachment.totalDuration = totalDuration;
                        } else {
                            audioCropper.release();
                            return;
                        }
                    }
                    // A missing source length falls back to the template duration in microseconds.
                    if (attachment.srcDuration == 0) {
                        attachment.srcDuration = templateInfo.getDuration() * 1000000;
                    }
                    musicInfo = MusicInfo.create(attachment, attachment.totalDuration);
                    ThreadUtils2.runOnMainThread(() -> setMusicToPanel(musicInfo));
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ThreedimenActivityEditTemplateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The ENTER_TYPE and watchAd extras are read before the views are set up; each only
        // affects later branches.
        enterType = getIntent().getIntExtra("ENTER_TYPE", 0);
        watchAdMode = getIntent().getBooleanExtra("watchAd", false);
        initViews();
        // runAsync receives the polling loop and, as its follow-up step, loadFromIntent. The loop
        // checks the flag every 100 ms and ignores interrupts.
        if (!activityDestroyed) {
            // wait until the previous instance has been destroyed before loading
            runAsync(() -> {
                while (!activityDestroyed) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {

                    }
                }
            }, () -> loadFromIntent());
        } else {
            loadFromIntent();
        }
    }

    /**
     * activityDestroyed is set only after releaseResources returns, so a waiting new instance
     * starts loading only once the old player and static state have been reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        activityDestroyed = true;
    }

    /**
     * Pressing back while the preview sheet is showing closes the preview instead of leaving the
     * editor.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (binding.videoPreview.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            stopPreview();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results go to the visible panel, or to the clip panel when no page change has happened yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditPanel panel = currentPanel;
        if (panel != null) {
            panel.onActivityResult(requestCode, resultCode, data);
        } else if (editClipPanel != null) {
            editClipPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * A null player after loading means it was released for export and not rebuilt, so it is
     * recreated at position 0. With the preview sheet open, the existing player is simply
     * restarted. VIP users lose the watermark on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        enableImmersive();
        if (player == null && loadFinished) {
            resumePlayback(0);
        } else if (binding.videoPreview.getVisibility() == View.VISIBLE && player != null) {
            startPlayer();
        }
        if (VipManager.getInstance().isVip()) {
            removeWatermark();
        }
    }

    /**
     * Player calls and the play button's selected state are kept in step. Each call tolerates a
     * null player, so these methods are usable while the player is being rebuilt.
     */
    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
        if (binding != null) {
            binding.playButton.setSelected(false);
        }
    }

    public void startPlayer() {
        if (player != null) {
            player.play();
        }
        if (binding != null) {
            binding.playButton.setSelected(true);
        }
    }

    /**
     * Takes a position in microseconds and refreshes the seek bar and time label even when there
     * is no player.
     */
    public void seekPlayer(long position) {
        if (player != null) {
            player.seekTo(position);
        }
        updateProgress(position);
    }

    public void setTopButtonsVisible(boolean visible) {
        if (binding != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            binding.cancelButton.setVisibility(visibility);
            binding.doneButton.setVisibility(visibility);
            binding.previewButton.setVisibility(visibility);
        }
    }

    /**
     * Copies the clip's local start, end and volume into the current music so the music panel's
     * edits reach the MusicInfo. It does nothing when either one is missing.
     */
    public void applyClipToMusic(ClipResBean clip) {
        if (musicInfo != null && clip != null) {
            musicInfo.setStartTime(clip.resInfo.getLocalStartTime());
            musicInfo.setEndTime(clip.resInfo.getLocalEndTime());
            musicInfo.setVolume(clip.resInfo.getVolume());
        }
    }

    public void bindPanel(@NonNull EditPanel panel) {
        if (binding != null) {
            panel.onViewAttached(binding.editContainer);
        }
    }

    /**
     * Converts a microsecond position into milliseconds and a 0–100 bar value; for example,
     * 7,500,000 µs in a 15,000 ms template gives 7500 ms and 50. A zero duration sets the bar to 0
     * instead of dividing by zero. It also selects the clip under the playhead in the clip panel.
     */
    public void updateProgress(long position) {
        long positionMs = position / 1000;
        if (binding != null && player != null) {
            if (player.getDurationMillis() == 0) {
                binding.playSeekBar.setProgress(0);
            } else {
                int progress = (int) (100 * positionMs / player.getDurationMillis());
                binding.playSeekBar.setProgress(progress);
            }

        }
        updateCurrentTimeText(positionMs);
        if (editClipPanel != null) {
            editClipPanel.selectClipAtTime(position);
        }
    }

    /**
     * Sets the preview sheet's progress as a fraction; for example, 3000 ms of 12000 ms gives
     * 0.25. Nothing is updated while the sheet is hidden.
     */
    public void updatePreviewProgress(long position) {
        long positionMs = position / 1000;
        if (binding.videoPreview.getVisibility() == View.VISIBLE) {
            if (player.getDurationMillis() == 0) {
                binding.videoPreview.updateProgress(0);
            } else {
                binding.videoPreview.updateProgress((float) positionMs / player.getDurationMillis());
            }
        }
    }

    /**
     * Opens the music library over the editor with a copy of the current music. A fresh
     * SoundAttachment receives the current MusicInfo, if there is one, and the library edits a new
     * MusicInfo built from it with the template length. The local musicInfo shadows the field, so
     * the field changes only when Done is pressed with a sound config present.
     */
    public void showMusicLibrary() {
        MusicLibraryView musicLibraryView = new MusicLibraryView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.containerLayout.addView(musicLibraryView, params);
        SoundAttachment att = new SoundAttachment();
        long totalDuration = templateInfo.getDuration() * 1000000;
        if (musicInfo != null) {
            musicInfo.writeTo(att);
        }
        MusicInfo musicInfo = MusicInfo.create(att, totalDuration);
        musicLibraryView.setMusicInfo(musicInfo);
        musicLibraryView.animateIn();
        EditTemplateActivity.this.musicLibraryView = musicLibraryView;
        musicLibraryView.setCallback(new MusicLibraryView.ActionListener() {
            @Override
            public void onDone() {
                // Done writes the edited choice back into the attachment. Without a sound config
                // the current music is cleared instead of applied.
                musicInfo.writeTo(att);
                if (musicInfo.getSoundConfig() != null) {
                    EditTemplateActivity.this.musicInfo = musicInfo;
                    setMusicToPanel(musicInfo);
                } else {
                    clearMusicResource();
                }
                musicLibraryView.animateOut();
                EditTemplateActivity.this.musicLibraryView = null;
            }

            @Override
            public void onCancel() {
                musicLibraryView.animateOut();
                EditTemplateActivity.this.musicLibraryView = null;
            }
        });
    }

    private void setMusicToPanel(MusicInfo musicInfo) {
        if (musicPanel != null && musicInfo != null) {
            musicPanel.setMusic(musicInfo);
        }
    }

    /**
     * Removes music by emptying the path of the music panel's clip and refreshing the clip.
     * Nothing happens when there is no music or no clip.
     */
    private void clearMusicResource() {
        if (musicInfo == null) {
            return;
        }
        if (musicPanel == null || musicPanel.getClip() == null) {
            return;
        }

        musicPanel.getClip().resInfo.resPath = null;
        musicPanel.refreshClip(musicPanel.getClip(), true, false);

        this.musicInfo = null;
    }

    /**
     * Pauses, then steps back 33333 µs (about 1/30 s), clamped at 0.
     */
    private void onRewindClick(View v) {
        pausePlayer();
        seekPlayer(Math.max(0, player.getCurrentTime() - 33333));
    }

    private void togglePlayback() {
        if (binding.playButton.isSelected()) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    /**
     * Pauses, then steps forward by the same amount, clamped at the player's duration.
     */
    private void onForwardClick(View v) {
        pausePlayer();
        seekPlayer(Math.min(player.getDuration(), player.getCurrentTime() + 33333));
    }

    private void initViews() {
        // Places the editor surface above the window so the video draws over the layout behind it.
        binding.playSurfaceView.setZOrderOnTop(true);
        binding.playSurfaceView.setZOrderMediaOverlay(true);
        // Cancel reports RESULT_OK and finishes; the overridden finish then saves the project.
        binding.cancelButton.setOnClickListener(v -> {
            pausePlayer();
            setResult(RESULT_OK);
            finish();
        });
        binding.doneButton.setOnClickListener(v -> {
            pausePlayer();
            showLoading(true);
            // Export work runs off the main thread because exportVideo creates files and captures
            // a frame.
            ThreadUtils2.runInBackground(() -> {
                exportVideo(QUALITY_LEVEL, FRAME_RATE);
            });
        });
        binding.previewButton.setOnClickListener(v -> {
            // Opens the preview only when the preview surface is not attached to a parent and more
            // than 500 ms have passed since the last preview open or close.
            if (previewSurface != null && previewSurface.getParent() == null) {
                if (System.currentTimeMillis() - lastClickTime <= 500) {
                    return;
                }
                pausePlayer();
                showLoading(true);
                startPreview();
            }
        });
        binding.videoPreview.setCallback(new VideoPreview.Callback() {
            @Override
            public void onCancel() {
                stopPreview();
            }

            @Override
            public void onSave() {
                saveVideo();
            }
        });
        binding.playButton.setOnClickListener(v -> togglePlayback());
        binding.playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the setProgress calls made by updateProgress do not
                // trigger a seek here.
                if (!fromUser) {
                    return;
                }
                pausePlayer();
                if (player != null) {
                    // Converts the bar percentage to milliseconds and then to microseconds; for
                    // example, 40 on a 15000 ms template gives 6000 ms and seekTo(6,000,000).
                    long duration = player.getDurationMillis() * progress / 100;
                    player.seekTo(1000 * duration);
                    updateCurrentTimeText(duration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The preview SurfaceView is created once and reused for every preview.
        previewSurface = new SurfaceView(this);
        initPanelTabs();
        initEditPanels();
        hideLoadingView();
    }

    /**
     * Sizes the watermark overlay to the editor surface and shows it. It is called from the
     * player's prepared callback, by which point the surface has its laid-out size.
     */
    private void layoutWatermarkView() {
        if (hasWatermark) {
            RelativeLayout.LayoutParams watermarkParams = (RelativeLayout.LayoutParams) binding.watermarkView.getLayoutParams();
            watermarkParams.width = binding.playSurfaceView.getWidth();
            watermarkParams.height = binding.playSurfaceView.getHeight();
            binding.watermarkView.setLayoutParams(watermarkParams);
            binding.watermarkView.setVisibility(View.VISIBLE);
            binding.watermarkView.setCallBack(() -> {
                onRemoveWatermarkClick();
            });
        }
    }

    /**
     * VIP users have the watermark removed directly. Other users get a dialog offering a rewarded
     * ad or the purchase page.
     */
    private void onRemoveWatermarkClick() {
        if (VipManager.getInstance().isVip()) {
            removeWatermark();
            return;
        }
        AnalyticsTracker.logEvent("去除水印_编辑页_点击");
        RemoveWatermarkDialog dialog = new RemoveWatermarkDialog(EditTemplateActivity.this);
        dialog.setListener(new RemoveWatermarkDialog.WatermarkListener() {

            @Override
            public void onWatchAd() {
                AnalyticsTracker.logEvent("去除水印_编辑页_点击_观看广告");
                if (!RewardManager.getInstance().showRewardedAd(EditTemplateActivity.this, new RewardCallback() {
                    @Override
                    public void onRewardEarned(String currencyType, int amount) {
                        ThreadUtils2.runOnMainThread(() -> {
                            AnalyticsTracker.logEvent("去除水印_编辑页_点击_观看广告_领取奖励");
                            removeWatermark();
                        });
                    }

                    @Override
                    public void onRewardedAdClosed() {

                    }

                    @Override
                    public void onRewardedAdOpened() {
                        AnalyticsTracker.logEvent("去除水印_编辑页_点击_观看广告_播放");
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int code) {

                    }
                })) {
                    removeWatermark();
                }
            }

            @Override
            public void onJoinPro() {
                AnalyticsTracker.logEvent("去除水印_编辑页_点击_进入内购页");
                FeatureConfig.getInstance().toPurchasePage(EditTemplateActivity.this, "");
            }
        });
        dialog.show();
    }

    /**
     * Requires a finished load and a watermark still present. Hiding the layer through setExpose
     * and re-seeking to the current time makes the player redraw the frame without the watermark.
     */
    private void removeWatermark() {
        if (hasWatermark && loadFinished) {
            hasWatermark = false;
            binding.watermarkView.setVisibility(View.GONE);
            if (watermarkLayer != null && player != null) {
                watermarkLayer.setExpose(false);
                player.seekToAsync(player.getCurrentTime());
            }
        }
    }

    /**
     * Only hides the overlay view and clears the flag; the watermark layer stays in the template.
     */
    public void hideWatermark() {
        hasWatermark = false;
        binding.watermarkView.setVisibility(View.GONE);
    }

    private void initPanelTabs() {
        panelTabAdapter = new TabAdapter();
        // Labels follow the order of editPanels, so a tab index is also the pager page index.
        panelTabAdapter.setItems(Arrays.asList("Edit Clip", "Add Music"));
        selectedPanelIndex = 0;
        panelTabAdapter.setSelectListener(index -> {
            // selectedPanelIndex stays 0, so without clips a tap on the first tab does nothing
            // while the second tab still switches. With clips, every tap switches.
            if (index != selectedPanelIndex || hasClips) {
                binding.editTemplatePager.setCurrentItem(index);
            }
        });
        binding.editTabRecycler.setAdapter(panelTabAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.editTabRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Starts the load. It reads the template id, looks up its info in the reels list, decides the
     * watermark from the ad strategy and creates the player. The template JSON is then read on a
     * background thread and filled either from picked media (extra_result_media) or from a saved
     * project (PATH). That thread waits on readyLatch before starting playback on the UI thread.
     */
    private void loadFromIntent() {
        // Marks this instance as live, so a later instance's onCreate waits for this one's
        // onDestroy.
        activityDestroyed = false;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        templateId = intent.getStringExtra("ID");
        templateInfo = TemplateData.getInstance().getTemplateById("reels", templateId);
        // Without template info nothing is loaded and the editor stays empty.
        if (templateInfo == null) {
            return;
        }
        hasWatermark = false;
        // The watermark applies only when ads are active and the ad strategy allows the template's
        // lock state.
        if (AdStrategyManager.getInstance().isAdActive() && !TextUtils.isEmpty(templateId)) {
            int lockState = AdStrategyManager.getInstance().getTemplateLockStateById(templateId);
            if (AdStrategyManager.getInstance().isAdAllowed(lockState)) {
                hasWatermark = true;
            }
        }
        AnalyticsTracker.logEvent("新_GP安卓_模板展示情况_Music_Video_" + templateId + "_编辑_");

        if (!initPlayer()) {
            return;
        }

        hasClips = templateInfo.getClipNum() != 0;
        panelTabAdapter.selectIndex(hasClips ? selectedPanelIndex : 0);
        binding.editTemplatePager.setCurrentItem(hasClips ? selectedPanelIndex : 0);

        // Static sub-directory that StoragePaths uses for this template's resources;
        // releaseResources resets it to null.
        StoragePaths.subDirectory = templateInfo.getName();
        List<LocalMedia> localMedias = (List<LocalMedia>) intent.getSerializableExtra("extra_result_media");
        String projectFile = intent.getStringExtra("PATH");
        String jsonPath = StoragePaths.getResourcePath(templateInfo.getJsonName());
        showLoading(true);
        ThreadUtils2.runInBackground(() -> {
            template = JsonUtil.fromJson(com.prilaren.utils.FileUtil.readString(jsonPath), TemplateBean.class);
            if (hasWatermark) {
                addWatermark();
            }
            // Picked media take precedence. Otherwise a saved project's own template replaces the
            // one just read from JSON.
            if (template != null && localMedias != null) {
                collectUserInputsFromMedia(template, localMedias);
                applyTemplate(template);
            } else if (!TextUtils.isEmpty(projectFile)) {
                File file = ProjectFileManager.getInstance().getFile(projectFile);
                project = ProjectFileManager.getInstance().loadProjectFromFile(file);
                if (project != null && project.templateBean != null) {
                    template = project.templateBean;
                    collectUserInputs(template);
                    applyTemplate(template);
                    loadUserAudio(template);
                }
            }
            // If neither branch ran, applyTemplate never counts down, and this wait ends only when
            // releaseResources drains the latch.
            try {
                readyLatch.await();
            } catch (InterruptedException e) {

            } finally {
                // Nulled so that the prepared listeners of later players do not count down this
                // spent latch; each rebuild installs its own latch.
                readyLatch = null;
            }
            runOnUiThread(() -> {
                if (!isDestroyed() && !isFinishing()) {
                    showLoading(false);
                    loadFinished = true;
                    startPlayer();
                }
            });
        });
    }

    /**
     * Creates the editor player on playSurfaceView. Its prepared callback supplies one readyLatch
     * count and then lays out the watermark overlay. readyLatch is read into a local because the
     * load thread can set the field to null.
     */
    private boolean initPlayer() {
        if (binding == null) {
            return false;
        }
        player = new TemplatePlayer(binding.playSurfaceView);
        player.addListener(createVideoPlayCallback(), 0);
        player.setPreparedListener(() -> {
            CountDownLatch latch = readyLatch;
            if (latch != null) {
                latch.countDown();
            }
            ThreadUtils2.runOnMainThread(() -> {
                if (!isDestroyed() && !isFinishing()) {
                    layoutWatermarkView();
                }
            });
        });
        return true;
    }

    /**
     * Preview variant on the given surface. It uses the looping callback and counts readyLatch
     * down when prepared.
     */
    private boolean initPreviewPlayer(SurfaceView surfaceView) {
        if (binding == null) {
            return false;
        }
        player = new TemplatePlayer(surfaceView);
        player.addListener(createAudioPlayCallback(), 0);
        player.setPreparedListener(() -> {
            CountDownLatch latch = readyLatch;
            if (latch != null) {
                latch.countDown();
            }
        });
        return true;
    }

    /**
     * Variant that counts readyLatch down on the first rendered frame instead of on prepare.
     */
    private boolean initPlayerPaused() {
        if (binding == null) {
            return false;
        }
        player = new TemplatePlayer(binding.playSurfaceView);
        player.addListener(createVideoPlayCallback(), 0);
        player.setFirstFrameListener(() -> {
            CountDownLatch latch = readyLatch;
            if (latch != null) {
                latch.countDown();
            }
        });
        return true;
    }

    /**
     * Preview-surface counterpart of initPlayerPaused, also counting down on the first rendered
     * frame.
     */
    private boolean initPreviewPlayerPaused(SurfaceView surfaceView) {
        if (binding == null) {
            return false;
        }
        player = new TemplatePlayer(surfaceView);
        player.addListener(createAudioPlayCallback(), 0);
        player.setFirstFrameListener(() -> {
            CountDownLatch latch = readyLatch;
            if (latch != null) {
                latch.countDown();
            }
        });
        return true;
    }

    /**
     * Slides the preview sheet up from the bottom of the screen over 300 ms, hides the editor
     * surface, and rebuilds the player on the preview surface.
     */
    private void startPreview() {
        previewSurface.setVisibility(View.GONE);
        binding.videoPreview.bindVideoView(previewSurface, binding.playSurfaceView.getWidth(), binding.playSurfaceView.getHeight());
        binding.previewMask.setAlpha(0);
        binding.previewMask.setVisibility(View.VISIBLE);
        binding.videoPreview.setY(AppContextHolder.getScreenHeight());
        binding.videoPreview.setVisibility(View.VISIBLE);

        binding.videoPreview.animate().setDuration(300).y(0);
        binding.previewMask.animate().alpha(1).setDuration(300);

        binding.playSurfaceView.setVisibility(View.INVISIBLE);

        // One count, consumed by the preview player's prepared listener.
        readyLatch = new CountDownLatch(1);
        // Each step alternates threads: release, template loading and waits run in the background,
        // while player creation and view changes run on the main thread.
        ThreadUtils2.runInBackground(() -> {
            if (player != null) {
                player.release(true);
                player = null;
            }
            try {
                Thread.sleep(300);
            } catch (Exception e) {

            }

            ThreadUtils2.runOnMainThread(() -> {
                initPreviewPlayer(previewSurface);
                ThreadUtils2.runInBackground(() -> {
                    player.setTemplate(template);
                    try {
                        Thread.sleep(250);
                    } catch (Exception e) {

                    }
                    ThreadUtils2.runOnMainThread(() -> {
                        // The preview surface is made visible only after the template is set. The
                        // next background step waits for the prepared count and then plays.
                        previewSurface.setVisibility(View.VISIBLE);
                        ThreadUtils2.runInBackground(() -> {
                            try {
                                readyLatch.await();
                                Thread.sleep(300);
                                player.play();
                                lastClickTime = System.currentTimeMillis();
                            } catch (Exception e) {

                            }
                            ThreadUtils2.runOnMainThread(() -> {
                                showLoading(false);
                                lastClickTime = System.currentTimeMillis();
                            });
                        });
                    });
                });
            });
        });

    }

    /**
     * Closes the preview and rebuilds the editor player at position 0, paused. The 500 ms guard
     * ignores a close that follows the last open or close too closely.
     */
    private void stopPreview() {
        if (System.currentTimeMillis() - lastClickTime <= 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        showLoading(true);
        binding.videoPreview.unbindVideoView(previewSurface);
        binding.videoPreview.setVisibility(View.INVISIBLE);
        binding.previewMask.setVisibility(View.INVISIBLE);
        binding.videoPreview.animate().setListener(null);

        // One count, consumed by the rebuilt editor player's prepared listener.
        readyLatch = new CountDownLatch(1);

        ThreadUtils2.runInBackground(() -> {
            if (player != null) {
                player.release(true);
            }
            player = null;
            try {
                Thread.sleep(300);
            } catch (Exception e) {

            }

            ThreadUtils2.runOnMainThread(() -> {
                initPlayer();
                ThreadUtils2.runInBackground(() -> {
                    player.setTemplate(template);
                    ThreadUtils2.runOnMainThread(() -> {
                        binding.playSurfaceView.setVisibility(View.VISIBLE);
                        updateProgress(0L);
                        if (binding != null) {
                            binding.playButton.setSelected(false);
                        }
                        ThreadUtils2.runInBackground(() -> {
                            try {
                                readyLatch.await();
                                Thread.sleep(500);
                            } catch (Exception e) {

                            }
                            // A player that still has no surface after the wait is rebuilt once
                            // more through resetPlayer, which keeps the loading indicator up until
                            // it finishes.
                            if (player.getSurface() == null) {
                                resetPlayer();
                            } else {
                                ThreadUtils2.runOnMainThread(() -> {
                                    dismissLoading();
                                    lastClickTime = System.currentTimeMillis();
                                });
                            }
                        });

                    });
                });
            });
        });
    }

    /**
     * Saves the current edit as a project on a background thread, using a captured frame as its
     * image. Nothing is saved when there is no player or no frame.
     */
    private void saveProject() {
        saveLatch = new CountDownLatch(1);
        ThreadUtils2.runInBackground(() -> {
            TemplatePlayer currentPlayer = player;
            if (currentPlayer != null) {
                Bitmap bitmap = currentPlayer.captureFrame();
                if (bitmap != null) {
                    // The first save of a fresh edit creates the project record with duration,
                    // template id and creation time; later saves only replace its template.
                    if (project == null) {
                        project = new Project();
                        project.projectDuration = templateInfo.getDuration();
                        project.templateId = templateId;
                        project.createTime = System.currentTimeMillis();
                        project.templateBean = template;
                    } else {
                        project.templateBean = template;
                    }
                    ProjectFileManager.getInstance().saveProject(project, bitmap);
                }
            }
            // Counted down outside the checks, so releaseResources does not wait the full timeout
            // just because there was no player or frame.
            saveLatch.countDown();
        });
    }

    /**
     * Saving from the preview sheet takes the same path as the Done button.
     */
    private void saveVideo() {
        pausePlayer();
        showLoading(true);
        ThreadUtils2.runInBackground(() -> {
            exportVideo(QUALITY_LEVEL, FRAME_RATE);
        });
    }

    /**
     * Saving starts before the activity finishes, so the capture happens while the player still
     * exists. releaseResources later waits up to 2 s on saveLatch before releasing the player.
     */
    @Override
    public void finish() {
        saveProject();
        super.finish();
    }

    /**
     * A one-slot array lets this dialog and the progress dialog share and clear the current
     * confirm dialog across callbacks. The right option keeps exporting and reopens the progress
     * dialog only outside a normal entry; the left option cancels the session unless it is already
     * cancelled.
     */
    private void showCancelExportConfirm(final CommonTwoOptionsDialog[] dialogs, final VideoExportSession session) {
        dialogs[0] = new CommonTwoOptionsDialog(this, false, null,
                getString(R.string.cancel_export_confirm_dialog_content),
                getString(R.string.cancel_export_confirm_dialog_sure),
                getString(R.string.cancel_export_confirm_dialog_no), new CommonTwoOptionsDialog.Listener() {
            @Override
            public void onCloseClick(CommonTwoOptionsDialog commonTwoOptionsDialog) {
            }

            @Override
            public void onRightClick(CommonTwoOptionsDialog commonTwoOptionsDialog) {
                commonTwoOptionsDialog.dismiss();

                dialogs[0] = null;

                if (!isNormalEnter()) {
                    showExportProgressDialog(dialogs, session);
                }
            }

            @Override
            public void onLeftClick(CommonTwoOptionsDialog commonTwoOptionsDialog) {
                commonTwoOptionsDialog.dismiss();

                dialogs[0] = null;

                if (!session.isCancelled()) {
                    session.cancel();
                }
            }
        });
        dialogs[0].show();
    }

    /**
     * Builds a progress dialog that back cannot dismiss, starting at 0%. Its close action
     * dismisses it with state loss allowed and then asks for cancel confirmation.
     */
    private void showExportProgressDialog(final CommonTwoOptionsDialog[] dialogs, final VideoExportSession session) {
        exportDialog = new ProgressDialogFragment("Generating video…" + String.format(Locale.US, "  %d%%", 0),
                () -> {
                    DialogFragment dialog = exportDialog;
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                        exportDialog = null;
                    }
                    showCancelExportConfirm(dialogs, session);
                });

        exportDialog.setCancelable(false);
        exportDialog.show(getSupportFragmentManager(), "export_from_select");
    }

    private void releaseResources() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Read once into a local: the load thread woken by the drain sets the field to null.
        CountDownLatch latch = readyLatch;
        if (latch != null) {
            while (latch.getCount() != 0) {
                latch.countDown();
            }
        }
        // Waits at most 2000 ms for saveProject's capture before the player below is released.
        try {
            saveLatch.await(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (player != null) {
            player.release(false);
            player = null;
        }
        while (currentPanel != null && !editPanels.contains(currentPanel)) {
            currentPanel.release();
        }
        currentPanel = null;
        // Each panel is detached from the activity before the list is cleared.
        for (EditPanel editPanel : editPanels) {
            editPanel.detachActivity();
        }
        editPanels.clear();
        musicPanel = null;
        editClipPanel = null;
        // The static storage sub-directory, id generator and thumbnail view pool are reset for the
        // next editor.
        StoragePaths.subDirectory = null;
        IdGenerator.getInstance().reset();
        TpThumbViewPool.getInstance().clear();
    }

    /**
     * Slower rebuild used when a freshly created player has no surface. It hides the editor
     * surface, waits 1 s, releases and recreates the player, sets the template, and shows the
     * surface paused at position 0. It then waits on readyLatch plus 1 s before dismissing the
     * loading indicator.
     */
    private void resetPlayer() {
        ThreadUtils2.runOnMainThread(() -> {
            binding.playSurfaceView.setVisibility(View.GONE);
            ThreadUtils2.runInBackground(() -> {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                if (player != null) {
                    player.release(true);
                    player = null;
                }
                ThreadUtils2.runOnMainThread(() -> {
                    initPlayer();
                    ThreadUtils2.runInBackground(() -> {
                        player.setTemplate(template);
                        ThreadUtils2.runOnMainThread(() -> {
                            binding.playSurfaceView.setVisibility(View.VISIBLE);
                            updateProgress(0L);
                            if (binding != null) {
                                binding.playButton.setSelected(false);
                            }
                            ThreadUtils2.runInBackground(() -> {
                                try {
                                    readyLatch.await();
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }
                                ThreadUtils2.runOnMainThread(() -> {
                                    dismissLoading();
                                    lastClickTime = System.currentTimeMillis();
                                });
                            });
                        });
                    });
                });
            });
        });

    }

    /**
     * Rebuilds a player after it was released for export: on the preview surface when the preview
     * sheet is open, otherwise on the editor surface. A new one-count readyLatch is counted down
     * by the new player's prepared listener. The editor path also seeks back to currentTime; for
     * example, 4,000,000 µs returns to 00:04.
     */
    private void resumePlayback(long currentTime) {
        showLoading(true);
        readyLatch = new CountDownLatch(1);
        if (binding.videoPreview.getVisibility() == View.VISIBLE) {
            previewSurface.setVisibility(View.GONE);
        } else {
            binding.playSurfaceView.setVisibility(View.GONE);
        }
        if (binding.videoPreview.getVisibility() == View.VISIBLE) {
            if (initPreviewPlayer(previewSurface)) {
                ThreadUtils2.runInBackground(() -> {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    player.setTemplate(template);
                    ThreadUtils2.runOnMainThread(() -> {
                        previewSurface.setVisibility(View.VISIBLE);
                        ThreadUtils2.runInBackground(() -> {
                            try {
                                Thread.sleep(100);
                                player.play();
                                readyLatch.await();
                            } catch (InterruptedException e) {
                            }
                            showLoading(false);
                        });
                    });
                });
            }
        } else {
            if (initPlayer()) {
                ThreadUtils2.runInBackground(() -> {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (player != null && template != null) {
                        player.setTemplate(template);
                        player.seekTo(currentTime);
                    }
                    runOnUiThread(() -> {
                        if (!isDestroyed() && !isFinishing()) {
                            binding.playSurfaceView.setVisibility(View.VISIBLE);
                            ThreadUtils2.runInBackground(() -> {
                                try {
                                    readyLatch.await();
                                } catch (InterruptedException e) {
                                }
                                showLoading(false);
                            });
                        }
                    });
                });
            }
        }
    }

    /**
     * Logs analytics for a successful export: whether the template carried named music, the
     * template id, and the ad-reward entry when watchAdMode is set.
     */
    private void reportExportSuccess() {
        if (musicInfo != null && musicInfo.getSoundConfig() != null && !TextUtils.isEmpty(musicInfo.getSoundConfig().name)) {
            AnalyticsTracker.logEvent("Music_Video_保存的模板上带音乐");
        }
        if (templateId != null && !TextUtils.isEmpty(templateId)) {
            AnalyticsTracker.logEvent("新_GP安卓_模板展示情况_Music_Video_" + templateId + "_导出成功_");

        }
        if (watchAdMode) {
            AnalyticsTracker.logEvent("广告模板_单击_领取奖励_保存");
        }
    }

    /**
     * Fits the canvas into the root view minus a 230 dp strip, keeping its aspect ratio and
     * centering it. For example, a 1080 × 1920 canvas in a 1080 × 1368 px area is narrower than
     * the area (0.5625 against 0.789), so it becomes 769 × 1368 with a left margin of 155.
     */
    private void layoutPreview(@NonNull int[] canvaSize) {
        if (binding != null) {
            int viewWidth = binding.getRoot().getWidth();
            int viewHeight = binding.getRoot().getHeight() - DisplayUtils.dpToPx(230.0f);

            float ratio = 1.0f * canvaSize[0] / canvaSize[1];
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.playSurfaceView.getLayoutParams();
            if (ratio >= 1.0f * viewWidth / viewHeight) {
                params.width = viewWidth;
                params.height = (int) (params.width / ratio);
            } else {
                params.height = viewHeight;
                params.width = (int) (params.height * ratio);
            }
            params.leftMargin = (viewWidth - params.width) / 2;
            // The vertical centering uses the bottom margin, which is 0 when the height is the
            // limit.
            params.bottomMargin = (viewHeight - params.height) / 2;
            binding.playSurfaceView.requestLayout();
            binding.playSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the user-input and text lists from a saved template. User-input resources are
     * indexed by resID, and a later duplicate replaces an earlier one. Other resources get their
     * media type, and an audio one becomes the current music.
     */
    private void collectUserInputs(@NonNull TemplateBean templateBean) {
        if (templateBean.getResources() == null || templateInfo == null) {
            return;
        }
        userInputResources.clear();
        textResources.clear();
        Map<String, ClipResBean> validClips = new HashMap<>();
        List<ClipResBean> resBeans = templateBean.getResources();
        for (ClipResBean res : resBeans) {
            if (res.isIsUserInput()) {
                validClips.put(res.getResID(), res);
            } else {
                MediaType clipMediaType = MediaType.getMediaTypeByResType(res.getClassName());
                if (clipMediaType == MediaType.AUDIO) {
                    musicInfo = createMusicInfo(res);
                }
                res.resInfo.clipMediaType = clipMediaType;
            }
            if (res.getClassName() == ResourceType.MNTPTextResource) {
                textResources.add(res);
            }
        }
        // userInputResources follows the template's userInputIDs order, and ids with no matching
        // user-input resource are skipped. A set path whose file no longer exists only shows a
        // throttled toast; the clip is kept.
        if (templateBean.getUserInputIDs() != null) {
            for (String id : templateBean.getUserInputIDs()) {
                ClipResBean clip = validClips.get(id);
                if (clip != null) {
                    userInputResources.add(clip);
                    if (!TextUtils.isEmpty(clip.resInfo.resPath) && !new File(clip.resInfo.resPath).exists()) {
                        ToastUtil.showShortToastThrottled("Some files are invalid.");
                    }
                }
            }
        }
    }

    /**
     * Like collectUserInputs, but for a new edit. Non-input resources are pointed at their files
     * in the template's resource folder, the watermark name is mapped to the watermark drawable,
     * and the picked media are assigned to the input clips in order.
     */
    private void collectUserInputsFromMedia(@NonNull TemplateBean templateBean, List<LocalMedia> localMedias) {
        if (templateBean.getResources() == null || templateInfo == null) {
            return;
        }
        userInputResources.clear();
        textResources.clear();
        Map<String, ClipResBean> validClips = new HashMap<>();
        List<ClipResBean> resBeans = templateBean.getResources();
        for (ClipResBean res : resBeans) {
            if (res.isIsUserInput()) {
                validClips.put(res.getResID(), res);
            } else {
                res.resInfo.resPath = StoragePaths.getZipResourcePath(res.getResName());
                if ("watermark_mostory".equals(res.getResName())) {
                    res.resInfo.resId = R.drawable.full_watermark;
                }
                MediaType clipMediaType = MediaType.getMediaTypeByResType(res.getClassName());
                if (clipMediaType == MediaType.AUDIO) {
                    musicInfo = createMusicInfo(res);
                }
                res.resInfo.clipMediaType = clipMediaType;
            }
            if (res.getClassName() == ResourceType.MNTPTextResource) {
                textResources.add(res);
            }
        }
        if (templateBean.getUserInputIDs() != null) {
            for (String id : templateBean.getUserInputIDs()) {
                ClipResBean clip = validClips.get(id);
                if (clip != null) {
                    // The clip's position in userInputResources picks its media. With ids a, b, c
                    // and two picked items, a gets the first, b the second, and c keeps its
                    // template path.
                    int i = userInputResources.size();
                    if (localMedias != null && i < localMedias.size()) {
                        LocalMedia localMedia = localMedias.get(i);
                        clip.resInfo.resPath = localMedia.getPath();
                        // The Android Q copy path, when present, takes the place of the original
                        // path.
                        if (!TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                            clip.resInfo.resPath = localMedia.getAndroidQToPath();
                        }
                        clip.resInfo.clipMediaType = TemplateData.getClipMediaType(MediaMimeType.isMediaType(localMedia.getMimeType()));
                    }
                    userInputResources.add(clip);
                }
            }
        }
    }

    /**
     * Frame source for the export session. prepareRender, renderFrame and release run in that
     * order on the export's GL thread.
     */
    @NonNull
    public FrameRenderer createVideoSource() {
        return new FrameRenderer() {
            VExportPlayer exportPlayer;

            @Override
            public void prepareRender(EglCore eglCore, ExportConfig config, int videoWidth, int videoHeight) {
                // Created with the EGL context current on the export thread, so the template is
                // rendered into textures that this context can use.
                exportPlayer = new VExportPlayer(EGL14.eglGetCurrentContext());
                exportPlayer.setTemplate(template);
            }

            @Override
            public void renderFrame(ExportConfig config, Bindable frameBuffer, long currentTimeUs) {
                if (exportPlayer != null) {
                    // Draws the template at the given time into a texture, sets the viewport to
                    // the output size, and draws that texture into the encoder frame buffer
                    // between begin and end.
                    int outTextureId = exportPlayer.drawFrame(currentTimeUs);
                    GLES20.glViewport(0, 0, config.videoWidth, config.videoHeight);
                    frameBuffer.begin();
                    exportPlayer.applyParam(outTextureId);
                    frameBuffer.end();
                }
            }

            @Override
            public void release() {
                if (exportPlayer != null) {
                    exportPlayer.release(true);
                    exportPlayer = null;
                }
            }
        };
    }

    /**
     * Audio source for the export: prepare mixes every sound of the template and rewinds to the
     * start, and read returns mixed PCM for each presentation time in the default mixer format.
     */
    @NonNull
    public AudioExportSource createAudioSource() {
        return new AudioExportSource() {
            SoundTrackMixer mixer;

            @Override
            public AudioFormat prepare() {
                mixer = new SoundTrackMixer();
                mixer.addSoundsFromTemplate(template);
                mixer.rewind();
                return AudioMixer.DEFAULT_AUDIO_FORMAT;
            }

            @Override
            public void read(ExportConfig config, ByteBuffer buffer, int[] realBytesRead, long presentationTimeUs) {
                if (mixer != null) {
                    byte[] bytes = mixer.readPcmAt(presentationTimeUs);
                    // A null read means no audio at that time and is reported as 0 bytes.
                    if (bytes == null) {
                        realBytesRead[0] = 0;
                    } else {
                        realBytesRead[0] = bytes.length;
                        // Copies at most the buffer's capacity.
                        buffer.put(bytes, 0, Math.min(buffer.capacity(), bytes.length));
                    }
                }
            }

            @Override
            public void release() {
                if (mixer != null) {
                    mixer.release();
                    mixer = null;
                }
            }
        };
    }

    /**
     * Uses the shared formatter and shows current over total time; for example, 00:06/00:15.
     */
    private void updateCurrentTimeText(long currentDuration) {
        if (binding != null) {
            timeDate.setTime(currentDuration);
            currentTimeText = timeFormat.format(timeDate);
            binding.playTimeText.setText(String.format(Locale.US, "%s/%s", currentTimeText, totalTimeText));
        }
    }

    /**
     * Stores a new total and redraws the same current/total label.
     */
    private void updateTotalTimeText(long totalDuration) {
        if (binding != null) {
            timeDate.setTime(totalDuration);
            totalTimeText = timeFormat.format(timeDate);
            binding.playTimeText.setText(String.format(Locale.US, "%s/%s", currentTimeText, totalTimeText));
        }
    }
}
