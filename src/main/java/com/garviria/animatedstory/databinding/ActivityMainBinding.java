/*
 * Gives typed access to the views of the activity_main layout so callers need no lookups of their
 * own. Both inflate methods end in bind, which finds every required child by id and only then
 * calls the private constructor. An instance holds nothing but these final references, and the
 * root it returns from getRoot is the same object exposed as rootLayout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.wang.avi.AVLoadingIndicatorView;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout adLayout;
    @NonNull
    public final ImageView btnAdd;
    @NonNull
    public final TextView btnTemplates;
    @NonNull
    public final TextView btnWorks;
    @NonNull
    public final ImageView ivChristmasUi;
    @NonNull
    public final ConstraintLayout llBottom;
    @NonNull
    public final AVLoadingIndicatorView loading;
    /**
     * Not found by id: bind casts the root itself and passes it twice, so this is always the same
     * object as rootView.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final NoScrollViewPager viewPager;

    /**
     * Private, so instances come only from bind, after every argument has been found non-null.
     */
    private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adLayout,
                                @NonNull ImageView btnAdd, @NonNull TextView btnTemplates, @NonNull TextView btnWorks,
                                @NonNull ImageView ivChristmasUi, @NonNull ConstraintLayout llBottom,
                                @NonNull AVLoadingIndicatorView loading, @NonNull RelativeLayout rootLayout,
                                @NonNull NoScrollViewPager viewPager) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.btnAdd = btnAdd;
        this.btnTemplates = btnTemplates;
        this.btnWorks = btnWorks;
        this.ivChristmasUi = ivChristmasUi;
        this.llBottom = llBottom;
        this.loading = loading;
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so the root takes layout params from parent but the root itself
     * is returned, then adds it by hand when asked. With attachToParent true, parent must be
     * non-null because addView is called on it.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks nest in a fixed order, ad_layout first and view_pager last, and the first null lookup
     * skips every later one. For example, if btn_works is absent, id still holds R.id.btn_works at
     * the throw, so the message names that view and iv_christmas_ui onward are never searched.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Id of the view currently looked up, reported if it is missing.
        int id;
        id = R.id.ad_layout;
        RelativeLayout adLayout = rootView.findViewById(R.id.ad_layout);
        if (adLayout!=null){
            id = R.id.btn_add;
            ImageView btnAdd = rootView.findViewById(R.id.btn_add);
            if (btnAdd!=null){
                id = R.id.btn_templates;
                TextView btnTemplates = rootView.findViewById(R.id.btn_templates);
                if (btnTemplates!=null){
                    id = R.id.btn_works;
                    TextView btnWorks = rootView.findViewById(R.id.btn_works);
                    if (btnWorks!=null){
                        id = R.id.iv_christmas_ui;
                        ImageView ivChristmasUi = rootView.findViewById(R.id.iv_christmas_ui);
                        if (ivChristmasUi!=null){
                            id = R.id.ll_bottom;
                            ConstraintLayout llBottom = rootView.findViewById(R.id.ll_bottom);
                            if (llBottom!=null){
                                id = R.id.loading;
                                AVLoadingIndicatorView loading = rootView.findViewById(R.id.loading);
                                if (loading!=null){
                                    // The cast runs after loading is found and before view_pager
                                    // is searched, so a root that is not a RelativeLayout fails
                                    // here with ClassCastException, not with the missing-view
                                    // error.
                                    RelativeLayout rootLayout = (RelativeLayout) rootView;
                                    id = R.id.view_pager;
                                    NoScrollViewPager viewPager = rootView.findViewById(R.id.view_pager);
                                    if (viewPager!=null){
                                        return new ActivityMainBinding(rootLayout, adLayout,
                                                btnAdd, btnTemplates, btnWorks, ivChristmasUi, llBottom,
                                                loading, rootLayout, viewPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the stored id into its
        // full resource name for the message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
