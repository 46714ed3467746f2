/*
 * Binds the musiclib_view_volume layout, whose ConstraintLayout root holds two ImageViews and a
 * SeekBar. Callers obtain it from an inflate overload or from bind on an existing tree; bind
 * verifies the three children in order and constructs the holder only when all are present, and
 * getRoot returns that same root view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class MusiclibViewVolumeBinding
    implements ViewBinding
{

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView volumeIcon1;
    @NonNull
    public final ImageView volumeIcon2;
    @NonNull
    public final SeekBar seekBar;

    private MusiclibViewVolumeBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView volumeIcon1, @NonNull ImageView volumeIcon2, @NonNull SeekBar seekBar)
    {
        this.rootLayout = rootLayout;
        this.volumeIcon1 = volumeIcon1;
        this.volumeIcon2 = volumeIcon2;
        this.seekBar = seekBar;
    }

    /**
     * A trace: if iv_volume1 and iv_volume2 exist but seek_bar does not, id ends as R.id.seek_bar
     * and the thrown message reads Missing required view with ID: followed by that id's resource
     * name.
     */
    @NonNull
    public static MusiclibViewVolumeBinding bind(@NonNull View view)
    {
        // Holds the id being looked up so a missing view can be reported
        int id = R.id.iv_volume1;
        ImageView volumeIcon1 = (ImageView)view.findViewById(R.id.iv_volume1);
        if (volumeIcon1 != null)
        {
            id = R.id.iv_volume2;
            ImageView volumeIcon2 = (ImageView)view.findViewById(R.id.iv_volume2);
            if (volumeIcon2 != null)
            {
                id = R.id.seek_bar;
                SeekBar seekBar = (SeekBar)view.findViewById(R.id.seek_bar);
                if (seekBar != null)
                {
                    // The root's type is not checked before this point, so a root other than
                    // ConstraintLayout fails with ClassCastException only after all three children
                    // have been found.
                    return new MusiclibViewVolumeBinding((ConstraintLayout)view, volumeIcon1, volumeIcon2, seekBar);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static MusiclibViewVolumeBinding inflate(@NonNull LayoutInflater layoutinflater)
    {
        return inflate(layoutinflater, null, false);
    }

    @NonNull
    public static MusiclibViewVolumeBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag)
    {
        View view = layoutinflater.inflate(R.layout.musiclib_view_volume, viewgroup, false);
        if (flag)
        {
            // This runs before bind, so if bind throws the view is already added to viewgroup.
            viewgroup.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot()
    {
        return rootLayout;
    }
}
