/*
 * Gives typed access to the two images of the item_text_color_view layout: a CircleImageView from
 * the de.hdodenhof library and a plain ImageView. inflate builds the tree, and bind finds both by
 * id in order and throws with the first missing id named. The root must be a RelativeLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemTextColorViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CircleImageView ivImage;

    @NonNull
    public final ImageView selectFlag;

    /**
     * Private; bind supplies all three references after its checks.
     */
    private ItemTextColorViewBinding(@NonNull RelativeLayout rootView,
            @NonNull CircleImageView ivImage, @NonNull ImageView selectFlag) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.selectFlag = selectFlag;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTextColorViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTextColorViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach off so that layout params come from parent; addView then attaches
        // when asked, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_text_color_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTextColorViewBinding bind(@NonNull View rootView) {
        // On a missing view, id holds the id that was not found.
        int id;
        missingId: {
            // findViewById is generic, so a view with this id that is not a CircleImageView fails
            // with ClassCastException on assignment rather than breaking out.
            id = R.id.iv_image;
            CircleImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.select_flag;
            ImageView selectFlag = rootView.findViewById(id);
            if (selectFlag == null) {
                break missingId;
            }

            return new ItemTextColorViewBinding((RelativeLayout) rootView, ivImage, selectFlag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
