/*
 * Runs a purchase screen offering monthly, yearly and one-time options, plus an optional
 * single-item option for the group named in the launching intent, along with an auto-scrolling
 * goods list, a looping background video and holiday promotion views. onCreate reads the intent
 * extras first, then calls initViews, initGoodsList and initVideo in that order, since the first
 * two branch on selectedGoods. Each option button works in two taps: the first tap selects it
 * through clearSelection and a select method, and a second tap or the unlock button starts a
 * subscribe or purchaseInApp billing call. Purchase outcomes arrive through the EventBus handler
 * onVipStateChanged, which sets vipChanged, logs analytics and closes promotion views. exitPage
 * reads vipChanged to decide between showing the retain view and leaving, while onActivityResult
 * separately accepts a VIP end time returned under request code 100.
 */
package com.garviria.animatedstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.garviria.animatedstory.adapter.GoodsAdapter;
import com.garviria.animatedstory.bean.StoreProThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.event.StoreProThumbnailDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.RetainPurchaseHelper;
import com.garviria.animatedstory.billing.PopupManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.billing.XmasManager;
import com.garviria.animatedstory.dialog.UpgradeDialog;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.EventTracker;
import com.garviria.animatedstory.util.billing.Goods;
import com.garviria.animatedstory.util.billing.BillingUtil;
import com.garviria.animatedstory.util.billing.GoodsCatalog;
import com.garviria.animatedstory.view.AutoPollRecyclerView;
import com.garviria.animatedstory.view.RetainPurchaseView;
import com.garviria.animatedstory.view.dialog.StoryArtDownloadDialog;
import com.garviria.animatedstory.xmas.ChristmasGiftView;
import com.garviria.animatedstory.xmas.XmasDiscountView;
import com.garviria.animatedstory.xmas.XmasPromoDialog;
import com.garviria.animatedstory.xmas.XmasSimpleDialog;
import com.garviria.animatedstory.util.ThreadUtils;
import com.person.hgylib.util.ViewPointMapper;
import com.prilaren.feedback.crypto.DesCipher;
import com.strange.androidlib.util.AppContextHolder;
import com.sprylab.android.widget.TextureVideoView;

import app.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every click through the single onClick, which dispatches by view id. unbinder and
 * getLaunchInfo are used here but not declared here, so they come from the BaseBillingActivity
 * chain.
 */
public class NoStoryArtSubActivity extends BaseBillingActivity implements View.OnClickListener {
    /**
     * The selected state of these four option containers and their children is the only record of
     * which product the unlock button buys.
     */
    @BindView(R.id.btn_monthly)
    LinearLayout btnMonth;
    @BindView(R.id.btn_yearly)
    RelativeLayout btnYear;
    @BindView(R.id.btn_forever)
    RelativeLayout btnForever;
    @BindView(R.id.btn_single_good)
    LinearLayout btnSingleGood;

    /**
     * tvHottest is shown only while the forever option is selected, and tvDiscount only while the
     * yearly option is selected. clearSelection hides both.
     */
    @BindView(R.id.tv_hottset)
    TextView tvHottest;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_single_pro)
    TextView tvSinglePro;
    @BindView(R.id.btn_unlock)
    TextView btnUnlock;
    @BindView(R.id.btn_close)
    ImageView btBack;
    @BindView(R.id.tv_year_pro)
    TextView tvYearPro;
    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    @BindView(R.id.tv_month_pro)
    TextView tvMonthPro;
    @BindView(R.id.tv_forever_pro)
    TextView tvForeverPro;
    @BindView(R.id.tv_qa)
    TextView tvQa;
    /**
     * The centre of this view, mapped into rlMain, is the origin point for both holiday promotion
     * overlays.
     */
    @BindView(R.id.christmas_gift)
    ChristmasGiftView christmasGiftView;
    @BindView(R.id.christmas_gift_btn)
    RelativeLayout relativeLayoutChristmasBtn;
    @BindView(R.id.recycle_item)
    AutoPollRecyclerView recycleItem;
    @BindView(R.id.tv_msg_restore)
    TextView tvMsgRestore;

    /**
     * Made visible by the video error listener, so that a failed playback is covered.
     */
    @BindView(R.id.video_mask_view)
    View videoMaskView;
    @BindView(R.id.textureVideoView)
    TextureVideoView videoView;

    @BindView(R.id.tv_restore)
    TextView tvRestore;
    /**
     * Non-null only while the retain view is attached to rlMain. Both removal paths null it after
     * removing it.
     */
    private RetainPurchaseView retainPurchaseView;
    private GoodsAdapter goodsAdapter;

    private List<Goods> goodsList;
    /**
     * Stays null when the intent has no "group" extra or GoodsCatalog finds no match. When null,
     * the single-item button is hidden and the goods list gets no reordering.
     */
    private Goods selectedGoods;
    private String groupName;

    /**
     * Non-null only from showDiscountView until its onDismiss runs. onKeyDown uses this to decide
     * whether back collapses the overlay.
     */
    private XmasDiscountView discountView;
    /**
     * Converts the gift view's centre into rlMain coordinates so the overlay starts from it. For
     * example, a 80×60 gift view gives a local point of (40,30), which mapViewPointBetweenViews
     * then shifts by the gift view's offset inside rlMain.
     */
    private void showDiscountView() {
        discountView = new XmasDiscountView(this);
        PointF point = new PointF((float) christmasGiftView.getWidth() / 2, (float) christmasGiftView.getHeight() / 2);
        ViewPointMapper.mapPointBetweenViews(point, christmasGiftView, rlMain);
        discountView.setStartPosition(point.x, point.y);
        discountView.setMaxHeight(rlMain.getHeight());
        discountView.setCallBack(new XmasDiscountView.DiscountListener() {
            @Override
            public void onPurchase(int position) {
                // Maps the tapped overlay position to a product: 0 and 1 start subscriptions, 2
                // starts the holiday one-time purchase, and any other value does nothing.
                if (position == 0) {
                    subscribe("com.garviria.animatedstorymaker.monthly20210705");
                } else if (position == 1) {
                    subscribe("com.garviria.animatedstorymaker.yearly20210705");
                } else if (position == 2) {
                    purchaseInApp("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale");
                }
            }

            @Override
            public void onDismiss() {
                // Acts only while the view is still attached, so a repeated dismiss is a no-op.
                // Nulling the field afterwards makes the back key fall through to the default
                // handling again.
                if (discountView != null && discountView.getParent() instanceof ViewGroup) {
                    discountView.release();
                    ((ViewGroup) discountView.getParent()).removeView(discountView);
                    discountView = null;
                }
            }
        });
        // MATCH_PARENT makes the overlay cover all of rlMain. expand runs after addView, once the
        // view has a parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rlMain.addView(discountView, layoutParams);
        discountView.expand();
    }


    /**
     * Chooses among three outcomes. If the app that FeatureConfig tracks is installed at or above
     * the minimum version stored in KvStore, it shows the highlight. If it is installed but older,
     * it shows either an upgrade dialog or the download page. If it is not installed, it shows the
     * download dialog.
     */
    private void showStoryArtDownload() {
        if (FeatureConfig.getInstance().isStoryArtInstalled()) {
            if (FeatureConfig.getInstance().getInstalledVersionCode() >= KvStore.getInstance()
                    .getInteger("storyArtHighlightMinVersionCode")) {
                FeatureConfig.getInstance().showHighlight(this, true);
            } else {
                if (FeatureConfig.getInstance().shouldShowUpgrade()) {
                    UpgradeDialog upgradeDialog = new UpgradeDialog(this);
                    upgradeDialog.show();
                } else {
                    FeatureConfig.getInstance().openDownloadPage(this, null);
                }
            }
        } else {
            // onClose deliberately does nothing, so closing the dialog changes no state.
            StoryArtDownloadDialog downloadDialog = new StoryArtDownloadDialog(this, new StoryArtDownloadDialog.MostoryDownloadTipCallback() {
                @Override
                public void onClose() {

                }


                @Override
                public void onDownload() {
                    AnalyticsTracker.logEvent("导量联动_联动弹窗_下载");
                    FeatureConfig.getInstance().startDownload();
                }

                @Override
                public void onNotShowAgain() {
                    AnalyticsTracker.logEvent("导量联动_联动弹窗_不再展示");
                    // Persists the "hide_static_template" flag as true. Nothing in this screen
                    // reads it back.
                    KvStore.getInstance().putBool("hide_static_template", true);
                }
            });
            downloadDialog.show();
        }
    }
    /**
     * Every select method starts with clearSelection so that exactly one option stays selected. It
     * also marks the children selected so their state-dependent drawables follow the container.
     */
    private void selectForeverOption() {
        clearSelection();
        btnForever.setSelected(true);
        for (int i = 0; i < btnForever.getChildCount(); i++) {
            btnForever.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("One Time Purchase");
        tvHottest.setVisibility(View.VISIBLE);
    }

    private void selectMonthOption() {
        clearSelection();
        btnMonth.setSelected(true);
        for (int i = 0; i < btnMonth.getChildCount(); i++) {
            btnMonth.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("Subscribe");

    }

    private void selectSingleOption() {
        clearSelection();
        btnSingleGood.setSelected(true);
        for (int i = 0; i < btnSingleGood.getChildCount(); i++) {
            btnSingleGood.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("One Time Purchase");
    }

    /**
     * Besides selecting, it fills the discount badge. For example, a saving percent of 40 renders
     * as "40%\nOFF" on two lines.
     */
    private void selectYearOption() {
        clearSelection();
        btnYear.setSelected(true);
        for (int i = 0; i < btnYear.getChildCount(); i++) {
            btnYear.getChildAt(i).setSelected(true);
        }
        btnUnlock.setText("Subscribe");
        tvDiscount.setText(VipManager.getInstance().getYearlySavingPercent(NoStoryArtSubActivity.this) + "%\nOFF");
        tvDiscount.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the dialog only once and reuses it afterwards. The origin point and maximum height
     * are therefore measured only on first creation, and later calls just show it again.
     */
    private void showChristmasDialog() {
        if (christmasDialog == null) {
            christmasDialog = new XmasPromoDialog(NoStoryArtSubActivity.this);
            PointF point = new PointF((float) christmasGiftView.getWidth() / 2, (float) christmasGiftView.getHeight() / 2);
            ViewPointMapper.mapPointBetweenViews(point, christmasGiftView, rlMain);
            christmasDialog.setPromoOffset(point.x, point.y);
            christmasDialog.setPromoMaxHeight(rlMain.getHeight());
            christmasDialog.setPromoClickListener(() -> purchaseInApp("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale"));
        }
        christmasDialog.show();
    }
    /**
     * Returns early outside the holiday period, for VIP users, or once the discount dialog has
     * been recorded as shown in KvStore.
     */
    private void checkChristmasGift() {
        if (!XmasManager.getInstance().isInXmasPeriod()) {
            return;
        }
        if (VipManager.getInstance().isVip()) {
            return;
        }
        if (KvStore.getInstance().getBool(KvStore.hasShowXmasDiscountDialog)) {
            return;
        }
        // Posting defers the dialog until after layout, when the gift view and rlMain have real
        // sizes for point mapping. The isDestroyed check covers the activity finishing before the
        // post runs.
        relativeLayoutChristmasBtn.post(() -> {
            if (isDestroyed()) {
                return;
            }
            showChristmasDialog();
        });
    }

    /**
     * Overlays the retain offer on rlMain. Back removes it, and the trial button subscribes to the
     * on-sale yearly product. onVipStateChanged also removes the overlay when that product is
     * bought.
     */
    private void showRetainDialog() {
        retainPurchaseView = new RetainPurchaseView(this, new RetainPurchaseView.RetainPurchaseViewCallback() {
            @Override
            public void onClickBack() {
                if (retainPurchaseView != null) {
                    rlMain.removeView(retainPurchaseView);
                    retainPurchaseView = null;
                }
            }

            @Override
            public void onClickFreeTrail() {
                subscribe("com.garviria.animatedstorymaker.yearly20210705onsale");
            }
        });
        rlMain.addView(retainPurchaseView);
        retainPurchaseView.showBackBtn();
        AnalyticsTracker.logEvent("内购挽留弹窗_弹出");
        // Logs a second, mode-specific event only for the personal and business modes. Any other
        // mode logs just the generic event.
        if (ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
            AnalyticsTracker.logEvent("内购挽留弹窗_弹出_personal");
        } else if (ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
            AnalyticsTracker.logEvent("内购挽留弹窗_弹出_business");
        }
    }

    /**
     * Shows the retain view instead of leaving when RetainPurchaseHelper agrees, given vipChanged,
     * and it is not the holiday period. That path returns without finishing, so the screen stays
     * open.
     */
    private void exitPage() {
        if (RetainPurchaseHelper.tryShowRetainPurchase(vipChanged) && !XmasManager.getInstance().isInXmasPeriod()) {
            showRetainDialog();
            return;
        }
        // When the screen was reached from the other app, it reopens that app with groupName
        // before finishing. A non-empty storyArtCallback selects openWithSource over openDefault.
        if (FeatureConfig.getInstance().fromStoryArt) {
            if (!TextUtils.isEmpty(FeatureConfig.getInstance().storyArtCallback)) {
                FeatureConfig.getInstance().openWithSource(NoStoryArtSubActivity.this, groupName);
            } else {
                FeatureConfig.getInstance().openDefault(NoStoryArtSubActivity.this, groupName);
            }
        }
        finish();
    }

    /**
     * Resets all four containers and their children and hides both badges. It is the first step of
     * every select method.
     */
    private void clearSelection() {
        btnSingleGood.setSelected(false);
        btnMonth.setSelected(false);
        btnYear.setSelected(false);
        btnForever.setSelected(false);
        tvDiscount.setVisibility(View.GONE);
        tvHottest.setVisibility(View.GONE);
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
     * Lazily created once. Its dismiss callback finishes the activity, so showing it is the last
     * step after a holiday purchase.
     */
    private XmasSimpleDialog packUpDialog;

    private XmasSimpleDialog getPackUpDialog() {
        if (packUpDialog == null) {
            packUpDialog = new XmasSimpleDialog(this);
            packUpDialog.setDismissCallback(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
        return packUpDialog;
    }

    /**
     * Any exception from BillingUtil turns into a long toast built from the unconnectToGooglePlay
     * string. A successful purchase is reported later through VipStateChangeEvent, not through a
     * return value.
     */
    private void purchaseInApp(String goodsId) {
        try {
            BillingUtil.purchaseInApp(this, goodsId);
        } catch (Exception e) {
            ToastUtil.showLongToast(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
        }
    }

    /**
     * Same error handling as purchaseInApp, but for subscription products.
     */
    private void subscribe(String goodsId) {
        try {
            BillingUtil.subscribe(this, goodsId);
        } catch (Exception e) {
            ToastUtil.showLongToast(MyApplication.appContext.getResources().getString(R.string.unconnectToGooglePlay));
        }
    }

    /**
     * Builds the list from the catalog's values in map iteration order, leaving out the two
     * one-time products.
     */
    private void initGoodsList() {
        goodsList = new ArrayList<>();
        for (Goods goods : GoodsCatalog.goods.values()) {
            if (!goods.sku.equalsIgnoreCase("com.garviria.animatedstorymaker.onetime20210705")
                    && !goods.sku.equalsIgnoreCase("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale")
            ) {
                goodsList.add(goods);
            }
        }
        // Moves the selected goods to the front and appends a "No AD" placeholder. For example,
        // catalog order A,B,C with B selected becomes B,A,C,No AD. If B is missing, indexOf
        // returns -1, so there is no move, but the placeholder is still added.
        if (selectedGoods != null) {
            int index = goodsList.indexOf(selectedGoods);
            if (index >= 0 && index < goodsList.size()) {
                goodsList.remove(index);
                goodsList.add(0, selectedGoods);
            }
            Goods noAdGoods = new Goods("No AD", "No AD", "No AD", "", "No AD");
            goodsList.add(noAdGoods);
        }
        goodsAdapter = new GoodsAdapter(this, goodsList);
        recycleItem.setAdapter(goodsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recycleItem.setLayoutManager(layoutManager);
        // Starts far from position 0 at a multiple of the list size. For example, 5 goods start at
        // position 500.
        layoutManager.scrollToPositionWithOffset(goodsList.size() * 100, 0);
        // Auto-scrolling starts here and is stopped in onDestroy.
        recycleItem.start();
    }

    /**
     * Plays a downloaded video without requesting audio focus. It scales the video to fit once
     * prepared, and any exception during that start is swallowed.
     */
    private void initVideo() {
        String videoPath = ResourceDownloader.getInstance().getVideoFile("newbilling.mp4").getPath();
        videoView.setVideoPath(videoPath);
        videoView.setShouldRequestAudioFocus(false);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    mp.start();
                } catch (Exception e) {
                }
            }
        });
        // Restarting on completion makes the video loop indefinitely.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.start();
                }
            }
        });
        // Returning true reports the error as handled. The mask view hides the failed video.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            videoMaskView.setVisibility(View.VISIBLE);
            return true;
        });
    }

    /**
     * Registers click handling for every control except the single-item button, which gets a
     * listener only when selectedGoods exists.
     */
    private void initViews() {
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        btnForever.setOnClickListener(this);
        btBack.setOnClickListener(this);
        btnUnlock.setOnClickListener(this);
        tvQa.setOnClickListener(this);
        tvRestore.setOnClickListener(this);

        if (selectedGoods != null) {
            btnSingleGood.setOnClickListener(this);
            SharedPreferences preferences = PreferenceHelper.getPreferences();
            // Prices are read from preferences keyed by product id, falling back to built-in
            // defaults when no cached price exists.
            String goodsPrice = preferences.getString(selectedGoods.sku, selectedGoods.defaultPrice);
            tvSinglePro.setText(selectedGoods.title + " Only: " + goodsPrice);
        } else {
            // With the single-item row gone, the monthly button's top margin is set to 12dp so it
            // sits at the top.
            btnSingleGood.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnMonth.getLayoutParams();
            params.topMargin = AppContextHolder.dpToPx(12.0F);
            btnMonth.setLayoutParams(params);
        }
        tvMonthPro.setText("Monthly Pro: " + PreferenceHelper.getPreferences()
                .getString("com.garviria.animatedstorymaker.monthly20210705", getString(R.string.price_month)));
        tvYearPro.setText("Yearly Pro: " + PreferenceHelper.getPreferences()
                .getString("com.garviria.animatedstorymaker.yearly20210705", getString(R.string.price_year)));
        tvForeverPro.setText("Vip Forever: " + PreferenceHelper.getPreferences()
                .getString("com.garviria.animatedstorymaker.onetime20210705", getString(R.string.price_vip)));

        // The default selection is the forever option during the holiday period and the yearly
        // option otherwise.
        if (XmasManager.getInstance().isInXmasPeriod()) {
            selectForeverOption();
        } else {
            selectYearOption();
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String textTip = "Attention： If you are StoryArt Pro user, you are free to use all the pro resources in Mostory. You can try to click ";

        String textSSK = "Restore";

        String msg = textTip + textSSK + " to restore your purchase.";

        spannableStringBuilder.append(msg);

        // The span covers only the word "Restore": with a prefix of length n, it spans [n, n+7).
        // Tapping it runs the same flow as the restore button.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showStoryArtDownload();
            }
        }, textTip.length(), textTip.length() + textSSK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFDE1919), textTip.length(), textTip.length() + textSSK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        tvMsgRestore.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsgRestore.setText(spannableStringBuilder);

        // INVISIBLE in the else branch keeps the button's layout space while hiding it.
        if (XmasManager.getInstance().isInXmasPeriod() && !VipManager.getInstance().isVip()) {//仅圣诞期间显示
            relativeLayoutChristmasBtn.setVisibility(View.VISIBLE);
            christmasGiftView.start();
            relativeLayoutChristmasBtn.setOnClickListener(this);
        } else {
            relativeLayoutChristmasBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles only request code 100 with RESULT_OK. The decrypted "mostoryCode" extra must equal a
     * fixed string, otherwise the result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (!"wow,so` great.`.`".equals(DesCipher.decrypt(data.getStringExtra("mostoryCode")))) {
                    return;
                }
                long vipEndTime = data.getLongExtra("vipEndTime", 0L);
                // A missing vipEndTime defaults to 0, which skips everything. Any other value is
                // stored and logged.
                if (vipEndTime != 0) {
                    if (FeatureConfig.getInstance().fromStoryArt) {
                        AnalyticsTracker.logEvent("s_订阅页面2_storyart_返回内购信息");
                    } else {
                        AnalyticsTracker.logEvent("m_订阅页面2_storyart_返回内购信息");
                    }
                    PreferenceHelper.putLong("vipEndTime", vipEndTime);
                    AnalyticsTracker.logCompositeEvent("订阅页面2", "Storyart", "返回购买信息");

                    String unlockedGroupName = data.getStringExtra("purchaseGroup");
                    if (!TextUtils.isEmpty(unlockedGroupName)) {
                        VipManager.getInstance().setUnlockedArtStoryGroups(unlockedGroupName);
                    }

                    // The empty goods name makes this screen's own onVipStateChanged return
                    // immediately. Only other subscribers act on this post.
                    EventBus.getDefault().post(new VipStateChangeEvent("", false));

                    // The screen closes for -1 or for a stored end time still in the future. Any
                    // past time leaves it open.
                    if (vipEndTime == -1 ||
                            System.currentTimeMillis() < PreferenceHelper.getLong("vipEndTime")) {
                        finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The back key reaches here only when onKeyDown has not consumed it, that is, while no
     * discount overlay is shown.
     */
    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onClick(View view) {
        // Option buttons use the two-tap rule: tapping an already selected option purchases it,
        // and otherwise the tap only selects it.
        switch (view.getId()) {
            case R.id.btn_monthly:
                if (btnMonth.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.monthly20210705");
                } else {
                    selectMonthOption();
                }
                break;
            case R.id.btn_yearly:
                if (btnYear.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.yearly20210705");
                } else {
                    selectYearOption();
                }
                break;
            case R.id.btn_forever:
                if (btnForever.isSelected()) {
                    purchaseInApp("com.garviria.animatedstorymaker.onetime20210705");
                } else {
                    selectForeverOption();
                }
                break;
            case R.id.btn_single_good:
                if (btnSingleGood.isSelected()) {
                    purchaseInApp(selectedGoods.sku);
                } else {
                    selectSingleOption();
                }
                break;
            // Checks the options in a fixed order. Since selection is exclusive, at most one
            // branch applies, and with nothing selected the button does nothing.
            case R.id.btn_unlock:
                if (btnSingleGood.isSelected()) {
                    purchaseInApp(selectedGoods.sku);
                } else if (btnMonth.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.monthly20210705");
                } else if(btnYear.isSelected()) {
                    subscribe("com.garviria.animatedstorymaker.yearly20210705");
                } else if (btnForever.isSelected()) {
                    purchaseInApp("com.garviria.animatedstorymaker.onetime20210705");
                }
                break;
            case R.id.btn_close:
                exitPage();
                break;
            case R.id.christmas_gift_btn:
                AnalyticsTracker.logEvent("双旦_点击圣诞树按钮_内购页");
                showChristmasDialog();
                break;
            case R.id.tv_qa:
                startActivity(new Intent(NoStoryArtSubActivity.this, QAActivity.class));
                break;
            case R.id.tv_restore:
                showStoryArtDownload();
            default:
                break;
        }
    }

    /**
     * Binding must happen before any view field is used, and EventBus registration here is paired
     * with unregistration in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_story_art_sub);
        AppContextHolder.init(this);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        groupName = getIntent().getStringExtra("group");
        templateId = getIntent().getStringExtra("templateId");
        // Resolves selectedGoods before initViews and initGoodsList, because both read it.
        if (!TextUtils.isEmpty(groupName)) {
            selectedGoods = GoodsCatalog.findGoods(groupName);
        }

        initViews();
        initGoodsList();

        initVideo();

        if (selectedGoods != null) {
            AnalyticsTracker.logCompositeEvent("订阅页面3", "弹出", selectedGoods.title);
        } else {
            if (!TextUtils.isEmpty(groupName)) {
                AnalyticsTracker.logCompositeEvent("订阅页面3", "弹出", groupName);
            }
        }
        AnalyticsTracker.logCompositeEvent("订阅页面3", "总弹出", "总弹出");

        AnalyticsTracker.logCompositeEvent("新内购页面", "订阅页面", "弹出");
        AnalyticsTracker.logEvent("内购页A_进入");
        if (ModeManager.PERSONAL.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
            AnalyticsTracker.logEvent("进入内购页_personal");
        } else if (ModeManager.BUSINESS.equalsIgnoreCase(ModeManager.getInstance().getMode())) {
            AnalyticsTracker.logEvent("进入内购页_business");
        }

        if (!TextUtils.isEmpty(templateId) && "Music Video".equalsIgnoreCase(groupName)) {
            AnalyticsTracker.logEvent("MV付费转化_" + templateId + "_进入内购页");
        }

        checkChristmasGift();

        // Shows the goods popup 200 ms after creation, outside the holiday period only.
        if (selectedGoods != null && !XmasManager.getInstance().isInXmasPeriod()) {
            ThreadUtils.runOnMainThreadDelayed(() -> {
                PopupManager.getInstance().showGoodsPopup(this, selectedGoods);
            }, 200L);

            // Increments a per-product visit counter, for example from 2 to 3. onVipStateChanged
            // later logs this count with the first purchase of that product.
            int count = KvStore.getInstance().getInteger("enter_count_" + selectedGoods.sku, 0);
            KvStore.getInstance().putInt("enter_count_" + selectedGoods.sku, count + 1);
        }
    }
    /**
     * Set only by onVipStateChanged for a non-empty goods name. exitPage passes it to
     * RetainPurchaseHelper.
     */
    private boolean vipChanged = false;
    private XmasPromoDialog christmasDialog;
    private String templateId;

    /**
     * Unregisters from EventBus to match the registration in onCreate, and stops the
     * auto-scrolling list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recycleItem != null) {
            recycleItem.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the discount overlay exists, back collapses it and consumes the key, so the screen
        // does not exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && discountView != null) {
            discountView.collapse();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadStoreProThumbnail(StoreProThumbnailDownloadEvent v) {
        // Events that arrive after destruction are ignored, as are null events.
        if (isDestroyed()) {
            return;
        }
        if (v == null) {
            return;
        }
        // Refreshes the adapter's thumbnail for that file name only when the download reports
        // SUCCESS. Other states are ignored.
        StoreProThumbnailDownloadConfig config = (StoreProThumbnailDownloadConfig) v.target;
        if (config.downloadState == DownloadState.SUCCESS) {
            if (goodsAdapter != null) {
                goodsAdapter.refresh(config.fileName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangeEvent event) {
        String goodsId = event.goodsName;
        // Events with an empty goods name, like the one posted from onActivityResult, do nothing
        // here.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        vipChanged = true;
        if ("com.garviria.animatedstorymaker.yearly20210705onsale".equals(goodsId)) {
            if (retainPurchaseView != null) {
                rlMain.removeView(retainPurchaseView);
                retainPurchaseView = null;
            }
        }

        // getBoolOrTrue treats a missing flag as true, so this logs once on the first purchase and
        // then clears the flag.
        if (KvStore.getInstance().getBoolOrTrue("first_purchase_success_nostoryart")) {
            KvStore.getInstance().putBool("first_purchase_success_nostoryart", false);
            AnalyticsTracker.logEvent("第" + KvStore.getInstance().getInteger(KvStore.openAppTime, 0)
                    + "次打开应用付费_订阅页面3");
        }
        // Logs the first purchase made while this product was selected, once per product, together
        // with the visit count stored in onCreate.
        if (selectedGoods != null && KvStore.getInstance().getBoolOrTrue("first_purchase_success_with_" + selectedGoods.sku)) {
            KvStore.getInstance().putBool("first_purchase_success_with_" + selectedGoods.sku, false);
            int count = KvStore.getInstance().getInteger("enter_count_" + selectedGoods.sku, 0);
            AnalyticsTracker.logCompositeEvent("订阅页面3", "购买", selectedGoods.title + "_第" + count + "次" );
        }

        boolean puchased = event.isBuy;
        String purchasedGoodsId = goodsId;

        // Per-template purchase logs run only when isBuy is true. They prefer selectedGoods and
        // fall back to the raw groupName.
        if (puchased) {
            if (selectedGoods != null) {
                if ("com.garviria.animatedstorymaker.monthly20210705".equals(purchasedGoodsId)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", selectedGoods.title + "_月订阅");
                } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(purchasedGoodsId)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", selectedGoods.title + "_年订阅");
                } else if ("com.garviria.animatedstorymaker.onetime20210705".equals(purchasedGoodsId)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", selectedGoods.title + "_一次性");
                } else if (purchasedGoodsId.equals(selectedGoods.sku)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", selectedGoods.title + "_单项");
                }
            } else if (!TextUtils.isEmpty(groupName)) {
                if ("com.garviria.animatedstorymaker.monthly20210705".equals(purchasedGoodsId)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", groupName + "_月订阅");
                    if (!TextUtils.isEmpty(templateId) && "Music Video".equalsIgnoreCase(groupName)) {
                        AnalyticsTracker.logEvent("MV付费转化_" + templateId + "_购买月订阅");
                    }
                } else if ("com.garviria.animatedstorymaker.onetime20210705".equals(purchasedGoodsId)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", groupName + "_一次性");
                    if (!TextUtils.isEmpty(templateId) && "Music Video".equalsIgnoreCase(groupName)) {
                        AnalyticsTracker.logEvent("MV付费转化_" + templateId + "_购买一次性");
                    }
                } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(purchasedGoodsId)) {
                    AnalyticsTracker.logCompositeEvent("内购页面", "模板", groupName + "_年订阅");
                    if (!TextUtils.isEmpty(templateId) && "Music Video".equalsIgnoreCase(groupName)) {
                        AnalyticsTracker.logEvent("MV付费转化_" + templateId + "_购买年订阅");
                    }
                }
            }
        }

        // These logs run regardless of isBuy, for any monthly, yearly or selected-item goods name.
        if ("com.garviria.animatedstorymaker.monthly20210705".equals(purchasedGoodsId)) {
            AnalyticsTracker.logEvent("新_内购页A_购买_月订阅");
        } else if ("com.garviria.animatedstorymaker.yearly20210705".equals(purchasedGoodsId)) {
            AnalyticsTracker.logEvent("新_内购页A_购买_年订阅");
        } else if (selectedGoods != null && purchasedGoodsId.equals(selectedGoods.sku)) {
            AnalyticsTracker.logEvent("新_内购页A_购买_" + selectedGoods.title);
        }

        // The launch-source tracking calls depend on the launch info and groupName, not on which
        // product was bought.
        if (!TextUtils.isEmpty(groupName) && getLaunchInfo().isFromPopular()) {
            EventTracker.trackPopular(groupName, "内购解锁");
        }
        String fromValue = getLaunchInfo().getTemplateId();
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(fromValue) && getLaunchInfo().isFromGroupPage()) {
            EventTracker.trackListPage(groupName, fromValue, "内购解锁");
        }

        if (getLaunchInfo().isFromSeeAll()) {
            EventTracker.trackSeeAll(fromValue, "内购解锁");
        }

        if (getLaunchInfo().isFromQuickEdit()) {
            EventTracker.trackQuickEdit(getLaunchInfo().getQuickEditName(), fromValue, "内购解锁");
        }

        // After a holiday purchase, it closes whichever promotion is open and shows the pack-up
        // dialog, whose dismissal finishes the activity.
        if ("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale".equalsIgnoreCase(purchasedGoodsId)) {
            if (christmasDialog != null && christmasDialog.isShowing()) {
                christmasDialog.dismiss();
                getPackUpDialog().show();
            } else if (discountView != null) {
                discountView.collapse();
                getPackUpDialog().show();
            }
        }

        // Re-checks the holiday and VIP state so the gift view hides once the user becomes VIP.
        if (XmasManager.getInstance().isInXmasPeriod() && !VipManager.getInstance().isVip()) {//仅圣诞期间显示
            christmasGiftView.setVisibility(View.VISIBLE);
        } else {
            christmasGiftView.setVisibility(View.INVISIBLE);
        }
    }
}
