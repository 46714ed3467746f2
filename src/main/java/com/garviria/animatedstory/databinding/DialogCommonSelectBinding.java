/*
 * Wraps the dialog_common_select layout as a ViewBinding. inflate and inflateAndAttach both
 * inflate the layout and pass its top view to bind, which can also be called directly on a view
 * tree that is already inflated. bind finds the button row, the two button TextViews, the message
 * and the title in a fixed order, then builds the binding through the private constructor. A
 * binding that is returned therefore always holds all five children and the RelativeLayout root,
 * and if any child is absent, bind throws instead.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;

public final class DialogCommonSelectBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout root;
    @androidx.annotation.NonNull
    public final LinearLayout selectButtonLayout;
    @androidx.annotation.NonNull
    public final TextView selectButton1;
    @androidx.annotation.NonNull
    public final TextView selectButton2;
    @androidx.annotation.NonNull
    public final TextView messageText;
    @androidx.annotation.NonNull
    public final TextView titleText;

    private DialogCommonSelectBinding(@androidx.annotation.NonNull RelativeLayout root, @androidx.annotation.NonNull LinearLayout selectButtonLayout, @androidx.annotation.NonNull TextView selectButton1, @androidx.annotation.NonNull TextView selectButton2, @androidx.annotation.NonNull TextView messageText, @androidx.annotation.NonNull TextView titleText) {
        this.root = root;
        this.selectButtonLayout = selectButtonLayout;
        this.selectButton1 = selectButton1;
        this.selectButton2 = selectButton2;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override // ViewBinding
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }

    @androidx.annotation.NonNull
    public static DialogCommonSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // A null parent with no attaching gives a detached view whose layout params come only from
        // the layout file itself.
        return inflateAndAttach(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogCommonSelectBinding inflateAndAttach(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. A non-null parent only supplies layout params, and
        // attaching happens in the addView below, because an attaching inflate returns the parent,
        // which bind could not use.
        View root = inflater.inflate(R.layout.dialog_common_select, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DialogCommonSelectBinding bind(@androidx.annotation.NonNull View rootView) {
        // id always names the lookup in progress. So when a nested check falls through, the
        // exception names the first view that is absent: if btn2 is missing, id still holds
        // tv_dialog_common_select_btn2.
        int id = R.id.ll_dialog_common_select_btn;
        LinearLayout selectButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_dialog_common_select_btn);
        if (selectButtonLayout != null) {
            id = R.id.tv_dialog_common_select_btn1;
            TextView selectButton1 = (TextView) rootView.findViewById(R.id.tv_dialog_common_select_btn1);
            if (selectButton1 != null) {
                id = R.id.tv_dialog_common_select_btn2;
                TextView selectButton2 = (TextView) rootView.findViewById(R.id.tv_dialog_common_select_btn2);
                if (selectButton2 != null) {
                    id = R.id.tv_dialog_common_select_message;
                    TextView messageText = (TextView) rootView.findViewById(R.id.tv_dialog_common_select_message);
                    if (messageText != null) {
                        id = R.id.tv_dialog_common_select_title;
                        TextView titleText = (TextView) rootView.findViewById(R.id.tv_dialog_common_select_title);
                        if (titleText != null) {
                            // The root itself is cast, so a layout whose top element is not a
                            // RelativeLayout fails here with ClassCastException rather than with
                            // the missing-view message.
                            return new DialogCommonSelectBinding((RelativeLayout) rootView, selectButtonLayout, selectButton1, selectButton2, messageText, titleText);
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:id/name" form, which is appended to the fixed
        // message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
