/*
 * Gives typed access to the two required views of the item_filter_group layout, an ImageView and a
 * TextView, under a RelativeLayout root. Views come either from inflating that layout or from an
 * existing view passed to bind. A missing id stops construction with an exception naming it.
 */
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

public final class ItemFilterGroupBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final TextView tvGroup;

    private ItemFilterGroupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivSelect,
                                   @NonNull TextView tvGroup) {
        this.rootView = rootView;
        this.ivSelect = ivSelect;
        this.tvGroup = tvGroup;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFilterGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFilterGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating with attach off keeps the returned view as the layout root; addView then
        // attaches it when requested.
        View root = inflater.inflate(R.layout.item_filter_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFilterGroupBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            // iv_select is checked before tv_group, so if both are missing the message names
            // iv_select.
            id = R.id.iv_select;
            ImageView ivSelect = rootView.findViewById(id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.tv_group;
            TextView tvGroup = rootView.findViewById(id);
            if (tvGroup == null) {
                break missingId;
            }

            // The constructor receives the RelativeLayout cast of the root and both views found
            // above.
            return new ItemFilterGroupBinding((RelativeLayout) rootView, ivSelect, tvGroup);
        }
        // Builds the error text from the resource name of whichever id was last assigned before
        // the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
