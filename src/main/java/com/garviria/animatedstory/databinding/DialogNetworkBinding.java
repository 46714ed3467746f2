/*
 * Wraps the dialog_network layout: inflate builds it and bind resolves its three TextViews,
 * btn_ok, tv1 and tv2, under a RelativeLayout root. bind fails with the first id it cannot find,
 * and getRoot returns that root.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogNetworkBinding implements ViewBinding {
    @NonNull
    public final TextView btnOk;

    /**
     * firstText is bound from R.id.tv1 and secondText from R.id.tv2, so these field names do not
     * match the layout ids.
     */
    @NonNull
    public final TextView firstText;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView secondText;

    /**
     * Parameter order is root, btnOk, firstText, secondText. All three text parameters share the
     * TextView type, so swapping arguments would compile and silently exchange the views.
     */
    private DialogNetworkBinding(@NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootView = relativeLayout;
        this.btnOk = textView;
        this.firstText = textView2;
        this.secondText = textView3;
    }

    @NonNull
    public static DialogNetworkBinding bind(@NonNull View view) {
        // i2 is reassigned before each lookup, so the exception below names the id whose lookup
        // returned null; for example, R.id.tv2 if only that view is missing.
        int i2 = R.id.btn_ok;
        TextView textView = (TextView) view.findViewById(i2);
        if (textView != null) {
            i2 = R.id.tv1;
            TextView textView2 = (TextView) view.findViewById(i2);
            if (textView2 != null) {
                i2 = R.id.tv2;
                TextView textView3 = (TextView) view.findViewById(i2);
                if (textView3 != null) {
                    // The cast requires the root of dialog_network to be a RelativeLayout; any
                    // other root type throws ClassCastException here after all three lookups
                    // succeed.
                    return new DialogNetworkBinding((RelativeLayout) view, textView, textView2, textView3);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }

    @NonNull
    public static DialogNetworkBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * With z true, viewGroup must be non-null. With z false, viewGroup only supplies layout params
     * and the returned view stays detached.
     */
    @NonNull
    public static DialogNetworkBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_network, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
