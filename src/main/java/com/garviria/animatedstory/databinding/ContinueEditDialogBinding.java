/*
 * Binds the dialog_continue_edit layout and exposes its two button text views and its content text
 * view as fields of one object. Every creation path runs through bind, which resolves the views in
 * a fixed order and only then calls the private constructor. A constructed instance therefore
 * never holds a null view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ContinueEditDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final TextView btnNo;
    @NonNull
    public final TextView btnYes;
    @NonNull
    public final TextView contentText;

    private ContinueEditDialogBinding(@NonNull RelativeLayout root, @NonNull TextView btnNo,
            @NonNull TextView btnYes, @NonNull TextView contentText) {
        this.root = root;
        this.btnNo = btnNo;
        this.btnYes = btnYes;
        this.contentText = contentText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContinueEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContinueEditDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and uses parent only for layout parameters, and the manual
        // addView attaches when asked. A null parent is only valid with attachToParent false.
        View root = inflater.inflate(R.layout.dialog_continue_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContinueEditDialogBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in a fixed order: btn_no, btn_yes, then tv_content. If both btn_yes and
        // tv_content are absent, only btn_yes is reported, since the block exits at the first
        // null.
        missingId: {
            id = R.id.btn_no;
            TextView btnNo = rootView.findViewById(id);
            if (btnNo == null) {
                break missingId;
            }

            id = R.id.btn_yes;
            TextView btnYes = rootView.findViewById(id);
            if (btnYes == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView contentText = rootView.findViewById(id);
            if (contentText == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a RelativeLayout; any other root type
            // fails here with a ClassCastException.
            return new ContinueEditDialogBinding((RelativeLayout) rootView, btnNo, btnYes,
                    contentText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
