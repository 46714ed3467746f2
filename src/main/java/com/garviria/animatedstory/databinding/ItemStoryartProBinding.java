/*
 * Binds a list-item layout whose RelativeLayout root contains an image and a name label. Inflating
 * runs through bind, which finds both views by ID and throws on the first one missing.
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

public final class ItemStoryartProBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView name;

    private ItemStoryartProBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
                                   @NonNull TextView name) {
        this.rootView = rootView;
        this.image = image;
        this.name = name;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStoryartProBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent; the root is inflated against parent for layout
     * params, then added by addView.
     */
    @NonNull
    public static ItemStoryartProBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_storyart_pro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStoryartProBinding bind(@NonNull View rootView) {
        int id;
        // The ID names iv_image and tv_name differ from the field names image and name; id is
        // overwritten before each lookup so the exception reports the view that failed.
        id = R.id.iv_image;
        ImageView image = rootView.findViewById(id);
        if (image != null) {
            id = R.id.tv_name;
            TextView name = rootView.findViewById(id);
            if (name != null) {
                // The cast fails with ClassCastException if rootView is not a RelativeLayout.
                return new ItemStoryartProBinding((RelativeLayout) rootView, image, name);
            }
        }
        // Reached when either lookup returns null; id still holds that lookup's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
