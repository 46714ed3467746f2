/*
 * Shows the finished video once saving is done, loops it in a view sized to the design aspect
 * ratio, and offers sharing, saving to the gallery and watermark removal. The intent extras are
 * read first, in onCreate, because the view setup that follows depends on them. Playback, sharing
 * and saving all prefer videoUri and fall back to resultPath only when the URI is null and the
 * path is non-empty. Tapping the watermark card can play a reward, then re-exports through the
 * shared SaveHelper, whose callback swaps in the new output and hides the card. Each creation also
 * advances persisted counters that decide whether an ad or a rating prompt appears.
 */
package com.garviria.animatedstory.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.PopupManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.ViewCacheHolder;
import com.garviria.animatedstory.dialog.RateUsDialog;
import com.garviria.animatedstory.dialog.RateUsDialog2;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.SaveHelper;
import com.garviria.animatedstory.util.ShareHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.person.hgylib.util.DisplayUtils;
import com.sprylab.android.widget.TextureVideoView;
import com.strange.androidlib.base.BaseActivity;

import ads.AppSettings;
import ads.reward.RewardManager;
import app.analytics.AnalyticsTracker;

import java.io.File;

public class SaveSuccessfullyActivity extends BaseActivity implements View.OnClickListener {
    public static final String ENTER_FROM_STATIC = "ENTER_FROM_STATIC";
    public static final String ENTER_FROM_DYNAMIC = "ENTER_FROM_DYNAMIC";
    private static final String TAG = "SaveSuccessfullyActivit";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    @BindView(R.id.cardViewWatermark)
    CardView cardViewWatermark;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.iv_instagram)
    ImageView ivInstagram;
    @BindView(R.id.iv_facebook)
    ImageView ivFacebook;
    @BindView(R.id.iv_snapchat)
    ImageView ivSnapchat;
    @BindView(R.id.iv_whatapp)
    ImageView ivWhatapp;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.iv_etc)
    ImageView ivEtc;
    @BindView(R.id.tvv_content)
    TextureVideoView tvvContent;
    @BindView(R.id.ad_layout)
    RelativeLayout adLayout;
    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it, which nulls the bound
     * view fields.
     */
    private Unbinder unbinder3;
    /**
     * File path of the output; used only when videoUri is null and this is non-empty.
     */
    private String resultPath;
    private Uri videoUri;
    private boolean hasWatermark;
    /**
     * Set when the generic share chooser is launched and cleared in onResume, so repeated taps
     * before the user comes back do not open a second chooser.
     */
    private boolean isSharing;
    private ShareHelper shareManager;
    @BindView(R.id.ivSelectorWatermark)
    ImageView ivSelectorWatermark;
    /**
     * Defaults are replaced by the intent extras; initContentView uses only the ratio designWidth
     * / designHeight, e.g. 1242 / 2208 = 0.5625.
     */
    public float designWidth = 1242;
    public float designHeight = 2208;
    private RateUsDialog2 playerHelper;
    private boolean isMvTemplate;
    boolean isWatermarkHidden;
    private int shareStep;
    private String lastPath;

    /**
     * Counts saves in preferences and queues a rating dialog on the 1st, 3rd and 5th save, each
     * once through its own flag, or on the first save after a purchase is detected. For example,
     * count 3 with count4_rate unset sets that flag and posts the dialog. VIP users and users who
     * already gave five stars return before any flag is written.
     */
    private void showRateIfNeeded() {
        int count = PreferenceHelper.getInteger("save_count") + 1;
        PreferenceHelper.putInt("save_count", count);

        // The has_first_purchase latch makes sure first_purchase_save is raised only the first
        // time a subscription or lifetime purchase is seen.
        if (VipManager.getInstance().isSubscribed() || VipManager.getInstance().isForeverVipOwned()) {
            if (!PreferenceHelper.getBoolean("has_first_purchase")) {
                PreferenceHelper.putBoolean("has_first_purchase", true);
                PreferenceHelper.putBoolean("first_purchase_save", true);
            }
        }

        // && binds tighter than ||, so each count is paired only with its own flag; the purchase
        // flag alone is also enough.
        if (count == 1 && !PreferenceHelper.getBoolean("count2_rate") ||
                count == 3 && !PreferenceHelper.getBoolean("count4_rate") ||
                count == 5 && !PreferenceHelper.getBoolean("count6_rate") ||
                PreferenceHelper.getBoolean("first_purchase_save")) {
            if (VipManager.getInstance().isVip() || PreferenceHelper.getBoolean("has_rate_five")) {//已评价五星就不弹
                return;
            }
            if (count == 1) {
                PreferenceHelper.putBoolean("count2_rate", true);
            } else if (count == 3) {
                PreferenceHelper.putBoolean("count4_rate", true);
            } else if (count == 5) {
                PreferenceHelper.putBoolean("count6_rate", true);
            }
            // Cleared on every prompt so that the purchase trigger fires at most once.
            PreferenceHelper.putBoolean("first_purchase_save", false);
            AnalyticsTracker.logCompositeEvent("非奖励评星", "弹出", "弹出");
            if (ivBack != null) {
                // Posted to a view so the dialog opens after the current layout pass; the Runnable
                // checks again that the activity is still alive, since it may run after finish.
                ivBack.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && !isFinishing()) {
                            if (PopupManager.getInstance().hasRated()) {
                                return;
                            }
                            if (!PopupManager.getInstance().isRateEnabled()) {
                                return;
                            }
                            AnalyticsTracker.logEvent("非激励评星1_触发");
                            // Any result from the dialog marks the user as rated, which stops
                            // later prompts through hasRated().
                            RateUsDialog.create(SaveSuccessfullyActivity.this, result -> {
                                PopupManager.getInstance().setRated(true);
                            }).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to the caller before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Marks the watermark toggle as selected, then registers the callback on the shared SaveHelper
     * before starting the export, so the result comes back here. MV templates go through saveVideo
     * and the rest through exportProject. On success, setVideo loads the watermark-free output; on
     * failure, the toggle is deselected.
     */
    final void selectWatermarkVideo() {
        ivSelectorWatermark.setSelected(true);
        SaveHelper.getInstance().setCallback(new SaveHelper.SaveCallback() {
            @Override
            public void onSaved(Uri uri, String resultPath) {
                setVideo(uri, resultPath);
            }

            @Override
            public void onFailed() {
                ivSelectorWatermark.setSelected(false);
            }
        });
        if (isMvTemplate) {
            SaveHelper.getInstance().saveVideo(SaveSuccessfullyActivity.this);
        } else {
            SaveHelper.getInstance().exportProject(SaveSuccessfullyActivity.this);
        }
    }

    @Override
    public void onClick(View view) {
        // Each platform button shares through shareVia and then logs; the home button opens
        // MainActivity and closes this screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.iv_instagram:
                shareVia(ShareHelper.ShareTarget.INSTAGRAM);
                trackShare("Instagram");
                break;

            case R.id.iv_facebook:
                shareVia(ShareHelper.ShareTarget.FACEBOOK);
                trackShare("Facebook");
                break;

            case R.id.iv_snapchat:
                shareVia(ShareHelper.ShareTarget.SNAPCHAT);
                trackShare("Snapchat");
                break;

            case R.id.iv_whatapp:
                shareVia(ShareHelper.ShareTarget.WHATAPP);
                trackShare("Whatsapp");
                break;

            case R.id.iv_save:
                saveVideo();
                break;

            case R.id.iv_etc:
                // While isSharing is true, further taps are ignored; it resets only in onResume.
                if (!isSharing) {
                    isSharing = true;
                    // If neither a URI nor a path exists, nothing is shared, but the event is
                    // still logged.
                    if (videoUri != null) {
                        shareManager.shareVideo(videoUri);
                    } else {
                        if (!TextUtils.isEmpty(resultPath)) {
                            shareManager.shareVideoPath(resultPath);
                        }
                    }
                    trackShare("Share");
                }
                break;
        }
    }

    /**
     * Uses the same precedence as playback: URI first, then a non-empty path; with neither, the
     * call does nothing.
     */
    private void shareVia(ShareHelper.ShareTarget shareTarget) {
        if (videoUri != null) {
            shareManager.shareVideoTo(videoUri, shareTarget);
        } else {
            if (!TextUtils.isEmpty(resultPath)) {
                shareManager.shareVideoFileTo(resultPath, shareTarget);
            }
        }
    }

    private void showSaveSuccessToast(String path) {
        // A null path shows no toast.
        if (path == null) return;
        ToastUtil.showShortToastNow(getResources().getString(R.string.save_succees) + " " + path);
    }

    /**
     * Called from the SaveHelper callback. It clears the watermark state, hides the card and
     * points the player at the new source. The view size computed in initContentView is kept.
     */
    private void setVideo(Uri videoUri, String resultPath) {
        hasWatermark = false;
        this.resultPath = resultPath;
        this.videoUri = videoUri;
        cardViewWatermark.setVisibility(View.GONE);
        if (this.videoUri != null) {
            tvvContent.setVideoURI(this.videoUri);
        } else {
            if (!TextUtils.isEmpty(resultPath)) {
                tvvContent.setVideoPath(resultPath);
            }
        }
    }

    /**
     * Copies the current video to the gallery on a background thread under a millisecond-timestamp
     * file name, then shows a toast on the main thread. A URI source goes through
     * FileUtils.saveVideoToGallery; a path source is copied into FileUtils.videoDir.
     */
    private void saveVideo() {
        if (videoUri != null) {
            String fileName = System.currentTimeMillis() + ".mp4";
            ThreadUtils2.runInBackground(() -> {
                FileUtils.saveVideoToGallery(fileName, videoUri);
                ThreadUtils2.runOnMainThread(() -> {
                    showSaveSuccessToast(FileUtils.getDisplayPath(fileName));
                });
            });
        } else if (!TextUtils.isEmpty(resultPath)) {
            File dstFile = new File(FileUtils.videoDir, System.currentTimeMillis() + ".mp4");
            ThreadUtils2.runInBackground(() -> {
                if (dstFile == null) {
                    return;
                }
                FileUtils.copyFileReplace(new File(resultPath), dstFile, false);
                // The media-scanner broadcast asks the system to index the copied file so it shows
                // up in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.fromFile(dstFile));
                sendBroadcast(mediaScanIntent);
                ThreadUtils2.runOnMainThread(() -> showSaveSuccessToast(dstFile.getAbsolutePath()));

            });
        }
        // This label matches none of the platform names in trackShare, so only the generic click
        // event is logged, even when nothing was saved.
        trackShare("保存");
    }

    /**
     * Always logs the generic share-click event, then adds a per-platform event matched without
     * regard to case; "Share" and the save label add nothing more.
     */
    private void trackShare(String shareWhere) {
        AnalyticsTracker.logEvent("GP安卓_制作完成率_点击分享");
        if ("Instagram".equalsIgnoreCase(shareWhere)) {
            AnalyticsTracker.logEvent("完成页_点击ins");
        } else if ("Facebook".equalsIgnoreCase(shareWhere)) {
            AnalyticsTracker.logEvent("完成页_点击fb");
        } else if ("Snapchat".equalsIgnoreCase(shareWhere)) {
            AnalyticsTracker.logEvent("完成页_点击snapchat");
        } else if ("Whatsapp".equalsIgnoreCase(shareWhere)) {
            AnalyticsTracker.logEvent("完成页_点击whatsapp");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_successfully);
        // Binding must happen before setupViews, which dereferences the bound views.
        unbinder3 = ButterKnife.bind(this);
        shareManager = new ShareHelper(this);
        // Extras are read before setupViews because the watermark card's visibility and the
        // content sizing depend on them.
        readIntentExtras();
        setupViews();
        ViewCacheHolder.getInstance().loaded = false;
        // A missing value defaults to 0, which is even.
        Integer slideNum = KvStore.getInstance().getInteger(KvStore.saveWorkTime, 0);
        // Only users with no purchase get an ad. With the ad strategy active it shows every time;
        // otherwise it shows only when the count is even, e.g. 0, 2 and 4 show, while 1 and 3 do
        // not.
        if (!VipManager.getInstance().hasAnyPurchase()) {
            // Without the always-show strategy, the ad only shows on even counts
            if (AdStrategyManager.getInstance().isAdActive()) {
                AppSettings.getInstance().showAd(ivBack);
            } else if (slideNum % 2 == 0) {
                AppSettings.getInstance().showAd(ivBack);
            }
        }

        // The save counter is advanced on every creation of this screen, including when no prompt
        // is shown.
        showRateIfNeeded();
    }

    private void readIntentExtras() {
        resultPath = getIntent().getStringExtra("resultPath");
        // Integer extras are widened into the float fields; a missing extra keeps the 1242 by 2208
        // defaults.
        designWidth = getIntent().getIntExtra("width", 1242);
        designHeight = getIntent().getIntExtra("height", 2208);
        // May be null, in which case resultPath is used.
        videoUri = getIntent().getParcelableExtra("videoUri");
        hasWatermark = getIntent().getBooleanExtra("hasWatermark", false);
        isMvTemplate = getIntent().getBooleanExtra("isMvTemplate", false);
    }

    private void setupViews() {
        ivBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivSnapchat.setOnClickListener(this);
        ivWhatapp.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivEtc.setOnClickListener(this);
        initContentView();

        // Posted so the ad container's parameters are changed after layout. Purchasers get height
        // 0, which collapses the ad area; everyone else gets wrap_content.
        ivBack.post(() -> {
            if (isDestroyed()) {
                return;
            }
            if (adLayout != null) {
                if (VipManager.getInstance().hasAnyPurchase()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                    layoutParams.height = 0;
                    adLayout.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adLayout.setLayoutParams(layoutParams);
                }
            }
        });
        cardViewWatermark.setVisibility(hasWatermark ? View.VISIBLE : View.GONE);
        cardViewWatermark.setOnClickListener(v -> {
            AnalyticsTracker.logEvent("去除水印_完成页_点击");
            // When tryShowReward returns false, the export starts right away; otherwise
            // selectWatermarkVideo is handed over to run later.
            if (!RewardManager.getInstance().tryShowReward(this, this::selectWatermarkVideo)) {
                selectWatermarkVideo();
            }

        });
    }

    /**
     * Posted so the view has its measured size. The ratio of the space left after a 40dp margin is
     * compared with the design ratio. When the space is narrower, width fills (screen width minus
     * 40dp) and height = width / ratio; otherwise height fills and width = height × ratio. For
     * example, with design ratio 0.5625, a view of 1080 × 1500 px and 40dp = 120 px, the space
     * ratio is 960 / 1500 = 0.64, so the height stays 1500 and the width becomes 843.
     */
    private void initContentView() {
        tvvContent.post(() -> {
            if (isDestroyed()) return;
            float designRatio = designWidth / designHeight;
            int contentWidth, contentHeight;
            float surfaceRatio = (float) (tvvContent.getWidth() - DisplayUtils.dpToPx(40.0F)) / (tvvContent.getHeight());
            if (surfaceRatio < designRatio) {
                // width填满
                contentWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(40.0F);
                contentHeight = (int) (contentWidth / designRatio);
            } else {
                // height 填满
                contentHeight = tvvContent.getHeight();
                contentWidth = (int) (contentHeight * designRatio);
            }

            ViewGroup.LayoutParams layoutParams = tvvContent.getLayoutParams();
            layoutParams.width = contentWidth;
            layoutParams.height = contentHeight;
            String sizeMessage = "initContentView: contentWidth:" + contentWidth + " contentHeight:" + contentHeight;
            tvvContent.setLayoutParams(layoutParams);
            tvvContent.setVisibility(View.VISIBLE);
            if (videoUri != null) {
                tvvContent.setVideoURI(videoUri);
            } else {
                if (!TextUtils.isEmpty(resultPath)) {
                    tvvContent.setVideoPath(resultPath);
                }
            }
            tvvContent.setOpaque(false);
            tvvContent.setShouldRequestAudioFocus(true);
            // Returning true marks the error as handled after playback stops.
            tvvContent.setOnErrorListener((mp, what, extra) -> {
                tvvContent.stopPlayback();
                return true;
            });
            // Restarting on completion makes the video loop.
            tvvContent.setOnCompletionListener(mediaPlayer -> {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            });
            // Starts playback as soon as the source is prepared.
            tvvContent.setOnPreparedListener(mediaPlayer -> {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder3 != null) {
            unbinder3.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tvvContent != null && tvvContent.isPlaying()) {
            tvvContent.pause();
        }
    }

    @Override
    protected void onResume() {
        // Clearing isSharing here lets the generic share button work again once the user comes
        // back from the chooser.
        isSharing = false;
        super.onResume();
        if (tvvContent != null) {
            tvvContent.start();
        }
    }

}
