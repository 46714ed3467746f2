/*
 * Binds the item_template_group layout, whose root is a ConstraintLayout and whose one required
 * child is tv_title. bind casts the root, checks that the title exists, and builds the binding, or
 * throws a NullPointerException naming tv_title when it is absent.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemTemplateGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvTitle;

    private ItemTemplateGroupBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ConstraintLayout rootLayout, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTemplateGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTemplateGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_template_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTemplateGroupBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root that is not a ConstraintLayout fails here with
        // ClassCastException before tv_title is checked. The same object is also used as rootView,
        // so rootLayout and getRoot always return one view.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        int id;
        id = R.id.tv_title;
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        // The only required child, so a null title is the only way to reach the missing-view
        // exception.
        if (tvTitle == null) {
            String missingId =
                    rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ItemTemplateGroupBinding((ConstraintLayout) rootView, rootLayout,tvTitle);
    }
}
