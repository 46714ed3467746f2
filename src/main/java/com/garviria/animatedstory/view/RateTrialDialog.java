/*
 * Full-screen dialog that offers to unlock a named feature for a rating, built entirely in code.
 * The constructor hides the system bars and lays out a dimmed backdrop with a centered card
 * holding a title, a message and two buttons, plus a small "No, thanks" link when the remind-later
 * variant is requested. Each button notifies the optional listener and then calls the overridden
 * dismiss. That dismiss fades the backdrop out over 250ms and only then closes the window through
 * internalDismiss. show fades the backdrop in the same way.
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

public class RateTrialDialog extends Dialog {

    /**
     * The card width is the smaller of 310dp and 84% of the screen width, e.g. 930px against 907px
     * on a 1080px-wide screen at density 3, giving 907.
     */
    private int CONTENT_WIDTH = (int) Math.min(DisplayUtils.dpToPx(310),DisplayUtils.getScreenWidth()*0.84);

    private FrameLayout mainView;
    private FrameLayout contentView;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvDone;
    private TextView tvNo;

    private OnClickListener listener;

    public RateTrialDialog(@NonNull Context context,boolean enableRemindLater, String featureName) {
        super(context, R.style.Dialog_Fullscreen);
        hideBottomUIMenu();
        init(enableRemindLater, featureName);
    }

    public interface OnClickListener {
        void onNow();
        void onLater();
        void onNo();
    }

    private void hideBottomUIMenu() {
        // Hides the navigation and status bars; IMMERSIVE_STICKY lets a swipe reveal them only for
        // a short time.
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void init(boolean enableRemindLater, String featureName) {
        mainView = new FrameLayout(getContext());
        // A translucent black backdrop behind the card.
        mainView.setBackgroundColor(0x99000000);
        // Touches that reach the backdrop are consumed, so tapping outside the card does nothing.
        mainView.setOnTouchListener((v, e) -> true);
        setContentView(mainView);

        contentView = new FrameLayout(getContext());
        contentView.setBackgroundResource(R.drawable.dialog_corner_bg);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                CONTENT_WIDTH,
                    ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayoutParams.gravity = Gravity.CENTER;
        mainView.addView(contentView,contentLayoutParams);

        tvTitle = new TextView(getContext());
        tvTitle.setText("Rate Mostory");
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams tvTitleLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tvTitleLP.gravity = Gravity.CENTER_HORIZONTAL;
        tvTitleLP.topMargin = DisplayUtils.dpToPx(25);
        contentView.addView(tvTitle,tvTitleLP);

        tvContent = new TextView(getContext());
        tvContent.setText("Rate Mostory 5 stars with positive reviews to unlock "+featureName+" for FREE for 7 days.");
        tvContent.setTextSize(15);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams tvContentLP = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tvContentLP.gravity = Gravity.CENTER_HORIZONTAL;
        tvContentLP.topMargin = DisplayUtils.dpToPx(64);
        tvContentLP.leftMargin = DisplayUtils.dpToPx(30);
        tvContentLP.rightMargin = DisplayUtils.dpToPx(30);
        // A larger bottom margin in the remind-later variant leaves room for the raised buttons
        // and the link under them.
        tvContentLP.bottomMargin = DisplayUtils.dpToPx(enableRemindLater?110:90);
        contentView.addView(tvContent,tvContentLP);

        tvCancel = new TextView(getContext());
        tvCancel.setText(enableRemindLater?"Remind me later":"No, thanks");
        tvCancel.setTextSize(15);
        tvCancel.setTextColor(0xff666666);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setBackgroundColor(0xffe5e5e5);
        ViewUtils.setCornerRadius(tvCancel, DisplayUtils.dpToPx(22.5f));
        // Each button is (width - 30dp) / 2 wide; with 10dp outer margins on each side, this
        // leaves a 10dp gap between the two buttons.
        FrameLayout.LayoutParams tvCancelLP = new FrameLayout.LayoutParams(
                (CONTENT_WIDTH-DisplayUtils.dpToPx(30))/2,
                DisplayUtils.dpToPx(45)
        );
        tvCancelLP.gravity = Gravity.LEFT | Gravity.BOTTOM;
        tvCancelLP.leftMargin = DisplayUtils.dpToPx(10);
        // The buttons sit 40dp up when the 30dp-high link occupies the bottom 4dp, and 20dp up
        // otherwise.
        tvCancelLP.bottomMargin = enableRemindLater?DisplayUtils.dpToPx(40):DisplayUtils.dpToPx(20);
        contentView.addView(tvCancel,tvCancelLP);
        // The same grey button means "later" in the remind-later variant and "no" otherwise.
        tvCancel.setOnClickListener((v)->{
            if(enableRemindLater) {
                onLater();
            } else {
                onNo();
            }
        });

        tvDone = new TextView(getContext());
        tvDone.setText("Rate Now");
        tvDone.setTextSize(15);
        tvDone.setTextColor(Color.WHITE);
        tvDone.setGravity(Gravity.CENTER);
        tvDone.setBackgroundColor(Color.BLACK);
        ViewUtils.setCornerRadius(tvDone,DisplayUtils.dpToPx(22.5f));
        FrameLayout.LayoutParams tvDoneLP = new FrameLayout.LayoutParams(
                (CONTENT_WIDTH-DisplayUtils.dpToPx(30))/2,
                DisplayUtils.dpToPx(45)
        );
        tvDoneLP.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        tvDoneLP.rightMargin = DisplayUtils.dpToPx(10);
        tvDoneLP.bottomMargin = enableRemindLater?DisplayUtils.dpToPx(40):DisplayUtils.dpToPx(20);
        contentView.addView(tvDone,tvDoneLP);
        tvDone.setOnClickListener((v)->onNow());

        if(enableRemindLater) {
            tvNo = new TextView(getContext());
            tvNo.setText("No, thanks");
            tvNo.setTextSize(12f);
            tvNo.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams tvNoLP = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dpToPx(30)
            );
            tvNoLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            tvNoLP.bottomMargin = DisplayUtils.dpToPx(4);
            contentView.addView(tvNo,tvNoLP);
            tvNo.setOnClickListener((v)->onNo());
        }
    }

    /**
     * Calls Dialog's own dismiss; calling the overridden dismiss from the fade's end callback
     * would start another fade instead of closing.
     */
    private void internalDismiss() {
        super.dismiss();
    }

    /**
     * The listener, which may be unset, is notified before the fade-out begins.
     */
    private void onLater() {
        if(listener != null) listener.onLater();
        dismiss();
    }

    private void onNo() {
        if(listener != null) listener.onNo();
        dismiss();
    }

    private void onNow() {
        if(listener != null) listener.onNow();
        dismiss();
    }

    @Override
    public void dismiss() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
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
     * Returns this, so the listener can be set in a chain with the constructor and show.
     */
    public RateTrialDialog onClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // super.show() runs first so the backdrop is attached before the fade-in starts on it.
        super.show();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        alphaAnimation.setDuration(250);
        mainView.startAnimation(alphaAnimation);
    }

}
