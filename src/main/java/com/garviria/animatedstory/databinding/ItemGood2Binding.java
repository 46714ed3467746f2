/*
 * Binds the item_good2 layout, whose root is itself a FrameLayout, to typed fields for its
 * ImageView iv_good and its MoTextView tv_good. bind casts the view to FrameLayout first, then
 * looks up the two children in order and throws naming the first id not found. The inflate
 * overloads feed bind a freshly inflated tree.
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
import com.garviria.animatedstory.view.MoTextView;

public final class ItemGood2Binding implements ViewBinding {
    /**
     * Holds the same object as rootView, because bind passes the cast root for both; this field
     * exposes the root publicly, while rootView is reached through getRoot.
     */
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView ivGood;

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MoTextView tvGood;

    private ItemGood2Binding(@NonNull FrameLayout frameLayout2, @NonNull FrameLayout frameLayout3, @NonNull ImageView imageView, @NonNull MoTextView moTextView) {
        this.rootView = frameLayout2;
        this.frameLayout = frameLayout3;
        this.ivGood = imageView;
        this.tvGood = moTextView;
    }

    @NonNull
    public static ItemGood2Binding bind(@NonNull View view) {
        // The cast runs before any lookup, so a view that is not a FrameLayout fails with
        // ClassCastException even when its children are present.
        FrameLayout frameLayout = (FrameLayout) view;
        int i2 = R.id.iv_good;
        ImageView imageView = (ImageView) view.findViewById(i2);
        if (imageView != null) {
            i2 = R.id.tv_good;
            // The result is cast to MoTextView, so the view with id tv_good must be a MoTextView
            // or a subclass of it; any other TextView there throws ClassCastException instead of
            // the missing-view error.
            MoTextView moTextView = (MoTextView) view.findViewById(i2);
            if (moTextView != null) {
                return new ItemGood2Binding(frameLayout, frameLayout, imageView, moTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }

    @NonNull
    public static ItemGood2Binding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemGood2Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Always inflated with attachToRoot false; viewGroup, when given, only shapes the layout
        // params, and attaching happens below through addView, which needs a non-null viewGroup
        // when z is true.
        View inflate = layoutInflater.inflate(R.layout.item_good2, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
