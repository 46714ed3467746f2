/*
 * Shows a full-screen modal telling the user that a named feature is unlocked free for 7 days,
 * with a "Got it" button. The constructor hides the system bars first, then builds the whole view
 * tree in code, so no layout resource is needed. The dialog fades in over 250 ms when shown and
 * fades out over 250 ms before it really closes. A Callback set through onCallback is told when
 * the button is pressed, before the fade-out starts.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.ViewUtils;

import java.util.Objects;

public class RateTrialSuccessDialog extends Dialog {

    /**
     * Computed once, when the class loads, as the smaller of 310 dp and 84% of the screen width;
     * for example, a 1080 px screen at density 3 gives min(930, 907.2), so the card is 907 px
     * wide.
     */
    static int CONTENT_WIDTH = (int) Math.min(DisplayUtils.dpToPx(310), DisplayUtils.getScreenWidth() * 0.84);

    private FrameLayout mainView;
    private FrameLayout contentView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDone;

    private Callback callback;

    public RateTrialSuccessDialog(@NonNull Context context, String featureName) {
        super(context, R.style.Dialog_Fullscreen);
        // getWindow() must already be non-null here, because requireNonNull throws otherwise; the
        // flags hide the navigation and status bars, and sticky immersive mode lets a swipe show
        // them only briefly.
        hideBottomUIMenu();
        init(featureName);
    }

    private void hideBottomUIMenu(){
        //隐藏虚拟按键
        View decorView = Objects.requireNonNull(this.getWindow()).getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void init(String featureName){
        mainView = new FrameLayout(getContext());
        mainView.setBackgroundColor(0x99000000);
        // Touches that land on the dimmed backdrop are consumed and do nothing, while the button,
        // as a child, still gets its own clicks first.
        mainView.setOnTouchListener((v, event) -> true);
        setContentView(mainView);

        contentView = new FrameLayout(getContext());
        contentView.setBackgroundResource(R.drawable.dialog_corner_bg);
        FrameLayout.LayoutParams contentViewLp = new FrameLayout.LayoutParams
                (CONTENT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentViewLp.gravity = Gravity.CENTER;
        mainView.addView(contentView, contentViewLp);

        tvTitle = new TextView(getContext());
        tvTitle.setText("Rate Mostory");
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(0xFF000000);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams tvTitleLp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleLp.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitleLp.topMargin = DisplayUtils.dpToPx(25);
        contentView.addView(tvTitle, tvTitleLp);

        tvContent = new TextView(getContext());
        tvContent.setText("You have unlocked " + featureName + " for FREE for 7 days.");
        tvContent.setTextSize(15);
        tvContent.setTextColor(0xFF000000);
        tvContent.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams tvContentLp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvContentLp.gravity = Gravity.CENTER_HORIZONTAL;
        // The 64 dp top margin puts the message below the title, which starts 25 dp down.
        tvContentLp.topMargin = DisplayUtils.dpToPx(64);
        tvContentLp.leftMargin = DisplayUtils.dpToPx(30);
        tvContentLp.rightMargin = DisplayUtils.dpToPx(30);
        // 82 dp clears the 45 dp button plus its 15 dp bottom margin (60 dp), leaving a 22 dp gap
        // above the button.
        tvContentLp.bottomMargin = DisplayUtils.dpToPx(82);
        contentView.addView(tvContent, tvContentLp);

        tvDone = new TextView(getContext());
        tvDone.setText("Got it");
        tvDone.setTextSize(15);
        tvDone.setTextColor(0xFFFFFFFF);
        tvDone.setGravity(Gravity.CENTER);
        tvDone.setBackgroundColor(0xFF000000);
        // A radius of half the 45 dp height gives the button fully rounded ends.
        ViewUtils.setCornerRadius(tvDone, DisplayUtils.dpToPx(22.5f));
        FrameLayout.LayoutParams tvDoneLp = new FrameLayout.LayoutParams
                (DisplayUtils.dpToPx(200), DisplayUtils.dpToPx(45));
        tvDoneLp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        tvDoneLp.bottomMargin = DisplayUtils.dpToPx(15);
        contentView.addView(tvDone, tvDoneLp);
        tvDone.setOnClickListener(v -> onDone());

    }

    /**
     * Lets the animation listener close the dialog for real; calling dismiss() from there would
     * start another fade instead of closing.
     */
    private void internalDismiss() {
        super.dismiss();
    }

    /**
     * The callback runs before the fade-out begins, so the dialog is still showing while it runs.
     */
    private void onDone() {
        if (callback != null) {
            callback.onDone();
        }
        dismiss();
    }

    /**
     * Every close request, including the button, goes through this fade; the window is removed
     * only in onAnimationEnd, 250 ms later.
     */
    @Override
    public void dismiss() {
        AlphaAnimation outAnim = new AlphaAnimation(1, 0);
        outAnim.setDuration(250);
        //播放消失动画
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                internalDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mainView.startAnimation(outAnim);
    }

    public RateTrialSuccessDialog onCallback(Callback callback){
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onDone();
    }

    @Override
    public void show() {
        super.show();
        //开始播放出现动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(250);
        mainView.startAnimation(alphaAnimation);
    }
}
