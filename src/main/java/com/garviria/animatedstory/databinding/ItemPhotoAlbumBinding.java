/*
 * Binds the item_photo_album layout to an icon ImageView and a title TextView held under a
 * LinearLayout root. Inflation goes through bind, which checks both children and only then builds
 * the holder, so a returned binding always has both fields set.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemPhotoAlbumBinding
    implements ViewBinding
{

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;

    private ItemPhotoAlbumBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView icon, @NonNull TextView titleText)
    {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.titleText = titleText;
    }

    /**
     * iv_icon is checked before tv_title; if both are missing only iv_icon is named in the
     * exception, because id is not advanced past the first failed lookup.
     */
    @NonNull
    public static ItemPhotoAlbumBinding bind(@NonNull View view)
    {
        // Holds the id being looked up so a missing view can be reported
        int id = R.id.iv_icon;
        ImageView icon = (ImageView)view.findViewById(R.id.iv_icon);
        if (icon != null)
        {
            id = R.id.tv_title;
            TextView titleText = (TextView)view.findViewById(R.id.tv_title);
            if (titleText != null)
            {
                return new ItemPhotoAlbumBinding((LinearLayout)view, icon, titleText);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemPhotoAlbumBinding inflate(@NonNull LayoutInflater layoutinflater)
    {
        return inflate(layoutinflater, null, false);
    }

    @NonNull
    public static ItemPhotoAlbumBinding inflate(@NonNull LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, boolean flag)
    {
        View view = layoutinflater.inflate(R.layout.item_photo_album, viewgroup, false);
        if (flag)
        {
            // flag true needs a non-null viewgroup, otherwise addView is called on null and throws
            // NullPointerException.
            viewgroup.addView(view);
        }
        return bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot()
    {
        return rootLayout;
    }
}
