/*
 * Binds the fragment_templates layout to typed fields, among them custom ChristmasGiftView and
 * MyRecyclerView children. Both inflate methods inflate the layout and pass the root to bind,
 * which finds the six children by id in a fixed order. It constructs the binding only if none is
 * missing, and otherwise throws a NullPointerException naming the first absent view. The class
 * holds no state beyond its final view references.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MyRecyclerView;
import com.garviria.animatedstory.xmas.ChristmasGiftView;

public final class FragmentTemplatesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView btSettings;
    @NonNull
    public final ImageView btVip;
    @NonNull
    public final ChristmasGiftView btnChristmasGift;
    @NonNull
    public final FrameLayout flTop;
    @NonNull
    public final MyRecyclerView homeRecycle;
    @NonNull
    public final TextView tvTitle;

    private FragmentTemplatesBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btSettings,
                                     @NonNull ImageView btVip, @NonNull ChristmasGiftView btnChristmasGift,
                                     @NonNull FrameLayout flTop, @NonNull MyRecyclerView homeRecycle,
                                     @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btSettings = btSettings;
        this.btVip = btVip;
        this.btnChristmasGift = btnChristmasGift;
        this.flTop = flTop;
        this.homeRecycle = homeRecycle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToParent false, so the root of the layout is returned and bound,
     * and adds it to parent afterwards only on request. Parent must be non-null whenever
     * attachToParent is true.
     */
    @NonNull
    public static FragmentTemplatesBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_templates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only if the previous one succeeded, so the order bt_settings, bt_vip,
     * btn_christmas_gift, fl_top, home_recycle, tv_title decides which view the error names. If
     * both fl_top and tv_title are missing, only fl_top is reported, because tv_title is never
     * searched. The declared type of each field must match the view's class, since the assignment
     * from findViewById casts to it.
     */
    @NonNull
    public static FragmentTemplatesBinding bind(@NonNull View rootView) {
        // Id of the view currently looked up, reported if it is missing.
        int id;
        id = R.id.bt_settings;
        ImageView btSettings = rootView.findViewById(R.id.bt_settings);
        if (btSettings!=null){
            id = R.id.bt_vip;
            ImageView btVip = rootView.findViewById(R.id.bt_vip);
            if (btVip!=null){
                id = R.id.btn_christmas_gift;
                ChristmasGiftView btnChristmasGift = rootView.findViewById(R.id.btn_christmas_gift);
                if (btnChristmasGift!=null){
                    id = R.id.fl_top;
                    FrameLayout flTop = rootView.findViewById(R.id.fl_top);
                    if (flTop!=null){
                        id = R.id.home_recycle;
                        MyRecyclerView homeRecycle = rootView.findViewById(R.id.home_recycle);
                        if (homeRecycle!=null){
                            id = R.id.tv_title;
                            TextView tvTitle = rootView.findViewById(R.id.tv_title);
                            if (tvTitle!=null){
                                // The root is cast to RelativeLayout only after all six children
                                // are found, so a mismatched root type surfaces as
                                // ClassCastException here.
                                return new FragmentTemplatesBinding((RelativeLayout) rootView, btSettings,
                                        btVip, btnChristmasGift, flTop, homeRecycle, tvTitle);
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a null lookup, with id naming the view that was not found.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
