/*
 * Binds the item_work_draft layout: a ConstraintLayout root and four ImageView children, found by
 * id. inflate produces the hierarchy and defers to bind. bind walks the four ids in order and
 * builds the object only if none is missing; otherwise it throws and names the first missing id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemWorkDraftBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * All four fields are ImageView, so any of these ids placed on a view that is not an ImageView
     * throws ClassCastException at its assignment in bind.
     */
    @NonNull
    public final ImageView ivAd;

    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final ImageView ivVip;

    private ItemWorkDraftBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAd,
                                 @NonNull ImageView ivContent, @NonNull ImageView ivSelect, @NonNull ImageView ivVip) {
        this.rootView = rootView;
        this.ivAd = ivAd;
        this.ivContent = ivContent;
        this.ivSelect = ivSelect;
        this.ivVip = ivVip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWorkDraftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWorkDraftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The inflater gets the parent for LayoutParams but does not attach, so bind sees this
        // layout's root rather than the parent.
        View root = inflater.inflate(R.layout.item_work_draft, parent, false);
        // Manual attach step; attachToParent true requires parent to be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWorkDraftBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            // Example: with iv_ad and iv_content present but iv_select missing, id ends at
            // R.id.iv_select and the message reports that name.
            id = R.id.iv_ad;
            ImageView ivAd = rootView.findViewById(id);
            if (ivAd == null) {
                break missingId;
            }

            id = R.id.iv_content;
            ImageView ivContent = rootView.findViewById(id);
            if (ivContent == null) {
                break missingId;
            }

            id = R.id.iv_select;
            ImageView ivSelect = rootView.findViewById(id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.iv_vip;
            ImageView ivVip = rootView.findViewById(id);
            if (ivVip == null) {
                break missingId;
            }

            // Built only when all four lookups succeeded; the root must be a ConstraintLayout for
            // this cast.
            return new ItemWorkDraftBinding((ConstraintLayout) rootView, ivAd, ivContent, ivSelect,
                    ivVip);
        }
        // Resolves the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
