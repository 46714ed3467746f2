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

public final class ItemMultipleImageViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView cancelImage;

    @NonNull
    public final ImageView selectImage;

    private ItemMultipleImageViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image, @NonNull ImageView cancelImage, @NonNull ImageView selectImage) {
        this.rootView = rootView;
        this.image = image;
        this.cancelImage = cancelImage;
        this.selectImage = selectImage;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMultipleImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMultipleImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the item's own root, which bind needs.
        // addView attaches it afterwards, so a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.item_multiple_image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMultipleImageViewBinding bind(@NonNull View rootView) {
        // id keeps the last resource looked up for the error path. Example: iv_image is found and
        // iv_image_cancel is missing, so the message names iv_image_cancel and iv_image_select is
        // never searched.
        int id;
        missingId:
        {
            id = R.id.iv_image;
            ImageView image = rootView.findViewById(id);
            if (image != null) {
                id = R.id.iv_image_cancel;
                ImageView cancelImage = rootView.findViewById(id);
                if (cancelImage != null) {
                    id = R.id.iv_image_select;
                    ImageView selectImage = rootView.findViewById(id);
                    if (selectImage != null) {
                        // Reached only when all three views exist. The cast assumes the layout
                        // root is a RelativeLayout, and any other root type fails with
                        // ClassCastException.
                        return new ItemMultipleImageViewBinding((RelativeLayout) rootView, image, cancelImage, selectImage);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
