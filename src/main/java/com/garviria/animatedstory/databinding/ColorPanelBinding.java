/*
 * Holds typed references to the views of the panel_color layout so callers can reach them without
 * repeated lookups. The inflate overloads build the view tree, optionally add it to a parent, and
 * hand the root to bind. bind looks up each required child by id and either constructs the holder
 * or throws, naming the first id it could not find. The binding keeps no state beyond final view
 * fields set once in the private constructor, and that constructor is reached only through bind.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;

/**
 * Each public field is final and non-null once the object exists, because bind calls the
 * constructor only after every lookup has succeeded.
 */
public final class ColorPanelBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final FrameLayout rootView;
    @androidx.annotation.NonNull
    public final FrameLayout contentView;
    @androidx.annotation.NonNull
    public final FrameLayout panelFrame;
    @androidx.annotation.NonNull
    public final ImageView ivColorPanelCancel;
    @androidx.annotation.NonNull
    public final ImageView ivColorPanelDone;
    @androidx.annotation.NonNull
    public final LinearLayout llColorPanelShuffleBtn;
    @androidx.annotation.NonNull
    public final NoScrollViewPager scrollViewColorPanel;
    @androidx.annotation.NonNull
    public final TextView tvColorPanelFavoriteTabBtn;
    @androidx.annotation.NonNull
    public final TextView tvColorPanelFeatureTabBtn;

    /**
     * Private so that instances come only from bind, which has already checked that no argument is
     * null.
     */
    private ColorPanelBinding(@androidx.annotation.NonNull FrameLayout rootView,
            @androidx.annotation.NonNull FrameLayout contentView,
            @androidx.annotation.NonNull FrameLayout panelFrame,
            @androidx.annotation.NonNull ImageView ivColorPanelCancel,
            @androidx.annotation.NonNull ImageView ivColorPanelDone,
            @androidx.annotation.NonNull LinearLayout llColorPanelShuffleBtn,
            @androidx.annotation.NonNull NoScrollViewPager scrollViewColorPanel,
            @androidx.annotation.NonNull TextView tvColorPanelFavoriteTabBtn,
            @androidx.annotation.NonNull TextView tvColorPanelFeatureTabBtn) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.panelFrame = panelFrame;
        this.ivColorPanelCancel = ivColorPanelCancel;
        this.ivColorPanelDone = ivColorPanelDone;
        this.llColorPanelShuffleBtn = llColorPanelShuffleBtn;
        this.scrollViewColorPanel = scrollViewColorPanel;
        this.tvColorPanelFavoriteTabBtn = tvColorPanelFavoriteTabBtn;
        this.tvColorPanelFeatureTabBtn = tvColorPanelFeatureTabBtn;
    }

    /**
     * Returns the FrameLayout that bind received, as the ViewBinding contract requires.
     */
    @androidx.annotation.NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and attachToParent false, so the root
     * gets no layout params from a parent until the caller adds it somewhere.
     */
    @androidx.annotation.NonNull
    public static ColorPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater only so it can build matching layout params, and the view is
     * added by hand afterwards; parent must be non-null whenever attachToParent is true, or
     * addView throws a NullPointerException.
     */
    @androidx.annotation.NonNull
    public static ColorPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panel_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, so with two views missing only the first one checked is
     * reported; a root that is not a FrameLayout throws ClassCastException once content_view has
     * been found.
     */
    @androidx.annotation.NonNull
    public static ColorPanelBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // id is updated before each lookup so that, after a break, it still holds the id whose
            // lookup returned null.
            id = R.id.content_view;
            FrameLayout contentView = rootView.findViewById(id);
            if (contentView == null) {
                break missingId;
            }

            // The root view itself is also exposed as the panel frame.
            FrameLayout panelFrame = (FrameLayout) rootView;

            id = R.id.iv_color_panel_cancel;
            ImageView ivColorPanelCancel = rootView.findViewById(id);
            if (ivColorPanelCancel == null) {
                break missingId;
            }

            id = R.id.iv_color_panel_done;
            ImageView ivColorPanelDone = rootView.findViewById(id);
            if (ivColorPanelDone == null) {
                break missingId;
            }

            id = R.id.ll_color_panel_shuffle_btn;
            LinearLayout llColorPanelShuffleBtn = rootView.findViewById(id);
            if (llColorPanelShuffleBtn == null) {
                break missingId;
            }

            id = R.id.scrollView_color_panel;
            NoScrollViewPager scrollViewColorPanel = rootView.findViewById(id);
            if (scrollViewColorPanel == null) {
                break missingId;
            }

            id = R.id.tv_color_panel_favorite_tab_btn;
            TextView tvColorPanelFavoriteTabBtn = rootView.findViewById(id);
            if (tvColorPanelFavoriteTabBtn == null) {
                break missingId;
            }

            id = R.id.tv_color_panel_feature_tab_btn;
            TextView tvColorPanelFeatureTabBtn = rootView.findViewById(id);
            if (tvColorPanelFeatureTabBtn == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; rootView is cast again here and is
            // passed both as the root and, through panelFrame, as a public field.
            return new ColorPanelBinding((FrameLayout) rootView, contentView, panelFrame,
                    ivColorPanelCancel, ivColorPanelDone, llColorPanelShuffleBtn,
                    scrollViewColorPanel, tvColorPanelFavoriteTabBtn, tvColorPanelFeatureTabBtn);
        }
        // Turns the numeric id into its full resource name in package:type/entry form, so the
        // message shows a readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // concat appends that name to the fixed message; the exception leaves bind, so no partly
        // filled binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
