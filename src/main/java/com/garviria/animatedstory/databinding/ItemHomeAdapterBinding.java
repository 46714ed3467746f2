package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemHomeAdapterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flContainer;

    /**
     * Same object as rootView, because bind passes its single cast root to both constructor
     * parameters.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final ImageView adImage;

    @NonNull
    public final ImageView contentImage;

    @NonNull
    public final ImageView lockImage;

    @NonNull
    public final ImageView noneImage;

    @NonNull
    public final TextView nameText;

    private ItemHomeAdapterBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContainer, @NonNull FrameLayout rootFrame, @NonNull ImageView adImage, @NonNull ImageView contentImage, @NonNull ImageView lockImage, @NonNull ImageView noneImage, @NonNull TextView nameText) {
        this.rootView = rootView;
        this.flContainer = flContainer;
        this.rootFrame = rootFrame;
        this.adImage = adImage;
        this.contentImage = contentImage;
        this.lockImage = lockImage;
        this.noneImage = noneImage;
        this.nameText = nameText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the item's own root for bind. A true
        // attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.item_home_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeAdapterBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id records the last resource tried, and a null lookup leaves it set so the message
            // after the block names that id. Example: fl_contain2 and iv_ad are found and
            // iv_content is missing, which gives "Missing required view with ID: " plus
            // iv_content's resource name, and iv_lock onward are not searched.
            id = R.id.fl_contain2;
            FrameLayout flContainer = rootView.findViewById(id);
            if (flContainer != null) {
                // The cast happens only after fl_contain2 is found. A root that is not a
                // FrameLayout therefore fails here with ClassCastException rather than with the
                // missing-view exception.
                FrameLayout rootFrame = (FrameLayout) rootView;
                id = R.id.iv_ad;
                ImageView adImage = rootView.findViewById(id);
                if (adImage != null) {
                    id = R.id.iv_content;
                    ImageView contentImage = rootView.findViewById(id);
                    if (contentImage != null) {
                        id = R.id.iv_lock;
                        ImageView lockImage = rootView.findViewById(id);
                        if (lockImage != null) {
                            id = R.id.iv_none;
                            ImageView noneImage = rootView.findViewById(id);
                            if (noneImage != null) {
                                id = R.id.tv_name;
                                TextView nameText = rootView.findViewById(id);
                                if (nameText != null) {
                                    return new ItemHomeAdapterBinding(rootFrame, flContainer, rootFrame, adImage, contentImage, lockImage, noneImage, nameText);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
