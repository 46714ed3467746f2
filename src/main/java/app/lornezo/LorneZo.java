/*
 * Shows a full-screen popup that asks the user to rate the app. The five-star button opens the
 * app's store listing when a network is up, calls the optional onRatedListener and closes the
 * popup. The dislike button logs analytics events and opens FeedbackActivity. The close button
 * only dismisses. show must be called before dismiss, because show starts the star animation that
 * dismiss stops.
 */
package app.lornezo;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import com.prilaren.common.R;
import com.prilaren.feedback.FeedbackActivity;

public class LorneZo {
    private PopupWindow popupWindow;
    private View popupView;
    private Context context;
    private Button fiveStarButton;
    private Button unlikeButton;
    private ImageButton closeButton;
    private ImageView starImage;
    private AnimationDrawable starAnimation;
    /**
     * Called with the clicked view after the store page is launched; it may be null, in which case
     * it is skipped.
     */
    public View.OnClickListener onRatedListener;

    public LorneZo(Context context, View.OnClickListener onRatedListener) {
        this.context = context;
        this.onRatedListener = onRatedListener;
        init();
    }

    public LorneZo(Context context) {
        this.context = context;
        init();
    }

    private WindowManager getWindowManager() {
        return (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressLint("InflateParams")
    private void init() {
        popupView = LayoutInflater.from(context).inflate(R.layout.like_popup_window, null);

        // The popup is given the full default display size, so it covers the whole screen.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        int mHeight = getWindowManager().getDefaultDisplay().getHeight();

        popupWindow = new PopupWindow(popupView, mWidth, mHeight);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.anim.likepop_window_anim);

        TextView title = popupView.findViewById(R.id.pop_text);
        title.setText(popupView.getContext().getString(R.string.like_text_under_star,
                popupView.getContext().getString(R.string.app_name)));

        closeButton = popupView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new CloseClickListener());

        fiveStarButton = popupView.findViewById(R.id.fivestar);
        fiveStarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception, from a failed store launch or from dismiss, is caught and
                // ignored, so the popup may stay open.
                try {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(context, "network is not available!", Toast.LENGTH_SHORT).show();
                    } else {
                        final String appPackageName = context.getPackageName();
                        openMarket(appPackageName);
                        if (onRatedListener != null) {
                            onRatedListener.onClick(v);
                        }
                        dismiss();
                    }
                } catch (Exception e) {
                }
            }

        });

        unlikeButton = popupView.findViewById(R.id.unlike);
        unlikeButton.setOnClickListener(new FeedbackClickListener());
    }


    /**
     * The star view's background must be an AnimationDrawable, or the cast throws; show passes the
     * popup's own view here.
     */
    private void startStarAnimation(View rateView) {
        starImage = rateView.findViewById(R.id.star);
        starAnimation = (AnimationDrawable) starImage.getBackground();
        starAnimation.start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * starAnimation is set only in show, so calling this before show throws NullPointerException.
     */
    public void dismiss() {
        if (popupWindow != null) {
            starAnimation.stop();
            popupWindow.dismiss();
        }
    }

    /**
     * Tries the market: scheme first and falls back to the web store page if no app handles it.
     * FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity. Failure
     * of the fallback propagates.
     */
    public void openMarket(String pkgName) throws Exception {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName);
            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        }
    }

    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * Logs analytics events first, then opens feedback in a new task and closes the popup.
     */
    private class FeedbackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AnalyticsTracker.logEvent("");
            AnalyticsTracker.logCompositeEvent("", "", "");
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismiss();
        }
    }

    /**
     * rateView serves only as the anchor window token; the popup is centered with zero offset.
     */
    public void show(View rateView) {
        popupWindow.showAtLocation(rateView, Gravity.CENTER, 0, 0);
        startStarAnimation(popupView);
    }
}
