/*
 * Modal export-progress dialog. onCreateView inflates the layout and keeps its progress bar,
 * percentage label and cancel button. setProgress pushes values into those views, and
 * setUiBeforShow wires the cancel button to the listener passed at construction. The back key is
 * swallowed while the dialog shows and outside touches do not cancel it, so it closes through the
 * cancel listener or a call to dismiss.
 */
package com.garviria.animatedstory.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class SaveDialog extends BaseDialog<SaveDialog> {
    private ProgressBar mPbExport;
    private TextView tvProgress;
    private TextView btnCancel;
    private View.OnClickListener clickListener;

    public SaveDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    /**
     * This constructor leaves clickListener null, so the cancel button's handler then does
     * nothing.
     */
    public SaveDialog(Context context, boolean cancel) {
        super(context, cancel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView() {
        // Inflated with the application context rather than the dialog's own, and with no parent
        // view.
        View inflate = View.inflate(MyApplication.appContext, R.layout.pop_export_progress, null);
        mPbExport = inflate.findViewById(R.id.pb_export);
        tvProgress = inflate.findViewById(R.id.tv_progress);
        btnCancel = inflate.findViewById(R.id.btn_cancel);
        return inflate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses, so the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        // The views exist only after onCreateView, so earlier calls are dropped without effect.
        // For example, 42 sets the bar to 42 and the label to "42%".
        if (mPbExport != null && tvProgress != null) {
            mPbExport.setProgress(progress);
            tvProgress.setText(progress + "%");
        }
    }

    @Override
    public void setUiBeforShow() {
        setCanceledOnTouchOutside(false);
        // This relies on onCreateView having already assigned btnCancel.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

}
