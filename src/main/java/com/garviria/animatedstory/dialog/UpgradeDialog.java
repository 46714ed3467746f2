/*
 * An update prompt built from the dialog_oops2 layout, with a close button and an update button.
 * Both buttons dismiss the dialog, and update then calls
 * FeatureConfig.getInstance().openUpdatePage(). Touches outside the dialog do not cancel it.
 * Dismissal goes through superDismiss and then reports to ActivityHelper.onDialogDismissed with
 * the owning activity.
 */
package com.garviria.animatedstory.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.util.ActivityHelper;
import com.flyco.dialog.widget.base.BaseDialog;

public class UpgradeDialog extends BaseDialog<UpgradeDialog> {
    /**
     * This is kept only so dismiss() can report to ActivityHelper.
     */
    private Activity activity;
    private ImageView closeButton;
    private TextView updateButton;

    public UpgradeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        superDismiss();
        ActivityHelper.onDialogDismissed(activity);
    }

    @Override
    public View onCreateView() {
        // The views are inflated with the application context, and the buttons are looked up for
        // wiring in setUiBeforShow.
        View view = View.inflate(MyApplication.appContext, R.layout.dialog_oops2, null);
        closeButton = view.findViewById(R.id.btn_close);
        updateButton = view.findViewById(R.id.btn_update);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means ActivityHelper is notified before the update page is
                // opened.
                dismiss();
                FeatureConfig.getInstance().openUpdatePage();
            }
        });
    }
}
