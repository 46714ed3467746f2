/*
 * Binds the item_animation layout. The inflation paths end in bind, which finds the loading
 * indicator, content image, lock image, mask view and name text in that order and stops at the
 * first one that is absent. The root FrameLayout is also stored as contentFrame, so contentFrame
 * and getRoot return the same view object rather than two separate ones.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class ItemAnimationBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final FrameLayout root;
    @androidx.annotation.NonNull
    public final AVLoadingIndicatorView loadingIndicator;
    @androidx.annotation.NonNull
    public final FrameLayout contentFrame;
    @androidx.annotation.NonNull
    public final ImageView contentImage;
    @androidx.annotation.NonNull
    public final ImageView lockImage;
    @androidx.annotation.NonNull
    public final View maskView;
    @androidx.annotation.NonNull
    public final TextView nameText;

    private ItemAnimationBinding(@androidx.annotation.NonNull FrameLayout root, @androidx.annotation.NonNull AVLoadingIndicatorView loadingIndicator, @androidx.annotation.NonNull FrameLayout contentFrame, @androidx.annotation.NonNull ImageView contentImage, @androidx.annotation.NonNull ImageView lockImage, @androidx.annotation.NonNull View maskView, @androidx.annotation.NonNull TextView nameText) {
        this.root = root;
        this.loadingIndicator = loadingIndicator;
        this.contentFrame = contentFrame;
        this.contentImage = contentImage;
        this.lockImage = lockImage;
        this.maskView = maskView;
        this.nameText = nameText;
    }

    @Override // ViewBinding
    @androidx.annotation.NonNull
    public FrameLayout getRoot() {
        return this.root;
    }

    @androidx.annotation.NonNull
    public static ItemAnimationBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent means the returned view carries no layout params from a container and is not
        // attached anywhere.
        return inflateAndAttach(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemAnimationBinding inflateAndAttach(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated FrameLayout, not the parent, reaches bind.
        // Attaching is left to the addView below, which requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_animation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemAnimationBinding bind(@androidx.annotation.NonNull View rootView) {
        // id tracks the lookup being tried, so the thrown message names the first view that is
        // missing, not the last one checked.
        int id = R.id.avi;
        AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        if (loadingIndicator != null) {
            // contentFrame needs no lookup: the root view itself is cast, so it can only fail by
            // being the wrong type, which raises ClassCastException, and id is not moved to it.
            FrameLayout contentFrame = (FrameLayout) rootView;
            id = R.id.iv_content;
            ImageView contentImage = (ImageView) rootView.findViewById(R.id.iv_content);
            if (contentImage != null) {
                id = R.id.iv_lock;
                ImageView lockImage = (ImageView) rootView.findViewById(R.id.iv_lock);
                if (lockImage != null) {
                    id = R.id.mask_view;
                    View maskView = rootView.findViewById(R.id.mask_view);
                    if (maskView != null) {
                        id = R.id.tv_name;
                        TextView nameText = (TextView) rootView.findViewById(R.id.tv_name);
                        if (nameText != null) {
                            // The same FrameLayout is passed as both root and contentFrame.
                            return new ItemAnimationBinding(contentFrame, loadingIndicator, contentFrame, contentImage, lockImage, maskView, nameText);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. id then still holds that lookup's ID, e.g.
        // iv_lock if the lock image is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
