package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.musiclibrary.sub.CropView;
import com.garviria.animatedstory.modules.musiclibrary.sub.VolumeView;
import com.garviria.animatedstory.view.MoTextView;

public final class MusicLibPanelEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CropView cropView;

    @NonNull
    public final ImageView fadeInImage;

    @NonNull
    public final ImageView fadeOutImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView lockImage;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final MoTextView fadeInText;

    @NonNull
    public final MoTextView fadeOutText;

    @NonNull
    public final MoTextView linkText;

    @NonNull
    public final MoTextView titleText;

    @NonNull
    public final VolumeView volumeView;

    private MusicLibPanelEditBinding(@NonNull ConstraintLayout rootView, @NonNull CropView cropView, @NonNull ImageView fadeInImage, @NonNull ImageView fadeOutImage, @NonNull ImageView iconImage, @NonNull ImageView lockImage, @NonNull ImageView playImage, @NonNull MoTextView fadeInText, @NonNull MoTextView fadeOutText, @NonNull MoTextView linkText, @NonNull MoTextView titleText, @NonNull VolumeView volumeView) {
        this.rootView = rootView;
        this.cropView = cropView;
        this.fadeInImage = fadeInImage;
        this.fadeOutImage = fadeOutImage;
        this.iconImage = iconImage;
        this.lockImage = lockImage;
        this.playImage = playImage;
        this.fadeInText = fadeInText;
        this.fadeOutText = fadeOutText;
        this.linkText = linkText;
        this.titleText = titleText;
        this.volumeView = volumeView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MusicLibPanelEditBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent and false yields a detached root that belongs to no view group
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MusicLibPanelEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the inflater returns the layout's own root rather than the parent, while
        // still using a non-null parent to build its layout params. addView then attaches the
        // root, so a true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.musiclib_panel_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MusicLibPanelEditBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when the nested checks fall through it names
        // the view that was missing.
        int id;
        missingId:
        {
            id = R.id.crop_view;
            // findViewById's generic result is cast on assignment. A view with this id but of
            // another class fails with ClassCastException rather than with the missing-view
            // exception.
            CropView cropView = rootView.findViewById(id);
            if (cropView != null) {
                id = R.id.iv_fadein;
                ImageView fadeInImage = rootView.findViewById(id);
                if (fadeInImage != null) {
                    id = R.id.iv_fadeout;
                    ImageView fadeOutImage = rootView.findViewById(id);
                    if (fadeOutImage != null) {
                        id = R.id.iv_icon;
                        ImageView iconImage = rootView.findViewById(id);
                        if (iconImage != null) {
                            id = R.id.iv_lock;
                            ImageView lockImage = rootView.findViewById(id);
                            if (lockImage != null) {
                                id = R.id.iv_play;
                                ImageView playImage = rootView.findViewById(id);
                                if (playImage != null) {
                                    id = R.id.tv_fadein;
                                    MoTextView fadeInText = rootView.findViewById(id);
                                    if (fadeInText != null) {
                                        id = R.id.tv_fadeout;
                                        MoTextView fadeOutText = rootView.findViewById(id);
                                        if (fadeOutText != null) {
                                            id = R.id.tv_link;
                                            MoTextView linkText = rootView.findViewById(id);
                                            if (linkText != null) {
                                                id = R.id.tv_title;
                                                MoTextView titleText = rootView.findViewById(id);
                                                if (titleText != null) {
                                                    id = R.id.volume;
                                                    VolumeView volumeView = rootView.findViewById(id);
                                                    if (volumeView != null) {
                                                        // Reached only when all eleven lookups are non-null.
                                                        // The cast assumes the layout root is a
                                                        // ConstraintLayout.
                                                        return new MusicLibPanelEditBinding((ConstraintLayout) rootView, cropView, fadeInImage, fadeOutImage, iconImage, lockImage, playImage, fadeInText, fadeOutText, linkText, titleText, volumeView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Example: crop_view through iv_play are found but tv_fadein is missing. id still equals
        // R.id.tv_fadein, so the message is "Missing required view with ID: " plus that resource
        // name, and the four later lookups are skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
