/*
 * Binds the item_text_animation layout. Inflation passes the new top view to bind, which finds the
 * background frame, content frame, select image, the TextStickView, the text container and the vip
 * image in that order. Each lookup is nested inside the previous null check, so bind either
 * returns a binding in which every field is non-null or throws for the first missing ID. The root
 * FrameLayout is stored twice, as root and as rootFrame, so both name the same object.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.TextStickView;

public final class ItemTextAnimationBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final FrameLayout root;
    @androidx.annotation.NonNull
    public final FrameLayout backgroundFrame;
    @androidx.annotation.NonNull
    public final FrameLayout containFrame;
    /**
     * Not looked up by ID: it is the top view cast to FrameLayout, so it is identical to the
     * object getRoot returns.
     */
    @androidx.annotation.NonNull
    public final FrameLayout rootFrame;
    @androidx.annotation.NonNull
    public final ImageView selectImage;
    /**
     * Declared with the app's own TextStickView type, so the element with ID text_animation must
     * be that class or a subclass, or the cast in bind throws.
     */
    @androidx.annotation.NonNull
    public final TextStickView textAnimationView;
    @androidx.annotation.NonNull
    public final FrameLayout textContainer;
    @androidx.annotation.NonNull
    public final ImageView vipImage;

    private ItemTextAnimationBinding(@androidx.annotation.NonNull FrameLayout root, @androidx.annotation.NonNull FrameLayout backgroundFrame, @androidx.annotation.NonNull FrameLayout containFrame, @androidx.annotation.NonNull FrameLayout rootFrame, @androidx.annotation.NonNull ImageView selectImage, @androidx.annotation.NonNull TextStickView textAnimationView, @androidx.annotation.NonNull FrameLayout textContainer, @androidx.annotation.NonNull ImageView vipImage) {
        this.root = root;
        this.backgroundFrame = backgroundFrame;
        this.containFrame = containFrame;
        this.rootFrame = rootFrame;
        this.selectImage = selectImage;
        this.textAnimationView = textAnimationView;
        this.textContainer = textContainer;
        this.vipImage = vipImage;
    }

    @Override // ViewBinding
    @androidx.annotation.NonNull
    public FrameLayout getRoot() {
        return this.root;
    }

    @androidx.annotation.NonNull
    public static ItemTextAnimationBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Detached inflation; the caller must add getRoot to a container itself.
        return inflateAndAttach(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemTextAnimationBinding inflateAndAttach(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent only lets it supply layout params. The view is added separately so that
        // bind always receives the item's own top view, never the parent that an attaching inflate
        // would return.
        View root = inflater.inflate(R.layout.item_text_animation, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ItemTextAnimationBinding bind(@androidx.annotation.NonNull View rootView) {
        // id is moved forward before each lookup, so the exception names the first child not
        // found, e.g. text_container if only that one is absent.
        int id = R.id.fl_bg;
        FrameLayout backgroundFrame = (FrameLayout) rootView.findViewById(R.id.fl_bg);
        if (backgroundFrame != null) {
            id = R.id.fl_contain;
            FrameLayout containFrame = (FrameLayout) rootView.findViewById(R.id.fl_contain);
            if (containFrame != null) {
                // The root is cast once here, between the fl_contain and iv_select checks; it
                // cannot be missing, so id is not changed for it.
                FrameLayout rootFrame = (FrameLayout) rootView;
                id = R.id.iv_select;
                ImageView selectImage = (ImageView) rootView.findViewById(R.id.iv_select);
                if (selectImage != null) {
                    id = R.id.text_animation;
                    TextStickView textAnimationView = (TextStickView) rootView.findViewById(R.id.text_animation);
                    if (textAnimationView != null) {
                        id = R.id.text_container;
                        FrameLayout textContainer = (FrameLayout) rootView.findViewById(R.id.text_container);
                        if (textContainer != null) {
                            id = R.id.vip;
                            ImageView vipImage = (ImageView) rootView.findViewById(R.id.vip);
                            if (vipImage != null) {
                                // rootFrame is passed twice, first as root and then as the
                                // rootFrame field.
                                return new ItemTextAnimationBinding(rootFrame, backgroundFrame, containFrame, rootFrame, selectImage, textAnimationView, textContainer, vipImage);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the "package:id/name" form of whichever ID the chain stopped on.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
