/*
 * Binds the views of the dialog_storyart_download_guide layout into one holder with a
 * RelativeLayout root. inflate creates the tree and optionally attaches it. bind then finds the
 * six named children by id and passes them with the root to the private constructor, or throws if
 * any one is missing. The fields are final and set once, so a binding always refers to the view
 * tree it was built from.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garviria.animatedstory.R;

/**
 * Instances hold only view references; the inflater and the parent are not kept.
 */
public final class DownloadGuideDialogBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final ImageView closeBtn;
    @androidx.annotation.NonNull
    public final TextView downloadBtn;
    @androidx.annotation.NonNull
    public final TextView notShowAgain;
    @androidx.annotation.NonNull
    public final RelativeLayout rlContain;
    @androidx.annotation.NonNull
    public final VideoView svVideo;
    @androidx.annotation.NonNull
    public final TextView title;

    /**
     * Stores each argument unchanged, with no checks here, because bind has already rejected null
     * lookups.
     */
    private DownloadGuideDialogBinding(@androidx.annotation.NonNull RelativeLayout rootView,
            @androidx.annotation.NonNull ImageView closeBtn,
            @androidx.annotation.NonNull TextView downloadBtn,
            @androidx.annotation.NonNull TextView notShowAgain,
            @androidx.annotation.NonNull RelativeLayout rlContain,
            @androidx.annotation.NonNull VideoView svVideo,
            @androidx.annotation.NonNull TextView title) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.downloadBtn = downloadBtn;
        this.notShowAgain = notShowAgain;
        this.rlContain = rlContain;
        this.svVideo = svVideo;
        this.title = title;
    }

    /**
     * Returns the RelativeLayout root that bind cast and stored.
     */
    @androidx.annotation.NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling the three-argument inflate with a null parent and attachToParent false.
     */
    @androidx.annotation.NonNull
    public static DownloadGuideDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and then calls addView itself when asked, so the root is attached
     * at most once; attachToParent true with a null parent fails inside addView.
     */
    @androidx.annotation.NonNull
    public static DownloadGuideDialogBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_storyart_download_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All six lookups can pass and the call still throw ClassCastException in the return if
     * rootView is not a RelativeLayout.
     */
    @androidx.annotation.NonNull
    public static DownloadGuideDialogBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // close_btn is checked first, so if it is missing it is the id reported, even when
            // later ids are missing too.
            id = R.id.close_btn;
            ImageView closeBtn = rootView.findViewById(id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.download_btn;
            TextView downloadBtn = rootView.findViewById(id);
            if (downloadBtn == null) {
                break missingId;
            }

            id = R.id.not_show_again;
            TextView notShowAgain = rootView.findViewById(id);
            if (notShowAgain == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout rlContain = rootView.findViewById(id);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.svVideo;
            VideoView svVideo = rootView.findViewById(id);
            if (svVideo == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new DownloadGuideDialogBinding((RelativeLayout) rootView, closeBtn, downloadBtn,
                    notShowAgain, rlContain, svVideo, title);
        }
        // Runs only after a break, with id left at the failing lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
