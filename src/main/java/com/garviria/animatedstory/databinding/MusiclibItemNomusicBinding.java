/*
 * Binds the no-music list item layout, whose only required child is one ImageView, to a typed
 * field. The inflate overloads create the tree from R.layout.musiclib_item_nomusic and pass the
 * root to bind. bind either returns a binding or throws naming the missing ID.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class MusiclibItemNomusicBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView noMusicSelectIcon;

    private MusiclibItemNomusicBinding(@NonNull FrameLayout rootView, @NonNull ImageView noMusicSelectIcon) {
        this.rootView = rootView;
        this.noMusicSelectIcon = noMusicSelectIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MusiclibItemNomusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used only to build LayoutParams, and the root is attached by hand, so a true
     * attachToParent needs a non-null parent.
     */
    @NonNull
    public static MusiclibItemNomusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.musiclib_item_nomusic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With a single child, bind checks it directly instead of walking a chain of lookups.
     */
    @NonNull
    public static MusiclibItemNomusicBinding bind(@NonNull View rootView) {


        ImageView noMusicSelectIcon = rootView.findViewById(R.id.iv_nomusic_select);
        // The resource name in the message comes from the same constant that was looked up, so it
        // always names iv_nomusic_select.
        if (noMusicSelectIcon == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(
                            rootView.getResources().getResourceName(R.id.iv_nomusic_select)));
        }
        // The root is cast only after the child check, so a root that is not a FrameLayout throws
        // ClassCastException only when the image exists.
        return new MusiclibItemNomusicBinding((FrameLayout) rootView, noMusicSelectIcon);
    }
}
