/*
 * Holds typed references to the three required views of the activity_qa layout under a
 * RelativeLayout root. The object is built either by inflating that layout or by binding a view
 * that already exists. bind checks the ids in a fixed order, and the first id it cannot find ends
 * the lookups with an exception that names it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ActivityQaBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Filled from the view with id bt_back, not from an id matching the field name, so the layout
     * must keep bt_back on an ImageView.
     */
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView btnFeedback;

    @NonNull
    public final RecyclerView recycleQa;

    private ActivityQaBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
                              @NonNull TextView btnFeedback, @NonNull RecyclerView recycleQa) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.btnFeedback = btnFeedback;
        this.recycleQa = recycleQa;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflates without attaching so that bind receives the layout root; attaching is then done
        // by hand, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_qa, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQaBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            // If bt_back is absent, the later ids are not checked, and the message reports
            // bt_back.
            id = R.id.bt_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.btn_feedback;
            TextView btnFeedback = rootView.findViewById(id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.recycle_qa;
            RecyclerView recycleQa = rootView.findViewById(id);
            if (recycleQa == null) {
                break missingId;
            }

            // The passed view is cast to RelativeLayout, so binding a view with another root type
            // throws ClassCastException.
            return new ActivityQaBinding((RelativeLayout) rootView, ivBack, btnFeedback, recycleQa);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
