/*
 * Offers a template for free in exchange for watching a rewarded ad. setUiBeforShow wires the
 * close and watch buttons and starts a pulse on the watch button. A tap on watch tries to show an
 * ad right away. If no ad is shown and none is ready, it registers a load listener, shows a
 * loading overlay and starts a 5-second timeout; whichever of the load callback or the timeout
 * acts first decides the outcome, with the loading flag shared between them. An earned reward
 * dismisses the dialog, records the template title and source with WatchAdManager, and opens a
 * success dialog.
 */
package com.garviria.animatedstory.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.WatchAdManager;
import com.garviria.animatedstory.util.ActivityHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.util.billing.Goods;
import com.garviria.animatedstory.util.billing.GoodsCatalog;
import com.flyco.dialog.widget.base.BaseDialog;
import ads.AppSettings;
import ads.callback.RewardListener;
import ads.manager.AdManager;

public class AdFreeDialog extends BaseDialog<AdFreeDialog> {
    private ImageView closeButton;
    private RelativeLayout watchAdButton;
    private CountDownTimer timeoutTimer;
    private CountDownTimer pulseTimer;
    /**
     * Set true on the main thread while waiting for an ad to load, and cleared by the load
     * callback.
     */
    private boolean loading = false;
    private String goodsId;
    private String source;
    private Activity activity;
    private View loadingShader;
    private View loadingView;

    public AdFreeDialog(Activity activity, String goodsId, String source) {
        super(activity);
        this.activity = activity;
        this.goodsId = goodsId;
        this.source = source;
    }

    private void fullScreenImmersive(View decorView) {
        // The guard covers SYSTEM_UI_FLAG_IMMERSIVE_STICKY, which was added in API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Returns what AppSettings reports, and the click handler treats that as whether an ad was
     * actually shown.
     */
    private boolean showRewardedAd() {
        return AppSettings.getInstance().showRewardedAd(activity, new RewardListener() {
            @Override
            public void onRewardedAdOpened() {
                AnalyticsTracker.logEvent("实验_观看激励广告");
            }
            @Override
            public void onRewardEarned(String type, int amount) {
                AnalyticsTracker.logEvent("实验_观看激励广告_领取奖励");
                // Dismissing and showing dialogs touch views, so the work is posted to the main
                // thread.
                ThreadUtils2.runOnMainThread(() -> {
                    dismiss();
                    Goods adFreeGoods = GoodsCatalog.findGoods(goodsId);
                    // If goodsId is not in the catalog, an empty template name is recorded.
                    String templateName = adFreeGoods != null ? adFreeGoods.title : "";
                    WatchAdManager.getInstance().addTemplate(templateName, source);
                    new AdFreeSuccessDialog(activity).show();
                });
            }
            @Override
            public void onRewardedAdFailedToShow(int code) {
                String message = "onUserEarnedReward: "+code;
            }
            @Override
            public void onRewardedAdClosed() {

            }
        });
    }

    public void dismiss() {
        super.superDismiss();
        ActivityHelper.onDialogDismiss(activity);
    }

    /**
     * Nulling the field lets a later startTimeout create a fresh timer.
     */
    public void cancelTimeout() {
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public void hideLoading() {
        loadingShader.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void startTimeout() {
        // A timer that is already running is reused, so repeated taps do not stack timeouts.
        if(timeoutTimer == null){
            timeoutTimer = new CountDownTimer(5000,1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks come about once a second. If loading has been cleared while this timer
                    // is still live, the timer ends early through the same error path as onFinish.
                    if(!loading){
                        cancel();
                        hideLoading();
                        ToastUtil.showShortToastNow("Network Error, please try again.");
                        dismiss();
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    hideLoading();
                    ToastUtil.showShortToastNow("Network Error, please try again.");
                    dismiss();
                }
            };
            timeoutTimer.start();
        }
    }

    public void startPulse() {
        if (pulseTimer == null) {
            // A Long.MAX_VALUE duration means the timer never finishes on its own. It fires every
            // 3000 ms and stops itself on the first tick after the dialog is no longer showing.
            pulseTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                public void onTick(long millisUntilFinished) {
                    if (isShowing()) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Each pulse scales the button to 1.06 and back over 400 ms, well inside
                        // the 3-second tick.
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(watchAdButton, "scaleX", 1.0f, 1.06f, 1.0f),
                                ObjectAnimator.ofFloat(watchAdButton, "scaleY", 1.0f, 1.06f, 1.0f));
                        animatorSet.setDuration(400).start();
                    } else {
                        pulseTimer.cancel();
                    }
                }

                public void onFinish() {
                }
            };
            pulseTimer.start();
        }
    }

    public View onCreateView() {
        View inflate = View.inflate(MyApplication.appContext, R.layout.dialog_ad_free_template_24, null);
        watchAdButton = inflate.findViewById(R.id.btnWatchAd);
        closeButton = inflate.findViewById(R.id.ivBtnCancel);
        loadingShader = inflate.findViewById(R.id.view_loading_shader);
        loadingView = inflate.findViewById(R.id.avi_loading);
        return inflate;
    }

    public void showLoading() {
        // The empty listener makes the overlay consume taps, so the buttons beneath it can't be
        // pressed during loading.
        loadingShader.setOnClickListener(v -> {});
        loadingShader.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void setUiBeforShow() {
        // The overlay starts hidden and only appears once a tap finds no ad available.
        hideLoading();
        setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(v -> dismiss());
        watchAdButton.setOnClickListener(v -> {
            AnalyticsTracker.logEvent("实验_激励广告弹窗_点击");
            cancelTimeout();
            boolean success = showRewardedAd();
            String message;
            message = "setUiBeforShow: "+success;

            // An ad that is ready, or one that was just shown, needs no load wait.
            if(AdManager.getInstance().isRewardedReady() || success){
                return;
            }
            AdManager.getInstance().setLoadFinishListener(() -> {
                ThreadUtils2.runOnMainThread(()->{
                    // The dialog may already have been dismissed by the timeout or the close
                    // button, so a late load result is ignored.
                    if(!isShowing()){
                        return;
                    }
                    loading = false;
                    cancelTimeout();
                    // The second attempt after loading either shows the ad and removes the
                    // overlay, or ends in the network error.
                    if(!showRewardedAd()){
                        ToastUtil.showShortToastNow("Network Error, please try again.");
                        dismiss();
                    }else{
                        hideLoading();
                    }
                });
            });
            ThreadUtils2.runOnMainThread(()->{
                loading = true;
                showLoading();
                startTimeout();
            });
        });
        startPulse();
    }

    /**
     * The window is shown unfocusable and the immersive flags are applied before it gains focus,
     * which keeps the system bars hidden. The flag is then cleared so the dialog can take input.
     */
    public void show() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            // If any step throws, the dialog falls back to a plain show.
            super.show();
        }
    }
}
