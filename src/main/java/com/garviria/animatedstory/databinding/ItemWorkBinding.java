/*
 * Gives typed access to the item_work layout, whose root must be a FrameLayout holding three
 * images. inflate builds the tree, and bind takes the root as rootAlias, then finds the three
 * images by id in order and throws with the first missing id named.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemWorkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as the private rootView; it is the root itself, not a child found by id.
     */
    @NonNull
    public final FrameLayout rootAlias;

    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final ImageView ivVip;

    /**
     * Only bind calls this, passing the root twice: once as rootView and once as rootAlias.
     */
    private ItemWorkBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootAlias,
            @NonNull ImageView ivContent, @NonNull ImageView ivSelect, @NonNull ImageView ivVip) {
        this.rootView = rootView;
        this.rootAlias = rootAlias;
        this.ivContent = ivContent;
        this.ivSelect = ivSelect;
        this.ivVip = ivVip;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWorkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater's attach flag is always false here; the addView below attaches instead and
        // needs a non-null parent when asked.
        View root = inflater.inflate(R.layout.item_work, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWorkBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            // Runs before any id is set, and a root of another type throws ClassCastException here
            // rather than reaching the throw below.
            FrameLayout rootAlias = (FrameLayout) rootView;

            id = R.id.iv_content;
            ImageView ivContent = rootView.findViewById(id);
            if (ivContent == null) {
                break missingId;
            }

            id = R.id.iv_select;
            ImageView ivSelect = rootView.findViewById(id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.iv_vip;
            ImageView ivVip = rootView.findViewById(id);
            if (ivVip == null) {
                break missingId;
            }

            return new ItemWorkBinding((FrameLayout) rootView, rootAlias, ivContent, ivSelect,
                    ivVip);
        }
        // If iv_select alone were missing, the message would end in :id/iv_select.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
