/*
 * Binds the view_pager layout, whose FrameLayout root holds a single GalleryViewPager1. inflate
 * and inflateAndAttach inflate the layout and pass its top view to bind. bind finds the pager,
 * then returns a binding holding both views or throws if the pager is absent.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.GalleryViewPager1;

public final class ViewPagerBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final FrameLayout root;
    @androidx.annotation.NonNull
    public final GalleryViewPager1 viewPager;

    private ViewPagerBinding(@androidx.annotation.NonNull FrameLayout root, @androidx.annotation.NonNull GalleryViewPager1 viewPager) {
        this.root = root;
        this.viewPager = viewPager;
    }

    @Override // ViewBinding
    @androidx.annotation.NonNull
    public FrameLayout getRoot() {
        return this.root;
    }

    @androidx.annotation.NonNull
    public static ViewPagerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Detached inflation; nothing is attached and no parent layout params are applied.
        return inflateAndAttach(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ViewPagerBinding inflateAndAttach(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView rather than by inflate, so bind gets the FrameLayout and
        // not the parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ViewPagerBinding bind(@androidx.annotation.NonNull View rootView) {
        // With only one lookup, no id variable is needed: a failure can only concern view_pager.
        GalleryViewPager1 viewPager = (GalleryViewPager1) rootView.findViewById(R.id.view_pager);
        if (viewPager != null) {
            // Casting the root throws ClassCastException if the layout's top element is not a
            // FrameLayout.
            return new ViewPagerBinding((FrameLayout) rootView, viewPager);
        }
        // Builds the "package:id/name" text for view_pager to append to the message.
        String missingId = rootView.getResources().getResourceName(R.id.view_pager);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
