/*
 * Gives typed access to the views of the activity_photo_filter2 layout. Either inflate overload
 * builds the view tree and passes its root to bind, which looks up each required child by id in a
 * fixed order and hands them all to the private constructor. bind can also be called on a tree
 * inflated elsewhere. References are fixed once built, so a binding always points at the tree it
 * was made from. An absent child ends bind with an exception naming the first missing id, and the
 * root itself must be a RelativeLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class ActivityPhotoFilter2Binding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object as contentRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final FrameLayout btnAdjust;

    @NonNull
    public final FrameLayout btnFilter;

    @NonNull
    public final RelativeLayout contentList;

    @NonNull
    public final RelativeLayout contentView;

    @NonNull
    public final ImageView doneBtn;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final AVLoadingIndicatorView loadingView;

    @NonNull
    public final RelativeLayout loadingViewGroup;

    /**
     * Not looked up by id: bind fills it with the root view itself, so it and getRoot return one
     * object.
     */
    @NonNull
    public final RelativeLayout contentRoot;

    @NonNull
    public final ImageView mirrorBtn;

    @NonNull
    public final ImageView previewBtn;

    @NonNull
    public final ImageView rotateBtn;

    /**
     * Private, so bind is the only way to get an instance; it stores the references without
     * checking them and relies on bind to have rejected nulls.
     */
    private ActivityPhotoFilter2Binding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout adLayout, @NonNull ImageView backBtn, @NonNull FrameLayout btnAdjust,
            @NonNull FrameLayout btnFilter, @NonNull RelativeLayout contentList,
            @NonNull RelativeLayout contentView, @NonNull ImageView doneBtn, @NonNull LinearLayout llBottom,
            @NonNull AVLoadingIndicatorView loadingView, @NonNull RelativeLayout loadingViewGroup,
            @NonNull RelativeLayout contentRoot, @NonNull ImageView mirrorBtn, @NonNull ImageView previewBtn,
            @NonNull ImageView rotateBtn) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.backBtn = backBtn;
        this.btnAdjust = btnAdjust;
        this.btnFilter = btnFilter;
        this.contentList = contentList;
        this.contentView = contentView;
        this.doneBtn = doneBtn;
        this.llBottom = llBottom;
        this.loadingView = loadingView;
        this.loadingViewGroup = loadingViewGroup;
        this.contentRoot = contentRoot;
        this.mirrorBtn = mirrorBtn;
        this.previewBtn = previewBtn;
        this.rotateBtn = rotateBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoFilter2Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout params from the XML are not resolved against
        // any container, and the view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoFilter2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can build layout params of the parent's type;
        // the addView below always does the attaching. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.activity_photo_filter2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every child with findViewById, which searches the root and all its descendants, and
     * throws on the first one that is absent.
     */
    @NonNull
    public static ActivityPhotoFilter2Binding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        // Each lookup sets id before searching, and a null result breaks out of this block past
        // the return, so control reaches the throw below only with the failing id.
        missingId: {
            id = R.id.ad_layout;
            RelativeLayout adLayout = rootView.findViewById(id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.back_btn;
            ImageView backBtn = rootView.findViewById(id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.btn_adjust;
            FrameLayout btnAdjust = rootView.findViewById(id);
            if (btnAdjust == null) {
                break missingId;
            }

            id = R.id.btn_filter;
            FrameLayout btnFilter = rootView.findViewById(id);
            if (btnFilter == null) {
                break missingId;
            }

            id = R.id.content_list;
            RelativeLayout contentList = rootView.findViewById(id);
            if (contentList == null) {
                break missingId;
            }

            id = R.id.content_view;
            RelativeLayout contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.done_btn;
            ImageView doneBtn = rootView.findViewById(id);
            if (doneBtn == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.loading_view;
            AVLoadingIndicatorView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.loading_view_group;
            RelativeLayout loadingViewGroup = rootView.findViewById(id);
            if (loadingViewGroup == null) {
                break missingId;
            }

            // Needs no check and leaves id unchanged, so it can never be the reported id; a root
            // of any other type fails here with a ClassCastException instead.
            RelativeLayout contentRoot = (RelativeLayout) rootView;

            id = R.id.mirror_btn;
            ImageView mirrorBtn = rootView.findViewById(id);
            if (mirrorBtn == null) {
                break missingId;
            }

            id = R.id.preview_btn;
            ImageView previewBtn = rootView.findViewById(id);
            if (previewBtn == null) {
                break missingId;
            }

            id = R.id.rotate_btn;
            ImageView rotateBtn = rootView.findViewById(id);
            if (rotateBtn == null) {
                break missingId;
            }

            return new ActivityPhotoFilter2Binding((RelativeLayout) rootView, adLayout, backBtn,
                    btnAdjust, btnFilter, contentList, contentView, doneBtn, llBottom, loadingView,
                    loadingViewGroup, contentRoot, mirrorBtn, previewBtn, rotateBtn);
        }
        // getResourceName gives the full name, so if only btn_filter were absent the message would
        // end in :id/btn_filter after the package part.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
