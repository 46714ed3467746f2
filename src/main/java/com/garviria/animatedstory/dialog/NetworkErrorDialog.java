/*
 * Builds a network-error dialog entirely in code: a dimmed full-screen layer and a centred white
 * rounded panel. The panel holds a message, a black OK button and a grey feedback button. Both
 * buttons dismiss the dialog. The feedback button also notifies the listener given to setListener,
 * if one was set.
 */
package com.garviria.animatedstory.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.BaseDialog;
import com.person.hgylib.view.ViewUtils;

public class NetworkErrorDialog extends BaseDialog {
    /**
     * The panel width is the smaller of 300dp and 84% of the screen width. For example, on a
     * 1080px screen at density 3, 300dp is 900px and 84% is 907px, so 900px is used.
     */
    private int width = (int) Math.min(DisplayUtils.dpToPx(300), DisplayUtils.getScreenWidth() * 0.84);
    private NetworkErrorListener listener;

    public NetworkErrorDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createContentView() {
        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(0x99000000);
        // Returning true consumes every touch that reaches the dim layer, so taps outside the
        // panel neither dismiss the dialog nor pass through to the views below.
        rootLayout.setOnTouchListener((v, event) -> true);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setRoundBackground(panel, DisplayUtils.dpToPx(10), Color.WHITE);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.CENTER;
        rootLayout.addView(panel, panelParams);
        TextView messageView = new TextView(getContext());
        // The message uses fixed English text rather than a string resource.
        messageView.setText("Opps, network download has some problem now. Please make sure "
                + "that your network is working normally. If it's app's problem, you can give "
                + "some feedback to us, and we will fix it as soon as possible.");
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = DisplayUtils.dpToPx(35);
        messageParams.leftMargin = DisplayUtils.dpToPx(20);
        messageParams.rightMargin = DisplayUtils.dpToPx(20);
        panel.addView(messageView, messageParams);
        TextView okButton = new TextView(getContext());
        okButton.setText("OK");
        okButton.setTextColor(Color.WHITE);
        okButton.setTextSize(16);
        okButton.setGravity(Gravity.CENTER);
        // A 22.5dp radius on a 45dp-tall button makes its ends fully round.
        ViewUtils.setRoundBackground(okButton, DisplayUtils.dpToPx(22.5f), Color.BLACK);
        LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
        okButtonParams.topMargin = DisplayUtils.dpToPx(28);
        okButtonParams.leftMargin = DisplayUtils.dpToPx(15);
        okButtonParams.rightMargin = DisplayUtils.dpToPx(15);
        panel.addView(okButton, okButtonParams);
        okButton.setOnClickListener(this::onOkClick);
        TextView feedbackButton = new TextView(getContext());
        feedbackButton.setText("Give feedback to us");
        feedbackButton.setTextColor(0xff666666);
        feedbackButton.setTextSize(16);
        feedbackButton.setGravity(Gravity.CENTER);
        ViewUtils.setRoundBackground(feedbackButton, DisplayUtils.dpToPx(22.5f), 0xffe5e5e5);
        LinearLayout.LayoutParams feedbackButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
        feedbackButtonParams.topMargin = DisplayUtils.dpToPx(10);
        feedbackButtonParams.leftMargin = DisplayUtils.dpToPx(15);
        feedbackButtonParams.rightMargin = DisplayUtils.dpToPx(15);
        feedbackButtonParams.bottomMargin = DisplayUtils.dpToPx(20);
        panel.addView(feedbackButton, feedbackButtonParams);
        feedbackButton.setOnClickListener(this::onFeedbackClick);
        return rootLayout;
    }

    /**
     * The dialog is dismissed before the callback runs, so the listener acts with the dialog
     * already closing.
     */
    private void onFeedbackClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onFeedback();
        }
    }

    private void onOkClick(View v) {
        dismiss();
    }

    /**
     * With no listener set, the feedback button only dismisses.
     */
    public void setListener(NetworkErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Only the feedback action is reported; OK closes the dialog without a callback.
     */
    public interface NetworkErrorListener {
        void onFeedback();
    }
}
