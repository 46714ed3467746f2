/*
 * Gives typed access to the views of the pop_export_progress layout: three text views and a
 * ProgressBar. inflate builds the tree, and bind looks each one up by id in a fixed order,
 * stopping on the first absent one with an exception that names it. The root must be a
 * RelativeLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class PopExportProgressBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnCancel;

    /**
     * Holds the ProgressBar as found; this class sets no progress or range on it.
     */
    @NonNull
    public final ProgressBar pbExport;

    @NonNull
    public final TextView tvDownload;

    @NonNull
    public final TextView tvProgress;

    /**
     * Private, so bind is the only way in; it stores the four children and the root as given.
     */
    private PopExportProgressBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
            @NonNull ProgressBar pbExport, @NonNull TextView tvDownload, @NonNull TextView tvProgress) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.pbExport = pbExport;
        this.tvDownload = tvDownload;
        this.tvProgress = tvProgress;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopExportProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopExportProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; the addView below does it when asked and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.pop_export_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopExportProgressBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            // Lookups run in the order btn_cancel, pb_export, tv_download, tv_progress, so when
            // several are absent the earliest of these is reported.
            id = R.id.btn_cancel;
            TextView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.pb_export;
            ProgressBar pbExport = rootView.findViewById(id);
            if (pbExport == null) {
                break missingId;
            }

            id = R.id.tv_download;
            TextView tvDownload = rootView.findViewById(id);
            if (tvDownload == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = rootView.findViewById(id);
            if (tvProgress == null) {
                break missingId;
            }

            return new PopExportProgressBinding((RelativeLayout) rootView, btnCancel, pbExport,
                    tvDownload, tvProgress);
        }
        // getResourceName turns the numeric id back into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
