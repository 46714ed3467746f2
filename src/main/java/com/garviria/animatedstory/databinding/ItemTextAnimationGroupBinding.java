/*
 * Wraps the view tree of the item_text_animation_group layout with typed references to its root
 * RelativeLayout, one ImageView and one TextView. inflate builds the tree and passes its root to
 * bind, which finds both children by id and builds the instance, or throws a named
 * NullPointerException if one is missing.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;

public final class ItemTextAnimationGroupBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;
    @androidx.annotation.NonNull
    public final ImageView ivBg;
    @androidx.annotation.NonNull
    public final TextView tvCategory;

    private ItemTextAnimationGroupBinding(@androidx.annotation.NonNull RelativeLayout rootLayout,
            @androidx.annotation.NonNull ImageView ivBg, @androidx.annotation.NonNull TextView tvCategory) {
        this.rootLayout = rootLayout;
        this.ivBg = ivBg;
        this.tvCategory = tvCategory;
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static ItemTextAnimationGroupBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent and attaches nothing; the caller adds getRoot() to a container
        // later.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemTextAnimationGroupBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root for bind. Attaching is
        // done by hand, so a true attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_text_animation_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemTextAnimationGroupBinding bind(@androidx.annotation.NonNull View rootView) {
        // Look up every required child; the first one missing is reported by its resource name.
        int id;
        // iv_bg is checked before tv_category. If only tv_category is absent, id still holds
        // R.id.tv_category at the break, and the message ends with id/tv_category.
        missingId: {
            id = R.id.iv_bg;
            ImageView ivBg = rootView.findViewById(R.id.iv_bg);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.tv_category;
            TextView tvCategory = rootView.findViewById(R.id.tv_category);
            if (tvCategory == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException.
            return new ItemTextAnimationGroupBinding((RelativeLayout) rootView, ivBg, tvCategory);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
