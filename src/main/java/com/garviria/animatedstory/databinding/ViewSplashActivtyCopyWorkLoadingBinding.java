/*
 * Gives typed access to the views of the view_splash_activty_copy_work_loading layout: an
 * ImageView held as lottieView and two text views. inflate builds the tree, and bind finds the
 * three by id in order, passing them to the private constructor or throwing with the first missing
 * id named. The root must be a RelativeLayout.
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
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ViewSplashActivtyCopyWorkLoadingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Declared as a plain ImageView, so bind accepts any ImageView subclass under this id.
     */
    @NonNull
    public final ImageView lottieView;

    @NonNull
    public final TextView tvBtnCancel;

    @NonNull
    public final TextView tvCopyMessage;

    /**
     * Private; only bind calls it, after all three lookups succeed.
     */
    private ViewSplashActivtyCopyWorkLoadingBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView lottieView, @NonNull TextView tvBtnCancel, @NonNull TextView tvCopyMessage) {
        this.rootView = rootView;
        this.lottieView = lottieView;
        this.tvBtnCancel = tvBtnCancel;
        this.tvCopyMessage = tvCopyMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSplashActivtyCopyWorkLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSplashActivtyCopyWorkLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach off so that parent only shapes layout params; the addView below
        // attaches when asked and then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_splash_activty_copy_work_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSplashActivtyCopyWorkLoadingBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            id = R.id.lottie_view;
            ImageView lottieView = rootView.findViewById(id);
            if (lottieView == null) {
                break missingId;
            }

            id = R.id.tv_btn_cancel;
            TextView tvBtnCancel = rootView.findViewById(id);
            if (tvBtnCancel == null) {
                break missingId;
            }

            // Last of the three checks, so this id is reported only when the two before it were
            // found.
            id = R.id.tv_copy_message;
            TextView tvCopyMessage = rootView.findViewById(id);
            if (tvCopyMessage == null) {
                break missingId;
            }

            return new ViewSplashActivtyCopyWorkLoadingBinding((RelativeLayout) rootView, lottieView,
                    tvBtnCancel, tvCopyMessage);
        }
        // Here id still holds the lookup that returned null, since each break leaves it unchanged.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
