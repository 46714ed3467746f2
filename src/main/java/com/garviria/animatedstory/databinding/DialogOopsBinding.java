package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogOopsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView okText;

    private DialogOopsBinding(@NonNull LinearLayout rootView, @NonNull TextView okText) {
        this.rootView = rootView;
        this.okText = okText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOopsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOopsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated root itself rather than the parent. That root is
        // what bind casts and searches.
        View root = inflater.inflate(R.layout.dialog_oops, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOopsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.tv_ok;
            TextView okText = rootView.findViewById(id);
            if (okText != null) {
                return new DialogOopsBinding((LinearLayout) rootView, okText);
            }
        }
        // Reached only when tv_ok is absent. Its resource name goes into the NullPointerException
        // message, so a missing view is reported by name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
