/*
 * Binds the panel_music_cropper layout: a FrameLayout root holding a MusicEditPanel and two image
 * views named for cancel and done. inflate creates the layout and passes its root to bind, which
 * finds the three children in order. bind builds the binding only when all three exist, and
 * otherwise throws a NullPointerException naming the first missing one.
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
import com.garviria.animatedstory.modules.musiclibrary.MusicEditPanel;

public final class PanelMusicCropperBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final MusicEditPanel editPanel;
    @NonNull
    public final ImageView ivCancel;
    @NonNull
    public final ImageView ivDone;

    private PanelMusicCropperBinding(@NonNull FrameLayout rootView, @NonNull MusicEditPanel editPanel,
                                     @NonNull ImageView ivCancel, @NonNull ImageView ivDone) {
        this.rootView = rootView;
        this.editPanel = editPanel;
        this.ivCancel = ivCancel;
        this.ivDone = ivDone;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelMusicCropperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so the layout's own root is bound. It is added to parent only
     * when attachToParent is true, which requires a non-null parent.
     */
    @NonNull
    public static PanelMusicCropperBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.panel_music_cropper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order is edit_panel, iv_cancel, iv_done. If iv_cancel is missing, id holds R.id.iv_cancel at
     * the throw and iv_done is not searched.
     */
    @NonNull
    public static PanelMusicCropperBinding bind(@NonNull View rootView) {
        // Id of the view currently looked up, reported if it is missing.
        int id;
        id = R.id.edit_panel;
        MusicEditPanel editPanel = rootView.findViewById(R.id.edit_panel);
        if (editPanel!=null){
            id = R.id.iv_cancel;
            ImageView ivCancel = rootView.findViewById(R.id.iv_cancel);
            if (ivCancel!=null){
                id = R.id.iv_done;
                ImageView ivDone = rootView.findViewById(R.id.iv_done);
                if (ivDone!=null){
                    // The cast requires the root to be a FrameLayout and runs only after all three
                    // children are found.
                    return new PanelMusicCropperBinding((FrameLayout) rootView, editPanel, ivCancel,
                            ivDone);
                }
            }
        }
        // id names the lookup that returned null, and getResourceName expands it for the message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
