/*
 * Wraps the dialog_download_assets layout. Its RelativeLayout root and four required child views
 * (two text views around a ProgressBar and a second text view) become final fields. inflate
 * creates the hierarchy and hands its root to bind. bind resolves each id in turn and either
 * constructs the object or throws, naming the first id it could not find.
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

public final class DialogDownloadAssetsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btCancel;

    /**
     * Found under the id pb_download, not under an id named after the field; the lookup depends on
     * that id alone.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvDownload;

    @NonNull
    public final TextView tvProgress;

    /**
     * Private: bind is the only caller, and it passes in only non-null views.
     */
    private DialogDownloadAssetsBinding(@NonNull RelativeLayout rootView, @NonNull TextView btCancel,
                                        @NonNull ProgressBar progressBar, @NonNull TextView tvDownload,
                                        @NonNull TextView tvProgress) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.progressBar = progressBar;
        this.tvDownload = tvDownload;
        this.tvProgress = tvProgress;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownloadAssetsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDownloadAssetsBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach off, the returned view is the layout's own root, which bind expects; passing
        // the parent still lets LayoutParams be built from it.
        View root = inflater.inflate(R.layout.dialog_download_assets, parent, false);
        // A true attachToParent with a null parent would fail here, so callers that attach must
        // supply the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDownloadAssetsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            // Lookups stop at the first miss. If bt_cancel and tv_progress are both absent, only
            // bt_cancel is reported.
            id = R.id.bt_cancel;
            TextView btCancel = rootView.findViewById(id);
            if (btCancel == null) {
                break missingId;
            }

            id = R.id.pb_download;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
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

            // Reached only after all four lookups returned non-null. The cast requires the bound
            // view to be a RelativeLayout.
            return new DialogDownloadAssetsBinding((RelativeLayout) rootView, btCancel, progressBar,
                    tvDownload, tvProgress);
        }
        // Converts the failing numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
