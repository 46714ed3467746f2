/*
 * Runs the animated-story editor: it loads a Project from a saved work or a template id, shows one
 * AnimationPagerView per page with a StickerLayer of the same size fitted to the project's aspect
 * ratio, and lets the user fill image slots, edit text stickers, recolor, pick music, preview and
 * export. onCreate fixes the durations, then a posted block measures editWidth, editHeight and
 * editScale before initPagers and loadStickers use them. Edits go into EditUndoManager slot 0, and
 * undoOrRedo replays them on image slots, stickers, music and palette. Export runs on worker
 * threads through MediaExporter or MediaVideoExporter and reports through onProgress and
 * onFinished, while AutoSaveHandler periodically saves template-started projects.
 */
package com.garviria.animatedstory.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.PagerTransformer;
import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.animation.entity.AutoTime;
import com.garviria.animatedstory.animation.entity.ColorCard;
import com.garviria.animatedstory.animation.entity.ColorLevel;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.attachment.entity.Attachment;
import com.garviria.animatedstory.attachment.entity.AttachmentType;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.attachment.entity.StickerAttachment;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.FilterParam;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.Texture;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.element.WidgetElement;
import com.garviria.animatedstory.common.MediaExporter;
import com.garviria.animatedstory.common.MediaVideoExporter;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.billing.EditorState;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FontManager;
import com.garviria.animatedstory.billing.EditUndoManager;
import com.garviria.animatedstory.billing.ViewCacheHolder;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.jni.AudioCropper;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.media_picker.PhoneMedia;
import com.garviria.animatedstory.modules.musiclibrary.MusicLibraryView;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicInfo;
import com.garviria.animatedstory.modules.textedit.TextEditView;
import com.garviria.animatedstory.modules.textedit.subpanels.animation.TextAnimationPanel;
import com.garviria.animatedstory.modules.textedit.subpanels.logo.LogoAnimationPanel;
import com.garviria.animatedstory.panels.color.ColorPanel;
import com.garviria.animatedstory.player.VideoPlayer2;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.BitmapUtils;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.FontCache;
import com.garviria.animatedstory.util.GlideEngine;
import com.garviria.animatedstory.util.TemplateManager;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.storage.StoryAnalytics;
import com.garviria.animatedstory.storage.TextLayoutUtils;
import com.garviria.animatedstory.util.ThreadUtils;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.AnimationPagerView;
import com.garviria.animatedstory.view.AnimationViewPager;
import com.garviria.animatedstory.view.AttachPcmView;
import com.garviria.animatedstory.view.ImageEditView;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.StickerLayer;
import com.garviria.animatedstory.view.TextStickView;
import com.garviria.animatedstory.view.VideoAdjustPanel;
import com.garviria.animatedstory.view.VideoPreview;
import com.garviria.animatedstory.view.dialog.SaveDialog;
import com.prilaren.utils.EncryptShaderUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.garviria.animatedstory.blur.BlurHelper;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ListUtils;
import com.prilaren.vavcomposition.util.MathUtil;
import com.strange.androidlib.base.BaseActivity;
import com.strange.androidlib.base.ActivityParams;
import com.garviria.animatedstory.util.ScreenUtils;
import com.wang.avi.AVLoadingIndicatorView;
import app.analytics.AnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is itself the listener for image slots, the video player, both exporters, the
 * sticker layer and AnimationAssist, so those views call straight back into it. The annotation
 * limits it to API 18 and up.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EditActivity extends BaseActivity implements View.OnClickListener, ImageEditView.ImageEditListener,
        VideoPlayer2.PlayListener, MediaExporter.ExportListener, AnimationAssist, StickerLayer.StickerLayerCallback, MediaVideoExporter.ExportListener {
    private static final String TAG = "EditActivity";

    public static final int REQUEST_PERMISSION_SELECT_PHOTO = 2;
    /**
     * Request code used when the save button has to ask for storage permissions before saveProject
     * can run.
     */
    private static final int REQUEST_PERMISSION_SAVE = 3;

    /**
     * Request codes routed by onActivityResult. REQUEST_CODE_FONT does not break, so after
     * importing a font it continues into the 189 image-picker case.
     */
    public static final int REQUEST_CODE_FILTER = 100;
    public static final int REQUEST_CODE_MUSIC = 101;
    public static final int REQUEST_CODE_TIMELINE = 102;
    public static final int REQUEST_CODE_FONT = 2001;

    /**
     * The 720 pair is both the preview render box and the export box for the 720p setting, and the
     * 1080 pair is the export box otherwise. saveProject shrinks each box to the project's aspect
     * ratio before it starts an exporter.
     */
    public static final int SIZE_720_WIDTH = 720;
    public static final int SIZE_720_HEIGHT = 1280;
    public static final int SIZE_1080_WIDTH = 1080;
    public static final int SIZE_1080_HEIGHT = 1920;
    @BindView(R.id.fl_main)
    RelativeLayout mFlMain;

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.viewPager_line)
    LinearLayout viewPagerLine;
    @BindView(R.id.rl_controller)
    RelativeLayout rlController;
    @BindView(R.id.redo_btn)
    ImageView btnRedo;
    @BindView(R.id.undo_btn)
    ImageView btnUndo;
    @BindView(R.id.iv_preview)
    ImageView mBtPlay;
    @BindView(R.id.iv_save)
    ImageView mBtDone;
    @BindView(R.id.bt_logo)
    ImageView mBtLogo;

    @BindView(R.id.shareview)
    View shareview;
    @BindView(R.id.preview_mask)
    View previewMask;
    @BindView(R.id.video_preview)
    VideoPreview videoPreview;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    @BindView(R.id.btn_next)
    ImageView btnNext;
    @BindView(R.id.btn_last)
    ImageView btnLast;

    @BindView(R.id.nav)
    ViewGroup navigationBar;

    @BindView(R.id.bt_music)
    ImageView mBtMusic;
    @BindView(R.id.ll_music)
    LinearLayout llMusic;
    @BindView(R.id.bt_times)
    ImageView btTimes;
    @BindView(R.id.bt_add_text)
    ImageView btAddText;
    @BindView(R.id.iv_lock)
    ImageView ivLock;
    @BindView(R.id.view_loading_shader)
    View viewLoadingShader;
    @BindView(R.id.avi_loading)
    AVLoadingIndicatorView viewLoadingAvi;
    @BindView(R.id.avi)
    AVLoadingIndicatorView loadingAvi;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.iv_music_icon)
    ImageView ivMusicIcon;
    @BindView(R.id.tv_frame)
    TextView tvFrame;
    @BindView(R.id.iv_color)
    ImageView ivColor;
    @BindView(R.id.rl_video_info)
    RelativeLayout rlVideoInfo;

    @BindView(R.id.view_pager)
    AnimationViewPager viewPager;
    @BindView(R.id.touch_mask_view)
    View touchMaskView;
    @BindView(R.id.fl_bottom)
    ViewGroup mFlBottom;

    @BindView(R.id.stickerLayer)
    StickerLayer stickerLayer;
    @BindView(R.id.iv_back)
    ImageView mBtBack;
    @BindView(R.id.tip_view)
    LottieAnimationView tipView;
    @BindView(R.id.fl_tip)
    FrameLayout flTip;
    @BindView(R.id.btn_frame30)
    TextView btn30;
    @BindView(R.id.btn_frame40)
    TextView btn40;
    @BindView(R.id.btn_frame60)
    TextView btn60;
    @BindView(R.id.tv_resolution)
    TextView tvResolution;
    @BindView(R.id.edit_BPP)
    EditText editBPP;
    @BindView(R.id.tv_bit)
    TextView tvBit;
    @BindView(R.id.btn_720P)
    TextView btn720P;
    @BindView(R.id.btn_1080P)
    TextView btn1080P;

    /**
     * Size of the edit area after the viewPager's measured size is fitted to project.width and
     * project.height. It is set once in the posted block of onCreate and is static, so initPagers,
     * updateShaders and showIcon read the last measured value. It stays 0 until that block runs.
     */
    public static float editWidth;
    public static float editHeight;
    /**
     * editWidth divided by 1242, used to turn template coordinates and font sizes into on-screen
     * sizes. Example: an edit width of 621 px gives 0.5, so a 40-unit template font becomes 20 px
     * before the px-to-sp step.
     */
    public static float editScale;

    /**
     * Raw viewPager size before it is fitted to the project's aspect ratio.
     */
    private float viewWidth, viewHeight;

    /**
     * The project being edited. Its texts, pages, shaders, colorCard and soundAttachment are
     * changed in place and saved by ProjectFileManager.
     */
    private Project project;

    private VideoPlayer2 videoPlayer;
    VideoTextureView videoTextureView;
    private AudioMixer audioMixer;

    /**
     * Template length in microseconds, from project.duration in seconds. Example: 8.5 s gives
     * 8,500,000.
     */
    private long srcDuration; // us 原视频时长

    /**
     * Current project length in microseconds. It starts as a saved projectDuration, or as
     * srcDuration when none is saved, and seekTo overwrites it. The difference projectDuration
     * minus srcDuration is the stretch that is spread into page and sticker start times through
     * their sDelay factors.
     */
    private long projectDuration; // us
    private ImageEditView currentImageView;
    private MusicLibraryView musicLibraryView;
    private TextEditView textEditView;
    private MediaExporter mediaExporter;
    private MediaVideoExporter gpuExporter;
    /**
     * Every image slot of every page in page order, filled by initPagers. fillImageViews, the 188
     * picker result and undo of LEVEL_MEDIA_TOP records all rely on this order.
     */
    private List<ImageEditView> imageEditViews;
    /**
     * Set by the success block of onFinished. onResume reads it once to restart preview playback
     * and then clears it.
     */
    private boolean saveSucceeded;
    /**
     * Final mp4 path. The exporter writes a ".temp" sibling, and onFinished renames it to this
     * file on success.
     */
    private File exportFile;

    /**
     * Records in onPause whether the preview was playing, so onResume can restart it.
     */
    private boolean wasPlayingBeforePause;
    private List<AnimationPagerConfig> pages;
    List<AnimationPagerView> pagerViews;
    private PagerAdapter pagerAdapter;
    /**
     * Index of the page shown. It drives the arrow buttons, the page-relative start time of new
     * stickers, and getProgressIndex.
     */
    int currentPage = 0;

    private float touchDownY;
    /**
     * Time of the last accepted tap. onClick ignores taps that come less than 500 ms after it.
     */
    private long lastClickTime = 0L;
    /**
     * Snapshot of the music state taken when the music library opens. onDone compares it with the
     * edited track to decide whether an undo record is needed.
     */
    private MusicInfo musicSelection;
    private SoundAttachment soundAttachment;
    /**
     * Set to 30, 40 or 60 by the frame-rate buttons in onClick.
     */
    private float frameRate = 30f;
    private SaveDialog saveDialog;
    /**
     * Filter position last returned by the filter screen. A nonzero value is logged as a filtered
     * picture.
     */
    private int filterPos = 0;
    /**
     * Guards saveProject against a second start while an export runs. The final cleanup post in
     * onFinished clears it.
     */
    private boolean exporting;
    /**
     * Count of image slots without content, computed in onSelect and used as the picker's maximum
     * selection.
     */
    private int emptyImageCount;
    /**
     * Mixer id of the sound now registered in audioMixer. 0 means none, because deleteSound is
     * called only for ids above 0, and applyMusicTrack raises it by one for each new track.
     */
    private int soundIdCounter = 0;

    /**
     * When true, auto-save and the edit-time saves in fillImageViews and the picker result are
     * skipped, and stickers are restored as saved instead of being scaled from template units.
     */
    private boolean fromWork = false; // 是否工程文件进入
    /**
     * The preview button only works once this is set, and the delayed loading overlay in onCreate
     * is only shown while it is still false.
     */
    private boolean pagersReady = false; // 所有pager 初始化完成，并取得 editviews

    /** 更换颜色信息 */
    private float[] colorPoints; // 渲染点的颜色
    /**
     * Set in the color panel's onDone when the chosen colors differ from the template defaults. It
     * is only read for analytics after a successful export.
     */
    private boolean colorChanged; // 颜色
    /**
     * True when the color panel was closed with a nonzero shuffle mode. It is only read for
     * analytics after a successful export.
     */
    private boolean colorShuffled; // 颜色卡 换挡

    /**
     * Group the project was opened from, copied from project.group. It is used in analytics keys
     * and in the lock-icon check in onResume.
     */
    private String group;

    /**
     * Self-rescheduling auto-save. Each message syncs sticker text into the project, captures a
     * thumbnail and saves in the background, then queues the next run two minutes later. onCreate
     * sends the first message after five seconds.
     */
    static class AutoSaveHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep a finished activity alive.
         */
        WeakReference<Activity> activityRef;

        public AutoSaveHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected activity makes this null, and the check below then stops the save cycle.
            EditActivity activity = (EditActivity) this.activityRef.get();
            // Returning before the reschedule at the end stops the chain for a finishing or
            // destroyed activity.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            // Copies each sticker view's current text into its TextSticker, so the saved project
            // matches what is on screen.
            if (activity.project.texts != null && activity.project.texts.size() > 0) {
                SparseArray<OKStickerView> stickerViews = activity.stickerLayer.getStickerViews();
                if (stickerViews != null) {
                    for (TextSticker text : activity.project.texts) {
                        // A sticker without an id cannot be looked up in the SparseArray, so it is
                        // skipped.
                        if (text.id == null) continue;
                        text.saveText(stickerViews.get(text.id));
                    }
                }
            }
            // Stores the possibly adjusted length, so a reopened work keeps it instead of falling
            // back to srcDuration.
            activity.project.projectDuration = activity.projectDuration;
            // The write runs off the main thread, but captureBitmap reads the views here on the
            // main thread.
            Bitmap thumbnail = activity.fromWork ? null : activity.captureBitmap();
            ThreadUtils.execute(() -> {
                // Works opened from saved files are not auto-saved here. Only template-started
                // editing is written as the editing project.
                if (!activity.fromWork) {
                    ProjectFileManager.getInstance().saveEditingProject(activity.project, thumbnail);
                }
            });
            // Queues the next save 120000 ms (two minutes) later.
            this.sendEmptyMessageDelayed(0, 120000);
        }
    }

    private AutoSaveHandler autoSaveHandler;

    /**
     * Takes the "mediaData" list from the launching intent and fills slots starting at slot 0.
     * initPagers calls it only after imageEditViews is populated.
     */
    private void loadMediaFromIntent() {
        List<PhoneMedia> mediaList = getIntent().getParcelableArrayListExtra("mediaData");
        if (mediaList != null && mediaList.size() > 0) {
            fillImageViews(mediaList, 0);
        }
    }

    /**
     * Puts media into empty slots in two passes: from imageViewIndex to the end, then wrapping
     * from slot 0. Example: three medias, start 2, slots 2 and 3 empty, 4 full, 0 and 1 empty: the
     * first pass fills 2 and 3 with medias 0 and 1, and the second fills slot 0 with media 2.
     * Medias beyond the empty slot count are dropped.
     */
    private void fillImageViews(List<PhoneMedia> medias, int imageViewIndex) {
        // 1. 填充到空的上。2. 如果上面空间不够，则按循序填充
        if (medias == null || medias.size() == 0) {
            return;
        }
        // Index of the next media to place. It advances only when a slot is actually filled.
        int resourceIndex = 0;
        for (int i = imageViewIndex; i < imageEditViews.size(); i++) {
            if (resourceIndex >= medias.size()) break;
            ImageEditView imageEditView = imageEditViews.get(i);
            // Occupied slots are never overwritten. They are skipped and keep their content.
            if (imageEditView.isHasContent()) continue;
            PhoneMedia media = medias.get(resourceIndex);
            imageEditView.getMediaElement().filterPos = 0;
            String srcImage = media.path; // 源图
            // With scoped storage, each media is copied from its content URI into
            // FileUtils.imageDir, and the copy becomes the source image.
            if (!FileUtils.isLegacyStorage()) {
                if (media.uri == null || TextUtils.isEmpty(media.uri.getPath())) {
                    ToastUtil.showLongToast("The original picture has been lost");
                    // Returning here skips the remaining medias and the save at the end of the
                    // method.
                    return;
                }
                String uriFileName = new File(media.uri.getPath()).getName();
                File f = new File(FileUtils.imageDir, uriFileName);
                FileUtils.copyUriToFile(media.uri, f);
                srcImage = f.getAbsolutePath();
            }
            // The first argument stays the picker's original path, and the second is the local
            // copy or that same path on legacy storage.
            imageEditView.setContent(media.path, srcImage);
            resourceIndex++;
        }
        // Second pass, needed only when the first pass ran out of empty slots before running out
        // of media.
        if (resourceIndex < medias.size()) {
            // 遍历
            for (int i = 0; i < imageEditViews.size(); i++) {
                if (resourceIndex >= medias.size()) break;
                ImageEditView imageEditView = imageEditViews.get(i);
                if (imageEditView.isHasContent()) continue;
                PhoneMedia media = medias.get(resourceIndex);
                imageEditView.getMediaElement().filterPos = 0;
                String srcImage = media.path; // 源图
                if (!FileUtils.isLegacyStorage()) {
                    if (media.uri == null || TextUtils.isEmpty(media.uri.getPath())) {
                        ToastUtil.showLongToast("The original picture has been lost");
                        return;
                    }
                    String uriFileName = new File(media.uri.getPath()).getName();
                    File f = new File(FileUtils.imageDir, uriFileName);
                    FileUtils.copyUriToFile(media.uri, f);
                    srcImage = f.getAbsolutePath();
                }
                imageEditView.setContent(media.path, srcImage);
                resourceIndex++;
            }
        }

        // Saves the template-started project right away so newly placed media survive.
        if (!fromWork) {
            // 编辑状态 需要保存。
            ProjectFileManager.getInstance().saveProjectAsync(project);
        }
    }

    /**
     * Builds a text sticker from the animation config. It begins at the current page's start and
     * ends at projectDuration, takes its font from a random template animation when one exists,
     * and gets a fresh color-card key path on colorable projects. The undo record is pushed in
     * view.post after layout, so saveText reads the measured view.
     */
    private void addTextSticker(String animationId, String text) {

        TextAnimationConfig config = ConfigManager.getInstance().getTextAnimationConfig(animationId);
        // An unknown animation id adds nothing and leaves the edit state untouched.
        if (config == null) return;

        hideEditState();
        AnalyticsTracker.logEvent("动态模板编辑_添加文字");

        TextSticker textSticker = new TextSticker();
        // Text comes from the caller, then the config's showText, then a fixed placeholder. A
        // literal "null" string counts as empty.
        if (TextUtils.isEmpty(text)) {
            textSticker.text = config.showText;
        } else {
            textSticker.text = text;
        }

        if (TextUtils.isEmpty(textSticker.text) || textSticker.text.equals("null")) {
            textSticker.text = "Write Your Story Here";
        }

        textSticker.comesWithTemplate = false;

        // Start time of the current page, stretched by the duration change (see toMicroTime).
        textSticker.setBeginTime(toMicroTime(project.pages.get(getProgressIndex()).start, project.pages.get(getProgressIndex()).sDelay));
        textSticker.setEndTime(projectDuration);


        // Picks one of the template animation copies collected by loadStickers. Only its font name
        // remains on the final element, because the config is assigned as its animation below.
        if (EditorState.getInstance().getTextAnimationConfigs() != null && EditorState.getInstance().getTextAnimationConfigs().size() > 0) {
            int index = new Random().nextInt(EditorState.getInstance().getTextAnimationConfigs().size());
            if (index >= 0) {
                TextAnimationConfig randomConfig = EditorState.getInstance().getTextAnimationConfigs().get(index);
                if (randomConfig != null) {
                    textSticker.fontName = randomConfig.fontName;
                    textSticker.textAnimation = randomConfig.copy();
                }
            }
        }

        // A new random key path registered in the color card lets later palette changes reach this
        // sticker. The sticker starts with the card's default text color.
        if (project.colorCard != null) {
            textSticker.keyPath = TextSticker.randomKeyPath();
            textSticker.textColor = project.colorCard.defaultTextColor();
            project.colorCard.insertTextKeyPath(textSticker.keyPath);
        }

        // The sticker layer builds the view. The text element read back from it is the object that
        // later updates go to.
        OKStickerView view = stickerLayer.addDefaultSticker(textSticker, config);
        TextSticker finalTextSticker = view.getContentView().getTextElement();
        finalTextSticker.textAnimation = config;
        // Runs after the new view is laid out, so the animation update and saveText see real
        // sizes. The isDestroyed check covers a finish before the post runs.
        view.post(() -> {
            if (isDestroyed()) return;
            stickerLayer.updateStickerAniamtion(finalTextSticker);
            textSticker.saveText(stickerLayer.getStickerView(textSticker.id));
            addEditRecord(EditUndoManager.LEVEL_ATTACH_ALT, textSticker, textSticker);
        });
        // Computes which pages show the sticker, then stores it in the project. The second
        // argument is true only for template-started projects.
        stickerLayer.updateStickerShowOnPager(textSticker, project.pages);
        project.replaceAttachment(textSticker, !fromWork);
    }

    /**
     * Every back path, from the back key and the back button, ends in saving and leaving.
     */
    private void handleBack() {
        saveAndExit();
    }

    /**
     * Turns seconds into microseconds and adds a share of the duration change: time * 1e6 +
     * (projectDuration - srcDuration) * scale. Example: 2.0 s, scale 0.5, project 12,000,000
     * against source 10,000,000 gives 2,000,000 + 1,000,000 = 3,000,000.
     */
    private long toMicroTime(float time, float scale) {
        return Float.valueOf((time * 1000000) + (projectDuration - srcDuration) * scale).longValue();
    }

    /**
     * Writes one palette level and pushes the color everywhere that level is active: the shader
     * color points, the page background, text color or text background of each sticker chosen by
     * key path, and the tint of every page's widgets. Non-colorable projects and indexes outside
     * the card's levels are ignored.
     */
    private void applyColorAt(String color, int index){
        if (!project.colorable) return;
        if (index < 0 || index >= project.colorCard.levelSize()) return;
        ColorCard colorCard = project.colorCard;
        colorCard.setColorAt(color, index);
        // colorPoints is the array the renderer gets through getMatrix, so the level must be
        // re-read after setColorAt.
        colorCard.readShaderColorAt(colorPoints, index);

        // 背景颜色
        if (colorCard.activeAt(ColorLevel.KEY_PATH_BG, index)) {
            setBackgroundColor(color);
        }

        // 文字动画
        if (stickerLayer.getStickerViews() != null) {
            for (int i = 0; i < stickerLayer.getStickerViews().size(); i++) {
                OKStickerView view = stickerLayer.getStickerViews().valueAt(i);
                if (view.getContentView() == null || view.getContentView().getTextElement() == null) continue;
                TextSticker element = view.getContentView().getTextElement();
                String keyPath = element.keyPath;
                boolean inLevel = colorCard.activeAt(keyPath, index);
                if (inLevel) {
                    view.getContentView().setTextColor(color);
                }
                // The suffixed key path addresses the sticker's background color in the same card,
                // separately from its text color.
                boolean inTextLevel = colorCard.activeAt(keyPath + ColorLevel.KEY_PATH_TEXT_BG_SUFFIX, index);
                if (inTextLevel) {
                    element.textBgColor = color;
                    stickerLayer.updateStickerAniamtion(element);
                }

                if (view.getContentView().getTextBgView() != null) {
                    // The invalidate is posted, so the null checks are repeated because the
                    // content view may have changed by then.
                    view.getContentView().post(() -> {
                        if (view.getContentView() == null || view.getContentView().getTextBgView() == null) return;
                        view.getContentView().getTextBgView().invalidate();
                    });
                }
            }
        }

        // widgets and widgetElements are read with the same index j, so the two lists must stay in
        // the same order. tintColor keeps the color on the element, and setColorFilter shows it at
        // once.
        for (int i = 0; i < pagerViews.size(); i++) {
            AnimationPagerView view = pagerViews.get(i);

            // 多页
            for (int j = 0; j < view.widgets.size(); j++) {
                ImageView viewWidget = view.widgets.get(j);
                WidgetElement widgetElement = view.widgetElements.get(j);
                boolean inLevel = colorCard.activeAt(widgetElement.keyPath, index);
                if (inLevel) {
                    widgetElement.tintColor = color;
                    viewWidget.setColorFilter(Color.parseColor(color));
                }
            }

        }
    }

    // 更新背景颜色，文字 更新
    private void applyColors(List<String> colors) {
        // Applies colors[i] to level i. Entries past the card's level count are ignored by
        // applyColorAt's range check. Example: five colors on a three-level card change levels 0
        // to 2 only.
        int index = 0;
        for (String color : colors) {
            applyColorAt(color, index);
            index++;
        }
    }

    /**
     * Copies each picked file into FileUtils.imageDir and rewrites the path on the given
     * LocalMedia objects. Entries without a path are skipped.
     */
    private void copyMediaToLocal(List<LocalMedia> media) {
        for (LocalMedia m : media) {
            if (m.getPath() == null) continue;
            String filename = FileUtils.getFileName(m.getPath());
            File dest = new File(FileUtils.imageDir, filename);
            FileUtils.copyUriToFile(m.getPath(), dest);
            m.setPath(dest.getAbsolutePath());
        }
    }

    /**
     * Returns the path of a local copy of uri, or defaultPath with a toast when the uri has no
     * path.
     */
    private String copyUriToLocal(String defaultPath, Uri uri) {
        // 复制到本地目录
        String path = defaultPath;
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            String filename = FileUtils.getFileName(uri);
            File f = new File(FileUtils.imageDir, filename);
            FileUtils.copyUriToFile(uri, f);
            path = f.getAbsolutePath();
        } else {
            ToastUtil.showLongToast("The original picture has been lost");
        }
        return path;
    }

    /**
     * Hides edit handles, refreshes shaders and resets sticker animations in runAsync's first
     * block, and only after that starts the preview, so playback uses current textures.
     */
    private void previewAndPlay() {
        hideEditState();
        runAsync(() -> {
            updateShaders();
            stickerLayer.resetAnimationWithView();
        }, () -> {
            startPreview();
        });
    }

    /**
     * Adds one 16x16 px dot per page with 10 px gaps and selects the first. With one page or none
     * it adds no dots and hides the next arrow.
     */
    private void initPageIndicator() {

        if (pages == null || pages.size() <= 1) {
            btnNext.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < pages.size(); i++) {
            View indicatorView = new View(this);
            indicatorView.setBackgroundResource(R.drawable.selector_pager);
            indicatorView.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
            if (i != 0) layoutParams.leftMargin = 10;
            viewPagerLine.addView(indicatorView, layoutParams);
        }

        // getChildAt(0) exists because the early return above guarantees at least two dots.
        viewPagerLine.getChildAt(0).setSelected(true);
        btnNext.setVisibility(View.VISIBLE);
    }

    /**
     * Prints the trace into an in-memory stream and returns it as text. Because the PrintWriter
     * flushes automatically, the whole trace is in the buffer when toString runs.
     */
    public static String stackTraceToString(Exception e) {

        String traceString="";

        ByteArrayOutputStream baoStream = new ByteArrayOutputStream();

        PrintWriter printWriter = new PrintWriter(baoStream, true);

        e.printStackTrace(printWriter);

        traceString = baoStream.toString();

        try {

            baoStream.close();

        } catch (IOException e1) {

            e1.printStackTrace();

        }

        return traceString;

    }

    /**
     * Starts an export. One worker saves the project with a thumbnail, when there is content, and
     * deletes the editing auto-save. A second worker prepares the file paths, refreshes shaders
     * and starts the exporter fitting the project. The save dialog's cancel button cancels
     * whichever exporter exists.
     */
    private void saveProject() {
        // A second tap while exporting returns here. onFinished's final cleanup clears the flag.
        if (exporting) {
            return;
        }
        exporting = true;

        AnalyticsTracker.logCompositeEvent("模板使用情况", "模板保存", project.templateId);
        AnalyticsTracker.logCompositeEvent("制作完成率", "点击保存", "点击保存");
        if (getLaunchInfo().isFromQuickEdit()) {
            AnalyticsTracker.logEvent("快速编辑_进入编辑页_点击保存");
        }
        AnalyticsTracker.logCompositeEvent("模板展示情况", group + "_" + project.templateId + "_导出", "");
        hideEditState();
        // Freezes buttons, paging, the current page's image slots and sticker interaction until
        // enableControls runs in onFinished.
        disableControls();

        stickerLayer.resetAnimationWithView();

        ///////////////////////////////////////////////
        ThreadUtils.execute(() -> {
            // A reopened work always counts as content. A template project counts only when at
            // least one slot holds media.
            boolean hasContent = fromWork;
            if (!fromWork) {
                for (ImageEditView imageEditView : imageEditViews) {
                    if (imageEditView.isHasContent()) {
                        hasContent = true;
                        break;
                    }
                }
            }

            if (hasContent) {

                // Copies on-screen sticker text into the project before it is written.
                if (project.texts != null && project.texts.size() > 0) {
                    for (TextSticker text : project.texts) {
                        text.saveText(stickerLayer.getStickerView(text.id));
                    }
                }

                project.projectDuration = projectDuration;
                ProjectFileManager.getInstance().saveProject(project, captureBitmap());
            }
            // The editing auto-save is removed whether or not the project was saved.
            ProjectFileManager.getInstance().deleteEditingProject();
        });

        // Cancelling stops the running exporter. Its onFinished callback then does the cleanup.
        saveDialog = new SaveDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logCompositeEvent("制作完成率", "点击保存", "取消");
                if (mediaExporter != null) {
                    mediaExporter.cancel();
                }
                if (gpuExporter != null) {
                    gpuExporter.cancel();
                }
            }
        });
        saveDialog.show();

        ///////////////////////////////////////////////
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in milliseconds. The exporter writes to a
                // ".temp" sibling, and stale files with either name are deleted first.
                FileUtils.createDir(FileUtils.videoDir);
                exportFile = new File(FileUtils.videoDir, System.currentTimeMillis() + ".mp4");
                if (exportFile.exists()) {
                    exportFile.delete();
                }
                File tempFile = new File(exportFile + ".temp");
                if (tempFile.exists()) tempFile.delete();

                // Textures must hold the current media, background and sticker images before the
                // exporter reads them.
                updateShaders();

                int fWidth = SIZE_720_WIDTH;
                int fHeight = SIZE_720_HEIGHT;
                // The preview box starts at 720x1280 and the export box at 1080x1920, or 720x1280
                // with the 720p setting. Both are fitted to the project's aspect ratio, so a square
                // project gets a square export with the width or height cut down.
                Rect preview = new Rect(0, 0, fWidth, fHeight);
                Rect export = SettingsActivity.exportHeight == 720 ? new Rect(0, 0, SIZE_720_WIDTH, SIZE_720_HEIGHT) : new Rect(0, 0, SIZE_1080_WIDTH, SIZE_1080_HEIGHT);
                // Example: with the 1080p setting a square project gets a 1080x1080 export box
                // from the 1080x1920 one.
                DisplayUtils.fitRect(preview, project.width, project.height);
                DisplayUtils.fitRect(export, project.width, project.height);

                // Projects without videos use MediaExporter. Projects with videos use
                // MediaVideoExporter, started on the BackgroundTask executor.
                if (project.videos == null || project.videos.size() <= 0) {
                    mediaExporter = new MediaExporter(EditActivity.this, EditActivity.this);
                    mediaExporter.startExport(tempFile.getPath(), export.width(), export.height(), preview.width(), preview.height());
                } else {
                    // Exporting a project with videos is started on a further worker task, so this
                    // worker returns at once.
                    gpuExporter = new MediaVideoExporter(EditActivity.this, EditActivity.this, EditActivity.this);
                    ThreadUtils.execute(() -> {
                        gpuExporter.startExport(tempFile.getPath(), export.width(), export.height(), preview.width(), preview.height());
                    });
                }

            }
        });
    }

    /**
     * Saves and leaves. A reopened work with built pagers always counts as content. Otherwise the
     * slots are scanned, so a work closed before initPagers filled imageEditViews finds none and
     * finishes without saving. With content it shows a spinner, saves with a thumbnail in the
     * background, and finishes through FinishEditRunnable on the UI thread.
     */
    private void saveAndExit() {
        hideEditState();
        boolean hasContent = fromWork && pagersReady;
        if (!fromWork || !pagersReady) {
            for (ImageEditView imageEditView : imageEditViews) {
                if (imageEditView.isHasContent()) {
                    hasContent = true;
                    break;
                }
            }
        }
        // The editing auto-save is deleted before deciding, so it is gone in both branches.
        ProjectFileManager.getInstance().deleteEditingProject();
        if (hasContent) {
            loadingAvi.show();
            ThreadUtils.execute(() -> {
                // 保存项目
                if (project.texts != null && project.texts.size() > 0 && stickerLayer != null) {
                    for (TextSticker text : project.texts) {

                        text.saveText(stickerLayer.getStickerView(text.id));
                    }
                }
                project.projectDuration = projectDuration;
                ProjectFileManager.getInstance().saveProject(project, captureBitmap());
                runOnUiThread(new FinishEditRunnable(this));
            });
        } else {
            finish();
        }
    }

    /**
     * Crops the container's bitmap to the viewPager's bounds. It serves as the project thumbnail
     * and as the bitmap provider for the color panel and the text editor.
     */
    private Bitmap captureBitmap() {
        return BitmapUtils.cropViewBitmap(container
                , viewPager.getLeft()
                , viewPager.getTop()
                , viewPager.getRight()
                , viewPager.getBottom());
    }

    ///////////////////////////////////////////////////////////////

    private void openPhotoFilter(String imgPath, boolean reEdit) {
        // Sends the slot's filter state to the filter screen under keys that the
        // REQUEST_CODE_FILTER branch of onActivityResult reads back. Rotation and mirror are sent
        // only when re-editing. It does nothing without a current slot and media element.
        if (currentImageView == null || currentImageView.getMediaElement() == null)
            return;
        Intent intent = new Intent(this, PhotoFilter2Activity.class);
        intent.putExtra("imagePath", imgPath);
        intent.putExtra("name", currentImageView.getMediaElement().filterName);
        intent.putExtra("reEdit", reEdit);
        if (reEdit) {
            intent.putExtra("rotaion", currentImageView.getMediaElement().imageRotation);
            intent.putExtra("isMirror", currentImageView.getMediaElement().isMirror);
        }
        intent.putExtra("lutintensity", currentImageView.getMediaElement().lutIntensity);
        intent.putExtra("leaksintensity", currentImageView.getMediaElement().leaksIntensity);
        intent.putExtra("exposureVlaue", currentImageView.getMediaElement().filterParam.exposureVlaue);
        intent.putExtra("contrastValue", currentImageView.getMediaElement().filterParam.contrastValue);
        intent.putExtra("saturationValue", currentImageView.getMediaElement().filterParam.saturationValue);
        intent.putExtra("seWenValue", currentImageView.getMediaElement().filterParam.seWenValue);
        intent.putExtra("seDiaoValue", currentImageView.getMediaElement().filterParam.seDiaoValue);
        intent.putExtra("vignetteValue", currentImageView.getMediaElement().filterParam.vignetteValue);
        intent.putExtra("gaoGuangValue", currentImageView.getMediaElement().filterParam.gaoGuangValue);
        intent.putExtra("yinYingValue", currentImageView.getMediaElement().filterParam.yinYingValue);
        intent.putExtra("fenWeiValue", currentImageView.getMediaElement().filterParam.fenWeiValue);
        intent.putExtra("liangDuValue", currentImageView.getMediaElement().filterParam.liangDuValue);
        intent.putExtra("keliValue", currentImageView.getMediaElement().filterParam.keliValue);
        intent.putExtra("ruiDuValue", currentImageView.getMediaElement().filterParam.ruiDuValue);
        intent.putExtra("tuiseValue", currentImageView.getMediaElement().filterParam.tuiseValue);
        intent.putExtra("selectPos", currentImageView.getMediaElement().filterPos);
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }

    /**
     * 修改背景颜色
     *
     * @param color
     */
    private void setBackgroundColor(String color) {
        // Recycles the cached background bitmap so updateShaders rebuilds it from the new color,
        // then paints every page. Color.parseColor throws on strings it cannot parse, such as a
        // value missing its leading '#'.
        if (project.bgBitmap != null) {
            project.bgBitmap.recycle();
            project.bgBitmap = null;
        }
        project.bgColor = color;
        int c = Color.parseColor(project.bgColor);
        for (AnimationPagerView view : pagerViews) {
            view.setBackgroundColor(c);
        }
    }

    ///////////////////////////////////////////////////////////////

    private void disableControls() {
        // Makes the main buttons, paging, the current page's image slots and stickers unresponsive
        // during export. A NullPointerException, such as from no page child yet, is caught and
        // skips the remaining steps.
        try {
            mBtBack.setClickable(false);
            mBtDone.setClickable(false);
            mBtPlay.setClickable(false);
            mBtMusic.setClickable(false);

            viewPager.setSlide(false);
            // Treats the viewPager child at the current item's index as the current page.
            AnimationPagerView view = (AnimationPagerView) viewPager.getChildAt(viewPager.getCurrentItem());
            List<ImageEditView> list = view.editViewList;
            for (ImageEditView imageEditView : list) {
                imageEditView.setClickable(false);
                imageEditView.setEnabled(false);
                imageEditView.isClickable = false;
            }

            stickerLayer.setStickerViewAble(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the delete and edit controls on every slot, on all pages.
     */
    private void hideImageControls() {
        for (ImageEditView imageEditView : imageEditViews) {
            imageEditView.showControView(false);
        }
    }

    /**
     * Reverses disableControls after an export ends, with the same catch behavior.
     */
    private void enableControls() {
        try {
            mBtBack.setClickable(true);
            mBtDone.setClickable(true);
            mBtPlay.setClickable(true);
            mBtMusic.setClickable(true);

            viewPager.setSlide(true);
            AnimationPagerView view = (AnimationPagerView) viewPager.getChildAt(viewPager.getCurrentItem());
            List<ImageEditView> list = view.editViewList;
            for (ImageEditView imageEditView : list) {
                imageEditView.setClickable(true);
                imageEditView.setEnabled(true);
                imageEditView.isClickable = true;
            }

            stickerLayer.setStickerViewAble(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the palette over the editor. Current colors are snapshotted for cancel and undo, and a
     * level is locked in the panel when it has key paths. Replace and multi-color callbacks apply
     * live, a layer change jumps to a page using that level, Done sets analytics flags and pushes
     * a color-list undo record, and Cancel re-applies the snapshot.
     */
    private void openColorPanel() {
        AnalyticsTracker.logEvent("动态模板编辑_调色板");
        hideEditState();
        hideNavigationBar();
        updateArrowButtons(false);
        RelativeLayout gContent = mFlMain;
        List<String> colors = new ArrayList<>();
        List<Boolean> colorLocks = new ArrayList<>();
        ColorCard card = project.colorCard;
        // colorLocks[i] is true when level i drives at least one key path.
        for (int i = 0; i < card.levelSize(); i++) {
            colors.add(card.getColorAt(i));
            colorLocks.add(card.getKeyPathsAt(i).size() > 0);
        }
        List<String> deftColors = ConfigManager.getInstance().getDefaultColors().get(project.templateId);

        // The panel gets its own list, so its edits never change the colors snapshot used by
        // onCancel and the undo record.
        ColorPanel colorPanel = new ColorPanel(this, new ArrayList<>(colors), deftColors, colorLocks);
        gContent.addView(colorPanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        colorPanel.slideIn();
        colorPanel.setCallback(new ColorPanel.ColorPanelCallback() {
            @Override
            public void onColorReplaced(String mainColor, int level) {
                String message = "onChangedColor: " + level + " " + mainColor;
                applyColorAt(mainColor, level);
            }

            @Override
            public void onLayerChanged(int level) {
                selectColorPage(level);
            }

            @Override
            public void onColorsChanged(List<String> mainColors) {
                String message = "onChangedColors: " + mainColors;
                applyColors(mainColors);
            }

            @Override
            public void onDone() {
                AnalyticsTracker.logEvent("动态模板编辑_调色板_确定");
                // Compares the result with the template's default colors from ConfigManager, not
                // with the colors in place when the panel opened.
                if (!ListUtils.isSameList(colorPanel.getCurrentColors(), deftColors)) {
                    AnalyticsTracker.logEvent("动态模板编辑_调色板_确定_有更改");
                    colorChanged = true;
                } else {
                    colorChanged = false;
                }

                if (colorPanel.getShuffleMode() != 0) {
                    colorShuffled = true;
                } else {
                    colorShuffled = false;
                }

                colorPanel.hideWithAnimation();
                showNavigationBar();
                updateArrowButtons(true);
                // The undo record is pushed on every Done, with the colors from opening as before
                // and the panel's current colors as after.
                EditUndoManager.push(0, EditUndoManager.createTextListRecord(new ArrayList<>(colors)
                        , new ArrayList<>(colorPanel.getCurrentColors())));
                updateUndoRedoState();
            }

            @Override
            public void onCancel() {
                colorPanel.hideWithAnimation();
                showNavigationBar();
                updateArrowButtons(true);
                applyColors(colors);
            }
        });
        colorPanel.setBitmapProvider(() -> captureBitmap());
    }

    /**
     * Over 190 ms, frees 90 dp at the bottom for a panel. When less than 195 dp is spare below the
     * sticker layer, the viewPager and sticker layer are also shrunk and pulled up. Example at 3x
     * density: layer 1000 px, parent 1100 px, spare 100 px, overflow 485 px, layerY 80 px gives
     * scale (1 - 645/1000) / 1.05, about 0.338.
     */
    private void hideNavigationBar() {
        navigationBar.setVisibility(View.INVISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        ViewGroup.MarginLayoutParams containerP = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int fromTopMargin = containerP.topMargin;
        int fromBottomMargin = containerP.bottomMargin;
        RelativeLayout.LayoutParams stickerLayerP = (RelativeLayout.LayoutParams) stickerLayer.getLayoutParams();
        int layerHeight = stickerLayerP.height;
        int layerY = (int) stickerLayer.getY();
        // Vertical space in the main frame that the sticker layer does not use.
        int spareHeight = mFlMain.getHeight() - layerHeight;
        va.addUpdateListener(animation -> {
            float p = (float) animation.getAnimatedValue();
            if (spareHeight < DisplayUtils.dp2px(195.0f)) {
                int overflowHeight = DisplayUtils.dp2px(195.0f) - spareHeight;
                // Shrinks by the overflow plus twice layerY, over the layer's height, then by a
                // further 1/1.05 for margin.
                float scaleSize = 1 - ((float) (overflowHeight + layerY * 2)) / stickerLayer.getHeight();
                scaleSize = scaleSize / 1.05f;
                viewPager.setScaleX(MathUtil.lerp(1, scaleSize, p));
                viewPager.setScaleY(MathUtil.lerp(1, scaleSize, p));


                stickerLayer.setScaleX(MathUtil.lerp(1, scaleSize, p));
                stickerLayer.setScaleY(MathUtil.lerp(1, scaleSize, p));

                // Moves the top up by half the height lost to scaling plus half of layerY. In the
                // example: -1000 * 0.662 / 2 - 40, about -371 px.
                containerP.topMargin = (int) MathUtil.lerp(fromTopMargin, -stickerLayer.getHeight() * (1 - scaleSize) / 2 - layerY / 2.f, p);
            } else {
                containerP.topMargin = (int) MathUtil.lerp(fromTopMargin, DisplayUtils.dp2px(0.0f), p);
            }

            // The bottom margin always ends at 90 dp, whether or not scaling happened.
            containerP.bottomMargin = (int) MathUtil.lerp(fromBottomMargin, DisplayUtils.dp2px(90.f), p);
            container.setLayoutParams(containerP);
        });
        va.setDuration(190);
        va.start();
    }

    /**
     * Slides the preview off the bottom and fades the mask over 300 ms, then stops the preview
     * when the slide ends.
     */
    private void dismissPreview() {
        previewMask.animate().alpha(0.f).setDuration(300);
        videoPreview.animate().setDuration(300).y(ScreenUtils.getScreenHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDestroyed()) return;
                stopPreview();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Non-null while the logo panel is open. onBackRequested clears it, so the next open builds a
     * fresh panel.
     */
    private LogoAnimationPanel logoAnimationPanel;

    private void openLogoPanel() {
        if (logoAnimationPanel == null) {
            logoAnimationPanel = new LogoAnimationPanel(this);
            logoAnimationPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            logoAnimationPanel.setCallback(new LogoAnimationPanel.LogoPanelCallback() {
                @Override
                public void onBackRequested() {
                    logoAnimationPanel.hide();
                    logoAnimationPanel = null;
                }

                @Override
                public void onUploadRequested() {
                    openImagePicker();
                }

                @Override
                public void onLogoApplied(String animationId, String text) {
                    TextAnimationConfig animationConfig = ConfigManager.getInstance().getTextAnimationConfig(animationId);
                    // A VIP animation opens the purchase page unless the "TextAnimation" goods id
                    // is unlocked, and the panel stays open.
                    if (animationConfig != null && animationConfig.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
                        FeatureConfig.getInstance().showPurchasePage(EditActivity.this, "TextAnimation");
                    } else {
                        EditActivity.this.addTextSticker(animationId, text);
                        // Resolves to the callback's own onBackRequested, which hides the panel
                        // and clears the field.
                        onBackRequested();
                    }
                }

                @Override
                public void onLogoSelected(String id) {
                }
            });
            mFlMain.addView(logoAnimationPanel);
            logoAnimationPanel.show();
        }
    }

    /**
     * Opens the music library on the current sound. Two MusicInfo objects are built from the same
     * attachment: musicTrack is edited by the view, and musicSelection keeps the starting state.
     * onDone writes the track back, applies or clears it, and pushes an undo record only when the
     * two differ.
     */
    private void openMusicLibrary() {
        AnalyticsTracker.logEvent("动态模板编辑_音乐");

        MusicLibraryView musicLibraryView = new MusicLibraryView(this);
        mFlMain.addView(musicLibraryView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Uses the sound's trimmed length when set, otherwise the whole project length. Example: a
        // fresh attachment with srcDuration 0 in a 15 s project gives 15,000,000.
        long duration = soundAttachment.srcDuration > 0 ? soundAttachment.srcDuration : projectDuration;
        MusicInfo musicTrack = MusicInfo.fromAttachment(soundAttachment, duration);
        musicSelection = MusicInfo.fromAttachment(soundAttachment, duration);
        musicLibraryView.setMusicInfo(musicTrack);
        musicLibraryView.animateIn();
        this.musicLibraryView = musicLibraryView;
        musicLibraryView.setCallback(new MusicLibraryView.ActionListener() {
            @Override
            public void onCancel() {
                musicLibraryView.dismiss();
                EditActivity.this.musicLibraryView = null;
            }

            @Override
            public void onDone() {
                musicTrack.writeTo(soundAttachment);
                // A track without a SoundConfig means no music was chosen, so the current sound is
                // removed.
                if (musicTrack.getSoundConfig() != null) {
                    applyMusicTrack(musicTrack);
                } else {
                    clearMusic();
                }
                musicLibraryView.dismiss();
                EditActivity.this.musicLibraryView = null;

                // 添加操作记录
                if (!musicSelection.equals(musicTrack)) {
                    EditUndoManager.push(0, EditUndoManager.createMusicRecord(EditUndoManager.LEVEL_SOUND, musicSelection, musicTrack));
                    updateUndoRedoState();
                }
            }
        });
    }

    /**
     * Always returns true, so callers that check the result never stop early.
     */
    private boolean hideTextEditIfNeeded() {
        hideTextSticker();
        return true;
    }

    /**
     * Reverses hideNavigationBar over 190 ms: scale animates from the sticker layer's current
     * value back to 1, and the margins end at 64 dp top and 35 dp bottom. Scaling is left alone
     * when the layer is already at scale 1.
     */
    private void showNavigationBar() {
        navigationBar.setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        int fromTopMargin = lp.topMargin;
        int fromBottomMargin = lp.bottomMargin;
        float scale = stickerLayer.getScaleX();
        va.addUpdateListener(animation -> {
            float p = (float) animation.getAnimatedValue();
            if (scale != 1) {
                viewPager.setScaleX(MathUtil.lerp(scale, 1, p));
                viewPager.setScaleY(MathUtil.lerp(scale, 1, p));


                stickerLayer.setScaleX(MathUtil.lerp(scale, 1, p));
                stickerLayer.setScaleY(MathUtil.lerp(scale, 1, p));
            }

            lp.topMargin = (int) MathUtil.lerp(fromTopMargin, DisplayUtils.dp2px(64.f), p);
            lp.bottomMargin = (int) MathUtil.lerp(fromBottomMargin, DisplayUtils.dp2px(35.f), p);
            container.setLayoutParams(lp);
        });
        va.setDuration(190);
        va.start();
    }

    /**
     * With three pages: on page 0 only next shows, on page 1 both show, and on page 2 only last
     * shows. false hides both, as while a panel is open.
     */
    final void updateArrowButtons(boolean visible) {
        if (visible) {
            if (currentPage > 0) {
                btnLast.setVisibility(View.VISIBLE);
            } else {
                btnLast.setVisibility(View.GONE);
            }
            if (currentPage < pagerViews.size() - 1) {
                btnNext.setVisibility(View.VISIBLE);
            } else {
                btnNext.setVisibility(View.GONE);
            }
        } else {
            btnLast.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
    }

    /////////////////////////////////////////////////////////////

    private void initVideoView() {
        // Builds a new texture view and player for each preview. releasePreview tears both down.
        videoTextureView = new VideoTextureView(this);
        videoPreview.bindVideoView(videoTextureView, project.width, project.height);
        videoPlayer = new VideoPlayer2(this);
        videoPlayer.setPlayListener(this);
        videoPlayer.setTextureView(videoTextureView);
    }

    /**
     * Slides the preview up over 300 ms. In the background it loops until the player reports ready
     * and waits another 300 ms, then plays from 0 to projectDuration.
     */
    private void startPreview() {

        initVideoView();

        previewMask.setAlpha(0.f);
        previewMask.setVisibility(View.VISIBLE);
        videoPreview.setY(ScreenUtils.getScreenHeight());
        videoPreview.setVisibility(View.VISIBLE);
        videoPreview.animate().setDuration(300).y(0);
        previewMask.animate().alpha(1.f).setDuration(300);

        runAsync(() -> {
            while (true) {
                if (videoPlayer.isReady()) {
                    break;
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }, () -> {
            videoPlayer.play(0, projectDuration);
        });

    }

    ///////////////////////////////////////////////////////////////////

    private void initMusic() {
        // Sets up the mixer and the single sound attachment. Without a sound file, or when the
        // file fails to load, it creates an empty attachment with a fresh id. Otherwise it adopts
        // the saved soundId as the counter and shows the track name. The attachment is then shared
        // with EditorState and the sticker map, and its id is reserved so Attachment.nextId does
        // not hand it out again.
        audioMixer = new AudioMixer();
        // 初始化模板音乐
        if (project.soundAttachment == null || TextUtils.isEmpty(project.soundAttachment.filepath)) {
            // 没有音乐
            soundAttachment = new SoundAttachment();
            soundAttachment.id = Attachment.nextId();
            soundAttachment.soundId = soundIdCounter;
            soundAttachment.setBeginTime(0);
            project.replaceAttachment(soundAttachment, !fromWork);
        } else {
            soundAttachment = project.soundAttachment;
            // A negative result means the mixer could not load the file. The empty fallback below
            // then replaces the saved sound in the project.
            if (audioMixer.addSound(soundAttachment) < 0) {
                ToastUtil.showShortToastNow("The music file has been lost");
                soundAttachment = new SoundAttachment();
                soundAttachment.id = Attachment.nextId();
                soundAttachment.soundId = soundIdCounter;
                soundAttachment.setBeginTime(0);
                project.replaceAttachment(soundAttachment, !fromWork);
            } else {
                // 添加成功
                soundIdCounter = soundAttachment.soundId;
                llMusic.setVisibility(View.VISIBLE);
                mBtMusic.setVisibility(View.INVISIBLE);
                if (soundAttachment.soundConfig != null) {
                    tvMusicName.setText(soundAttachment.soundConfig.title);
                }
            }

        }
        EditorState.getInstance().soundAttachment = soundAttachment;
        stickerLayer.getStickers().put(soundAttachment.id, soundAttachment);
        Attachment.occupyId(soundAttachment.id);
    }

    ///////////////////////////////////////////////////////////////////

    private TextAnimationPanel textAnimationPanel;

    /**
     * Creates the panel on first use and adds it to the main frame. Back, through the listener or
     * through onKeyDown's call to onClose, removes it and clears the field.
     */
    private void openTextAnimationPanel() {
        if (textAnimationPanel == null) {
            textAnimationPanel = new TextAnimationPanel(this, true);
            textAnimationPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textAnimationPanel.setCallback(new TextAnimationPanel.Listener() {
                @Override
                public void onAnimationSelected(String animationId) {
                    TextAnimationConfig animationConfig = ConfigManager.getInstance().getTextAnimationConfig(animationId);
                    // VIP animations need the "TextAnimation" unlock. Without it the purchase page
                    // opens and the panel stays.
                    if (animationConfig != null && animationConfig.isVip && !VipManager.getInstance().isGoodsIdUnlocked("TextAnimation")) {
                        FeatureConfig.getInstance().showPurchasePage(EditActivity.this, "TextAnimation");
                        return;
                    }
                    // Empty text makes addTextSticker use the config's showText.
                    EditActivity.this.addTextSticker(animationId, "");
                    // An unqualified call inside the anonymous listener resolves to the listener's
                    // own onBackPressed below, not the activity's, so it only closes this panel.
                    onBackPressed();
                }

                @Override
                public void onAnimationClicked(String animationId) {
                }

                @Override
                public void onLogoUploadRequested() {
                    openImagePicker();
                }

                @Override
                public void onBackPressed() {
                    textAnimationPanel.setVisibility(View.GONE);
                    mFlMain.removeView(textAnimationPanel);
                    textAnimationPanel = null;
                }
            });
            mFlMain.addView(textAnimationPanel);
        }
        textAnimationPanel.setVisibility(View.VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////

    private void setupPreviewSwipe() {
        // Lets the user drag the preview away. While moving, the preview follows the finger and
        // the mask fades by the drag distance over the screen height. On release, under a quarter
        // of the screen snaps back, otherwise the preview leaves in the drag direction and stops.
        // Example: a 2000 px screen with a 400 px drag gives alpha 0.8 and snaps back, since 400
        // is under 500.
        previewMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        float dy = event.getY() - touchDownY;
                        previewMask.setAlpha(1 - Math.abs(dy) / ScreenUtils.getScreenHeight());
                        videoPreview.setY(dy);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        float dy = event.getY() - touchDownY;
                        if (Math.abs(dy) < ScreenUtils.getScreenHeight() / 4.f) {
                            videoPreview.animate().setDuration(300).y(0);
                            previewMask.animate().alpha(1.f).setDuration(300);
                        } else {
                            previewMask.animate().alpha(0.f).setDuration(300);
                            videoPreview.animate().setDuration(300).y(dy > 0 ? ScreenUtils.getScreenHeight() : -ScreenUtils.getScreenHeight()).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (isDestroyed()) return;
                                    stopPreview();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    }
                    break;
                    default:
                }
                // Consuming every event keeps touches from reaching the editor behind the preview.
                return true;
            }
        });
    }

    /**
     * Opens the text editor on the selected sticker. It returns early unless there is a current
     * text view with an element and no editor already open. The editor edits a copy: Done copies
     * the values back, updates the color card and pushes an undo record after layout, while Cancel
     * removes a sticker that was just added.
     */
    private void openTextEditor(OKStickerView view, boolean isNew) {
        if (view == null) return;
        // The sticker comes from the layer's current text view, not from the view parameter.
        TextStickView textView = stickerLayer.getCurrentTextView().getContentView();
        if (textView == null) return;
        TextSticker textSticker = textView.getTextElement();
        if (textSticker == null) return;
        if (textEditView != null) return;

        textEditView = new TextEditView(this, textSticker.textAnimation);
        textEditView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup vg = mFlMain;
        vg.addView(textEditView);

        TextSticker oldSticker = null;
        if (!isNew) {
            // For an existing sticker the prior state, including its measured text, is kept as the
            // undo record's before.
            oldSticker = new TextSticker();
            oldSticker.copyValue(textSticker);
            oldSticker.saveText(stickerLayer.getStickerView(textSticker.id));
        }
        TextSticker finalOldSticker = oldSticker;
        ColorCard colorCard = project.colorCard;
        if (colorCard != null) {
            // Gives the editor the card's current colors for this sticker's text and text
            // background key paths as defaults.
            String textColor = colorCard.getColorByKeyPath(textSticker.keyPath);
            textEditView.setDefaultTextColor(textColor);
            String textBgColor = project.colorCard.getColorByKeyPath(textSticker.keyPath + ColorLevel.KEY_PATH_TEXT_BG_SUFFIX);
            textEditView.setDefaultTextBgColor(textBgColor);
        }
        textEditView.setAnimatable(true);
        // Text is laid out no wider than the main frame minus 60 dp.
        textEditView.setTextSticker((TextSticker) textSticker.copy(), vg.getWidth() - DisplayUtils.dp2px(60.0f));
        textEditView.show();
        textEditView.setCallback(new TextEditView.TextEditCallback() {
            @Override
            public void onClose() {
                onCancel();
            }

            @Override
            public void onCancel() {
                vg.removeView(textEditView);
                textEditView = null;

                // The editor was opened from the timeline's adjust panel, so closing it goes back
                // there.
                if (stickerLayer.getShowVideoAdjustPanel()) {
                    openTimeline(false);
                }
                if (isNew) {
                    stickerLayer.deleteSticker(textSticker);
                }
            }

            @Override
            public void onDone(TextSticker sticker) {
                textSticker.copyValue(sticker);

                if (project.colorCard != null) {
                    ColorCard colorCard = project.colorCard;
                    // Passes the sticker's chosen text and background colors to the card for both
                    // key paths.
                    colorCard.disableKeyPathIfNeeded(textSticker.keyPath, textSticker.textColor);
                    project.colorCard.disableKeyPathIfNeeded(textSticker.keyPath + ColorLevel.KEY_PATH_TEXT_BG_SUFFIX, textSticker.textBgColor);
                }
                textView.setTextElement(textSticker, false);

                // Posted so location, animation, text capture and the undo record all see the
                // relaid-out view. New stickers are recorded as LEVEL_ATTACH_ALT with a null
                // before.
                textView.post(() -> {
                    view.setLocation();
                    view.post(() -> stickerLayer.updateStickerAniamtion(textSticker));
                    if (stickerLayer.getShowVideoAdjustPanel()) {
                        openTimeline(false);
                    }
                    sticker.saveText(stickerLayer.getStickerView(sticker.id));
                    if (finalOldSticker != null) finalOldSticker.saveText(stickerLayer.getStickerView(finalOldSticker.id));
                    addEditRecord(isNew ? EditUndoManager.LEVEL_ATTACH_ALT : EditUndoManager.LEVEL_ATTACH_LAST, finalOldSticker, sticker);
                });
                vg.removeView(textEditView);
                textEditView = null;
            }
        });
        textEditView.setBitmapProvider(() -> captureBitmap());
        // The backdrop is captured at a quarter scale and blurred with radius 20. The source
        // bitmap is recycled afterwards, and only the blurred copy is kept.
        Bitmap srcBitmap = BitmapUtils.createViewBitmap(vg, 0.25f, false);
        if (srcBitmap != null) {
            Bitmap bm = BlurHelper.getInstance().blurBitmap(this, srcBitmap, 20);
            if (bm != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
                textEditView.setBackground(drawable);
            }
            srcBitmap.recycle();
        }
    }

    /**
     * Wires every button to onClick(View) and the sticker layer to this activity. It must run
     * after project is set, since it reads project.colorable. The logo button is hidden outside
     * BUSINESS mode, and the cached view map is reset for this editor session.
     */
    private void bindListeners() {
        mBtBack.setOnClickListener(this);
        mBtPlay.setOnClickListener(this);
        mBtDone.setOnClickListener(this);
        btnLast.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btAddText.setOnClickListener(this);
        btTimes.setOnClickListener(this);
        ivColor.setOnClickListener(this);
        mBtMusic.setOnClickListener(this);
        llMusic.setOnClickListener(this);
        touchMaskView.setOnClickListener(this);
        stickerLayer.setAnimationAssist(this);
        stickerLayer.setCallback(this);
        btn720P.setOnClickListener(this);
        btn1080P.setOnClickListener(this);
        btn30.setOnClickListener(this);
        btn40.setOnClickListener(this);
        btn60.setOnClickListener(this);
        mRlEdit.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        mBtLogo.setOnClickListener(this);
        viewLoadingShader.setOnClickListener(this);
        videoPreview.setSegmentCount(1);
        if (!ModeManager.getInstance().getMode().equalsIgnoreCase(ModeManager.BUSINESS)) {
            mBtLogo.setVisibility(View.GONE);
        }
        editBPP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes ExportConfig.bitsPerPixel on every edit. Text that Float.valueOf rejects,
                // such as "" or "1.2.3", shows a toast and keeps the previous value.
                String string = s.toString();
                try {
                    com.garviria.animatedstory.common.ExportConfig.bitsPerPixel = Float.valueOf(string).floatValue();
                    tvBit.setText(s.toString());
                } catch (Exception e) {
                    ToastUtil.showLongToast("请输入数字");
                }

            }
        });
        if (ViewCacheHolder.getInstance().viewMap==null){
            ViewCacheHolder.getInstance().viewMap=new HashMap<>();
        }else {
            ViewCacheHolder.getInstance().viewMap.clear();
        }
        ivColor.setVisibility(project.colorable ? View.VISIBLE : View.GONE);
        videoPreview.setCallback(new VideoPreview.Callback() {
            @Override
            public void onCancel() {
                stopPreview();
            }

            @Override
            public void onSave() {
                onPreviewSave();
            }
        });
    }

    /**
     * Holds in its first five entries the params of the last filled media texture, copied there by
     * updateShaders. updateTextureMatrix assigns this same array to an empty slot's texture for
     * one template id.
     */
    private float[] textureMatrix = new float[9];
    private float[] matrix16 = new float[16];

    /**
     * Only for templateId "423": the empty slot's texture shares textureMatrix, so it takes the
     * params of the last filled slot.
     */
    private void updateTextureMatrix(Texture texture){
        if (texture == null) return;
        if ("423".equals(project.templateId)) {
            texture.p = textureMatrix;
        }
    }

    /**
     * Builds one page view per config on a worker, sized editWidth by editHeight, and collects
     * their image slots in page order. It then posts UI setup: background, adapter, page listener,
     * transformer on API 21+, indicator dots and intent media. Any exception during construction
     * finishes the activity.
     */
    private void initPagers() {
        ThreadUtils.execute(() -> {
            try {
                pagerViews = new ArrayList<>();
                for (AnimationPagerConfig config : pages) {
                    AnimationPagerView view = new AnimationPagerView(EditActivity.this, config, fromWork, EditActivity.this, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams((int) editWidth, (int) editHeight));
                    pagerViews.add(view);
                    if (view.editViewList != null && view.editViewList.size() > 0) {
                        imageEditViews.addAll(view.editViewList);
                    }
                    // With no sticker layer the method returns here, so pagersReady stays false
                    // and the UI setup never runs.
                    if (stickerLayer == null) return;
                    stickerLayer.setImageEditViews(imageEditViews);
                }

                ThreadUtils.post(() -> {
                    if (project.bgColor != null) {
                        setBackgroundColor(project.bgColor);
                    }
                    pagerAdapter = new AnimationPagerAdapter(EditActivity.this);
                    viewPager.addOnPageChangeListener(new PageSelectListener(EditActivity.this));
                    // Keeps up to ten pages alive on each side of the current one, so their views
                    // stay attached.
                    viewPager.setOffscreenPageLimit(10);
                    viewPager.setAdapter(pagerAdapter);
                    // Setting this enables the preview button and stops the delayed loading
                    // overlay from appearing.
                    pagersReady = true;
                    hideLoading();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        viewPager.setPageTransformer(false, new PagerTransformer(), View.LAYER_TYPE_NONE);
                    }
                    initPageIndicator();
                    loadMediaFromIntent();
                });
            } catch (Exception e) {
                finish();
            }
        });
    }

    /**
     * On a palette layer change, shows a page that uses that level. It stays on the current page
     * if a sticker or widget there uses it. Otherwise it takes the last matching sticker's page,
     * and a matching widget's page overrides that. Example: level on a sticker on page 2 and
     * widgets on pages 0 and 3, current page 1, jumps to page 3.
     */
    private void selectColorPage(int level) {
        if (!project.colorable) return;
        if (level < 0 || level >= project.colorCard.levelSize()) return;
        if (project.pages.size() <= 1) return;

        ColorCard card = project.colorCard;
        boolean find = false;
        int page = getProgressIndex();
        int index = page;

        SparseArray<OKStickerView> stickerViews = stickerLayer.getStickerViews();
        if(stickerViews != null) {
            for (int i = 0; i < stickerLayer.getStickerViews().size(); i++) {
                OKStickerView view = stickerLayer.getStickerViews().valueAt(i);
                if (view.getContentView() == null || view.getContentView().getTextElement() == null)
                    continue;
                TextSticker element = view.getContentView().getTextElement();
                String keyPath = element.keyPath;
                boolean inLevel = card.activeAt(keyPath, level)
                    || card.activeAt(keyPath + ColorLevel.KEY_PATH_TEXT_BG_SUFFIX, level);
                if (!inLevel) continue;

                // belongPager is the sticker's page. Later matches overwrite earlier ones, so the
                // last matching sticker wins.
                index = element.belongPager;
                if (index == page) {
                    // 当前pager有这个颜色
                    find = true;
                    break;
                }
            }
        }
        if (find) return;

        // Scans widgets in page order, so the last page with a matching widget wins over the
        // sticker page found above.
        for (int i = 0; i < pagerViews.size(); i++) {
            // 添加了widget
            AnimationPagerView pagerView = pagerViews.get(i);

            // 多页
            for (int j = 0; j < pagerView.widgetElements.size(); j++) {
                WidgetElement element = pagerView.widgetElements.get(j);
                boolean inLevel = card.activeAt(element.keyPath, level);

                if (inLevel) {
                    if (i == page) {
                        // 当前pager有这个颜色
                        find = true;
                        break;
                    }
                    // 最后一个有颜色的 pager
                    index = i;
                }
            }

            if (find) break;
        }

        // No jump when nothing matched, since index still equals the current page.
        if (!find && index != page) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Hit-tests a possibly rotated and scaled view. Rotation is cleared briefly to read the
     * unrotated screen corner, then the touch point is rotated back around the scaled rect's
     * center by minus the rotation, with the constant converting degrees to radians. Example: 90
     * degrees of rotation and a touch 50 px right of center maps to 50 px above center.
     */
    private boolean isPointInView(View view, float rawX, float rawY) {
        float rotation = view.getRotation();
        view.setRotation(0);
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的是左上角的坐标
        view.getLocationOnScreen(location);
        view.setRotation(rotation);
        RectF rect = new RectF(location[0], location[1], location[0] + view.getWidth() * view.getScaleX(), location[1] + view.getHeight() * view.getScaleY());
        PointF center = new PointF();
        center.x = rect.left + rect.width() / 2.f;
        center.y = rect.top + rect.height() / 2.f;

        PointF unrotatedPoint = new PointF();
        unrotatedPoint.x = (float) (center.x + (rawX - center.x) * Math.cos(-view.getRotation() * 0.017453292519943295) - (rawY - center.y) * Math.sin(-view.getRotation() * 0.017453292519943295));
        unrotatedPoint.y = (float) (center.y + (rawX - center.x) * Math.sin(-view.getRotation() * 0.017453292519943295) + (rawY - center.y) * Math.cos(-view.getRotation() * 0.017453292519943295));
        if (unrotatedPoint.x >= location[0] && unrotatedPoint.x <= location[0] + view.getWidth() * view.getScaleX() && unrotatedPoint.y >= location[1] && unrotatedPoint.y <= location[1] + view.getHeight() * view.getScaleY()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides edit state, refreshes shaders and sticker animations in runAsync's first block, then
     * opens the timeline with shared-element transitions for the viewPager and the bottom area.
     * Mode 2 asks it to open its text panel. The result comes back under REQUEST_CODE_TIMELINE.
     */
    private void openTimeline(boolean openTextPanel) {
        hideEditState();
        runAsync(() -> {
            stickerLayer.resetAnimationWithView();
            updateShaders();
        }, () -> {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this
                    , Pair.create(viewPager, "rl_surfaceview")
                    , Pair.create(shareview, "rl_bottom"));
            Intent intent = new Intent(this, VideoTimelineActivity.class);
            if (openTextPanel) {
                intent.putExtra("mode", 2);
            }
            startActivityForResult(intent, REQUEST_CODE_TIMELINE, options.toBundle());
        });
    }

    /**
     * At most emptyImageCount items, and at least 1. The result
     * returns with request code 188.
     */
    @AfterPermissionGranted(2)
    private void gotoSelectPhoto() {
        // Opens a multi-image picker allowing up to emptyImageCount picks. Free-style cropping
        // needs any purchase. Without the permissions it asks with code 2, and the annotation
        // re-runs this method once they are granted.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(new GlideEngine())
                    .theme(R.style.picture_default_style)
                    .imageSpanCount(4)
                    .maxSelectNum(emptyImageCount)
                    .minSelectNum(1)
                    .isCamera(true)
                    .hideBottomControls(true)
                    .freeStyleCropEnabled(VipManager.getInstance().hasAnyPurchase())
                    .isZoomAnim(true)
                    .forResult(188);
        } else {
            EasyPermissions.requestPermissions(this, "media selection requires the following permissions:\n\n1.Access files on your device\n\n2.camera", REQUEST_PERMISSION_SELECT_PHOTO, perms);
        }
    }

    /**
     * One image for a logo or text image; the result returns with request code 189.
     */
    private void openImagePicker() {
        // Opens a single-image picker without a permission check. The result is handled in the 189
        // case for the text editor, text animation panel or logo panel.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .theme(R.style.picture_default_style)
                .imageSpanCount(4)
                .maxSelectNum(1)
                .isCamera(true)
                .forResult(189);
    }

    ///////////////////////////////////////////////////////////////////

    private void undoOrRedo(boolean undo) {
        // All records live in slot 0 of EditUndoManager. A null record means nothing is left to
        // undo or redo.
        EditUndoManager.UndoRecord editRecord = undo ? EditUndoManager.undo(0)
                : EditUndoManager.redo(0);
        // Replays one record from slot 0 and refreshes the button states at the end. Media records
        // find their slot by elementId, text records go to the sticker layer, music records are
        // rewritten into soundAttachment, palette records re-apply a color list, and timeline
        // records copy saved attachment values back.
        if (editRecord == null) {
            if (undo) {
                ToastUtil.showShortToastNow("No more undos");
            } else {
                ToastUtil.showShortToastNow("No more redos");
            }
            return;
        }
        // Media and text records first show the page they were made on, so the lookups below
        // address live views. An index of -1, or one past the adapter's count, skips the jump.
        if (editRecord.type == EditUndoManager.TYPE_MEDIA || editRecord.type == EditUndoManager.TYPE_TEXT) {
            // 媒体、文字操作
            // 把viewPager set到操作记录保存的位置 为了下面索引的position准确
            if (!(viewPager == null || viewPager.getAdapter() == null)) {
                if (editRecord.index != -1 && editRecord.index != viewPager.getCurrentItem() && editRecord.index < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(editRecord.index);
                }
            }
        }
        if (undo) {
            // 撤销操作
            if (editRecord.type == EditUndoManager.TYPE_MEDIA) {
                // Undo of a position change restores the slot's image placement from the before
                // element.
                ToastUtil.showShortToastNow("Undo:Media");
                // 媒体操作
                if (editRecord.target == EditUndoManager.LEVEL_MEDIA) {
                    // 换构图
                    if (editRecord.mediaBefore != null) {
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaBefore.elementId) {
                                imageEditViews.get(i).changeImagePos(editRecord.mediaBefore);
                                break;
                            }
                        }
                    }

                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_ALT) {
                    // 添加项目内容操作
                    if (editRecord.mediaAfter != null) {
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaAfter.elementId) {
                                imageEditViews.get(i).deleteContent(false);
                                break;
                            }
                        }
                    }
                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_BG) {
                    // 删除项目内容操作
                    if (editRecord.mediaBefore != null) {
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaBefore.elementId) {
                                imageEditViews.get(i).getMediaElement().copyElement(editRecord.mediaBefore);
                                imageEditViews.get(i).changeImage(editRecord.mediaBefore.srcImage, editRecord.mediaBefore.useImage, false);
                                break;
                            }
                        }
                    }
                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_FG) {
                    // 交换项目内容操作
                    if (editRecord.mediaBefore != null && editRecord.mediaAfter != null) {
                        ImageEditView imageEditView = null;
                        ImageEditView afterImageEditView = null;
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaBefore.elementId) {
                                imageEditView = imageEditViews.get(i);
                            } else if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaAfter.elementId) {
                                afterImageEditView = imageEditViews.get(i);
                            }
                        }
                        if (imageEditView != null && afterImageEditView != null) {
                            afterImageEditView.swapMediaContent(imageEditView, false);
                        }
                    }

                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_TOP) {
                    // 抽屉式交换项目内容操作
                    if (editRecord.mediaList != null && editRecord.localMediaList != null) {
                        for (int i = 0; i < imageEditViews.size() && i < editRecord.localMediaList.size(); i++) {
                            if (editRecord.localMediaList.get(i) != null) {
                                imageEditViews.get(i).deleteContent(false);
                            }
                        }
                    }

                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_EXTRA) {
                    // 修改项目信息和替换项目
                    if (editRecord.mediaBefore != null) {
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaBefore.elementId) {
                                imageEditViews.get(i).getMediaElement().copyElement(editRecord.mediaBefore);
                                imageEditViews.get(i).changeImage(editRecord.mediaBefore.srcImage, editRecord.mediaBefore.useImage, false);
                                break;
                            }
                        }
                    }
                }

            } else if (editRecord.type == EditUndoManager.TYPE_TEXT) {
                // 文字
                ToastUtil.showShortToastNow("Undo:Text");
                // The sticker layer replays text records itself. The flag tells it which side to
                // apply.
                if (stickerLayer != null) {
                    stickerLayer.textUndoOp(editRecord, undo);
                }

            } else if (editRecord.type == EditUndoManager.TYPE_MUSIC) {
                ToastUtil.showShortToastNow("Undo:Music");
                // 音乐
                if (editRecord.musicBefore != null) {
                    // Writes the before track into the live attachment, then re-registers it with
                    // the mixer or clears it when no SoundConfig was set.
                    editRecord.musicBefore.writeTo(soundAttachment);
                    if (editRecord.musicBefore.getSoundConfig() != null) {
                        applyMusicTrack(editRecord.musicBefore);
                    } else {
                        clearMusic();
                    }
                }

            } else if (editRecord.type == EditUndoManager.TYPE_TEXT_LIST) {
                ToastUtil.showShortToastNow("Undo:Palette");
                // Only LEVEL_MISC_FG palette records are replayed.
                if (editRecord.target == EditUndoManager.LEVEL_MISC_FG) {
                    if (editRecord.textListBefore != null) {
                        applyColors(editRecord.textListBefore);
                    }
                }

            } else if (editRecord.type == EditUndoManager.TYPE_ATTACHMENTS) {
                ToastUtil.showShortToastNow("Undo:Timeline");
                // 时间轴
                if (editRecord.attachmentsBefore != null && editRecord.soundBefore != null) {
                    if (stickerLayer != null) {
                        SparseArray<Attachment> stickers = stickerLayer.getStickers();
                        for (int i = 0; i < stickers.size(); i++) {
                            int nowId = stickers.keyAt(i);
                            if (stickers.get(nowId) instanceof SoundAttachment && editRecord.attachmentsBefore.get(nowId) instanceof SoundAttachment) {
                                ((SoundAttachment) stickers.get(nowId)).copyValue((SoundAttachment) editRecord.attachmentsBefore.get(nowId));
                                stickers.get(nowId).copyValue(editRecord.attachmentsBefore.get(nowId));
                            } else if (stickers.get(nowId) instanceof StickerAttachment && editRecord.attachmentsBefore.get(nowId) instanceof StickerAttachment) {
                                stickers.get(nowId).copyValue(editRecord.attachmentsBefore.get(nowId));
                            }
                        }
                        // Both copyValue overloads are applied, the SoundAttachment one and the
                        // Attachment one.
                        soundAttachment.copyValue(editRecord.soundBefore);
                        soundAttachment.copyValue((Attachment) editRecord.soundBefore);
                        audioMixer.updateSound(soundAttachment);
                        stickerLayer.resetStickerViewAnimation();
                        stickerLayer.updateAllStickerShowOnPager();
                        if (editRecord.startTime > 0) {
                            EditorState.getInstance().currentProject.seekTo(editRecord.startTime);
                        }
                    }
                }

            }
        } else {
            // 重做操作
            if (editRecord.type == EditUndoManager.TYPE_MEDIA) {
                // Redo of a position change applies the after element's placement.
                ToastUtil.showShortToastNow("Redo:Media");
                // 媒体操作
                if (editRecord.target == EditUndoManager.LEVEL_MEDIA) {
                    // 换构图
                    if (editRecord.mediaAfter != null) {
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaAfter.elementId) {
                                imageEditViews.get(i).changeImagePos(editRecord.mediaAfter);
                                break;
                            }
                        }
                    }

                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_ALT) {
                    // 添加项目内容操作
                    if (editRecord.mediaAfter != null) {
                        // Redo of adding media restores the after element and reloads its images.
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaAfter.elementId) {
                                imageEditViews.get(i).getMediaElement().copyElement(editRecord.mediaAfter);
                                imageEditViews.get(i).changeImage(editRecord.mediaAfter.srcImage, editRecord.mediaAfter.useImage, false);
                                break;
                            }
                        }
                    }
                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_BG) {
                    // 删除项目内容操作
                    if (editRecord.mediaBefore != null) {
                        // Redo of a delete clears the slot matching the before id again.
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaBefore.elementId) {
                                imageEditViews.get(i).deleteContent(false);
                                break;
                            }
                        }
                    }
                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_FG) {
                    // 交换项目内容操作
                    if (editRecord.mediaBefore != null && editRecord.mediaAfter != null) {
                        // Redo of a swap repeats the exchange, started from the before slot.
                        ImageEditView imageEditView = null;
                        ImageEditView afterImageEditView = null;
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaBefore.elementId) {
                                imageEditView = imageEditViews.get(i);
                            } else if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaAfter.elementId) {
                                afterImageEditView = imageEditViews.get(i);
                            }
                        }
                        if (imageEditView != null && afterImageEditView != null) {
                            imageEditView.swapMediaContent(afterImageEditView, false);
                        }
                    }

                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_TOP) {
                    // 抽屉式交换项目内容操作
                    if (editRecord.mediaList != null && editRecord.localMediaList != null) {
                        // Redo of a batch fill puts each recorded path into slot i, replacing the
                        // content only when the slot shows a different image.
                        for (int i = 0; i < imageEditViews.size() && i < editRecord.localMediaList.size(); i++) {
                            if (editRecord.localMediaList.get(i) != null) {
                                ImageEditView pageImageEditView = imageEditViews.get(i);
                                LocalMedia localMedia = editRecord.localMediaList.get(i);
                                if (localMedia == null) {
                                    pageImageEditView.deleteContent(false);
                                } else if (!localMedia.getPath().equals(pageImageEditView.getMediaElement().useImage)) {
                                    pageImageEditView.deleteContent(false);
                                    pageImageEditView.setContent(localMedia.getPath(), localMedia.getPath());
                                }
                            }
                        }
                    }

                } else if (editRecord.target == EditUndoManager.LEVEL_MEDIA_EXTRA) {
                    // 修改项目信息和替换项目
                    if (editRecord.mediaAfter != null) {
                        // Redo of a filter re-edit applies the after element and images.
                        for (int i = 0; i < imageEditViews.size(); i++) {
                            if (imageEditViews.get(i) != null && imageEditViews.get(i).getMediaElement().elementId == editRecord.mediaAfter.elementId) {
                                imageEditViews.get(i).getMediaElement().copyElement(editRecord.mediaAfter);
                                imageEditViews.get(i).changeImage(editRecord.mediaAfter.srcImage, editRecord.mediaAfter.useImage, false);
                                break;
                            }
                        }
                    }
                }

            } else if (editRecord.type == EditUndoManager.TYPE_TEXT) {
                // 文字
                ToastUtil.showShortToastNow("Redo:Text");
                if (stickerLayer != null) {
                    stickerLayer.textUndoOp(editRecord, undo);
                }

            } else if (editRecord.type == EditUndoManager.TYPE_MUSIC) {
                ToastUtil.showShortToastNow("Redo:Music");
                // 音乐
                if (editRecord.musicAfter != null) {
                    // Same as the undo branch, but with the after track.
                    editRecord.musicAfter.writeTo(soundAttachment);
                    if (editRecord.musicAfter.getSoundConfig() != null) {
                        applyMusicTrack(editRecord.musicAfter);
                    } else {
                        clearMusic();
                    }
                }

            } else if (editRecord.type == EditUndoManager.TYPE_TEXT_LIST) {
                ToastUtil.showShortToastNow("Redo:Palette");
                if (editRecord.target == EditUndoManager.LEVEL_MISC_FG) {
                    if (editRecord.textListAfter != null) {
                        applyColors(editRecord.textListAfter);
                    }
                }

            } else if (editRecord.type == EditUndoManager.TYPE_ATTACHMENTS) {
                // 时间轴
                ToastUtil.showShortToastNow("Redo:Timeline");
                // Mirror of the timeline undo using the after values. A positive endTime is passed
                // to seekTo.
                if (editRecord.attachmentsAfter != null && editRecord.soundAfter != null) {
                    if (stickerLayer != null) {
                        SparseArray<Attachment> stickers = stickerLayer.getStickers();
                        for (int i = 0; i < stickers.size(); i++) {
                            int nowId = stickers.keyAt(i);
                            if (stickers.get(nowId) instanceof SoundAttachment && editRecord.attachmentsAfter.get(nowId) instanceof SoundAttachment) {
                                ((SoundAttachment) stickers.get(nowId)).copyValue((SoundAttachment) editRecord.attachmentsAfter.get(nowId));
                                stickers.get(nowId).copyValue(editRecord.attachmentsAfter.get(nowId));
                            } else if (stickers.get(nowId) instanceof StickerAttachment && editRecord.attachmentsAfter.get(nowId) instanceof StickerAttachment) {
                                stickers.get(nowId).copyValue(editRecord.attachmentsAfter.get(nowId));
                            }
                        }
                        soundAttachment.copyValue(editRecord.soundAfter);
                        soundAttachment.copyValue((Attachment) editRecord.soundAfter);
                        audioMixer.updateSound(soundAttachment);
                        stickerLayer.resetStickerViewAnimation();
                        stickerLayer.updateAllStickerShowOnPager();
                        if (editRecord.endTime > 0) {
                            EditorState.getInstance().currentProject.seekTo(editRecord.endTime);
                        }
                    }
                }

            }
        }
        // Runs after every branch, so the buttons always match the stacks.
        updateUndoRedoState();
    }

    /**
     * Restores text stickers and fills EditorState's animation pool, which addTextSticker draws
     * random fonts from. Reopened works add stickers as saved and reserve their ids. Template
     * stickers get color normalization, font scaling, auto timing and animation fields from the
     * sticker before they are added. Both paths then compute which pages show each sticker.
     */
    private void loadStickers() {
        if (project.texts != null && project.texts.size() > 0) {

            List<TextAnimationConfig> animations = new ArrayList<>();
            for (TextSticker sticker : project.texts) {
                if (fromWork) {
                    stickerLayer.addWorkSticker(sticker);
                    // Reserves the saved id so new attachments do not collide with it.
                    Attachment.occupyId(sticker.id);
                    // 生成 动画
                    TextAnimationConfig animation = sticker.textAnimation;
                    if (animation != null) {
                        animations.add(animation.copy());
                    }
                } else {
                    if (!TextUtils.isEmpty(sticker.textColor)) {
                        // Adds a leading '#', for example "FF0000" becomes "#FF0000". A value with
                        // '#' anywhere in it is left as is.
                        if (!sticker.textColor.contains("#")) {
                            sticker.textColor = "#"+sticker.textColor;
                        }
                    }
                    if (!TextUtils.isEmpty(sticker.textBgColor)) {
                        if (!sticker.textBgColor.contains("#")) {
                            sticker.textBgColor = "#"+sticker.textBgColor;
                        }
                    }
                    // Template font sizes are scaled by editScale, which is derived from the
                    // on-screen edit width. This must run after editWidth has been measured, which
                    // holds because loadStickers is only called from the mBtBack.post block.
                    sticker.fontSize = ScreenUtils.pxToSp(sticker.fontSize * editScale);
                    // Auto-timed stickers stretch with the project. Example: start 1.5 s, sDelay
                    // 0.5 and a 10 s template grown to 14 s give 1,500,000 + 0.5 * 4,000,000 =
                    // 3,500,000.
                    if (sticker.timeMode == 1 /* auto */) {
                        AutoTime autoTime = sticker.textAnimation.autoTime;
                        long start = Float.valueOf(autoTime.start * 1000000 + autoTime.sDelay * (projectDuration - srcDuration)).longValue();
                        long end = Float.valueOf(autoTime.end * 1000000 + autoTime.eDelay * (projectDuration - srcDuration)).longValue();
                        sticker.setBeginTime(start);
                        sticker.setEndTime(end);
                    }
                    // Copies the sticker's background color into the animation's image color.
                    if (sticker.textAnimation != null && sticker.textAnimation.paramDic != null){
                        sticker.textAnimation.paramDic.imageColor = sticker.textBgColor;
                    }
                    stickerLayer.addTemplateSticker(sticker);

                    // 生成 动画
                    TextAnimationConfig animation = sticker.textAnimation;
                    if (animation != null) {
                        animation.showText = sticker.text;
                        animation.fontName = sticker.fontName;
                        animation.textColor = sticker.textColor;
                        // The sticker's background type is used only when the animation has none
                        // (0).
                        if (animation.bgType == 0 && sticker.bgType != 0) {
                            animation.bgType = sticker.bgType;
                        }

                        animations.add(sticker.textAnimation.copy());
                    }
                }
                // Stores which page each sticker belongs to. updateStickerShowOnPager below then
                // applies it.
                stickerLayer.calculateStickerShowOnPager(sticker, project.pages);
            }
            EditorState.getInstance().setTextAnimationConfigs(animations);
        } else {
            // A null pool makes addTextSticker skip the random font pick.
            EditorState.getInstance().setTextAnimationConfigs(null);
        }
        stickerLayer.updateStickerShowOnPager();
    }

    /**
     * The selected state marks the undo or redo button as having something to replay.
     */
    private void updateUndoRedoState() {
        btnUndo.setSelected(EditUndoManager.undoStack(0).size() > 0);
        btnRedo.setSelected(EditUndoManager.redoStack(0).size() > 0);
    }

    /**
     * Adds a copy, so the caller's sticker object is not put into the layer or the project.
     */
    public void addWorkSticker(TextSticker textSticker) {
        if (textSticker == null) return;
        TextSticker sticker = new TextSticker();
        sticker.copyValue(textSticker);
        stickerLayer.addWorkSticker(sticker);
        project.replaceAttachment(sticker, !fromWork);
        stickerLayer.updateStickerShowOnPager(sticker, project.pages);
    }

    /**
     * 重置 编辑框尺寸
     * @param textSticker
     */
    public void resizeTextSticker(TextSticker textSticker) {

        // Measures the text with the current text view's paint and line spacing, then resizes that
        // view to the widest line, rounded up, and the layout's height. Empty or null text leaves
        // the size unchanged. The current view is used, not the view of the sticker passed in.
        TextView textView = stickerLayer.getCurrentTextView().getContentView();
        TextPaint textPaint = new TextPaint(textView.getPaint());
        if (textSticker.text != null && !"".equals(textSticker.text)) {
            StaticLayout staticLayout = TextLayoutUtils.createStaticLayout(textPaint, textSticker.text, 0
                    , textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra());
            float textWidth = DisplayUtils.getMaxLineWidth(staticLayout);
            stickerLayer.getCurrentTextView().resetLocationWidthContentViewSize((int) Math.ceil(textWidth)
                    , staticLayout.getHeight());
        }
    }

    /**
     * 音乐控制
     * @param musicTrack
     */
    public void applyMusicTrack(MusicInfo musicTrack) {
        // Registers a chosen track with the mixer. The source length comes from AudioCropper in
        // seconds and is turned into microseconds, and a length of 0 or less aborts. The old sound
        // is removed and the counter raised to give a new id, and the waveform is built afterwards
        // in the background.
        final SoundConfig soundConfig = musicTrack.getSoundConfig();
        String filepath = soundConfig.getFilePath();
        // 裁剪器
        final AudioCropper cropper = new AudioCropper(filepath);
        long duration = (long) (cropper.getDuration() * 1000000);

        // 获取源文件时长
        if (duration <= 0) {
            cropper.destroy();
            return;
        }

        int oldId = soundIdCounter;
        if (oldId > 0) audioMixer.deleteSound(oldId);

        soundAttachment.soundId = ++soundIdCounter;
        soundAttachment.soundConfig = soundConfig;
        soundAttachment.filepath = filepath;
        soundAttachment.soundName = soundConfig.title;
        soundAttachment.totalDuration = duration;
        soundAttachment.srcBeginTime = musicTrack.getSourceStart();
        // The used length is capped by both the rest of the file and the project. Example: a 180 s
        // track from 30 s in a 15 s project gives min(150,000,000, 15,000,000) = 15,000,000, and
        // an existing 10 s trim stays 10 s.
        long maxDuration = Math.min(soundAttachment.totalDuration - soundAttachment.srcBeginTime, projectDuration);
        if (soundAttachment.getDuration() == 0) {
            soundAttachment.srcDuration = maxDuration;
        } else {
            soundAttachment.srcDuration = Math.min(maxDuration, soundAttachment.srcDuration);
        }
        soundAttachment.setDuration(soundAttachment.srcDuration);

        int ret = audioMixer.addSound(soundAttachment);
        llMusic.setVisibility(View.VISIBLE);
        mBtMusic.setVisibility(View.INVISIBLE);
        tvMusicName.setText(soundConfig.title);

        if (ret < 0) {
            cropper.destroy();
            ToastUtil.showShortToastNow("Adding sound fails.");
            return;
        }

        // 异步裁剪 + 绘制音轨线条
        ThreadUtils.execute(() -> {
            int scnt = (int) (VideoAdjustPanel.UNITWIDTH * 30 / AttachPcmView.PCM_LINE_WIDTH);
            short[] pcmData = cropper.getPCMArray(0, soundAttachment.totalDuration, scnt);

            int max = 0;
            for (int i = 0; i < pcmData.length / 2; i++) {
                max = Math.max(max, Math.abs(pcmData[i * 2]));
            }

            float[] lines = new float[pcmData.length / 2 * 4];
            // The loudest sample maps to half of 50 dp. Example: peak 16000 at 150 px for 50 dp
            // gives 75 / 16000 per unit, so a sample of 8000 draws from -37.5 to +37.5 px.
            float height = ScreenUtils.dpToPx(50.f) / 2.f / max;
            for (int i = 0; i < pcmData.length / 2; i++) {
                short h = pcmData[i * 2];
                // Each sample gives one vertical segment as four floats: x, -y, x, +y, centered on
                // 0.
                lines[i * 4] = i * AttachPcmView.PCM_LINE_WIDTH;
                lines[i * 4 + 1] = -h * height;
                lines[i * 4 + 2] = i * AttachPcmView.PCM_LINE_WIDTH;
                lines[i * 4 + 3] = h * height;
            }
            soundAttachment.lines = lines;
            cropper.destroy();
        });
    }

    /**
     * An empty filepath marks "no music", which initMusic and the save analytics check. The
     * counter keeps its value, so the next applyMusicTrack deletes that id again before adding.
     */
    public void clearMusic() {
        soundAttachment.filepath = null;
        int id = soundIdCounter;
        if (id > 0) audioMixer.deleteSound(id);
        llMusic.setVisibility(View.GONE);
        mBtMusic.setVisibility(View.VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public void stopPreview() {
        // Tears down the player and hides the preview. The animate listener is cleared so the
        // slide-out callback does not fire again. After 100 ms the sticker visibility and
        // animations are refreshed for editing.
        releasePreview();
        videoPreview.setVisibility(View.INVISIBLE);
        previewMask.setVisibility(View.INVISIBLE);
        videoPreview.animate().setListener(null);
        videoPreview.postDelayed(() -> {
            if (stickerLayer != null) {
                // 预览完成后刷新时间
                stickerLayer.updateStickerShowOnPager();
                stickerLayer.resetStickerViewAnimation();
            }
        }, 100);
    }

    /**
     * 预览保存
     */
    public void onPreviewSave() {
        // Stops playback and resets sticker animations before the same export path as the save
        // button.
        videoPlayer.stop();
        AnalyticsTracker.logEvent("编辑页面_预览页面_点击保存");
        stickerLayer.resetStickerViewAnimation();
        saveProject();

    }

    /**
     * 退出预览界面
     */
    public void releasePreview() {
        // Stops and releases the player, then frees the texture view and detaches it from the
        // preview. It expects initVideoView to have created videoTextureView.
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
        videoTextureView.release();
        videoPreview.unbindVideoView(videoTextureView);
    }

    /**
     * 获取文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public long getFileSize(File f) throws Exception {
        // Returns 0 for a null or missing file. Otherwise it returns the available() count of a
        // freshly opened stream.
        long size = 0;
        if (f == null) {
            return size;
        }
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        }
        return size;
    }

    /**
     * Shows the page whose stretched time range contains time. Starts use getDuration() -
     * getCurrentPosition(), which is projectDuration minus srcDuration, times each page's sDelay,
     * and the last page runs to Long.MAX_VALUE. Example: unstretched starts 0, 5 and 10 s put
     * 7,000,000 on page 1. A single page only refreshes sticker visibility.
     */
    public void seekToTime(long time) {
        if (project.pages == null || project.pages.size() <= 1) {
            stickerLayer.updateStickerShowOnPager();
        } else {
            // 定位到指定位置
            for (int i = 0; i < project.pages.size(); i++) {
                AnimationPagerConfig now = project.pages.get(i);
                long startTime = Float.valueOf(now.start * 1000000 + (getDuration() - getCurrentPosition()) * now.sDelay).longValue();
                long endTime = Long.MAX_VALUE;
                if (i < project.pages.size() - 1) {
                    AnimationPagerConfig next = project.pages.get(i + 1);
                    endTime = Float.valueOf(next.start * 1000000 + (getDuration() - getCurrentPosition()) * next.sDelay).longValue();
                }

                if (time >= startTime && time < endTime) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * 编辑保存前 隐藏编辑状态
     */
    public void hideEditState() {
        // Clears sticker text editing, every slot's controls and sticker selection. saveProject,
        // saveAndExit, previewAndPlay, openTimeline, the panels and new stickers call it first.
        if (stickerLayer == null) return;
        if (stickerLayer.getCurrentTextView() != null) {
            if (!hideTextEditIfNeeded()) return;
        }

        // 隐藏抠图的container
        for (ImageEditView imageEditView : imageEditViews) {
            imageEditView.showControView(false);
        }
        stickerLayer.hideTextSticker();
    }

    /**
     * 隐藏loading界面
     */
    public void hideLoading() {
        // Hides the overlay and spinner shown by showLoading. initPagers calls it once the pages
        // are ready.
        if (viewLoadingAvi != null && viewLoadingShader != null) {
            viewLoadingShader.setVisibility(View.INVISIBLE);
            viewLoadingAvi.setVisibility(View.INVISIBLE);
            viewLoadingAvi.hide();
        }
    }

    public void showLoading() {
        if (viewLoadingAvi != null && viewLoadingShader != null) {
            viewLoadingShader.setVisibility(View.VISIBLE);
            viewLoadingAvi.setVisibility(View.VISIBLE);
            viewLoadingAvi.show();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public void hideTextSticker() {
        // Deselects the sticker layer's text stickers and hides their handles.
        stickerLayer.hideTextSticker();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onProgress(final long frameTime) {
        // Export progress from a worker thread, moved to the UI thread. Example: frame 4,500,000
        // of a 9,000,000 project shows 50.
        runOnUiThread(() -> {
            if (isDestroyed() || isFinishing()) return;
            String message = "onExportProgressChanged: " + frameTime;
            float progress = frameTime * 1.f / projectDuration;
            saveDialog.setProgress((int) (progress * 100));
        });
    }

    /**
     * Accepts only .ttf, .otf or .ttc, judged by the last dot-separated part in any case, so
     * "My.Font.TTF" passes. The file is copied into FileUtils.fontsDir and returned only if
     * Typeface can load it. Every failure returns null, which shows the import dialog.
     */
    public File parseFontFile(Uri uri) {

        String filename = FileUtils.getFileName(uri);
        String message = "onActivityResult: " + filename;
        if (TextUtils.isEmpty(filename)) return null;
        if (!filename.contains(".")) return null;
        String[] arr = filename.split("\\.");
        String fileExtension = arr[arr.length - 1];
        String typeMessage = "onActivityResult: 文件类型：" + fileExtension;
        if (!fileExtension.equalsIgnoreCase("ttf")
                && !fileExtension.equalsIgnoreCase("otf")
                && !fileExtension.equalsIgnoreCase("ttc"))
            return null;

        File f = new File(FileUtils.fontsDir, filename);
        boolean success = FileUtils.copyUriToFile(uri, f);

        //检查字体是否可用
        if (success) {
            try {
                Typeface typeface = Typeface.createFromFile(f);
                if (typeface != null) return f;
            } catch (Exception e) {
            }

        }

        return null;
    }

    /**
     * Pushes deep copies so later edits to live elements cannot change the stored record. Both
     * elements must be non-null, and the current page is stored for undo navigation.
     */
    @Override
    public void addEditRecord(int type, MediaElement oldMedia, MediaElement newMedia) {
        // 添加操作记录
        if (oldMedia == null || newMedia == null) return;

        MediaElement oldCopy = new MediaElement();
        oldCopy.copyElement(oldMedia);
        MediaElement newCopy = new MediaElement();
        newCopy.copyElement(newMedia);
        EditUndoManager.push(0, EditUndoManager.createMediaRecord(type, viewPager.getCurrentItem(), oldCopy, newCopy));
        updateUndoRedoState();
    }

    /**
     * Exporter result. Status 1 renames the temp file, and with scoped storage moves it into the
     * shared video collection. It then logs analytics and posts the opening of the success screen.
     * Any other status only logs a failure. A final post always dismisses the dialog, re-enables
     * controls and clears exporting.
     */
    @Override
    public void onFinished(int status, Object extra) {
        String message = "onFinish: " + status;

        if (status == 1) {
            String tempPath = (String) extra;
            // The temp output becomes exportFile.
            new File(tempPath).renameTo(exportFile);
            exportUri = null;

            if (!FileUtils.isLegacyStorage()) {
                exportUri = FileUtils.insertVideoFromPath(exportFile.getName(), exportFile.getAbsolutePath());
                // If the media store copy fails, it is handled as a failed export, so the cleanup
                // post at the end still runs.
                if (exportUri == null) {
                    ToastUtil.showLongToast("Save error");
                    onFinished(0, extra);
                    return;
                } else {
                    // After a successful insert the local copy is deleted, so later checks see a
                    // null or missing exportFile and use exportUri.
                    if (exportFile != null && exportFile.exists()) exportFile.delete();
                }
            }


            // True when projectDuration is greater than srcDuration.
            if (getDuration() > getCurrentPosition()) {
                // 代表调整了时长（裁剪）
                AnalyticsTracker.logEvent("动态模板保存_调整时长");
            }

            ProjectFileManager.getInstance().deleteEditingProject();

            if (project != null && stickerLayer != null) {
                if (stickerLayer.getStickers() != null && project.texts != null) {
                    // 添加了文字
                    if (stickerLayer.getStickers().size() > project.texts.size()) {
                        // 统计打点
                        AnalyticsTracker.logEvent("动态模板保存_添加文字");
                    }

                    // Logs once if any text uses an animation other than
                    // "custom_text_animation_0".
                    for (TextSticker text : project.texts){
                        if (text != null && text.textAnimation != null
                            && !"custom_text_animation_0".equals(text.textAnimation.animationId)) {
                            AnalyticsTracker.logEvent("动态模板保存_文字动画");
                            break;
                        }
                    }

                    // In BUSINESS mode, collects the animation ids of every category named "Logo
                    // Animation" and logs once if any text uses one.
                    if (ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
                        // 渠道包
                        List<String> logoIds = new ArrayList<>();
                        List<AnimationCategory> categoryList = ConfigManager.getInstance().getTextAnimationCategories();
                        if (categoryList != null && categoryList.size() > 0) {
                            for (AnimationCategory category : categoryList) {
                                if (category != null && "Logo Animation".equalsIgnoreCase(category.categoryName)) {
                                    logoIds.addAll(category.animationIdArray);
                                }
                            }
                        }
                        for (TextSticker sticker : project.texts) {
                            if (sticker != null && sticker.textAnimation != null
                                    && !TextUtils.isEmpty(sticker.textAnimation.animationId)) {
                                if (logoIds.size() > 0 && logoIds.contains(sticker.textAnimation.animationId)) {
                                    AnalyticsTracker.logEvent("动态模板保存_business_模板带logo动画");
                                    break;
                                }
                            }
                        }
                    }

                } else if (stickerLayer.getStickers() != null && project.texts == null) {
                    AnalyticsTracker.logEvent("动态模板保存_添加文字");
                }

            }

            if (project != null && project.soundAttachment != null && !TextUtils.isEmpty(project.soundAttachment.filepath)) {
                AnalyticsTracker.logEvent("动态模板保存_音乐");
            }

            if (colorShuffled) {
                AnalyticsTracker.logEvent("动态模板保存_调色板_色卡_更换层级");
            }

            ThreadUtils.post(() -> {
                // 界面操作必须保持在 uithread
                if (isFinishing() || isDestroyed()) return;

                // onResume reads this flag to reopen the success screen when the user returns
                // here.
                ViewCacheHolder.getInstance().loaded=true;
                // 导出通知页
                Intent intent = new Intent(EditActivity.this, SaveSuccessfullyActivity.class);
                intent.putExtra("width",project.width);
                intent.putExtra("height",project.height);
                intent.putExtra(ActivityParams.extrasKey, getLaunchInfo().getBundle());
                if (exportUri != null) {
                    Bundle extras = new Bundle();
                    extras.putParcelable("videoUri", exportUri);
                    intent.putExtras(extras);
                } else if (exportFile != null && exportFile.exists()) {
                    // The plain-file path goes to the success screen, and a media scan broadcast
                    // makes the file visible to other apps.
                    intent.putExtra("resultPath", exportFile.getAbsolutePath());
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(exportFile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }

                startActivity(intent);

                if (getLaunchInfo().isFromGroup()) {
                    StoryAnalytics.sendGroupEvent(group, "保存");
                }
                String pageName = getLaunchInfo().getPageName();
                if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(pageName) && getLaunchInfo().isFromGroupPage()) {
                    StoryAnalytics.sendGroupPageEvent(group, pageName, "完成");
                }

                if (fromWork) {
                    AnalyticsTracker.logEvent("工程文件编辑_保存成功");
                }
                if (project.colorable) {
                    AnalyticsTracker.logCompositeEvent("制作完成率", "色卡模板保存成功", "");
                }
                AnalyticsTracker.logCompositeEvent("模板展示情况", group + "_" + project.templateId + "_导出成功","");

                if (colorChanged) {
                    AnalyticsTracker.logEvent("动态模板保存_调色板_改色");
                    AnalyticsTracker.logEvent("动态模板保存_调色板_改色新");
                }

                if (FeatureConfig.getInstance().fromStoryArt) {
                    AnalyticsTracker.logCompositeEvent("动态模板联动", "编辑完成率", "保存相册成功");
                }

                if (exportFile != null && exportUri != null) {
                    ToastUtil.showShortToastNow(getResources().getString(R.string.save_succees) + " " + FileUtils.getDisplayPath(exportFile.getName()));
                } else if (exportFile != null && exportFile.exists()) {
                    ToastUtil.showShortToastNow(getResources().getString(R.string.save_succees) + " " + exportFile.getAbsolutePath());
                }
                if (project != null && project.texts != null && project.texts.size() > 0) {
                    for (TextSticker text : project.texts) {
                        if (text == null) continue;
                        if (text.isWatermark) {
                            AnalyticsTracker.logEvent("GP安卓_制作完成率_导出模板带水印");
                            break;
                        }
                    }
                }
                saveSucceeded = true;

                // Counts successful exports in KvStore.
                Integer count = KvStore.getInstance().getInteger(KvStore.saveWorkTime, 0);
                KvStore.getInstance().putInt(KvStore.saveWorkTime, count + 1);
            });
            AnalyticsTracker.logCompositeEvent("制作完成率", "保存成功", "保存成功");
            if (getLaunchInfo().isFromPage()) {
                StoryAnalytics.sendPageEvent(getLaunchInfo().getPageName(), "完成");
            }
            if (getLaunchInfo().isFromQuickEdit()) {
                AnalyticsTracker.logEvent("快速编辑_进入编辑页_保存成功");
                StoryAnalytics.sendQuickEditEvent(getLaunchInfo().getQuickEditName(), getLaunchInfo().getPageName(), "完成");
            }
        } else {
            AnalyticsTracker.logCompositeEvent("制作完成率", "点击保存", "失败或取消");
        }


        // Always runs, on success and on failure. After a failure with the preview still open,
        // playback restarts.
        ThreadUtils.post(() -> {
            if (isFinishing() || isDestroyed()) return;
            saveDialog.dismiss();
            stickerLayer.resetStickerViewAnimation();
            enableControls();
            if (status != 1 && videoPreview.getVisibility() == View.VISIBLE && videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.play(0, projectDuration);
            }
            exporting = false;
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int getProgressIndex() {
        // The visible page index, which the sticker layer and addTextSticker use as the page for
        // new content.
        return currentPage;
    }


    /**
     * Removes the sticker's text and text-background key paths from the color card, so palette
     * changes no longer target a deleted sticker.
     */
    @Override
    public void deleteSticker(TextSticker textSticker) {
        if (project.colorCard != null) {
            project.colorCard.removeKeyPath(textSticker.keyPath);
            project.colorCard.removeKeyPath(textSticker.keyPath+ColorLevel.KEY_PATH_TEXT_BG_SUFFIX);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each touch-down it re-enables paging and makes all stickers selectable, then disables
        // paging when the touch lands inside a bordered image slot or a bordered current text
        // sticker, so the drag moves the item instead of the page. In the sticker case, other
        // stickers are deselected. The image check has priority, and the event is then dispatched
        // as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            viewPager.setSlide(true);
            if (stickerLayer != null && stickerLayer.getStickerViews() != null && stickerLayer.getStickerViews().size() > 0) {
                for (int i = 0; i < stickerLayer.getStickerViews().size(); i++) {
                    OKStickerView stickerView = stickerLayer.getStickerViews().valueAt(i);
                    stickerView.setSelect(true);
                }
            }
            if (currentImageView != null && currentImageView.isBorderShow()) {
                if (isPointInView(currentImageView, ev.getRawX(), ev.getRawY())) {
                    viewPager.setSlide(false);
                }
            } else if (stickerLayer != null && stickerLayer.getCurrentTextView()!= null && stickerLayer.getCurrentTextView().isShowBorderAndIcon()
                    && isPointInView(stickerLayer.getCurrentTextView(), ev.getRawX(), ev.getRawY())) {
                viewPager.setSlide(false);
                if (stickerLayer != null && stickerLayer.getStickerViews() != null && stickerLayer.getStickerViews().size() > 0) {
                    for (int i = 0; i < stickerLayer.getStickerViews().size(); i++) {
                        OKStickerView stickerView = stickerLayer.getStickerViews().valueAt(i);
                        if (stickerView != stickerLayer.getCurrentTextView()) {
                            stickerView.setSelect(false);
                        }
                    }
                }

            }


        }
        return super.dispatchTouchEvent(ev);

    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public long getCurrentPosition() {
        // Returns the template's source length, not a playback position. getDuration returns the
        // adjusted length, and callers such as seekToTime take their difference as the stretch.
        return srcDuration;
    }

    @Override
    public long getDuration() {
        return projectDuration;
    }

    @Override
    public AudioMixer getAudioMixer() {
        return audioMixer;
    }

    /**
     * Hides a slot's delete and edit buttons and its border. Each button is checked for null
     * separately.
     */
    @Override
    public void hideIcon(ImageEditView view) {

        if (view.getDeleteBtn() != null) {
            view.getDeleteBtn().setVisibility(View.INVISIBLE);
        }

        if (view.getEditBtn() != null) {
            view.getEditBtn().setVisibility(View.INVISIBLE);
        }

        view.setBorderViewVisiable(View.INVISIBLE);

    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    public void updateShaders() {
        // 同步背景，模版图片，媒体图片
        if (project.bgBitmap == null && project.bgColor != null) {
            // Syncs shader textures before rendering. The background texture gets a copy of a
            // solid 10x10 bitmap made from bgColor, sticker textures are loaded once from assets
            // or the download folder, and media textures take their slot's result bitmap and
            // params. Each texture.p is five floats: x scale, y scale, center x, center y,
            // rotation.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(project.bgColor));
            project.bgBitmap = bitmap;
        }

        for (int i = 0; i < project.shaders.size(); i++) {
            Shader shader = project.shaders.get(i);
            for (int j = 0; j < shader.textures.size(); j++) {
                Texture texture = shader.textures.get(j);

                if ("bg".equals(texture.keyPath) && project.bgBitmap != null) {
                    // 背景图
                    if (texture.bitmap != null) {
                        texture.bitmap.recycle();
                        texture.bitmap = null;
                    }

                    // 使用新的bitmap，
                    Bitmap bitmap = Bitmap.createBitmap(project.bgBitmap);
                    texture.bitmap = bitmap;
                    RectF dst = new RectF(0, 0, editWidth, editHeight);
                    DisplayUtils.fillRectF(dst, bitmap.getWidth(), bitmap.getHeight());
                    // The size of the filled rect relative to the edit area, centered at 0.5, 0.5
                    // with no rotation.
                    texture.p = new float[]{dst.width() / editWidth, dst.height() / editHeight, 0.5f, 0.5f, 0};
                }

                else if ("sticker".equals(texture.type)) {
                    // 合成图片
                    if (texture.bitmap == null) {

                        Bitmap bitmap = null;
                        try {
                            // Opening and closing the asset only tests whether it exists. A
                            // missing asset throws, and the image is then read from the downloaded
                            // file.
                            MyApplication.appContext.getAssets().open("airbnb_loader/" + texture.image).close();
                            bitmap = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/" + texture.image);
                        } catch (Exception e) {
                            // Asset无资源，下载目录获取
                            bitmap = EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile(texture.image).getPath());
                        }

                        texture.bitmap = bitmap;
                        texture.p = new float[]{1, 1, 0.5f, 0.5f, 0};
                    }
                }

                else if ("media".equals(texture.type)) {
                    String key = texture.keyPath;
                    // 媒体图片
                    for (ImageEditView view : imageEditViews) {
                        if (key.equals(view.getMediaElement().keyPath) && view.isHasContent()) {
                            // 找到了对应编辑框

                            if (texture.bitmap != view.getMediaElement().resultBm) {
                                if (texture.bitmap != null) {
                                    texture.bitmap.recycle();
                                    texture.bitmap = null;
                                }

                                texture.bitmap = view.getMediaElement().resultBm;
                            }

                            float[] point = view.getPoint();
                            // Scale is the rescaled bitmap size over the slot size. Example: a
                            // 1000x800 result at rescale 0.5 in a 500x400 slot gives 1.0, 1.0.
                            float[] params = new float[]{(view.getMediaElement().resultBm.getWidth() * view.getMediaElement().rescale) / view.getWidth(), (view.getMediaElement().resultBm.getHeight() * view.getMediaElement().rescale) / view.getHeight(), point[0], point[1], view.getImageRotate()};
                            texture.p = params;

                            System.arraycopy(params, 0, textureMatrix, 0 , 5);

                            String strResult = "updateShader: Rotate " + view.getImageRotate()
                                    + "\nresultBm_w " + view.getMediaElement().resultBm.getWidth()
                                    + "\nresultBm_h " + view.getMediaElement().resultBm.getHeight()
                                    + "\nedit_w " + view.getWidth()
                                    + "\nedit_h " + view.getHeight()
                                    + "\nrescale " + view.getMediaElement().rescale
                                    + "\npoint " + Arrays.toString(point);
                            String paramsResult = "updateShader: " + Arrays.toString(params);
                            break;
                        } else if (key.equals(view.getMediaElement().keyPath) && !view.isHasContent()) {
                            texture.bitmap = null;
                            texture.p = new float[]{1, 1, 0.5f, 0.5f, 0};
                            updateTextureMatrix(texture);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Project getProject() {
        return project;
    }

    /**
     * colorPoints has 20 floats, sized for at most five palette levels, which onCreate enforces.
     */
    @Override
    public float[] getMatrix() {
        return colorPoints;
    }

    @Override
    public StickerLayer getStickerLayer() {
        return stickerLayer;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    private Uri exportUri;

    /**
     * Handles only RESULT_OK results. The font case falls into the 189 case, and the 12011 case
     * falls into the timeline case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_FONT: {
                    if (data != null && data.getData() != null) {
                        // A file that passes parseFontFile is imported and the open text editor
                        // refreshes its fonts. Otherwise a dialog offers to pick again with the
                        // same request code.
                        File f = parseFontFile(data.getData());
                        if (f != null && f.exists()) {
                            List<File> files = new ArrayList<>();
                            files.add(f);
                            FontManager.getInstance().importFonts(files);
                            if (textEditView != null) {
                                textEditView.refreshFonts();
                            }
                        } else {
                            com.garviria.animatedstory.dialog.ImportFontDialog c = new com.garviria.animatedstory.dialog.ImportFontDialog(this,
                                    () -> TemplateManager.pickFile(this, REQUEST_CODE_FONT));
                            c.show();
                        }
                    }
                }
                // fall through
                case 189: {
                    // Copies the pick locally, then hands it to the first open target: the text
                    // editor, then the text animation panel, then the logo panel. The one-element
                    // array lets the background block pass back the saved image path.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (result == null || result.size() == 0) return;
                    copyMediaToLocal(result);
                    String imagePath = PictureSelector.obtainMultipleResult(data).get(0).getPath();

                    if (textEditView != null && !TextUtils.isEmpty(imagePath)) {
                        String[] compose = {""};
                        runAsync(() -> compose[0] = BitmapUtils3.saveImportedImage(imagePath), () -> {
                            if (!TextUtils.isEmpty(compose[0])) {
                                textEditView.applyImage(compose[0]);
                            }
                        });
                    } else if (textAnimationPanel != null && !TextUtils.isEmpty(imagePath)) {
                        String[] compose = {""};
                        runAsync(() -> compose[0] = BitmapUtils3.saveImportedImage(imagePath), () -> {
                            if (!TextUtils.isEmpty(compose[0])) {
                                textAnimationPanel.applyImage(compose[0]);
                            }
                        });
                    } else if (this.logoAnimationPanel != null && !TextUtils.isEmpty(imagePath)) {
                        String[] compose = {""};
                        runAsync(() -> compose[0] = BitmapUtils3.saveImportedImage(imagePath), () -> {
                            if (!TextUtils.isEmpty(compose[0])) {
                                logoAnimationPanel.applyImage(compose[0]);
                            }
                        });
                    }

                }
                break;

                // The first pick goes into currentImageView. More picks fill empty slots after it
                // and then wrap from slot 0, as fillImageViews does. A single pick opens the
                // filter screen instead. A NullPointerException, such as from a null
                // currentImageView, is caught.
                case 188: {
                    try {
                        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                        if (medias == null || medias.size() == 0) {
                            return;
                        }
                        copyMediaToLocal(medias);

                        String filePath = PictureSelector.obtainMultipleResult(data).get(0).getPath();
                        String srcImage = PictureSelector.obtainMultipleResult(data).get(0).getPath();

                        currentImageView.getMediaElement().filterPos = 0;
                        currentImageView.setContent(srcImage, filePath);

                        if (medias.size() > 1) {
                            int imageViewIndex = imageEditViews.indexOf(currentImageView);
                            int resourceIndex = 1;
                            for (int i = imageViewIndex + 1; i < imageEditViews.size(); i++) {
                                if (resourceIndex >= medias.size()) break;
                                ImageEditView imageEditView = imageEditViews.get(i);
                                if (imageEditView.isHasContent()) continue;

                                LocalMedia media = PictureSelector.obtainMultipleResult(data).get(resourceIndex);
                                imageEditView.getMediaElement().filterPos = 0;
                                imageEditView.setContent(media.getPath(), media.getPath());
                                resourceIndex++;
                            }
                            if (resourceIndex < medias.size()) {
                                for (int i = 0; i < imageEditViews.size(); i++) {
                                    if (resourceIndex >= medias.size()) break;
                                    ImageEditView imageEditView = imageEditViews.get(i);
                                    if (imageEditView.isHasContent()) continue;
                                    LocalMedia media = PictureSelector.obtainMultipleResult(data).get(resourceIndex);
                                    imageEditView.getMediaElement().filterPos = 0;
                                    imageEditView.setContent(media.getPath(), media.getPath());
                                    resourceIndex++;
                                }
                            }
                        } else {
                            openPhotoFilter(filePath, false);
                        }
                        hideImageControls();
                        currentImageView.showControView(true);

                        if (!fromWork) {
                            // 编辑状态 需要保存。
                            ProjectFileManager.getInstance().saveProjectAsync(project);
                        }
                        AnalyticsTracker.logCompositeEvent("功能使用", "图片&视频占比", "添加图片");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case REQUEST_CODE_FILTER:
                    // 滤镜
                    if (currentImageView == null || currentImageView.getMediaElement() == null)
                        break;
                    String resultPath = data.getStringExtra("resultPath");
                    String srcPath = data.getStringExtra("srcPath");

                    int pos = data.getIntExtra("filterPos", 0);
                    boolean isVip = data.getBooleanExtra("isVip", false);


                    // 记录操作
                    MediaElement oldMedia = new MediaElement();
                    // Snapshot for the re-edit undo record, taken before any field changes.
                    oldMedia.copyElement(currentImageView.getMediaElement());

                    currentImageView.getMediaElement().filterPos = pos;
                    currentImageView.getMediaElement().isFilterVip = isVip;
                    if(currentImageView.getMediaElement().filterParam == null){
                        currentImageView.getMediaElement().filterParam = new FilterParam();
                    }
                    // Compares orientation parity only. 0 to 90 changes it, 90 to 270 does not.
                    boolean rotaionChanged = currentImageView.getMediaElement().imageRotation % 180 != data.getIntExtra("rotaion", 0) % 180 ;
                    currentImageView.getMediaElement().isMirror = data.getBooleanExtra("isMirror", false);
                    currentImageView.getMediaElement().imageRotation = data.getIntExtra("rotaion", 0);
                    currentImageView.getMediaElement().lutIntensity = data.getFloatExtra("lutintensity", 1);
                    currentImageView.getMediaElement().leaksIntensity = data.getFloatExtra("leaksintensity", 1);
                    currentImageView.getMediaElement().filterName = data.getStringExtra("name");
                    currentImageView.getMediaElement().filterParam.exposureVlaue = data.getFloatExtra("exposureVlaue", 0);
                    currentImageView.getMediaElement().filterParam.contrastValue = data.getFloatExtra("contrastValue", 1);
                    currentImageView.getMediaElement().filterParam.saturationValue = data.getFloatExtra("saturationValue", 1);
                    // Each getFloatExtra default is the neutral value used when the filter screen
                    // leaves a key out.
                    currentImageView.getMediaElement().filterParam.seWenValue = data.getFloatExtra("seWenValue", 5000);
                    currentImageView.getMediaElement().filterParam.seDiaoValue = data.getFloatExtra("seDiaoValue", 0);
                    currentImageView.getMediaElement().filterParam.vignetteValue = data.getFloatExtra("vignetteValue", 0.75f);
                    currentImageView.getMediaElement().filterParam.gaoGuangValue = data.getFloatExtra("gaoGuangValue", 0);
                    currentImageView.getMediaElement().filterParam.yinYingValue = data.getFloatExtra("yinYingValue", 0);
                    currentImageView.getMediaElement().filterParam.fenWeiValue = data.getFloatExtra("fenWeiValue", 0);
                    currentImageView.getMediaElement().filterParam.liangDuValue = data.getFloatExtra("liangDuValue", 0);
                    currentImageView.getMediaElement().filterParam.keliValue = data.getFloatExtra("keliValue", 0);
                    currentImageView.getMediaElement().filterParam.ruiDuValue = data.getFloatExtra("ruiDuValue", 0);
                    currentImageView.getMediaElement().filterParam.tuiseValue = data.getFloatExtra("tuiseValue", 0);
                    boolean reEdit = data.getBooleanExtra("reEdit", false);
                    filterPos = pos;
                    if (filterPos != 0) AnalyticsTracker.logCompositeEvent("功能使用", "滤镜", "图片带滤镜");

                    // 旋转方向变化时不保留原编辑状态
                    boolean keepEdit = rotaionChanged ? false : reEdit;
                    String srcImage = srcPath;
                    currentImageView.changeImage(srcImage, resultPath, keepEdit);
                    // Only re-edits are recorded. A first filter pass after picking has no undo
                    // record here.
                    if (reEdit) {

                        MediaElement newMedia = new MediaElement();
                        newMedia.copyElement(currentImageView.getMediaElement());
                        EditUndoManager.push(0, EditUndoManager.createMediaRecord(EditUndoManager.LEVEL_MEDIA_EXTRA, viewPager.getCurrentItem(), oldMedia, newMedia));
                        updateUndoRedoState();
                    }
                    break;
                case 12011:
                    // This code is handed to the music library, then handled like a timeline
                    // result.
                    if (musicLibraryView != null) {
                        musicLibraryView.handleImportedAudio(requestCode, resultCode, data);
                    }
                    // fall through
                case REQUEST_CODE_TIMELINE:
                    // 时间轴
                    boolean save = data.getBooleanExtra("isDone", true);
                    long currentTime = data.getLongExtra("currentTime", 0);
                    int requestType = data.getIntExtra("mode", 1);

                    // With no attachment selected in the timeline, a confirmed result only shows
                    // the page for the chosen time.
                    if (EditorState.getInstance().attachment == null) {
                        if (save) seekToTime(currentTime);
                    } else if (requestType == 1) {
                        // 调整文字展示时间或音乐
                        Attachment attachment = EditorState.getInstance().attachment;
                        OKStickerView view = stickerLayer.getStickerView(attachment.id);
                        // For mode 1 on a sticker with a live view, reopens its editing on its own
                        // page and marks that it came from the adjust panel.
                        if (view != null && attachment.attachmentType == AttachmentType.ATTACHMENT_STICKER) {
                            stickerLayer.resetStickerViewAnimation();
                            stickerLayer.onStickerDoubleClick(view);
                            stickerLayer.setShowVideoAdjustPanel(true);
                            viewPager.setCurrentItem(((TextSticker) attachment).belongPager);
                        }

                    }

                    updateUndoRedoState();
                    break;
                default:
                    break;
            }

        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // The music library consumes back first, otherwise the editor saves and exits.
        if (musicLibraryView != null && musicLibraryView.onBackPressed()) return;
        handleBack();
    }

    /**
     * Toggles slot controls: a tap on a slot without a border shows its controls, and a second tap
     * hides every slot's controls. Text editing is closed first.
     */
    @Override
    public void onClick(ImageEditView view) {
        // 单击
        if (stickerLayer == null) return;
        if (stickerLayer.getCurrentTextView() != null) {
            if (!hideTextEditIfNeeded()) return;
        }

        // 显示删除和替换
        currentImageView = view;
        boolean show = !view.isBorderShow();
        hideImageControls();
        if (show) {
            view.showControView(true);
        }
    }

    @Override
    public void onClickCurrentSticker(OKStickerView view) {
        // Tapping the selected sticker opens the editor on it as an existing sticker.
        openTextEditor(view, false);
    }

    @Override
    public void onClickWaterMaskCancel() {
        // Turns off the sticker layer's watermark.
        stickerLayer.setHasWaterMask(false);
    }

    /**
     * Duplicates a text sticker. On colorable projects the copy gets a new key path that inherits
     * the source's text and background colors. The copy is added, placed on pages and stored in
     * the current project, and an undo record of type LEVEL_ATTACH_FG keeps the source as before
     * and the copy as after.
     */
    @Override
    public void onCopySticker(OKStickerView view) {
        TextSticker textSticker = view.getContentView().getTextElement();
        TextSticker newSticker = (TextSticker)textSticker.copy();
        if (project.colorCard != null) {
            newSticker.keyPath = TextSticker.randomKeyPath();
            project.colorCard.copyKeyPath(textSticker.keyPath, newSticker.keyPath);
            project.colorCard.copyKeyPath(textSticker.keyPath+ColorLevel.KEY_PATH_TEXT_BG_SUFFIX, newSticker.keyPath+ColorLevel.KEY_PATH_TEXT_BG_SUFFIX);
        }
        stickerLayer.addSticker(newSticker, view);
        stickerLayer.updateStickerShowOnPager(newSticker, project.pages);

        ProjectFileManager.getInstance().getCurrentProject().replaceAttachment(newSticker, !fromWork);

        TextSticker oldsticker = new TextSticker();
        oldsticker.copyValue(textSticker);
        TextSticker newsticker = new TextSticker();
        newsticker.copyValue(newSticker);
        oldsticker.saveText(stickerLayer.getStickerView(oldsticker.id));
        newsticker.saveText(stickerLayer.getStickerView(newsticker.id));
        addEditRecord(EditUndoManager.LEVEL_ATTACH_FG, oldsticker, newsticker);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads the project and sets up state before layout. A saved work comes from
        // ProjectFileManager and its editing auto-save is removed. A template is looked up by
        // "storyName", falling back to "201", with its watermark text dropped unless the
        // preference allows it. Either way a missing project finishes the activity. Measurement
        // and page building wait for the posted block, and the first auto-save runs after five
        // seconds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ScreenUtils.initScreenMetrics(this);
        unbinder = ButterKnife.bind(this);
        imageEditViews = new ArrayList<>();

        Intent i = getIntent();
        AnalyticsTracker.logCompositeEvent("制作完成率","进入编辑","进入编辑");
        // The extra key is spelled "formWork", and launching intents must use that spelling.
        fromWork = i.getBooleanExtra("formWork", false);
        if (fromWork) {
            project = ProjectFileManager.getInstance().getCurrentProject();
            if (project == null) {
                ToastUtil.showShortToastNow("the story is losted");
                finish();
                return;
            }
            ProjectFileManager.getInstance().deleteEditingProject();
        } else {
            String story = i.getStringExtra("storyName");
            if (TextUtils.isEmpty(story)) {
                story = "201";
            }
            project = ConfigManager.getInstance().getProject(story);
            if (project == null) {
                AnalyticsTracker.logEvent("Dev_null_project_"+story);
                finish();
                return;
            }

            if (!KvStore.getInstance().getBool(KvStore.showWatermark)) {
                // 删除水印文字
                TextSticker watermark = null;
                if (project.texts != null && project.texts.size() > 0) {
                    for (TextSticker text : project.texts) {
                        if (text.isWatermark) {
                            watermark = text;
                            break;
                        }
                    }
                    if (watermark != null) {
                        project.texts.remove(watermark);
                    }
                }
            }

            project.createTime = System.currentTimeMillis();
            project.group = i.getStringExtra("group");
            ProjectFileManager.getInstance().setCurrentProject(project);
        }
        group = project.group;
        autoSaveHandler = new AutoSaveHandler(this);

        colorPoints = new float[20];

        ColorCard card = project.colorCard;
        if (card != null) {
            // Palettes are limited to five levels, and a larger one stops with an AssertionError
            // instead of overflowing the 20-float colorPoints.
            if (card.levelSize() > 5) {
                throw new AssertionError("仅支持5个色值，扩容需重构，且shader支持");
            }
            card.readShaderColors(colorPoints);
        }

        // duration
        pages = project.pages;
        // Example: a 12.5 s template gives 12,500,000 microseconds.
        srcDuration = Float.valueOf(project.duration * 1000000).longValue();
        if (project.projectDuration != 0) {
            projectDuration = project.projectDuration;
        } else {
            projectDuration = srcDuration;
        }

        // Registers this activity as the edit target. Timeline undo calls seekTo through
        // EditorState, and onDestroy clears the registration.
        EditorState.getInstance().currentProject = this;
        // 初始化主要控件
        bindListeners();
        initMusic();
        setupPreviewSwipe();
        EditUndoManager.clearAll();
        updateUndoRedoState();

        // The loading overlay appears only when pages are still not built 300 ms later, and only
        // for reopened works.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pagersReady && fromWork) {
                    showLoading();
                }
            }
        }, 300);

        // Runs after the first layout, so the viewPager has a real size.
        mBtBack.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                String startMessage = "run: createTime:  " + System.currentTimeMillis();
                viewWidth = viewPager.getWidth();
                viewHeight = viewPager.getHeight();

                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                // Fits the project's aspect ratio inside the viewPager's size. Example: a
                // 1080x1600 viewPager and a 9:16 project give 900x1600, so editScale is 900/1242,
                // about 0.725.
                DisplayUtils.fitRectF(dst, project.width, project.height);
                editWidth = dst.width();
                editHeight = dst.height();
                editScale = editWidth / 1242.f;

                RelativeLayout.LayoutParams stickerLayerParam = (RelativeLayout.LayoutParams) stickerLayer.getLayoutParams();
                stickerLayerParam.width = (int) editWidth;
                stickerLayerParam.height = (int) editHeight;
                project.editW = stickerLayerParam.width;
                project.editH = stickerLayerParam.height;
                project.animationWidth = editWidth;
                project.animationHeight = editHeight;

                // The viewPager and the sticker layer share one params object, so both have the
                // same size and stay aligned.
                viewPager.setLayoutParams(stickerLayerParam);
                // 加载多页动画
                initPagers();
                loadStickers();
                stickerLayer.setLayoutParams(stickerLayerParam);
                String endMessage = "run: createEndTime:  " + System.currentTimeMillis();
                viewLoadingShader.setVisibility(View.INVISIBLE);
            }
        });

        // The swipe tip appears only for multi-page projects and only once, since the preference
        // is set right after.
        if (project.pages.size() > 1 && !PreferenceHelper.getBoolean("tip_slide")) {
            flTip.setVisibility(View.VISIBLE);
            flTip.setOnClickListener(this);

            TextDelegate lottieDrawable = new TextDelegate(tipView);
            lottieDrawable.setText("text1", "Swipe to \rThe Next Page");
            tipView.setTextDelegate(lottieDrawable);
            tipView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return FontCache.getInstance().getTypeface("B612-Regular.ttf");
                }
            });
            tipView.playAnimation();
            PreferenceHelper.putBoolean("tip_slide", true);
        }



        autoSaveHandler.sendEmptyMessageDelayed(0, 5000);
    }


    @Override
    public void onDelete(ImageEditView view, boolean addEditRecord) {
        if (addEditRecord) {
            // 记录操作
            MediaElement oldImage = new MediaElement();
            oldImage.copyElement(currentImageView.getMediaElement());

            MediaElement newImage = new MediaElement();
            newImage.copyElement(currentImageView.getMediaElement());
            newImage.deleteReset();
            EditUndoManager.push(0, EditUndoManager.createMediaRecord(EditUndoManager.LEVEL_MEDIA_BG, viewPager.getCurrentItem(), oldImage, newImage));
            updateUndoRedoState();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDestroy() {
        // Releases the player, the mixer and the music library, and recycles every texture bitmap.
        // EditorState is cleared only if it still points here. Exceptions during recycling are
        // ignored.
        super.onDestroy();

        if (EditorState.getInstance().currentProject == this) {
            EditorState.getInstance().currentProject = null;
        }

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (audioMixer != null) {
            audioMixer.destroy();
        }

        if (musicLibraryView != null) {
            musicLibraryView.release();
        }

        try {
            if(project!=null && project.shaders!=null && project.shaders.size()>0){
                for(int i=0;i<project.shaders.size();i++){
                    Shader shader=project.shaders.get(i);
                    if(shader!=null && shader.textures!=null){
                        for(int j=0;j<shader.textures.size();j++){
                            Texture texture=shader.textures.get(j);
                            if(texture!=null && texture.bitmap!=null && !texture.bitmap.isRecycled()){
                                texture.bitmap.recycle();
                                texture.bitmap=null;
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
        }


    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open preview first, then a visible text animation panel, before default
        // handling.
        if (videoPreview != null && videoPreview.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            stopPreview();
            return true;
        } else if (textAnimationPanel != null && textAnimationPanel.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            textAnimationPanel.onClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPause() {
        // The assignment inside the condition records whether the preview was playing, and
        // onResume uses it.
        super.onPause();
        if (videoPlayer != null && (wasPlayingBeforePause = videoPlayer.isPlaying())) {
            videoPlayer.stop();
        }
    }

    /**
     * 播放进度
     *
     * @param progressUS
     */
    @Override
    public void onPlayProgressChanged(long progressUS) {

        // With several pages, each page gets an equal share of the bar whatever its real length.
        // Example: four pages give a share of 0.25, and 7,500,000 inside page 2's range of
        // 6,000,000 to 9,000,000 maps to 2 * 0.25 + 0.5 * 0.25 = 0.625. A single page maps
        // progress linearly over projectDuration.
        final float progress;
        if (pages.size() > 1) {
            float share = 1.f / pages.size();
            float s = 0;
            for (int i = 0; i < pages.size(); i++) {
                AnimationPagerConfig now = pages.get(i);
                AnimationPagerConfig next = null;
                if (i < pages.size() - 1) next = pages.get(i + 1);

                long startTime = Float.valueOf(now.start * 1000000 + (projectDuration - srcDuration) * now.sDelay).longValue();
                long endTime = next == null ? projectDuration : Float.valueOf(next.start * 1000000 + (projectDuration - srcDuration) * next.sDelay).longValue();
                // The start is exclusive, so a progress exactly on a page boundary belongs to the
                // earlier page, and 0 leaves the progress at 0.
                if (progressUS > startTime && progressUS <= endTime) {
                    s = (progressUS - startTime) * 1.f / (endTime - startTime) * share + share * i;
                    break;
                }
            }

            progress = s;
        } else {
            progress = progressUS * 1.f / projectDuration;
        }

        if (videoPreview != null) {
            videoPreview.updateProgress(progress);
        }
    }

    /**
     * Loops the preview: after 200 ms it plays again from 0 while the preview is still visible.
     */
    @Override
    public void onPlayToEnd() {
        if (isDestroyed() || isFinishing() || videoPlayer == null) return;
        if (videoPreview.getVisibility() == View.VISIBLE) {
            videoPreview.postDelayed(() -> videoPlayer.play(0, projectDuration), 200);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onReEdit(ImageEditView view) {
        // Re-edits the slot's filter starting from its original source image.
        currentImageView = view;
        openPhotoFilter(view.getMediaElement().srcImage, true);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets EasyPermissions run the @AfterPermissionGranted method on approval.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        // When the loaded flag is set and an export result still exists as a file or a Uri,
        // returns to the success screen instead of the editor. Otherwise it updates the lock icon
        // for locked groups and restarts preview playback after a pause or a successful export.
        super.onResume();

        if (ViewCacheHolder.getInstance().loaded && exportFile != null && exportFile.exists()){
            ViewCacheHolder.getInstance().loaded=true;
            Intent intent = new Intent(this, SaveSuccessfullyActivity.class);
            intent.putExtra("resultPath", exportFile.getAbsolutePath());
            intent.putExtra("width",project.width);
            intent.putExtra("height",project.height);
            startActivity(intent);
            return;
        }
        if (ViewCacheHolder.getInstance().loaded && exportUri != null) {
            ViewCacheHolder.getInstance().loaded=true;
            // 导出通知页
            Intent intent = new Intent(EditActivity.this, SaveSuccessfullyActivity.class);
            intent.putExtra("width",project.width);
            intent.putExtra("height",project.height);
            Bundle extras = new Bundle();
            extras.putParcelable("videoUri", exportUri);
            intent.putExtras(extras);
            startActivity(intent);
            return;
        }

        if (VipManager.getInstance().isVip()) {
            ivLock.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(group) && ConfigManager.getInstance().getCategoryNames().contains(group) && !VipManager.getInstance().isGoodsIdUnlocked(group)) {
            ivLock.setVisibility(View.VISIBLE);
        } else {
            ivLock.setVisibility(View.GONE);
        }

        if (videoPreview.getVisibility() == View.VISIBLE && videoPlayer != null && (wasPlayingBeforePause || saveSucceeded)) {
            videoPlayer.play(0, projectDuration);
        }
        saveSucceeded = false;
    }

    /**
     * Counts empty slots to cap the picker, then opens it for the chosen slot. Text editing and
     * other slots' controls are closed first.
     */
    @Override
    public void onSelect(ImageEditView view) {
        if (stickerLayer == null) return;
        if (stickerLayer.getCurrentTextView() != null) {
            if (!hideTextEditIfNeeded()) return;
        }

        hideImageControls();
        currentImageView = view;

        // 空的编辑框数量
        emptyImageCount = 0;
        for (ImageEditView imageEditView : imageEditViews) {
            if (!imageEditView.isHasContent()) emptyImageCount++;
        }
        gotoSelectPhoto();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses library playback when the activity is no longer visible.
        if (musicLibraryView != null && musicLibraryView.isPlaying()) {
            musicLibraryView.pause();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void seekTo(long currentTime) {
        // Replaces projectDuration. Timeline undo and redo pass their record's startTime or
        // endTime here.
        projectDuration = currentTime;
    }

    /**
     * Positions the delete and edit buttons of the selected slot. Template positions are
     * multiplied by editScale, and each button is inset 24 dp plus 10 px. Without positions they
     * go to the top-right and bottom-right corners. Example: deletePosition x 300, editScale 0.5,
     * slot x 100 and 24 dp at 72 px give 150 + 100 - 72 - 10 = 168.
     */
    @Override
    public void showIcon(ImageEditView view) {

        try {
            if (currentImageView == view) { // 当前选择的cotainer和show的container是同一个

                // 父容器距离左边距离
                float containerX = view.getX();
                float containerWidth = view.getWidth();

                // 不允许让编辑框超出父控件
                if (editWidth > 0 && containerWidth > editWidth) {
                    containerWidth = editWidth;
                }

                MediaElement mediaElement = view.getMediaElement();
                if (mediaElement.deletePosition != null && mediaElement.deletePosition.length >= 2) {
                    // Template positions are in template units and scaled by editScale. Each
                    // button is offset 24 dp plus 10 px in from the corner.
                    float x = mediaElement.deletePosition[0] * editScale;
                    float y = mediaElement.deletePosition[1] * editScale;
                    view.getDeleteBtn().setX(x + containerX - ScreenUtils.dpToPx(24.f) - 10);
                    view.getDeleteBtn().setY(view.getY() + y + 10);
                } else {
                    view.getDeleteBtn().setX(containerX + containerWidth - ScreenUtils.dpToPx(24.f) - 10);
                    view.getDeleteBtn().setY(view.getY() + 10);
                }

                if (mediaElement.editPosition != null && mediaElement.editPosition.length >= 2) {
                    float x = mediaElement.editPosition[0] * editScale;
                    float y = mediaElement.editPosition[1] * editScale;
                    view.getEditBtn().setX(containerX + x - ScreenUtils.dpToPx(24.f) - 10);
                    view.getEditBtn().setY(view.getY() + y - ScreenUtils.dpToPx(24.f) - 10);
                } else {
                    view.getEditBtn().setX(containerX + containerWidth - ScreenUtils.dpToPx(24.f) - 10);
                    view.getEditBtn().setY(view.getY() + view.getHeight() - ScreenUtils.dpToPx(24.f) - 10);
                }

                view.getDeleteBtn().setVisibility(View.VISIBLE);
                view.getEditBtn().setVisibility(View.VISIBLE);

                ((AnimationPagerView)viewPager.getChildAt(viewPager.getCurrentItem())).fl.bringChildToFront(view.getDeleteBtn());
                ((AnimationPagerView)viewPager.getChildAt(viewPager.getCurrentItem())).fl.bringChildToFront(view.getEditBtn());
                currentImageView.setBorderViewVisiable(View.VISIBLE);

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void addEditRecord(int type, TextSticker oldMedia, TextSticker newMedia) {
        // A null sticker is stored as an empty TextSticker, so records for added or removed
        // stickers still have both sides. The current page index is stored for undo navigation.
        TextSticker oldCopy = new TextSticker();
        if (null != oldMedia) oldCopy.copyValue(oldMedia);
        TextSticker newCopy = new TextSticker();
        if (null != newMedia) newCopy.copyValue(newMedia);
        EditUndoManager.push(0, EditUndoManager.createTextRecord(type, viewPager.getCurrentItem(), oldCopy, newCopy));
        updateUndoRedoState();
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted one are dropped. Frame and resolution buttons
        // also set frameRate and SettingsActivity.exportHeight, which saveProject reads. Save
        // needs storage permissions, or asks with REQUEST_PERMISSION_SAVE.
        if (System.currentTimeMillis() - lastClickTime < 500) return;
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.fl_tip:
                tipView.cancelAnimation();
                flTip.setVisibility(View.GONE);
                break;
            case R.id.bt_logo:
                AnalyticsTracker.logEvent("动态模板编辑_business_logo");
                openLogoPanel();
                break;
            case R.id.btn_frame30:
                btn30.setTextColor(Color.RED);
                btn40.setTextColor(Color.BLACK);
                btn60.setTextColor(Color.BLACK);
                tvFrame.setText("30");
                frameRate = 30f;
                break;
            case R.id.btn_frame40:
                btn30.setTextColor(Color.BLACK);
                btn40.setTextColor(Color.RED);
                btn60.setTextColor(Color.BLACK);
                tvFrame.setText("40");
                frameRate = 40f;
                break;
            case R.id.btn_frame60:
                btn30.setTextColor(Color.BLACK);
                btn40.setTextColor(Color.BLACK);
                btn60.setTextColor(Color.RED);
                tvFrame.setText("60");
                frameRate = 60f;
                break;
            case R.id.btn_1080P:
                btn720P.setTextColor(Color.BLACK);
                btn1080P.setTextColor(Color.RED);
                tvResolution.setText("1080P");
                SettingsActivity.exportHeight = 1080;
                break;
            case R.id.btn_720P:
                btn720P.setTextColor(Color.RED);
                btn1080P.setTextColor(Color.BLACK);
                tvResolution.setText("720P");
                SettingsActivity.exportHeight = 720;
                break;
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.undo_btn:
                undoOrRedo(true);
                break;
            case R.id.redo_btn:
                undoOrRedo(false);
                break;
            case R.id.iv_preview:
                // Preview is ignored until the pages are built.
                if (pagersReady) previewAndPlay();
                break;
            case R.id.iv_color:
                openColorPanel();
                break;
            case R.id.iv_save: {
                if (fromWork) {
                    AnalyticsTracker.logEvent("工程文件编辑_单击保存");
                }
                if (FeatureConfig.getInstance().fromStoryArt) {
                    AnalyticsTracker.logCompositeEvent("动态模板联动", "编辑完成率", "点击相册");
                }
                String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    saveProject();
                } else {
                    EasyPermissions.requestPermissions(this, "media selection requires the following permissions:\n\n1.Access files on your device", REQUEST_PERMISSION_SAVE, perms);
                }
                break;
            }
            case R.id.btn_next:
                // The arrow buttons move one page, and updateArrowButtons hides them at the first
                // and last page.
                viewPager.setCurrentItem(currentPage + 1);
                break;
            case R.id.btn_last:
                viewPager.setCurrentItem(currentPage - 1);
                break;
            case R.id.rl_edit:
                hideEditState();
                break;
            case R.id.bt_times:
                AnalyticsTracker.logEvent("动态模板编辑_timeline_点击");
                openTimeline(false);
                break;
            case R.id.bt_music:
            case R.id.ll_music:
                openMusicLibrary();
                break;
            case R.id.bt_add_text:
                openTextAnimationPanel();
                break;
            default:
                break;

        }
    }
}
