/*
 * Gives typed access to the two text views of the pop_success_rate layout. inflate builds the
 * tree, and bind finds both by id and throws with the first missing id named. The root must be a
 * RelativeLayout.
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

public final class PopSuccessRateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final TextView tv1;

    /**
     * Private; bind passes the root and both children after checking them.
     */
    private PopSuccessRateBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnOk,
            @NonNull TextView tv1) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.tv1 = tv1;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopSuccessRateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopSuccessRateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach off; addView then attaches when asked, and parent must be non-null
        // in that case.
        View root = inflater.inflate(R.layout.pop_success_rate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopSuccessRateBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            // Checked before tv1, so with both absent the error names bt_ok.
            id = R.id.bt_ok;
            TextView btnOk = rootView.findViewById(id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = rootView.findViewById(id);
            if (tv1 == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout.
            return new PopSuccessRateBinding((RelativeLayout) rootView, btnOk, tv1);
        }
        // Reached only through a break, with id holding the last id tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
