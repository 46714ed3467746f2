/*
 * An error dialog that wraps the dialog_oops layout in a full-screen dimmed backdrop. The content
 * is built once in the constructor and returned from createContentView. The layout's tv_ok view is
 * restyled as a black pill button. It dismisses the dialog and then calls the listener's
 * onConfirm, if a listener was set through setListener.
 */
package com.garviria.animatedstory.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.BaseDialog;
import com.person.hgylib.view.ViewUtils;

public class OopsDialog extends BaseDialog {

    private int dialogWidth;

    private OnResultListener listener;

    private FrameLayout rootLayout;

    public OopsDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        // This uses the same width rule as MessageDialog: min(300dp, 84% of the screen width).
        dialogWidth = (int) Math.min(DisplayUtils.dpToPx(300), DisplayUtils.getScreenWidth() * 0.84);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setBackgroundColor(0x99000000);
        // The backdrop consumes touches outside the panel, so tapping there does nothing.
        rootLayout.setOnTouchListener((v, event) -> true);

        View view = View.inflate(getContext(), R.layout.dialog_oops, null);
        // The inflated panel's background is replaced with white and 10dp rounded corners.
        ViewUtils.setRoundBackground(view, DisplayUtils.dpToPx(10), 0xFFFFFFFF);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.CENTER;
        rootLayout.addView(view, panelParams);

        TextView okView = view.findViewById(R.id.tv_ok);
        // A 22.5dp radius rounds the button into a pill, assuming the layout gives it a height of
        // about 45dp.
        ViewUtils.setRoundBackground(okView, DisplayUtils.dpToPx(22.5f), 0xFF000000);
        okView.setOnClickListener(this::onOkClick);

        this.rootLayout = rootLayout;
    }

    /**
     * The dialog is dismissed before the listener is notified; a null listener just closes it.
     */
    private void onOkClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public View createContentView() {
        return rootLayout;
    }

    public OopsDialog setListener(OnResultListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnResultListener {

        void onConfirm();

        void cancel();

    }

}
