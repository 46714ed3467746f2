package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class MusiclibViewCropBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout containerFrame;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Held as a plain View, so a view of any class with id touch_mask satisfies the lookup.
     */
    @NonNull
    public final View touchMask;

    private MusiclibViewCropBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout containerFrame, @NonNull RecyclerView recyclerView, @NonNull View touchMask) {
        this.rootView = rootView;
        this.containerFrame = containerFrame;
        this.recyclerView = recyclerView;
        this.touchMask = touchMask;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MusiclibViewCropBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MusiclibViewCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout's own root for bind. addView attaches it
        // afterwards, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.musiclib_view_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MusiclibViewCropBinding bind(@NonNull View rootView) {
        // id tracks the last resource tried for the error message. Example: ll_container is found
        // and recycler_view is missing, so the exception names recycler_view and touch_mask is not
        // searched.
        int id;
        missingId:
        {
            id = R.id.ll_container;
            FrameLayout containerFrame = rootView.findViewById(id);
            if (containerFrame != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    id = R.id.touch_mask;
                    View touchMask = rootView.findViewById(id);
                    if (touchMask != null) {
                        return new MusiclibViewCropBinding((ConstraintLayout) rootView, containerFrame, recyclerView, touchMask);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
