/*
 * Gives typed access to the views of the view_selector_personal_business_tag layout: three images,
 * a LinearLayout, two RelativeLayouts and a title text view. inflate builds the tree and hands its
 * root to bind, which finds all seven children by id in a fixed order and passes them to the
 * private constructor. A missing child stops bind with an exception naming the first absent id,
 * and the root must itself be a RelativeLayout. The shorter field names take views with the longer
 * ids, for example ivSelectorCancel holds iv_selector_personal_business_tag_cancel.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ViewSelectorPersonalBusinessTagBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivSelectorBusinessSelected;

    @NonNull
    public final ImageView ivSelectorCancel;

    @NonNull
    public final ImageView ivSelectorPersonalSelected;

    @NonNull
    public final LinearLayout llSelectorContain;

    @NonNull
    public final RelativeLayout rlSelectorBusiness;

    @NonNull
    public final RelativeLayout rlSelectorPersonal;

    @NonNull
    public final TextView tvSelectorTitle;

    /**
     * Private; bind is its only caller and supplies eight references, root first.
     */
    private ViewSelectorPersonalBusinessTagBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivSelectorBusinessSelected, @NonNull ImageView ivSelectorCancel,
            @NonNull ImageView ivSelectorPersonalSelected, @NonNull LinearLayout llSelectorContain,
            @NonNull RelativeLayout rlSelectorBusiness, @NonNull RelativeLayout rlSelectorPersonal,
            @NonNull TextView tvSelectorTitle) {
        this.rootView = rootView;
        this.ivSelectorBusinessSelected = ivSelectorBusinessSelected;
        this.ivSelectorCancel = ivSelectorCancel;
        this.ivSelectorPersonalSelected = ivSelectorPersonalSelected;
        this.llSelectorContain = llSelectorContain;
        this.rlSelectorBusiness = rlSelectorBusiness;
        this.rlSelectorPersonal = rlSelectorPersonal;
        this.tvSelectorTitle = tvSelectorTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSelectorPersonalBusinessTagBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so root layout params in the XML are not resolved against a
        // container, and the view is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSelectorPersonalBusinessTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params; the addView
        // below does the attaching and needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_selector_personal_business_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSelectorPersonalBusinessTagBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            // Lookups follow this sequence, so when several children are absent the first of them
            // here is the one reported; the business-selected image comes first.
            id = R.id.iv_selector_personal_business_tag_business_selected;
            ImageView ivSelectorBusinessSelected = rootView.findViewById(id);
            if (ivSelectorBusinessSelected == null) {
                break missingId;
            }

            id = R.id.iv_selector_personal_business_tag_cancel;
            ImageView ivSelectorCancel = rootView.findViewById(id);
            if (ivSelectorCancel == null) {
                break missingId;
            }

            id = R.id.iv_selector_personal_business_tag_personal_selected;
            ImageView ivSelectorPersonalSelected = rootView.findViewById(id);
            if (ivSelectorPersonalSelected == null) {
                break missingId;
            }

            id = R.id.ll_selector_personal_business_tag_contain;
            LinearLayout llSelectorContain = rootView.findViewById(id);
            if (llSelectorContain == null) {
                break missingId;
            }

            id = R.id.rl_selector_personal_business_tag_business;
            RelativeLayout rlSelectorBusiness = rootView.findViewById(id);
            if (rlSelectorBusiness == null) {
                break missingId;
            }

            id = R.id.rl_selector_personal_business_tag_personal;
            RelativeLayout rlSelectorPersonal = rootView.findViewById(id);
            if (rlSelectorPersonal == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means all seven were found.
            id = R.id.tv_selector_personal_business_tag_title;
            TextView tvSelectorTitle = rootView.findViewById(id);
            if (tvSelectorTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is another view type, after all
            // lookups have already run.
            return new ViewSelectorPersonalBusinessTagBinding((RelativeLayout) rootView,
                    ivSelectorBusinessSelected, ivSelectorCancel, ivSelectorPersonalSelected,
                    llSelectorContain, rlSelectorBusiness, rlSelectorPersonal, tvSelectorTitle);
        }
        // For example, an absent title view yields a message ending in
        // :id/tv_selector_personal_business_tag_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
