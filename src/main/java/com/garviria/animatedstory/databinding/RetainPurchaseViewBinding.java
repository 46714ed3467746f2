/*
 * Binds the view_retain_purchase layout and gives callers its cancel icon and its two text views
 * as fields. inflate builds the tree and hands its root to bind. bind checks the three views in
 * order and throws, naming the first one that is absent; otherwise it calls the private
 * constructor.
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

public final class RetainPurchaseViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView cancelIcon;
    @NonNull
    public final TextView freeTrailText;
    @NonNull
    public final TextView messageText;

    private RetainPurchaseViewBinding(@NonNull RelativeLayout root, @NonNull ImageView cancelIcon, 
            @NonNull TextView freeTrailText, @NonNull TextView messageText) {
        this.root = root;
        this.cancelIcon = cancelIcon;
        this.freeTrailText = freeTrailText;
        this.messageText = messageText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RetainPurchaseViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RetainPurchaseViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, the layout root is returned rather than the parent.
        // parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.view_retain_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RetainPurchaseViewBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup. For example, when tv_btn_free_trail is absent, the
        // block exits with id equal to R.id.tv_btn_free_trail, and that name goes into the
        // exception.
        missingId: {
            id = R.id.iv_btn_cancel;
            ImageView cancelIcon = rootView.findViewById(id);
            if (cancelIcon == null) {
                break missingId;
            }

            id = R.id.tv_btn_free_trail;
            TextView freeTrailText = rootView.findViewById(id);
            if (freeTrailText == null) {
                break missingId;
            }

            // The search covers only this root and its descendants, so only a tv_message view
            // inside this layout's tree can be found here.
            id = R.id.tv_message;
            TextView messageText = rootView.findViewById(id);
            if (messageText == null) {
                break missingId;
            }

            return new RetainPurchaseViewBinding((RelativeLayout) rootView, cancelIcon, 
                    freeTrailText, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
