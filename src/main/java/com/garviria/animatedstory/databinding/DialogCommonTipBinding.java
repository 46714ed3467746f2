/*
 * Wraps the view tree of the dialog_common_tip layout and keeps typed references to its root
 * RelativeLayout and four required children. Either inflate method builds the tree from the layout
 * and passes its root to bind. bind finds each child by id and builds the instance, and it can
 * also be called on a tree inflated some other way. Each reference is set once at construction, so
 * callers read the public fields instead of calling findViewById again.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MoTextView;

public final class DialogCommonTipBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;
    @androidx.annotation.NonNull
    public final RelativeLayout rlMainView;
    @androidx.annotation.NonNull
    public final TextView tipText;
    @androidx.annotation.NonNull
    public final MoTextView titleText;
    @androidx.annotation.NonNull
    public final TextView tvBtn;

    /**
     * Only bind calls this, and only after every child lookup has returned non-null, so no field
     * is ever null.
     */
    private DialogCommonTipBinding(@androidx.annotation.NonNull RelativeLayout rootLayout,
            @androidx.annotation.NonNull RelativeLayout rlMainView, @androidx.annotation.NonNull TextView tipText,
            @androidx.annotation.NonNull MoTextView titleText, @androidx.annotation.NonNull TextView tvBtn) {
        this.rootLayout = rootLayout;
        this.rlMainView = rlMainView;
        this.tipText = tipText;
        this.titleText = titleText;
        this.tvBtn = tvBtn;
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static DialogCommonTipBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout parameters for the root,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogCommonTipBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root, which bind needs;
        // with true it would return the parent instead. Attaching is done by hand below, so a true
        // attachToParent with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.dialog_common_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DialogCommonTipBinding bind(@androidx.annotation.NonNull View rootView) {
        // Look up every required child; the first one missing is reported by its resource name.
        int id;
        // id is set before each lookup so that it names the view that failed when the code breaks
        // out. For example, with rl_main_view present and tip_text absent, id holds R.id.tip_text
        // and the message ends with id/tip_text.
        missingId: {
            id = R.id.rl_main_view;
            RelativeLayout rlMainView = rootView.findViewById(R.id.rl_main_view);
            if (rlMainView == null) {
                break missingId;
            }

            id = R.id.tip_text;
            TextView tipText = rootView.findViewById(R.id.tip_text);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.title_text;
            MoTextView titleText = rootView.findViewById(R.id.title_text);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_btn;
            TextView tvBtn = rootView.findViewById(R.id.tv_btn);
            if (tvBtn == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new DialogCommonTipBinding((RelativeLayout) rootView, rlMainView, tipText,
                    titleText, tvBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
