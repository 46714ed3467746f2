/*
 * Wraps the item_collection_banner layout so callers get its two image views as typed fields
 * instead of looking them up by ID. An instance comes from one of the static inflate methods,
 * which build the view tree, or from bind when the tree already exists. Both paths end in bind,
 * which checks each required view before the private constructor stores them.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class CollectionBannerItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final ImageView bannerImage;

    private CollectionBannerItemBinding(@NonNull RelativeLayout root, @NonNull ImageView backgroundImage, 
            @NonNull ImageView bannerImage) {
        this.root = root;
        this.backgroundImage = backgroundImage;
        this.bannerImage = bannerImage;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static CollectionBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout parameters from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CollectionBannerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root, and
        // attaching is left to the next step. attachToParent true therefore needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_collection_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollectionBannerItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so a break out of this block leaves the ID of the
        // first absent view for the error message.
        missingId: {
            id = R.id.iv_background;
            ImageView backgroundImage = rootView.findViewById(id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.iv_banner;
            ImageView bannerImage = rootView.findViewById(id);
            if (bannerImage == null) {
                break missingId;
            }

            return new CollectionBannerItemBinding((RelativeLayout) rootView, backgroundImage, 
                    bannerImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
