/*
 * Binds the views of item_preview_template under a RelativeLayout root: an image, a StrokeView and
 * a text label. inflate builds and optionally attaches the tree, and bind checks the three ids in
 * order before building the holder. A missing view ends in an exception that names its id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.view.StrokeView;

/**
 * Fields are final and never null once constructed, so callers can use them without null checks.
 */
public final class PreviewTemplateItemBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final ImageView ivImage;
    @androidx.annotation.NonNull
    public final StrokeView ivSelect;
    @androidx.annotation.NonNull
    public final TextView tvMessage;

    /**
     * Private so that the checks in bind cannot be skipped.
     */
    private PreviewTemplateItemBinding(@androidx.annotation.NonNull RelativeLayout rootView,
            @androidx.annotation.NonNull ImageView ivImage,
            @androidx.annotation.NonNull StrokeView ivSelect,
            @androidx.annotation.NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.ivSelect = ivSelect;
        this.tvMessage = tvMessage;
    }

    @androidx.annotation.NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PreviewTemplateItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent lets the inflater build layout params for the root; the view is added to it here only
     * when attachToParent is true, which then requires a non-null parent.
     */
    @androidx.annotation.NonNull
    public static PreviewTemplateItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_preview_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Three lookups run in the order iv_image, iv_select, tv_message, and the first null one stops
     * the search.
     */
    @androidx.annotation.NonNull
    public static PreviewTemplateItemBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.iv_image;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.iv_select;
            StrokeView ivSelect = rootView.findViewById(id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
            return new PreviewTemplateItemBinding((RelativeLayout) rootView, ivImage, ivSelect,
                    tvMessage);
        }
        // id still holds the value set just before the failed lookup, so the message names that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
