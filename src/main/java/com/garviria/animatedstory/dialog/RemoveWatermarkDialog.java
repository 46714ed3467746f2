/*
 * Shows a watermark dialog with close, join-pro and watch-ad buttons. Each action button first
 * notifies the WatermarkListener, if one is set, and then dismisses. show uses the same
 * unfocusable-window step so the immersive system-bar flags take hold before the dialog gains
 * focus.
 */
package com.garviria.animatedstory.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ActivityHelper;
import com.flyco.dialog.widget.base.BaseDialog;

public class RemoveWatermarkDialog extends BaseDialog<RemoveWatermarkDialog> {
    private ImageView closeButton;
    private TextView joinProButton;
    private TextView watchAdButton;
    private WatermarkListener listener;
    private Activity activity;

    public RemoveWatermarkDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void fullScreenImmersive(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void setListener(WatermarkListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Dismissal also reports to ActivityHelper with the owning activity.
        super.superDismiss();
        ActivityHelper.onDialogDismiss(activity);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(MyApplication.appContext, R.layout.dialog_remove_watermask_dialog, null);
        closeButton = inflate.findViewById(R.id.ivBtnCancel);
        joinProButton = inflate.findViewById(R.id.btnJoinPro);
        watchAdButton = inflate.findViewById(R.id.btnWatchAd);
        return inflate;
    }

    /**
     * This uses the views found in onCreateView, so it depends on that having run first.
     */
    @Override
    public void setUiBeforShow() {
        // Touches outside the dialog don't close it; only the buttons do.
        setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(v -> dismiss());
        // The listener runs before dismiss, so it sees the dialog still open.
        joinProButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onJoinPro();
            }
            dismiss();
        });
        watchAdButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWatchAd();
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        try {
            // Showing unfocusable and applying the flags before focus keeps the system bars
            // hidden. Clearing the flag afterwards lets the dialog take touches.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            // If any step throws, the dialog falls back to a plain show.
            super.show();
        }
    }

    /**
     * Both callbacks are optional for the dialog itself, since a missing listener just means the
     * dialog closes.
     */
    public interface WatermarkListener {
        void onJoinPro();

        void onWatchAd();
    }
}
