/*
 * Shows a star-rating dialog built in code. A touch on the star animation maps its x position to
 * 1–5 stars, and updateRating syncs the animation progress, button label, button enablement and
 * emoji. Submitting five stars notifies the listener, opens the app's market page and stores
 * has_rate_five. A lower rating shows a thank-you toast, and either case dismisses; a rating of 0
 * does nothing. An intro star animation plays 190 ms after the view is built, then hands over to
 * the touch-driven star view.
 */
package com.garviria.animatedstory.dialog;

import android.animation.Animator;
import com.person.hgylib.util.ColorUtils;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsTracker;
import app.lornezo.LorneZo;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.PreferenceHelper;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.utils.AppHolder;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.BaseDialog;
import com.person.hgylib.view.ViewUtils;

public class RateUsDialog extends BaseDialog {
    private int width = (int) Math.min(DisplayUtils.dpToPx(300), DisplayUtils.getScreenWidth() * 0.84);
    private OnRateListener listener;
    /**
     * Holds 0 until the user touches the stars, and 1–5 after that.
     */
    private int rating = 0;
    private LottieAnimationView starAnimView;
    private TextView rateButton;
    private ImageView emojiView;

    /**
     * The constructor is private, so this factory is the only way to get an instance with its
     * listener attached.
     */
    public static RateUsDialog create(Context context, OnRateListener listener) {
        RateUsDialog dialog = new RateUsDialog(context);
        dialog.listener = listener;
        return dialog;
    }

    private RateUsDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    @Override
    public View createContentView() {
        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(0x99000000);
        // Tapping the dimmed area outside the panel closes the dialog.
        rootLayout.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setRoundBackground(panel, DisplayUtils.dpToPx(10), Color.WHITE);
        FrameLayout.LayoutParams panelParams =
                new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.CENTER;
        rootLayout.addView(panel, panelParams);
        // The empty listener makes the panel consume its own taps, so they don't reach the root
        // and dismiss the dialog.
        panel.setOnClickListener(v -> {});
        ImageView emojiView = new ImageView(getContext());
        LinearLayout.LayoutParams emojiParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(89), DisplayUtils.dpToPx(73));
        emojiParams.topMargin = DisplayUtils.dpToPx(24);
        emojiParams.gravity = Gravity.CENTER;
        panel.addView(emojiView, emojiParams);
        this.emojiView = emojiView;
        TextView messageView = new TextView(getContext());
        messageView.setText("We are striving for a better user experience. We would appreciate it if you could rate us.");
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DisplayUtils.dpToPx(18);
        messageParams.leftMargin = DisplayUtils.dpToPx(35);
        messageParams.rightMargin = DisplayUtils.dpToPx(35);
        panel.addView(messageView, messageParams);
        FrameLayout starContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams starContainerParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(256), DisplayUtils.dpToPx(60));
        starContainerParams.gravity = Gravity.CENTER;
        panel.addView(starContainer, starContainerParams);
        LottieAnimationView rateStarsAnimation = new LottieAnimationView(getContext());
        // The two stacked Lottie views share one container. This data2.json view is scrubbed by
        // progress to show the rating, and it stays invisible until the data.json intro ends.
        rateStarsAnimation.setAnimation("lottie/rate_star/data2.json");
        rateStarsAnimation.setImageAssetsFolder("lottie/rate_star");
        rateStarsAnimation.animate();
        rateStarsAnimation.setScaleType(ImageView.ScaleType.CENTER_CROP);
        starContainer.addView(rateStarsAnimation, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rateStarsAnimation.setVisibility(View.INVISIBLE);
        starAnimView = rateStarsAnimation;
        LottieAnimationView starShowAnimation = new LottieAnimationView(getContext());
        starShowAnimation.setAnimation("lottie/rate_star/data.json");
        starShowAnimation.setImageAssetsFolder("lottie/rate_star");
        starShowAnimation.setScaleType(ImageView.ScaleType.CENTER_CROP);
        starContainer.addView(starShowAnimation, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // When the intro ends, its view is hidden and the progress-driven star view takes its
        // place.
        starShowAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                starShowAnimation.setVisibility(View.INVISIBLE);
                starAnimView.setVisibility(View.VISIBLE);
            }
        });
        // The intro is posted on the container with a 190 ms delay instead of being played
        // immediately.
        starContainer.postDelayed(starShowAnimation::playAnimation, 190);
        ImageView lightView = new ImageView(getContext());
        lightView.setImageResource(R.drawable.light_2);
        FrameLayout.LayoutParams lightParams = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(13), DisplayUtils.dpToPx(10.5f));
        lightParams.gravity = Gravity.TOP | Gravity.RIGHT;
        lightParams.topMargin = DisplayUtils.dpToPx(5);
        lightParams.rightMargin = DisplayUtils.dpToPx(5);
        starContainer.addView(lightView, lightParams);
        LinearLayout bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(45));
        bottomParams.gravity = Gravity.CENTER;
        panel.addView(bottomLayout, bottomParams);
        TextView bestTextView = new TextView(getContext());
        bestTextView.setText("The best we can get:)");
        bestTextView.setTextColor(0xffff7725);
        bestTextView.setTextSize(14);
        LinearLayout.LayoutParams bestTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bestTextParams.gravity = Gravity.CENTER;
        bestTextParams.leftMargin = DisplayUtils.dpToPx(28);
        bottomLayout.addView(bestTextView, bestTextParams);
        ImageView arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.icon_arrow);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(20), DisplayUtils.dpToPx(19));
        arrowParams.leftMargin = DisplayUtils.dpToPx(9);
        arrowParams.gravity = Gravity.TOP;
        bottomLayout.addView(arrowView, arrowParams);
        TextView rateTextView = new TextView(getContext());
        rateTextView.setTextColor(Color.WHITE);
        rateTextView.setTextColor(ColorUtils.createStateList(0xff999999, Color.WHITE));
        rateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        rateTextView.setTextSize(16);
        rateTextView.setGravity(Gravity.CENTER);
        rateTextView.setBackgroundResource(R.drawable.selector_events_pop_btn_bg);
        LinearLayout.LayoutParams rateTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
        rateTextParams.bottomMargin = DisplayUtils.dpToPx(15);
        rateTextParams.leftMargin = DisplayUtils.dpToPx(15);
        rateTextParams.rightMargin = DisplayUtils.dpToPx(15);
        panel.addView(rateTextView, rateTextParams);
        rateTextView.setOnClickListener(this::submitRating);
        rateButton = rateTextView;
        // This listener is attached only after rateButton and emojiView are assigned, because
        // updateRating writes to both.
        starAnimView.setOnTouchListener(this::handleStarTouch);
        // The initial state is progress 0, a disabled "Rate" button and emoji_4.
        updateRating(0);
        return rootLayout;
    }

    private void submitRating(View v) {
        // The button is disabled at 0, and this check also drops any call made at that rating.
        if (rating == 0) return;
        if (rating == 5) {
            AnalyticsTracker.logEvent("非激励评星1_五星");
            if (listener != null) {
                listener.onRate(rating);
            }
            // has_rate_five is stored only if opening the market does not throw.
            try {
                LorneZo lorneZo = new LorneZo(getContext());
                lorneZo.openMarket(getContext().getPackageName());
                PreferenceHelper.putBoolean("has_rate_five", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AnalyticsTracker.logEvent("非激励评星2_五星以下");
            ToastUtil.showShortToastNow("Thank you for rating!");
        }
        dismiss();
    }

    private boolean handleStarTouch(View starView, MotionEvent event) {
        // Maps x across five equal bands. For example, with a 768px width and x = 400, 400/768*5 =
        // 2.6, which truncates to 2, giving 3 stars. At the right edge or past it the value is 6,
        // capped to 5. Every down, move and up event updates the rating, and returning true keeps
        // move events coming.
        int newValue = (int) (event.getX() / starAnimView.getWidth() * 5) + 1;
        updateRating(Math.min(newValue, 5));
        return true;
    }

    private void updateRating(int rating) {
        this.rating = rating;
        // Each star adds 0.2 of progress, so 3 stars gives 0.6.
        starAnimView.setProgress(rating * 0.2F);
        // The Play Store label appears only at 5, which matches submitRating opening the market
        // only for five stars.
        rateButton.setText(rating == 5 ? "Rate Us on Play Store" : "Rate");
        rateButton.setEnabled(rating != 0);
        Glide.with(AppHolder.app)
                .load("file:///android_asset/images/rateus/emoji_" + (rating == 0 ? 4 : rating) + ".png")
                .into(emojiView);
    }

    public interface OnRateListener {
        void onRate(int stars);
    }
}
