/*
 * A modal prompt built from the dialog_import_font layout, with a close icon and a confirm button.
 * The close icon only dismisses, while confirm first notifies the OnConfirmListener and then
 * dismisses. The click handlers are wired in initViews, which runs only through setUiBeforShow.
 * show() opens the window while it is non-focusable, applies system UI flags to its decor view,
 * and then restores focusability.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.animatedstory.R;

public class ImportFontDialog extends com.flyco.dialog.widget.base.BaseDialog<ImportFontDialog> {

    private ImageView closeButton;
    private TextView confirmButton;
    private OnConfirmListener listener;

    public ImportFontDialog(Context context, OnConfirmListener onConfirmListener) {
        super(context);
        this.listener = onConfirmListener;
        // Taps outside the panel do not close it, so the close icon and the confirm button are the
        // only ways out.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close_btn);
        closeButton.setOnClickListener(view -> dismiss());
        confirmButton = findViewById(R.id.tv_btn);
        // A null listener is allowed: the button then only closes the dialog.
        confirmButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });
    }

    private void fullScreenImmersive(View view) {
        view.setSystemUiVisibility(5894);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_import_font, mLlControlHeight, false);
    }

    @Override
    public void setUiBeforShow() {
        initViews();
    }

    @Override
    public void show() {
        try {
            // The window stays non-focusable while it is shown and the UI flags are applied, and
            // is made focusable again once they are in place.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            this.fullScreenImmersive(this.getWindow().getDecorView());
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            super.show();
        }
    }

    public interface OnConfirmListener{
        void onConfirm();
    }

}
