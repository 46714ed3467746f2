/*
 * Binds the view_video_preview layout. It holds a ConstraintLayout root and eleven required
 * children: three FrameLayouts, six ImageViews, a PreviewProgressBar and a Space. inflate creates
 * the hierarchy without attaching and then calls bind. bind resolves each id in a fixed order and
 * throws on the first absent one, naming it. The result is a final set of references to one
 * inflated hierarchy, reached through the public fields and getRoot.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.PreviewProgressBar;

public final class ViewVideoPreviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * insBottom and insTop are separate FrameLayout fields found under ins_bottom and ins_top;
     * both are required, even if a caller uses only one.
     */
    @NonNull
    public final FrameLayout insBottom;

    @NonNull
    public final FrameLayout insTop;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivFullScreen;

    @NonNull
    public final ImageView ivIns;

    @NonNull
    public final ImageView ivSave;

    @NonNull
    public final ImageView ivShadowBottom;

    @NonNull
    public final ImageView ivShadowTop;

    /**
     * The view at progress_bar must be the app's PreviewProgressBar or a subclass; a plain
     * ProgressBar with that id would throw ClassCastException when bind assigns it.
     */
    @NonNull
    public final PreviewProgressBar progressBar;

    /**
     * A Space is also a required lookup, so removing it from the layout makes bind throw, even
     * though it draws nothing.
     */
    @NonNull
    public final Space space;

    @NonNull
    public final FrameLayout videoContainer;

    private ViewVideoPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout insBottom,
                                    @NonNull FrameLayout insTop, @NonNull ImageView ivCancel,
                                    @NonNull ImageView ivFullScreen, @NonNull ImageView ivIns, @NonNull ImageView ivSave,
                                    @NonNull ImageView ivShadowBottom, @NonNull ImageView ivShadowTop,
                                    @NonNull PreviewProgressBar progressBar, @NonNull Space space,
                                    @NonNull FrameLayout videoContainer) {
        this.rootView = rootView;
        this.insBottom = insBottom;
        this.insTop = insTop;
        this.ivCancel = ivCancel;
        this.ivFullScreen = ivFullScreen;
        this.ivIns = ivIns;
        this.ivSave = ivSave;
        this.ivShadowBottom = ivShadowBottom;
        this.ivShadowTop = ivShadowTop;
        this.progressBar = progressBar;
        this.space = space;
        this.videoContainer = videoContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach off gives the root proper LayoutParams while still
        // returning the layout root to bind.
        View root = inflater.inflate(R.layout.view_video_preview, parent, false);
        // Attaching here requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewVideoPreviewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Each failed lookup exits this labeled block with id still set to the failing entry; the
        // return inside runs only when all eleven views were found.
        missingId:
        {
            // Lookups run top to bottom from ins_bottom to video_container. If ins_bottom and
            // video_container are both absent, the message reports ins_bottom.
            id = R.id.ins_bottom;
            FrameLayout insBottom = rootView.findViewById(id);
            if (insBottom == null) {
                break missingId;
            }

            id = R.id.ins_top;
            FrameLayout insTop = rootView.findViewById(id);
            if (insTop == null) {
                break missingId;
            }

            id = R.id.iv_cancel;
            ImageView ivCancel = rootView.findViewById(id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.iv_full_screen;
            ImageView ivFullScreen = rootView.findViewById(id);
            if (ivFullScreen == null) {
                break missingId;
            }

            id = R.id.iv_ins;
            ImageView ivIns = rootView.findViewById(id);
            if (ivIns == null) {
                break missingId;
            }

            id = R.id.iv_save;
            ImageView ivSave = rootView.findViewById(id);
            if (ivSave == null) {
                break missingId;
            }

            id = R.id.iv_shadow_bottom;
            ImageView ivShadowBottom = rootView.findViewById(id);
            if (ivShadowBottom == null) {
                break missingId;
            }

            id = R.id.iv_shadow_top;
            ImageView ivShadowTop = rootView.findViewById(id);
            if (ivShadowTop == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            PreviewProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // Space lookups use the same generic findViewById, so the id must sit on a Space or a
            // subclass.
            id = R.id.space;
            Space space = rootView.findViewById(id);
            if (space == null) {
                break missingId;
            }

            id = R.id.video_container;
            FrameLayout videoContainer = rootView.findViewById(id);
            if (videoContainer == null) {
                break missingId;
            }

            // The constructor receives the cast root and all eleven views; the cast throws if the
            // layout root is not a ConstraintLayout.
            return new ViewVideoPreviewBinding((ConstraintLayout) rootView, insBottom, insTop,
                    ivCancel, ivFullScreen, ivIns, ivSave, ivShadowBottom, ivShadowTop, progressBar,
                    space, videoContainer);
        }
        // The resource name of the failing id, not its integer value, goes into the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
