/*
 * A confirmation dialog whose whole view tree is built in code by the constructor, with no layout
 * file. A full-screen dimmed FrameLayout holds a white rounded panel in its centre. The panel gets
 * a title, a message, a confirm button and a cancel button, each added only when its text is
 * non-empty, stacked in that order. createContentView hands the finished tree to the base dialog.
 * Both buttons dismiss the dialog first and then notify the listener set through setListener.
 */
package com.garviria.animatedstory.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.BaseDialog;
import com.person.hgylib.view.ViewUtils;

public class MessageDialog extends BaseDialog {

    /**
     * The panel width is the smaller of 300dp and 84% of the screen width.
     */
    private int dialogWidth;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;

    /**
     * These stay null when their text was empty, so callers must check them before styling.
     */
    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public TextView cancelView;

    /**
     * This may be null; the buttons then only dismiss the dialog.
     */
    private OnResultListener listener;

    /**
     * Set at the end of buildLayout from a local variable of the same name, and returned by
     * createContentView.
     */
    private FrameLayout rootLayout;

    public MessageDialog(@NonNull Context context, String title, String message, String confirmText, String cancelText) {
        super(context, R.style.Dialog_Fullscreen);
        // For example, a 480px-wide screen at density 1.5 gives min(450, 403.2), and the cast
        // makes it 403px; a wide screen hits the 300dp cap.
        dialogWidth = (int) Math.min(DisplayUtils.dpToPx(300), DisplayUtils.getScreenWidth() * 0.84);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        // This must run after dialogWidth is computed, because the panel's layout params read it.
        buildLayout();
    }

    public static MessageDialog create(@NonNull Context context, String title, String message, String confirmText, String cancelText) {
        return new MessageDialog(context, title, message, confirmText, cancelText);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildLayout() {
        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(0x99000000);
        // Consuming every touch on the backdrop stops taps outside the panel from reaching
        // anything. The panel's own children receive touches first, so the buttons still work.
        rootLayout.setOnTouchListener((v, event) -> {
            return true;
        });

        LinearLayout panelLayout = new LinearLayout(getContext());
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setRoundBackground(panelLayout, DisplayUtils.dpToPx(10), 0xFFFFFFFF);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.CENTER;
        rootLayout.addView(panelLayout, panelParams);

        // One params variable is shared by all four blocks, so after them it points at the last
        // view that was added.
        LinearLayout.LayoutParams params = null;
        if (!TextUtils.isEmpty(title)) {
            TextView view = new TextView(getContext());
            view.setText(title);
            view.setTextColor(0xFF000000);
            view.setTextSize(17);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setGravity(Gravity.CENTER);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dpToPx(22f);
            params.leftMargin = DisplayUtils.dpToPx(20f);
            params.rightMargin = DisplayUtils.dpToPx(20f);
            panelLayout.addView(view, params);
            titleView = view;
        }

        if (!TextUtils.isEmpty(message)) {
            TextView view = new TextView(getContext());
            view.setText(message);
            view.setTextColor(0xFF000000);
            view.setTextSize(15);
            view.setGravity(Gravity.CENTER);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The message sits 35dp from the top when there is no title, and 20dp below the title
            // otherwise.
            params.topMargin = TextUtils.isEmpty(title) ? DisplayUtils.dpToPx(35f) : DisplayUtils.dpToPx(20f);
            params.leftMargin = DisplayUtils.dpToPx(20f);
            params.rightMargin = DisplayUtils.dpToPx(20f);
            panelLayout.addView(view, params);
            messageView = view;
        }

        if (!TextUtils.isEmpty(confirmText)) {
            TextView view = new TextView(getContext());
            view.setText(confirmText);
            view.setTextColor(0xFFFFFFFF);
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            ViewUtils.setRoundBackground(view, DisplayUtils.dpToPx(22.5f), 0xFF000000);
            // A 45dp height with a 22.5dp corner radius gives a fully rounded pill shape.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
            params.topMargin = DisplayUtils.dpToPx(28f);
            params.leftMargin = DisplayUtils.dpToPx(20f);
            params.rightMargin = DisplayUtils.dpToPx(20f);
            panelLayout.addView(view, params);
            view.setOnClickListener(this::onConfirmClick);
            confirmView = view;
        }

        if (!TextUtils.isEmpty(cancelText)) {
            TextView view = new TextView(getContext());
            view.setText(cancelText);
            view.setTextColor(0xFF666666);
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            ViewUtils.setRoundBackground(view, DisplayUtils.dpToPx(22.5f), 0xFFE5E5E5);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(45));
            params.topMargin = DisplayUtils.dpToPx(10);
            params.leftMargin = DisplayUtils.dpToPx(20f);
            params.rightMargin = DisplayUtils.dpToPx(20f);
            panelLayout.addView(view, params);
            view.setOnClickListener(this::onCancelClick);
            cancelView = view;
        }

        // the last added view gets the bottom spacing
        if (params != null) {
            // If all four texts are empty, params stays null and the panel has no children and no
            // padding.
            params.bottomMargin = DisplayUtils.dpToPx(20f);
        }

        this.rootLayout = rootLayout;
    }

    /**
     * The dialog is dismissed before the callback runs, so the listener can safely open another
     * dialog.
     */
    private void onCancelClick(View view) {
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    private void onConfirmClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public View createContentView() {
        return rootLayout;
    }

    /**
     * This returns this, so it can be chained after create(...).
     */
    public MessageDialog setListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnResultListener {

        void onConfirm();

        void cancel();

    }

}
