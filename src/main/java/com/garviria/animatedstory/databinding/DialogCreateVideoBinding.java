/*
 * Gives typed access to the two text views of the dialog_create_video layout: inflate builds the
 * tree, and bind looks up both by id and throws with the first absent id named. The root must be a
 * RelativeLayout.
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

public final class DialogCreateVideoBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView tvDownload;

    /**
     * Only bind calls this, after both lookups have succeeded.
     */
    private DialogCreateVideoBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
            @NonNull TextView tvDownload) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.tvDownload = tvDownload;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCreateVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCreateVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent only for layout params, then attaches with addView when asked;
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_create_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCreateVideoBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            // Checked first, so if both views are absent the error names bt_cancel.
            id = R.id.bt_cancel;
            TextView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.tv_download;
            TextView tvDownload = rootView.findViewById(id);
            if (tvDownload == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout.
            return new DialogCreateVideoBinding((RelativeLayout) rootView, btnCancel, tvDownload);
        }
        // Resolves the numeric id to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
