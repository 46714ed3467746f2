/*
 * Binds a panel layout whose RelativeLayout root holds a SeekBar, a mask view, undo and redo
 * buttons, and a RecyclerView. Both inflate overloads route through bind, which checks five IDs in
 * order and builds the holder only if every one is present; otherwise it throws with the name of
 * the first missing ID. All fields are final, so a binding stays tied to the one view tree it was
 * built from.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class PanelFilterTrimBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SeekBar filterBar;

    @NonNull
    public final View maskView;

    @NonNull
    public final ImageView redoBtn;

    @NonNull
    public final RecyclerView trimFuncList;

    @NonNull
    public final ImageView undoBtn;

    private PanelFilterTrimBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar filterBar,
                                   @NonNull View maskView, @NonNull ImageView redoBtn,
                                   @NonNull RecyclerView trimFuncList, @NonNull ImageView undoBtn) {
        this.rootView = rootView;
        this.filterBar = filterBar;
        this.maskView = maskView;
        this.redoBtn = redoBtn;
        this.trimFuncList = trimFuncList;
        this.undoBtn = undoBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelFilterTrimBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null; layout params come from parent during
     * inflation, and attaching happens separately through addView.
     */
    @NonNull
    public static PanelFilterTrimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panel_filter_trim, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelFilterTrimBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so after a failed check it holds exactly the ID
        // that was not found; for example, if mask_view is absent, the chain stops at the second
        // check with id set to R.id.mask_view.
        int id;
        id = R.id.filter_bar;
        SeekBar filterBar = rootView.findViewById(id);
        if (filterBar != null) {
            id = R.id.mask_view;
            View maskView = rootView.findViewById(id);
            if (maskView != null) {
                id = R.id.redo_btn;
                ImageView redoBtn = rootView.findViewById(id);
                if (redoBtn != null) {
                    id = R.id.trim_func_list;
                    // findViewById infers its generic return type from the variable, so a view
                    // under trim_func_list that is not a RecyclerView would fail here with
                    // ClassCastException.
                    RecyclerView trimFuncList = rootView.findViewById(id);
                    if (trimFuncList != null) {
                        id = R.id.undo_btn;
                        ImageView undoBtn = rootView.findViewById(id);
                        if (undoBtn != null) {
                            // Reached only after all five views are found; rootView must be a
                            // RelativeLayout, or the cast throws.
                            return new PanelFilterTrimBinding((RelativeLayout) rootView, filterBar,
                                    maskView, redoBtn, trimFuncList, undoBtn);
                        }
                    }
                }
            }
        }
        // getResourceName converts the failing integer ID into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
