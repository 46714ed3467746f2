/*
 * Binds the tab-edit item layout, whose root is a FrameLayout holding one MoTextView, and exposes
 * that text view as tabNameView. Both inflate overloads inflate the layout without attaching it,
 * add it to the parent only when asked, and then pass it to bind. bind looks up the text view and
 * casts the root. A missing text view raises a NullPointerException that names the resource.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MoTextView;

public final class TabEditItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final MoTextView tabNameView;

    private TabEditItemBinding(@NonNull FrameLayout frameLayout, @NonNull MoTextView moTextView) {
        this.root = frameLayout;
        this.tabNameView = moTextView;
    }

    @NonNull
    public static TabEditItemBinding bind(@NonNull View view) {
        int viewId = R.id.tv_edit_tab_name;
        MoTextView moTextView = (MoTextView) view.findViewById(R.id.tv_edit_tab_name);
        if (moTextView != null) {
            // The cast expects the layout root to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new TabEditItemBinding((FrameLayout) view, moTextView);
        }
        // viewId is kept only to turn the id into a readable resource name for the error message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    @NonNull
    public static TabEditItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static TabEditItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The layout is always inflated with attachToRoot false, so the parent only supplies
        // layout params. When z is true, viewGroup must be non-null or addView throws.
        View inflate = layoutInflater.inflate(R.layout.threedimen_rv_item_tab_edit_template, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }
}
