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

public final class ThreedimenDialogCommonOneOptionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView optionText;

    private ThreedimenDialogCommonOneOptionBinding(@NonNull RelativeLayout rootView, @NonNull TextView contentText, @NonNull TextView optionText) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.optionText = optionText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThreedimenDialogCommonOneOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThreedimenDialogCommonOneOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the dialog's own root for bind. addView attaches it
        // afterwards, so a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.threedimen_dialog_common_one_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreedimenDialogCommonOneOptionBinding bind(@NonNull View rootView) {
        // id holds the last resource tried. Example: tv_content is found and tv_option is missing,
        // so the message names tv_option. If tv_content is missing, tv_option is never searched.
        int id;
        missingId:
        {
            id = R.id.tv_content;
            TextView contentText = rootView.findViewById(id);
            if (contentText != null) {
                id = R.id.tv_option;
                TextView optionText = rootView.findViewById(id);
                if (optionText != null) {
                    // Reached only when both text views exist. The cast assumes the layout root is
                    // a RelativeLayout.
                    return new ThreedimenDialogCommonOneOptionBinding((RelativeLayout) rootView, contentText, optionText);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
