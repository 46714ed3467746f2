package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Stand-in for FlycoDialog's generic dialog base (com.flyco.dialog:FlycoDialog_Lib, not served
 * here), with the members its subclasses in the app use. A subclass makes its content in
 * onCreateView (inflated against mLlControlHeight, the layout that holds it) and fills it in
 * setUiBeforShow; both run when the dialog is created. superDismiss
 * closes the dialog without going through an overridden dismiss. A popup-style dialog does not dim
 * what is behind it.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected LinearLayout mLlControlHeight;
    private final boolean isPopupStyle;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        this.mContext = context;
        this.isPopupStyle = isPopupStyle;
        mLlControlHeight = new LinearLayout(context);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
    }

    public abstract android.view.View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mLlControlHeight.addView(onCreateView());
        setContentView(mLlControlHeight);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isPopupStyle) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setUiBeforShow();
    }

    public void superDismiss() {
        // This is the same as dismiss here, since this stub has no exit animation; FlycoDialog's
        // dismiss may play one first.
        super.dismiss();
    }
}
