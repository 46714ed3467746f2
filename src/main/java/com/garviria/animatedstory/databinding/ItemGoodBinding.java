/*
 * Binds a single list-item layout, a FrameLayout holding an image and a text, to typed fields. The
 * inflate overloads create the tree from R.layout.item_good and call bind. bind requires both
 * children and throws naming the first missing ID. The root is stored twice, as rootView and as
 * containerLayout.
 */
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

public final class ItemGoodBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Not a child view: bind fills it with the root cast to FrameLayout, the same object getRoot
     * returns.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final ImageView goodIcon;

    @NonNull
    public final TextView goodText;

    private ItemGoodBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerLayout,
                            @NonNull ImageView goodIcon, @NonNull TextView goodText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.goodIcon = goodIcon;
        this.goodText = goodText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemGoodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent, since addView is called on it; parent is
     * otherwise used only to build LayoutParams.
     */
    @NonNull
    public static ItemGoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_good, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGoodBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // before the children are checked.
        FrameLayout containerLayout = (FrameLayout) rootView;

        int id;
        missingId:
        {
            // id is set ahead of each lookup so that, if the lookup returns null, the throw after
            // the block names iv_good or tv_good accordingly.
            id = R.id.iv_good;
            ImageView goodIcon = rootView.findViewById(id);
            if (goodIcon != null) {
                id = R.id.tv_good;
                TextView goodText = rootView.findViewById(id);
                if (goodText != null) {
                    return new ItemGoodBinding((FrameLayout) rootView, containerLayout, goodIcon, goodText);
                }
            }
        }
        // Reached only when one of the two lookups returned null; getResourceName gives the full
        // package:type/entry name of that ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
