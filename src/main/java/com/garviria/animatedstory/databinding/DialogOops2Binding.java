package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogOops2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView updateButton;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    private DialogOops2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton, @NonNull TextView updateButton, @NonNull TextView text1, @NonNull TextView text2) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.updateButton = updateButton;
        this.text1 = text1;
        this.text2 = text2;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOops2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOops2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the dialog's own root, which bind needs.
        // The manual addView then attaches it, so a true attachToParent requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_oops2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOops2Binding bind(@NonNull View rootView) {
        // id always holds the most recently tried resource id, so when a lookup returns null the
        // throw after the block reports that id. Example: btn_close is found and btn_update is
        // missing, so the message names btn_update and tv1 and tv2 are never searched.
        int id;
        missingId:
        {
            id = R.id.btn_close;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton != null) {
                id = R.id.btn_update;
                TextView updateButton = rootView.findViewById(id);
                if (updateButton != null) {
                    id = R.id.tv1;
                    TextView text1 = rootView.findViewById(id);
                    if (text1 != null) {
                        id = R.id.tv2;
                        TextView text2 = rootView.findViewById(id);
                        if (text2 != null) {
                            // The cast assumes the layout root is a RelativeLayout. Any other root
                            // type fails here with ClassCastException.
                            return new DialogOops2Binding((RelativeLayout) rootView, closeButton, updateButton, text1, text2);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
