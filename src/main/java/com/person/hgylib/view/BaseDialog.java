package com.person.hgylib.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StyleRes;

/**
 * Dialog whose content view is built in code by the subclass; it is set when the dialog is first
 * created. Showing and dismissing keep the owning activity's checks of the app's BaseDialog.
 */
public abstract class BaseDialog extends com.garviria.animatedstory.view.dialog.BaseDialog {

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Called once each time the dialog is created, from onCreate. The returned view becomes the
     * dialog's whole content.
     */
    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }
}
