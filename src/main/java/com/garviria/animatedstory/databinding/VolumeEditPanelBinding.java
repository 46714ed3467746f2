/*
 * Binds the three views of the threedimen_panel_volume_edit layout, a SeekBar and two TextViews,
 * under a FrameLayout root. inflate creates the tree and optionally attaches it. bind checks each
 * id in turn and either builds the holder or throws with the name of the first missing id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garviria.animatedstory.R;

/**
 * Holds references only; reading or changing the SeekBar progress is left to the callers.
 */
public final class VolumeEditPanelBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final FrameLayout rootView;
    @androidx.annotation.NonNull
    public final SeekBar sbVolume;
    @androidx.annotation.NonNull
    public final TextView tvVolume;
    @androidx.annotation.NonNull
    public final TextView tvVolumeDone;

    /**
     * Private so that every instance passes through the null checks in bind first.
     */
    private VolumeEditPanelBinding(@androidx.annotation.NonNull FrameLayout rootView,
            @androidx.annotation.NonNull SeekBar sbVolume,
            @androidx.annotation.NonNull TextView tvVolume,
            @androidx.annotation.NonNull TextView tvVolumeDone) {
        this.rootView = rootView;
        this.sbVolume = sbVolume;
        this.tvVolume = tvVolume;
        this.tvVolumeDone = tvVolumeDone;
    }

    /**
     * Returns the FrameLayout root that bind cast and stored.
     */
    @androidx.annotation.NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, by delegating to the three-argument form.
     */
    @androidx.annotation.NonNull
    public static VolumeEditPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is given to the inflater only for layout params; when attachToParent is true the view
     * is added here and parent must be non-null.
     */
    @androidx.annotation.NonNull
    public static VolumeEditPanelBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.threedimen_panel_volume_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run sb_volume, tv_volume, tv_volume_done in that order, and the root must be a
     * FrameLayout or the cast in the return throws ClassCastException.
     */
    @androidx.annotation.NonNull
    public static VolumeEditPanelBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.sb_volume;
            SeekBar sbVolume = rootView.findViewById(id);
            if (sbVolume == null) {
                break missingId;
            }

            id = R.id.tv_volume;
            TextView tvVolume = rootView.findViewById(id);
            if (tvVolume == null) {
                break missingId;
            }

            id = R.id.tv_volume_done;
            TextView tvVolumeDone = rootView.findViewById(id);
            if (tvVolumeDone == null) {
                break missingId;
            }

            return new VolumeEditPanelBinding((FrameLayout) rootView, sbVolume, tvVolume,
                    tvVolumeDone);
        }
        // id still holds the value set before the failed lookup, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
