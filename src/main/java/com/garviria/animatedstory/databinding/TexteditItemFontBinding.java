/*
 * Produces typed references for the textedit_item_font layout. It holds a ConstraintLayout root,
 * an AVLoadingIndicatorView loading indicator, and three ImageViews. The inflate overloads create
 * the hierarchy and hand its root to bind. bind looks up the four ids in a fixed order and throws,
 * naming the first absent id, if any lookup returns null.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class TexteditItemFontBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Requires the view with id avi to be an AVLoadingIndicatorView; any other view type at that
     * id fails the assignment in bind.
     */
    @NonNull
    public final AVLoadingIndicatorView avi;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView ivDownload;

    @NonNull
    public final ImageView ivSelect;

    private TexteditItemFontBinding(@NonNull ConstraintLayout rootView, @NonNull AVLoadingIndicatorView avi,
                                    @NonNull ImageView imageView, @NonNull ImageView ivDownload,
                                    @NonNull ImageView ivSelect) {
        this.rootView = rootView;
        this.avi = avi;
        this.imageView = imageView;
        this.ivDownload = ivDownload;
        this.ivSelect = ivSelect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TexteditItemFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TexteditItemFontBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is left off so the returned root is the layout's own; attaching follows only when
        // attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.textedit_item_font, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TexteditItemFontBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            // avi is checked first, so a missing indicator is reported even if the image views are
            // also missing.
            id = R.id.avi;
            AVLoadingIndicatorView avi = rootView.findViewById(id);
            if (avi == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.iv_download;
            ImageView ivDownload = rootView.findViewById(id);
            if (ivDownload == null) {
                break missingId;
            }

            // iv_select is also an id in ItemFilterGroupBinding and ItemWorkDraftBinding. Each
            // lookup searches only the subtree of the root passed in, so the ids do not clash
            // between bindings.
            id = R.id.iv_select;
            ImageView ivSelect = rootView.findViewById(id);
            if (ivSelect == null) {
                break missingId;
            }

            // Reached only after all four lookups passed; a root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new TexteditItemFontBinding((ConstraintLayout) rootView, avi, imageView,
                    ivDownload, ivSelect);
        }
        // Names the missing view by resource name rather than by number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
