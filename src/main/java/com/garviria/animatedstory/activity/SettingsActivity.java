/*
 * Serves the settings screen and gathers the navigation, share, rate, feedback and export-quality
 * actions behind one click handler. onCreate binds the views with ButterKnife, wires them in
 * initViews and registers on EventBus. The watermark switch reads and writes its state straight to
 * KvStore. Choosing a mode in the selector overlay can post ChangeTemplateGroupEvent and show a
 * loading state. The screen then stays open until a ChangeTemplateGroupFinishEvent arrives on the
 * main thread and finishes it.
 */
package com.garviria.animatedstory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.debugmenu.DebugMenuManager;
import app.analytics.AnalyticsTracker;
import app.lornezo.LorneZo;
import app.lib.share.SharePopup;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.event.ChangeTemplateGroupEvent;
import com.garviria.animatedstory.bean.event.ChangeTemplateGroupFinishEvent;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.ModeManager;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.SelectorPersonalOrBusinessTagView;
import com.prilaren.feedback.FeedbackActivity;
import com.strange.androidlib.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and never written to KvStore, so a choice lasts only while the process lives and a
     * new process starts at 1080 again; this class only assigns 720 or 1080.
     */
    public static int exportHeight = 1080;

    private static final String TAG = "SettingsActivity";

    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.ll_store)
    LinearLayout mLlStore;
    @BindView(R.id.ll_feedback)
    LinearLayout mLlFeedback;
    @BindView(R.id.ll_share)
    LinearLayout mLlShare;
    @BindView(R.id.ll_rateus)
    LinearLayout mLlRateUs;

    @BindView(R.id.ll_watermark)
    RelativeLayout mRlWatermark;
    @BindView(R.id.hide_watermark_switch)
    Switch switchWaterMark;
    @BindView(R.id.tv_use_mostory_for_selector)
    TextView tvUseMostoryForSelector;
    /**
     * Holds the Unbinder that ButterKnife.bind returns in onCreate.
     */
    Unbinder unbinder4;
    @BindView(R.id.ll_export_720)
    LinearLayout llExport720;
    @BindView(R.id.ll_export_1080)
    LinearLayout llExport1080;

    /**
     * Needs ButterKnife.bind to have run first, because every bound field is null before that and
     * each setOnClickListener call would throw.
     */
    private void initViews() {
        mIvBack.setOnClickListener(this);
        mLlFeedback.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mLlRateUs.setOnClickListener(this);
        mLlStore.setOnClickListener(this);
        tvUseMostoryForSelector.setOnClickListener(this);
        llExport720.setOnClickListener(this);
        llExport1080.setOnClickListener(this);

        // Hides only the watermark row when ads are active; the switch below is still initialised
        // and keeps its listener.
        if (AdStrategyManager.getInstance().isAdActive()) {
            mRlWatermark.setVisibility(View.GONE);
        }

        // A key that was never stored reads as true, so on a fresh install the watermark is shown.
        switchWaterMark.setChecked(KvStore.getInstance().getBoolOrTrue(KvStore.showWatermark));
        // Each toggle writes the new state at once, and the analytics event fires only when the
        // switch is turned off.
        switchWaterMark.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                AnalyticsTracker.logEvent("设置页_移除水印");
            }
            KvStore.getInstance().putBool(KvStore.showWatermark, isChecked);
        });

        tvUseMostoryForSelector.setText(ModeManager.getInstance().getMode());

    }

    /**
     * Each call adds a new selector view to rlMain. If refreshTemplateGroups returns false, only
     * the label changes and no loading or event follows. If it returns true, closing the screen is
     * left to onTemplateGroupChangeChanged.
     */
    private void showSelector() {
        SelectorPersonalOrBusinessTagView selectorPersonalOrBusinessTagView = new SelectorPersonalOrBusinessTagView(this);
        selectorPersonalOrBusinessTagView.setCallBack(mode -> {
            tvUseMostoryForSelector.setText(mode);

            if (ConfigManager.getInstance().refreshTemplateGroups()) {
                showLoading(true);
                EventBus.getDefault().post(new ChangeTemplateGroupEvent());
            }
        });
        rlMain.addView(selectorPersonalOrBusinessTagView);
    }

    private void share() {
        new SharePopup(this).show();
    }

    @Override
    public void onClick(View v) {
        // Every view wired in initViews lands here and is told apart by its id. An unmatched id
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                finish();
                break;
            case R.id.ll_store:
                startActivity(new Intent(this, StoreActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.ll_share:
                share();
                break;
            case R.id.ll_rateus:
                // Any exception from opening the market page is printed and swallowed, so the tap
                // simply has no effect instead of crashing the screen.
                try {
                    LorneZo lorneZo = new LorneZo(this);
                    lorneZo.openMarket(getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_use_mostory_for_selector:
                showSelector();
                break;
            // Both export rows only change the static exportHeight and confirm it with a long
            // toast. Nothing is saved.
            case R.id.ll_export_720:
                exportHeight = 720;
                ToastUtil.showLongToast("导出视频为720p");
                break;
            case R.id.ll_export_1080:
                exportHeight = 1080;
                ToastUtil.showLongToast("导出视频为1080p");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        unbinder4 = ButterKnife.bind(this);
        initViews();
        DebugMenuManager.attachTapListener(findViewById(R.id.tv_setting));
        // Registration is needed for onTemplateGroupChangeChanged to receive events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugMenuManager.detachTapListener();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so a VIP state gained while another screen was on top hides
        // the banner on return.
        setAdBannerVisibility(VipManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread even when the event
     * is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateGroupChangeChanged(ChangeTemplateGroupFinishEvent event) {
        finish();
    }
}
