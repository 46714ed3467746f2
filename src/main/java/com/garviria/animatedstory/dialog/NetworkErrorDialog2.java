/*
 * A network error notice inflated from the dialog_network layout, whose only control is an OK
 * button. onCreateView inflates the layout and finds the button, and setUiBeforShow attaches the
 * dismiss handler to it. Touches outside the dialog do not cancel it. Dismissing goes through
 * superDismiss and then reapplies system UI visibility flags on the window's decor view.
 */
package com.garviria.animatedstory.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.Objects;

public class NetworkErrorDialog2 extends BaseDialog<NetworkErrorDialog2> {

    /**
     * Assigned in onCreateView and used in setUiBeforShow, so that order is required.
     */
    private TextView okButton;

    public NetworkErrorDialog2(Context context) {
        super(context);
    }

    private void applyImmersiveMode() {
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(4102);
    }

    @Override
    public void dismiss() {
        // The flags are reapplied after the dialog closes.
        superDismiss();
        applyImmersiveMode();
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(MyApplication.appContext, R.layout.dialog_network, null);
        okButton = view.findViewById(R.id.btn_ok);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        setCanceledOnTouchOutside(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
