/*
 * Binds the view_color_panel_favorite_tip layout, a RelativeLayout root with an arrow image, a
 * SimpleBgView background, a nested tip layout, two text views and a ConstraintLayout wrapper.
 * Both inflate methods end in bind, which searches the six children in a fixed order and builds
 * the binding only if all are found. If any is missing, it throws a NullPointerException naming
 * the first one. The instance keeps no state other than these final references.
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
import com.garviria.animatedstory.view.color_panel_favorite_tip.SimpleBgView;

public final class ViewColorPanelFavoriteTipBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView arrow;
    /**
     * Found under the id bg, not background, so the field name and resource id differ.
     */
    @NonNull
    public final SimpleBgView background;
    @NonNull
    public final RelativeLayout tip;
    @NonNull
    public final TextView tipGet;
    @NonNull
    public final TextView tipText;
    @NonNull
    public final ConstraintLayout tipWrapper;

    private ViewColorPanelFavoriteTipBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
                                             @NonNull SimpleBgView background, @NonNull RelativeLayout tip,
                                             @NonNull TextView tipGet, @NonNull TextView tipText,
                                             @NonNull ConstraintLayout tipWrapper) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.background = background;
        this.tip = tip;
        this.tipGet = tipGet;
        this.tipText = tipText;
        this.tipWrapper = tipWrapper;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewColorPanelFavoriteTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always called with attach false so the layout's own root is returned. It is
     * added to parent here only if attachToParent is set, and parent must then be non-null.
     */
    @NonNull
    public static ViewColorPanelFavoriteTipBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_color_panel_favorite_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches arrow, bg, tip, tip_get, tip_text and tip_wrapper in that order, each only after
     * the previous one succeeded. If tip_get is missing, id is R.id.tip_get at the throw and the
     * last two are never searched. Because tip is itself a RelativeLayout, findViewById also
     * returns its descendants, so tip_get may sit inside it or elsewhere under the root.
     */
    @NonNull
    public static ViewColorPanelFavoriteTipBinding bind(@NonNull View rootView) {
        // Id of the view currently looked up, reported if it is missing.
        int id;
        id = R.id.arrow;
        ImageView arrow = rootView.findViewById(R.id.arrow);
        if (arrow!=null){
            id = R.id.bg;
            SimpleBgView background = rootView.findViewById(R.id.bg);
            if (background!=null){
                id = R.id.tip;
                RelativeLayout tip = rootView.findViewById(R.id.tip);
                if (tip!=null){
                    id = R.id.tip_get;
                    TextView tipGet = rootView.findViewById(R.id.tip_get);
                    if (tipGet!=null){
                        id = R.id.tip_text;
                        TextView tipText = rootView.findViewById(R.id.tip_text);
                        if (tipText!=null){
                            id = R.id.tip_wrapper;
                            ConstraintLayout tipWrapper = rootView.findViewById(R.id.tip_wrapper);
                            if (tipWrapper!=null){
                                // The root must be a RelativeLayout, and the cast is checked only
                                // once all six children are found.
                                return new ViewColorPanelFavoriteTipBinding((RelativeLayout) rootView,
                                        arrow, background, tip, tipGet, tipText, tipWrapper);
                            }
                        }
                    }
                }
            }
        }
        // Turns the id of the first missing view into its resource name for the exception message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
