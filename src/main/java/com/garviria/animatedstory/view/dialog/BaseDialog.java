/*
 * A Dialog whose show and dismiss do nothing when the dialog is already in the requested state or
 * when its context is an Activity that is finishing or destroyed; any Exception from the framework
 * call is caught and printed instead of propagated.
 */
package com.garviria.animatedstory.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.StyleRes;

public class BaseDialog extends Dialog {


    /**
     * Kept so show and dismiss can check the owning Activity's state; any other Context skips that
     * check.
     */
    private Context context;

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        try {
            if (!isShowing()) {
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Exception e) {
            String message = "show: " + e.getMessage();
            e.printStackTrace();
        }
    }
}
