/*
 * A full-screen dialog built in code that asks the user to rate the app, fading in on show and out
 * on dismiss. The feedback flag picks one of two layouts. With it, the dialog shows "Remind me
 * later" and "Rate Now" buttons plus a small "No, thanks" link below them. Without it, the dialog
 * shows only "No, thanks" and "Rate Now". Each button first calls the matching method of the
 * listener set through the chainable onClickListener, if there is one, and then starts the
 * fade-out. The window closes only when that animation ends.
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

public class RateTrailDialog extends Dialog {

    /**
     * The card is 310 dp or 84% of the screen width, whichever is smaller. On a screen 360 dp
     * wide, 84% is 302.4 dp, so the card is about 302 dp after the int cast truncates.
     */
    private int CONTENT_WIDTH = (int) Math.min(DisplayUtils.dp2px(310), DisplayUtils.getScreenWidth() * 0.84);

    private OnClickListener listener;

    private FrameLayout mainView;
    private FrameLayout contentView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvDone;
    private TextView tvNo;

    public RateTrailDialog(@NonNull Context context, boolean feedback) {
        super(context, R.style.Dialog_Fullscreen);
        // Runs in the constructor, so getWindow must already be non-null or requireNonNull throws.
        // The flags hide the navigation and status bars, and with immersive sticky a swipe only
        // shows them briefly.
        hideBottomUIMenu();
        init(feedback);
    }

    private void hideBottomUIMenu() {
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    private void init(boolean feedback) {
        mainView = new FrameLayout(getContext());
        // The 0x99 alpha gives a black backdrop at about 60% opacity across the whole screen.
        mainView.setBackgroundColor(0x99000000);
        // Swallow touches on the dimmed backdrop
        mainView.setOnTouchListener((v, event) -> true);
        // mainView is the dialog's only content view, and both fade animations run on it.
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
        tvContent.setText("Rate Mostory 5 stars with positive reviews to unlock all Pro content and features for FREE for 7 days.");
        tvContent.setTextSize(15);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lpContentText = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpContentText.gravity = Gravity.CENTER_HORIZONTAL;
        // The text sits 64 dp from the top, below the title. Its bottom margin reserves room for
        // the buttons, 110 dp with the extra link or 90 dp without, and this sets the card's
        // wrap_content height.
        lpContentText.topMargin = DisplayUtils.dp2px(64);
        lpContentText.leftMargin = DisplayUtils.dp2px(30);
        lpContentText.rightMargin = DisplayUtils.dp2px(30);
        lpContentText.bottomMargin = feedback ? DisplayUtils.dp2px(110) : DisplayUtils.dp2px(90);
        contentView.addView(tvContent, lpContentText);

        tvCancel = new TextView(getContext());
        tvCancel.setText(feedback ? "Remind me later" : "No, thanks");
        tvCancel.setTextSize(15);
        tvCancel.setTextColor(0xff666666);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setBackgroundColor(0xffe5e5e5);
        ViewUtils.setCornerRadius(tvCancel, DisplayUtils.dp2px(22.5f));
        // Each button gets half of the card width minus 30 dp, which covers a 10 dp outer margin
        // on each side and a 10 dp gap. A 302 dp card gives 136 dp buttons, and 10+136+10+136+10 =
        // 302.
        FrameLayout.LayoutParams lpCancel = new FrameLayout.LayoutParams((CONTENT_WIDTH - DisplayUtils.dp2px(30)) / 2, DisplayUtils.dp2px(45));
        lpCancel.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lpCancel.leftMargin = DisplayUtils.dp2px(10);
        // In the feedback layout the buttons sit 40 dp up, leaving room for the 30 dp link placed
        // 4 dp from the bottom. Otherwise they sit 20 dp up.
        lpCancel.bottomMargin = feedback ? DisplayUtils.dp2px(40) : DisplayUtils.dp2px(20);
        contentView.addView(tvCancel, lpCancel);
        tvCancel.setOnClickListener(v -> {
            // The left button's action follows the layout: with feedback it means "later", and
            // without feedback it means "no".
            if (feedback) {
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
        tvDone.setBackgroundColor(0xff000000);
        ViewUtils.setCornerRadius(tvDone, DisplayUtils.dp2px(22.5f));
        FrameLayout.LayoutParams lpDone = new FrameLayout.LayoutParams((CONTENT_WIDTH - DisplayUtils.dp2px(30)) / 2, DisplayUtils.dp2px(45));
        lpDone.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lpDone.rightMargin = DisplayUtils.dp2px(10);
        lpDone.bottomMargin = feedback ? DisplayUtils.dp2px(40) : DisplayUtils.dp2px(20);
        contentView.addView(tvDone, lpDone);
        tvDone.setOnClickListener(v -> onNow());

        // Only the feedback layout creates tvNo; otherwise the field stays null.
        if (feedback) {
            tvNo = new TextView(getContext());
            tvNo.setText("No, thanks");
            tvNo.setTextSize(12);
            tvNo.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams lpNo = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(30));
            lpNo.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lpNo.bottomMargin = DisplayUtils.dp2px(4);
            contentView.addView(tvNo, lpNo);
            tvNo.setOnClickListener(v -> onNo());
        }
    }

    /**
     * Reaches Dialog.dismiss directly, skipping the animated override; it runs only from the
     * fade-out's end callback.
     */
    private void internalDismiss() {
        super.dismiss();
    }

    private void onLater() {
        // The listener is called before the fade starts, while the dialog is still on screen.
        if (listener != null) {
            listener.onLater();
        }
        dismiss();
    }

    private void onNo() {
        if (listener != null) {
            listener.onNo();
        }
        dismiss();
    }

    private void onNow() {
        if (listener != null) {
            listener.onNow();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Because this is overridden, every dismiss call fades mainView from opaque to transparent
        // over 250 ms, and the window closes only in onAnimationEnd.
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
     * Returns this for chaining, e.g. new RateTrailDialog(ctx, true).onClickListener(l).show().
     */
    public RateTrailDialog onClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // super.show runs first, so the window is attached before the fade-in starts on mainView.
        super.show();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(250);
        mainView.startAnimation(alphaAnimation);
    }

    /**
     * Declared inside the class, it hides the DialogInterface.OnClickListener name inherited
     * through Dialog, so the plain name here means this interface.
     */
    public interface OnClickListener {
        void onLater();

        void onNo();

        void onNow();
    }

}
