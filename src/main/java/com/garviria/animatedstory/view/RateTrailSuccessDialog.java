/*
 * A full-screen confirmation dialog, shown after a rating, saying Pro content is unlocked for
 * seven days, with a single "Got it" button. It is built like RateTrailDialog: a dimmed backdrop
 * that swallows touches, a centered rounded card, a fade-in on show and a fade-out before the real
 * dismissal. Tapping the button calls the optional Callback set through the chainable onCallback,
 * then starts the fade-out.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

public class RateTrailSuccessDialog extends Dialog {

    /**
     * Static, so it is computed once per class load and shared by every instance, unlike the
     * per-instance width in RateTrailDialog. The card is the smaller of 310 dp and 84% of the
     * screen width.
     */
    static int CONTENT_WIDTH = (int) Math.min(DisplayUtils.dp2px(310), DisplayUtils.getScreenWidth() * 0.84);

    private FrameLayout mainView;
    private FrameLayout contentView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDone;

    private Callback callback;

    public RateTrailSuccessDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        // Runs in the constructor, so requireNonNull throws if the dialog has no window. Immersive
        // sticky keeps both bars hidden except for brief reveals on swipe.
        hideBottomUIMenu();
        init();
    }

    private void hideBottomUIMenu() {
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void init() {
        mainView = new FrameLayout(getContext());
        // The 0x99 alpha gives a black backdrop at about 60% opacity across the full screen.
        mainView.setBackgroundColor(0x99000000);
        // Swallow touches on the dimmed backdrop
        mainView.setOnTouchListener((v, event) -> true);
        // mainView is the only content view, and both fade animations target it.
        setContentView(mainView);

        contentView = new FrameLayout(getContext());
        contentView.setBackgroundResource(R.drawable.dialog_corner_bg);
        FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams(
                CONTENT_WIDTH,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpContent.gravity = Gravity.CENTER;
        mainView.addView(contentView, lpContent);

        tvTitle = new TextView(getContext());
        tvTitle.setText("Rate Mostory");
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams lpTitle = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lpTitle.gravity = Gravity.CENTER_HORIZONTAL;
        lpTitle.topMargin = DisplayUtils.dp2px(25);
        contentView.addView(tvTitle, lpTitle);

        tvContent = new TextView(getContext());
        tvContent.setText("You have unlocked all Pro content and features for FREE for 7 days.");
        tvContent.setTextSize(15);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lpContentText = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpContentText.gravity = Gravity.CENTER_HORIZONTAL;
        lpContentText.topMargin = DisplayUtils.dp2px(64);
        lpContentText.leftMargin = DisplayUtils.dp2px(30);
        lpContentText.rightMargin = DisplayUtils.dp2px(30);
        // The 82 dp bottom margin leaves room for the 45 dp button placed 15 dp from the bottom,
        // which uses 60 dp and leaves a 22 dp gap above it.
        lpContentText.bottomMargin = DisplayUtils.dp2px(82);
        contentView.addView(tvContent, lpContentText);

        tvDone = new TextView(getContext());
        tvDone.setText("Got it");
        tvDone.setTextSize(15);
        tvDone.setTextColor(Color.WHITE);
        tvDone.setGravity(Gravity.CENTER);
        tvDone.setBackgroundColor(0xff000000);
        ViewUtils.setCornerRadius(tvDone, DisplayUtils.dp2px(22.5f));
        // Fixed at 200 dp wide and centered, not split from CONTENT_WIDTH like the two-button
        // layout.
        FrameLayout.LayoutParams lpDone = new FrameLayout.LayoutParams(DisplayUtils.dp2px(200), DisplayUtils.dp2px(45));
        lpDone.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lpDone.bottomMargin = DisplayUtils.dp2px(15);
        contentView.addView(tvDone, lpDone);
        tvDone.setOnClickListener(v -> onDone());
    }

    /**
     * Calls Dialog.dismiss directly, skipping the animated override; only the fade-out's end
     * callback uses it.
     */
    private void internalDismiss() {
        super.dismiss();
    }

    private void onDone() {
        // The callback runs before the fade begins, while the dialog is still visible.
        if (callback != null) {
            callback.onDone();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through this 250 ms fade of mainView, and the window closes only when
        // the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        mainView.startAnimation(alphaAnimation);
    }

    /**
     * Returns this, so it can sit between the constructor and show in one chained call.
     */
    public RateTrailSuccessDialog onCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void show() {
        // The window is shown first, so mainView is attached before its fade-in starts.
        super.show();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(250);
        mainView.startAnimation(alphaAnimation);
    }

    public interface Callback {
        void onDone();
    }

}
