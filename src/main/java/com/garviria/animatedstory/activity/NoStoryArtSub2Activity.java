/*
 * Shows a paywall that lets the user pick one of up to four plans (monthly, yearly, lifetime and
 * an optional single item tied to the launch group) and start the matching subscription or in-app
 * purchase through BillingUtil. onCreate runs in a fixed order: it binds views and registers with
 * EventBus, resolves the optional single item, then runs init to read the launch intent, initViews
 * to set prices and the default yearly choice, initBanners for the auto-scrolling feature list and
 * initVideo for the looping header clip. Launches flagged with the storyart extra carry an
 * encrypted code, an optional SKU, a VIP end time and purchase groups, which are stored before
 * checkRestoreResult reports whether a purchase could be restored. Purchase outcomes arrive as
 * VipStateChangeEvent posts and are turned into analytics events; exit paths go through
 * handleExit.
 */
package com.garviria.animatedstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.StoreProAdapter;
import com.garviria.animatedstory.bean.StoreProThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.event.StoreProThumbnailDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.PopupManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.dialog.MessageDialog;
import com.garviria.animatedstory.dialog.PurchaseNotFoundDialog;
import com.garviria.animatedstory.dialog.UpgradeDialog;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.storage.StoryAnalytics;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.Goods;
import com.garviria.animatedstory.util.billing.GoodsCatalog;
import com.garviria.animatedstory.view.AutoPollRecyclerView;
import com.garviria.animatedstory.view.dialog.StoryArtDownloadDialog;
import app.analytics.AnalyticsTracker;
import com.prilaren.feedback.crypto.DesCipher;
import com.garviria.animatedstory.util.ThreadUtils;
import com.sprylab.android.widget.TextureVideoView;
import com.garviria.animatedstory.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plan selection lives in the selected state of the four plan containers, and onClick reads that
 * state to decide which SKU to buy.
 */
public class NoStoryArtSub2Activity extends BaseBillingActivity implements View.OnClickListener {
    /**
     * Expected plaintext of the decrypted mostoryCode extra; init and onActivityResult both drop
     * input whose decrypted value differs from it.
     */
    private static final String DEFAULT_MOSTORY_CODE="wow,so` great.`.`";
    @BindView(R.id.btn_yearly)
    RelativeLayout btnYear;
    @BindView(R.id.btn_monthly)
    LinearLayout btnMonth;
    @BindView(R.id.btn_forever)
    RelativeLayout btnForever;
    @BindView(R.id.btn_single_good)
    LinearLayout btnSingleGood;
    @BindView(R.id.btn_unlock)
    TextView btnUnlock;
    @BindView(R.id.tv_month_pro)
    TextView tvMonthPro;
    @BindView(R.id.tv_year_pro)
    TextView tvYearPro;
    @BindView(R.id.tv_forever_pro)
    TextView tvForeverPro;
    @BindView(R.id.btn_close)
    ImageView btBack;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_restore)
    TextView tvRestore;
    @BindView(R.id.tv_qa)
    TextView tvQa;
    @BindView(R.id.tv_hottset)
    TextView tvHottest;
    @BindView(R.id.textureVideoView)
    TextureVideoView videoView;
    @BindView(R.id.tv_single_pro)
    TextView tvSinglePro;
    @BindView(R.id.recycle_item)
    AutoPollRecyclerView recycleItem;
    @BindView(R.id.tv_msg_restore)
    TextView tvMsgRestore;
    private StoreProAdapter bannerAdapter;
    /**
     * Seven feature entries built in initBanners; the list is owned here and handed to the
     * adapter.
     */
    private List<StoreProAdapter.StoreProItem> bannerItems;
    /**
     * Non-null only when the raw group extra matches a catalog entry; its presence decides whether
     * the single-item button is shown and clickable.
     */
    private Goods singleGoods;
    /**
     * Set twice: first to the raw group extra in onCreate, then possibly replaced in init by the
     * group keymap value, which is what later analytics and handleExit use.
     */
    private String groupId;
    /**
     * Only filled from the sku extra on a storyart launch; checkRestoreResult uses it to restore
     * one specific item.
     */
    private String skuCode;

    /**
     * Back, the close button and onCloseClicked all end here, so the page always finishes; before
     * that, if the launch came from the storyart flow, control is handed back through
     * FeatureConfig, using openWithSource when a callback activity name was passed and openDefault
     * otherwise, both with the current group id.
     */
    private void handleExit() {
        if(FeatureConfig.getInstance().fromStoryArt){
            if(!TextUtils.isEmpty(FeatureConfig.getInstance().storyArtCallback)){
                FeatureConfig.getInstance().openWithSource(this,groupId);
            }else {
                FeatureConfig.getInstance().openDefault(this,groupId);
            }
        }
        finish();
    }

    /**
     * Clears every plan so exactly one can be marked afterwards by the select methods; children
     * are cleared as well because the select methods also mark each child, and leaving one
     * selected would keep a stale highlight on an unselected plan.
     */
    private void resetPlanSelection(){
        btnSingleGood.setSelected(false);
        btnMonth.setSelected(false);
        btnYear.setSelected(false);
        btnForever.setSelected(false);
        tvSinglePro.setTypeface(Typeface.DEFAULT);
        tvMonthPro.setTypeface(Typeface.DEFAULT);
        tvYearPro.setTypeface(Typeface.DEFAULT);
        tvForeverPro.setTypeface(Typeface.DEFAULT);
        tvDiscount.setVisibility(View.GONE);
        tvHottest.setVisibility(View.GONE);
        // Each container is walked one level deep only; nested grandchildren are not touched.
        for (int i = 0; i < btnSingleGood.getChildCount(); i++) {
            btnSingleGood.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < btnMonth.getChildCount(); i++) {
            btnMonth.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < btnYear.getChildCount(); i++) {
            btnYear.getChildAt(i).setSelected(false);
        }
        for (int i = 0; i < btnForever.getChildCount(); i++) {
            btnForever.getChildAt(i).setSelected(false);
        }
    }

    /**
     * One-time purchase of the given SKU; any exception from the billing call is swallowed and
     * shown as a long toast instead of reaching the caller.
     */
    private void purchase(String id){
        try {
            BillingUtil.purchaseInApp(this, id);
        } catch (Exception e) {
            ToastUtil.showLongToast(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
        }
    }

    /**
     * Same error handling as purchase, but starts a subscription flow for the SKU.
     */
    private void subscribe(String id){
        try {
            BillingUtil.subscribe(this, id);
        } catch (Exception e) {
            ToastUtil.showLongToast(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
        }
    }

    /**
     * Feeds the horizontal auto-polling list with seven title and image-file pairs and starts it
     * scrolling.
     */
    private void initBanners() {
        bannerItems = new ArrayList<>();
        bannerItems.add(new StoreProAdapter.StoreProItem("400+ Templates", "pro_banner_templates.jpg"));
        bannerItems.add(new StoreProAdapter.StoreProItem("50+ Text Animations", "pro_banner_TextAnimation_Animation.jpg"));

        bannerItems.add(new StoreProAdapter.StoreProItem("100+ Pro Filters", "pro_banner_Filters_Animation.jpg"));
        bannerItems.add(new StoreProAdapter.StoreProItem("No Ads", "pro_banner_No AD_Animation.jpg"));
        bannerItems.add(new StoreProAdapter.StoreProItem("Photography", "pro_banner_Photography_Animation.jpg"));
        bannerItems.add(new StoreProAdapter.StoreProItem("Cinema", "pro_banner_Cinema_Animation.jpg"));
        bannerItems.add(new StoreProAdapter.StoreProItem("Marketing", "pro_banner_Marketing_Animation.jpg"));
        bannerAdapter = new StoreProAdapter(this, bannerItems);
        recycleItem.setAdapter(bannerAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycleItem.setLayoutManager(llm);
        // Starts at position 100 times the item count, 700 for these seven items, so the list
        // begins far from position 0 at an index that is a multiple of the item count.
        llm.scrollToPositionWithOffset(100 * bannerItems.size(), 0);
        recycleItem.start();
    }

    private void initVideo() {
        // The clip path comes from ResourceDownloader's video file for this name; nothing here
        // checks that the file exists, and a failure lands in the error listener below.
        videoView.setVideoPath(ResourceDownloader.getInstance().getVideoFile("newbilling.mp4").getPath());
        videoView.setShouldRequestAudioFocus(false);
        videoView.setOnPreparedListener(mp -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            // Height is derived from screen width rather than the video size; for a 1080 px wide
            // screen, 1080 times 0.42666668 is 460.8, truncated to 460, plus 1 gives 461 px.
            params.height = (int) (ScreenUtils.getScreenWidth() * 0.42666668F) + 1;
            videoView.setLayoutParams(params);
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mp.start();
        });
        // Restarting on completion makes the clip loop without relying on the player's looping
        // flag.
        videoView.setOnCompletionListener(mp -> {
            if (mp != null) {
                mp.start();
            }
        });

        // Returning true marks the error as handled, so the completion listener is not called and
        // the loop is not restarted; the view is simply hidden.
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoView.setVisibility(View.GONE);
            return true;
        });
    }

    /**
     * Wires click handling, fills plan labels with cached prices and preselects the yearly plan;
     * it must run after init and the single-item lookup in onCreate, since it reads singleGoods.
     */
    private void initViews() {
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        btBack.setOnClickListener(this);
        btnForever.setOnClickListener(this);
        btnUnlock.setOnClickListener(this);
        tvQa.setOnClickListener(this);
        tvRestore.setOnClickListener(this);
        // The single-item button only gets a click listener when singleGoods exists, which is what
        // keeps the singleGoods.sku reads in onClick from running with a null item.
        if (singleGoods != null) {
            btnSingleGood.setOnClickListener(this);
            SharedPreferences prefs = PreferenceHelper.getPreferences();
            // The price cached under the SKU key wins; the catalog's default price is the fallback
            // when nothing has been stored yet.
            String price = prefs.getString(singleGoods.sku, singleGoods.defaultPrice);
            tvSinglePro.setText(singleGoods.title + " Only: " + price);
        }else {
            btnSingleGood.setVisibility(View.GONE);
            // With the single-item row gone, the monthly row gets a 12 dp top margin so it does
            // not sit flush against whatever is above it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnMonth.getLayoutParams();
            params.topMargin = ScreenUtils.dpToPx(12.0F);
            btnMonth.setLayoutParams(params);
        }
        // Each label falls back to a string resource when no price has been cached under that
        // plan's SKU key.
        tvMonthPro.setText("Monthly Pro: " + PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.monthly20210705", getString(R.string.price_month)));
        tvYearPro.setText("Yearly Pro: " + PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.yearly20210705", getString(R.string.price_year)));
        tvForeverPro.setText("Vip Forever: " + PreferenceHelper.getPreferences().getString("com.garviria.animatedstorymaker.onetime20210705", getString(R.string.price_vip)));
        selectYearlyPlan();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("Attention： If you are StoryArt Pro user, you are free to use all the pro resources in Mostory. You can try to click ")
                .append("Restore")
                .append(" to restore your purchase.");
        // characters 116..123 are the "Restore" link
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showRestoreDialog();
            }
        }, 116, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFFDE1919),116,123,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        tvMsgRestore.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsgRestore.setText(ssb);
    }

    /**
     * Picks the restore path from the other app's install state: installed at or above the stored
     * minimum version code opens the highlight, otherwise an upgrade dialog when FeatureConfig
     * asks for one, otherwise its download page; not installed shows a download prompt instead.
     */
    private void showRestoreDialog() {
        if (FeatureConfig.getInstance().isStoryArtInstalled()) {
            // The minimum version code is read from KvStore under this key each time, so it can
            // change without touching this code.
            if (FeatureConfig.getInstance().getInstalledVersionCode() >= KvStore.getInstance().getInteger("storyArtHighlightMinVersionCode")) {
                FeatureConfig.getInstance().showHighlight(this, true);
            } else if (FeatureConfig.getInstance().shouldShowUpgrade()) {
                new UpgradeDialog(this).show();
            } else {
                FeatureConfig.getInstance().openDownloadPage(this, null);
            }
        } else {
            new StoryArtDownloadDialog(this, new StoryArtDownloadDialog.MostoryDownloadTipCallback() {
                @Override
                public void onDownload() {
                    AnalyticsTracker.logEvent("导量联动_联动弹窗_下载");
                    FeatureConfig.getInstance().startDownload();
                }

                @Override
                public void onNotShowAgain() {
                    AnalyticsTracker.logEvent("导量联动_联动弹窗_不再展示");
                    // Choosing not to see the prompt again only writes this KvStore flag; nothing
                    // in this class reads it back.
                    KvStore.getInstance().putBool("hide_static_template", true);
                }

                @Override
                public void onClose() {

                }
            }).show();
        }
    }

    /**
     * Each select method first resets all plans, then marks one container and its children, sets
     * the unlock button label and bolds that plan's price text.
     */
    private void selectForeverPlan() {
        resetPlanSelection();
        btnForever.setSelected(true);
        for (int i = 0; i < btnForever.getChildCount(); i++) {
            btnForever.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("One Time Purchase");
        // The hottest badge is shown only with the lifetime plan, and resetPlanSelection hides it
        // again.
        tvHottest.setVisibility(View.VISIBLE);
        tvForeverPro.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void selectMonthlyPlan() {
        resetPlanSelection();
        btnMonth.setSelected(true);
        for (int i = 0; i < btnMonth.getChildCount(); i++) {
            btnMonth.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("Subscribe");
        tvMonthPro.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void selectSingleGoodPlan() {
        resetPlanSelection();
        btnSingleGood.setSelected(true);
        for (int i = 0; i < btnSingleGood.getChildCount(); i++) {
            btnSingleGood.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("One Time Purchase");
        tvSinglePro.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void selectYearlyPlan() {
        resetPlanSelection();
        btnYear.setSelected(true);
        for (int i = 0; i < btnYear.getChildCount(); i++) {
            btnYear.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("Subscribe");
        // The discount badge is shown only with the yearly plan.
        tvDiscount.setVisibility(View.VISIBLE);
        tvYearPro.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * A non-VIP user always gets the not-found dialog. A VIP user starts from hasAnyPurchase; when
     * a SKU was passed and matches a catalog entry, the result of restorePurchase for that entry
     * replaces it, and an unmatched SKU leaves the hasAnyPurchase result in place.
     */
    private void checkRestoreResult() {
        if (VipManager.getInstance().isVip()) {
            boolean successRestore = VipManager.getInstance().hasAnyPurchase();
            if (!TextUtils.isEmpty(skuCode)) {
                Goods goods = null;
                // Linear scan over all catalog values; the first item whose sku equals skuCode is
                // used.
                for (Goods goods1 : GoodsCatalog.goods.values()) {
                    if (skuCode.equals(goods1.sku)) {
                        goods = goods1;
                        break;
                    }
                }
                if (goods != null) {
                    successRestore = VipManager.getInstance().restorePurchase(goods);
                }
            }
            if (successRestore) {
                MessageDialog.create(this, "Congratulations", "Your purchase has been restored\nLet's enjoy the trip with StoryArt.", "GET", null)
                        .setListener(new NoStoryArtSub2Callback(this))
                        .show();
            } else {
                new PurchaseNotFoundDialog(this)
                        .show();
            }
        } else {
            new PurchaseNotFoundDialog(this)
                    .show();
        }
    }

    /**
     * Reads the launch intent. For storyart launches it validates the code, stores the VIP end
     * time, callback activity and unlocked groups, then checks restore status either at once or
     * after waiting for billing.
     */
    private void init() {
        Intent intent = getIntent();
        String mostoryCode = DesCipher.decrypt(intent.getStringExtra("mostoryCode"));
        groupId = intent.getStringExtra("group");
        // The keymap rewrite happens only here, after onCreate has already looked up singleGoods
        // with the unmapped id.
        if (groupId != null && ConfigManager.getInstance().getGroupKeymap().containsKey(groupId)) {
            groupId = ConfigManager.getInstance().getGroupKeymap().get(groupId);
        }
        boolean storyartFlag = intent.getBooleanExtra("storyart", false);
        if (storyartFlag) {
            // On a mismatch the activity is finished and the storyart fields below are not
            // updated, including fromStoryArt at the end of the method.
            if(!DEFAULT_MOSTORY_CODE.equals(mostoryCode)){
                finish();
                return;
            }
            skuCode = intent.getStringExtra("sku");
            // A missing extra yields 0, which also skips persisting it below, so an earlier stored
            // end time is kept.
            FeatureConfig.getInstance().vipEndTime = intent.getLongExtra("vipEndTime", 0);
            FeatureConfig.getInstance().storyArtCallback = intent.getStringExtra("activity");
            if (FeatureConfig.getInstance().vipEndTime != 0) {
                PreferenceHelper.putLong("vipEndTime", FeatureConfig.getInstance().vipEndTime);
            }
            String purchaseGroup = intent.getStringExtra("purchaseGroup");
            if (!TextUtils.isEmpty(purchaseGroup)) {
                VipManager.getInstance().setUnlockedArtStoryGroups(purchaseGroup);
            }

            // If a purchase is already known, the restore result can be shown right away;
            // otherwise billing readiness is polled first.
            if (VipManager.getInstance().hasAnyPurchase()) {
                checkRestoreResult();
            } else {
                // wait up to 5 seconds for billing to be initialized
                runAsync(() -> {
                    long startTime = System.currentTimeMillis();
                    // Polls every 100 ms and gives up once more than 5000 ms have passed, so
                    // checkRestoreResult, passed as the follow-up, may run before billing reports
                    // ready.
                    while (!BillingUtil.purchaseReady) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }

                        long curTime = System.currentTimeMillis();
                        if (curTime - startTime > 5000) {
                            break;
                        }
                    }
                }, () -> checkRestoreResult());
            }
        }
        // Set on every run that reaches this line, so a normal launch clears a flag left by an
        // earlier storyart launch.
        FeatureConfig.getInstance().fromStoryArt = storyartFlag;
    }

    /**
     * Public entry for closing the page, with the same behaviour as back and the close button.
     */
    public void onCloseClicked() {
        handleExit();
    }

    /**
     * Handles results for request code 100. Only RESULT_OK results whose decrypted code matches
     * are used, and only a non-zero VIP end time changes state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String mostoryCode=DesCipher.decrypt(data.getStringExtra("mostoryCode"));
            if(!DEFAULT_MOSTORY_CODE.equals(mostoryCode)){
                return;
            }
            long vipEndTime = data.getLongExtra("vipEndTime", 0);
            if (vipEndTime != 0) {
                if  (FeatureConfig.getInstance().fromStoryArt) {
                    AnalyticsTracker.logEvent("s_订阅页面2_storyart_返回内购信息");
                }else {
                    AnalyticsTracker.logEvent("m_订阅页面2_storyart_返回内购信息");
                }
                PreferenceHelper.putLong("vipEndTime", vipEndTime);
                AnalyticsTracker.logCompositeEvent("订阅页面2", "Storyart", "返回购买信息");
                String purchaseGroup = data.getStringExtra("purchaseGroup");
                if (!TextUtils.isEmpty(purchaseGroup)) {
                    VipManager.getInstance().setUnlockedArtStoryGroups(purchaseGroup);
                }
                // The event carries an empty goods name, so this class's own onVipStateChanged
                // returns at once; other subscribers still see the state change.
                EventBus.getDefault().post(new VipStateChangeEvent("", false));
                // An end time of -1 finishes at once; any other value finishes only if the stored
                // end time is still in the future, e.g. an end time an hour ahead closes the page
                // while one already in the past leaves it open.
                if (vipEndTime == -1 || System.currentTimeMillis() < PreferenceHelper.getLong("vipEndTime")) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Tapping an unselected plan only selects it; tapping the already selected plan buys it
     * directly, as the unlock button would.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_monthly:
                if (btnMonth.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.monthly20210705");
                } else {
                    selectMonthlyPlan();
                }
                break;
            case R.id.btn_yearly:
                if (btnYear.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.yearly20210705");
                } else {
                    selectYearlyPlan();
                }
                break;
            case R.id.btn_forever:
                if (btnForever.isSelected()) {
                    purchase("com.garviria.animatedstorymaker.onetime20210705");
                } else {
                    selectForeverPlan();
                }
                break;
            case R.id.btn_single_good:
                if (btnSingleGood.isSelected()) {
                    purchase(singleGoods.sku);
                } else {
                    selectSingleGoodPlan();
                }
                break;
            case R.id.btn_unlock:
                // The single item is checked first; it can only be selected through its own
                // listener, which exists only when singleGoods is non-null.
                if (btnSingleGood.isSelected()) {
                    purchase(singleGoods.sku);
                } else if (btnMonth.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.monthly20210705");
                } else if (btnYear.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.yearly20210705");
                } else if (btnForever.isSelected()) {
                    purchase("com.garviria.animatedstorymaker.onetime20210705");
                }
                break;
            case R.id.tv_restore:
                showRestoreDialog();
                break;
            case R.id.tv_qa:
                startActivity(new Intent(this, QAActivity.class));
                break;
            case R.id.btn_close:
                handleExit();
                break;
            default:
                break;
        }
    }

    /**
     * Registers with EventBus before init, so purchase events posted during startup are already
     * received.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_no_story_art2_sub);
        ScreenUtils.applyFullScreen(this);
        unbinder=ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The raw group extra is used for the catalog lookup; init may replace groupId afterwards.
        groupId=getIntent().getStringExtra("group");
        if (!TextUtils.isEmpty(groupId)) {
            singleGoods = GoodsCatalog.findGoods(groupId);
        }
        init();
        initViews();
        initBanners();
        initVideo();
        if(singleGoods!=null){
            // The goods popup is shown 200 ms later through ThreadUtils rather than straight away.
            ThreadUtils.postDelayed(()->{
                PopupManager.getInstance().showGoodsPopup(this,singleGoods);
            },200);
            // Counts visits per single-item SKU; onVipStateChanged reads this count when logging
            // the first purchase of that item.
            KvStore.getInstance().putInt("enter_count_"+singleGoods.sku, KvStore.getInstance().getInteger("enter_count_"+singleGoods.sku,0)+1);
        }
        // Logs the page opening under the item title when one is known, else under the group id,
        // and skips that event when neither exists.
        if (singleGoods != null) {
            AnalyticsTracker.logCompositeEvent("订阅页面3", "弹出", singleGoods.title);
        }else  if(!TextUtils.isEmpty(groupId)){
            AnalyticsTracker.logCompositeEvent("订阅页面3", "弹出", groupId);
        }
        AnalyticsTracker.logCompositeEvent("订阅页面3", "总弹出", "总弹出");
        AnalyticsTracker.logCompositeEvent("新内购页面", "订阅页面", "弹出");
        AnalyticsTracker.logEvent("内购页B_进入");

        // Mode names are compared case-insensitively; a mode that is neither value logs nothing
        // here.
        if ( ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
            AnalyticsTracker.logEvent("进入内购页_personal");
        } else if ( ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
            AnalyticsTracker.logEvent("进入内购页_business");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, and stops the auto-scroll so it does
        // not keep running after the activity is gone.
        EventBus.getDefault().unregister(this);
        if (recycleItem != null) {
            recycleItem.stop();
        }
    }

    /**
     * Delivered on the main thread; a destroyed activity or a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadStoreProThumbnail(StoreProThumbnailDownloadEvent event) {
        if (isDestroyed() || event == null) {
            return;
        }

        // The event target is cast without a type check, so a different target type would throw
        // here.
        StoreProThumbnailDownloadConfig config = (StoreProThumbnailDownloadConfig) event.target;
        // Only successful downloads refresh the banner entry with the matching file name; other
        // states change nothing.
        if (config.downloadState == DownloadState.SUCCESS) {
            if (bannerAdapter != null) {
                bannerAdapter.refresh(config.fileName);
            }
        }
    }


    /**
     * Turns a purchase notification into analytics events; events with an empty goods name are
     * ignored, such as the one posted by onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        if (TextUtils.isEmpty(event.goodsName)) {
            return;
        }
        // Each of these KvStore flags is cleared right after use, so the first-purchase events are
        // logged at most once until the flag is set again.
        if (KvStore.getInstance().getBool("first_purchase_success_nostoryart")) {
            KvStore.getInstance().putBool("first_purchase_success_nostoryart",false);
            int openCount=KvStore.getInstance().getInteger(KvStore.openAppTime,0);
            AnalyticsTracker.logEvent("第" + openCount+ "次打开应用付费_订阅页面3");
        }
        if (singleGoods != null && KvStore.getInstance().getBool("first_purchase_success_with_"+singleGoods.sku)) {
            KvStore.getInstance().putBool("first_purchase_success_with_"+singleGoods.sku, false);
            int enterCount=KvStore.getInstance().getInteger("enter_count_"+singleGoods.sku,0);
            AnalyticsTracker.logCompositeEvent("订阅页面3","购买",singleGoods.title+"_第"+enterCount+"次");
        }
        String goodsName = event.goodsName;
        // Purchase events are attributed to the single item's title when one exists, otherwise to
        // the group id; with neither, this block logs nothing.
        if (event.isBuy) {
            if (singleGoods != null) {
                if ("com.garviria.animatedstorymaker.monthly20210705".equals(goodsName)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", singleGoods.title + "_月订阅");
                } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(goodsName)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", singleGoods.title + "_年订阅");
                } else if ("com.garviria.animatedstorymaker.onetime20210705".equals(goodsName)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", singleGoods.title + "_一次性");
                } else if (goodsName.equals(singleGoods.sku)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", singleGoods.title + "_单项");
                }
            } else if (!TextUtils.isEmpty(groupId)) {
                if ("com.garviria.animatedstorymaker.monthly20210705".equals(goodsName)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", groupId + "_月订阅");
                } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(goodsName)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", groupId + "_年订阅");
                } else if ("com.garviria.animatedstorymaker.onetime20210705".equals(goodsName)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", groupId + "_一次性");
                }
            }
        }

        // This event is logged whether or not isBuy is set; a lifetime purchase has no branch
        // here.
        if ("com.garviria.animatedstorymaker.monthly20210705".equals(goodsName)) {
            AnalyticsTracker.logEvent("内购页B_购买_月订阅");
        } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(goodsName)) {
            AnalyticsTracker.logEvent("内购页B_购买_年订阅");
        } else if (singleGoods != null && goodsName.equals(singleGoods.sku)) {
            AnalyticsTracker.logEvent("内购页B_购买_" + singleGoods.title);
        }

        // Source reports use the launch info from the base class and are only sent when the page
        // was opened from that source.
        if (!TextUtils.isEmpty(groupId)&&getLaunchInfo().isFromPopular()){
            StoryAnalytics.reportPopular(groupId,"内购解锁");
        }
        // The template id may be empty; the group page report requires it, while the see-all and
        // quick-edit reports pass it through as it is.
        String code=getLaunchInfo().getTemplateId();
        if (!TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(code)&&getLaunchInfo().isFromGroupPage()){
            StoryAnalytics.reportListPage(groupId,code,"内购解锁");
        }
        if (getLaunchInfo().isFromSeeAll()){
            StoryAnalytics.reportSeeAll(code,"内购解锁");
        }
        if (getLaunchInfo().isFromQuickEdit()){
            StoryAnalytics.reportQuickEdit(getLaunchInfo().getQuickEditName(),code,"内购解锁");
        }
    }
}
