/*
 * Holds references to the views of one musiclib_item_music row: four ImageViews, two
 * RelativeLayouts and five MoTextViews under a LinearLayout root. bind resolves them by id in a
 * fixed order, nested so that the constructor runs only when all eleven are found. Otherwise bind
 * throws, naming the first missing id. Both inflate overloads route through bind, and getRoot
 * returns the LinearLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MoTextView;

public final class MusiclibItemMusicBinding implements ViewBinding {
    @NonNull
    public final ImageView ivDownload;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final ImageView ivSelect;

    /**
     * This field and rlCopyrightMessage come from the similar ids rl_copy_copyright and
     * rl_copyright_message; keep the mapping straight when renaming either in the layout.
     */
    @NonNull
    public final RelativeLayout rlCopyCopyright;

    @NonNull
    public final RelativeLayout rlCopyrightMessage;

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MoTextView tvBtnCopy;

    @NonNull
    public final MoTextView tvDuration;

    @NonNull
    public final MoTextView tvMessage;

    @NonNull
    public final MoTextView tvProgress;

    @NonNull
    public final MoTextView tvTitle;

    /**
     * The four ImageView parameters and the five MoTextView parameters are each adjacent and of
     * one type, so a reordered argument still compiles but binds the wrong view. bind passes them
     * in the same order as the field declarations.
     */
    private MusiclibItemMusicBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull MoTextView moTextView, @NonNull MoTextView moTextView2, @NonNull MoTextView moTextView3, @NonNull MoTextView moTextView4, @NonNull MoTextView moTextView5) {
        this.rootView = linearLayout;
        this.ivDownload = imageView;
        this.ivIcon = imageView2;
        this.ivLock = imageView3;
        this.ivSelect = imageView4;
        this.rlCopyCopyright = relativeLayout;
        this.rlCopyrightMessage = relativeLayout2;
        this.tvBtnCopy = moTextView;
        this.tvDuration = moTextView2;
        this.tvMessage = moTextView3;
        this.tvProgress = moTextView4;
        this.tvTitle = moTextView5;
    }

    /**
     * The argument must be the LinearLayout root, since it is cast to that type at construction.
     * findViewById searches it and its descendants, so an id nested at any depth in the row is
     * found.
     */
    @NonNull
    public static MusiclibItemMusicBinding bind(@NonNull View view) {
        // i2 tracks the id being looked up. Example: if iv_download, iv_icon and iv_lock are found
        // but iv_select is not, control falls through every enclosing if with i2 equal to
        // R.id.iv_select, which the exception then names.
        int i2 = R.id.iv_download;
        ImageView imageView = (ImageView) view.findViewById(i2);
        if (imageView != null) {
            i2 = R.id.iv_icon;
            ImageView imageView2 = (ImageView) view.findViewById(i2);
            if (imageView2 != null) {
                i2 = R.id.iv_lock;
                ImageView imageView3 = (ImageView) view.findViewById(i2);
                if (imageView3 != null) {
                    i2 = R.id.iv_select;
                    ImageView imageView4 = (ImageView) view.findViewById(i2);
                    if (imageView4 != null) {
                        i2 = R.id.rl_copy_copyright;
                        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(i2);
                        if (relativeLayout != null) {
                            i2 = R.id.rl_copyright_message;
                            RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(i2);
                            if (relativeLayout2 != null) {
                                i2 = R.id.tv_btn_copy;
                                // Each MoTextView lookup is cast, so these ids must be declared on
                                // MoTextView instances in the layout; otherwise a
                                // ClassCastException is thrown here in place of the missing-view
                                // error.
                                MoTextView moTextView = (MoTextView) view.findViewById(i2);
                                if (moTextView != null) {
                                    i2 = R.id.tv_duration;
                                    MoTextView moTextView2 = (MoTextView) view.findViewById(i2);
                                    if (moTextView2 != null) {
                                        i2 = R.id.tv_message;
                                        MoTextView moTextView3 = (MoTextView) view.findViewById(i2);
                                        if (moTextView3 != null) {
                                            i2 = R.id.tv_progress;
                                            MoTextView moTextView4 = (MoTextView) view.findViewById(i2);
                                            if (moTextView4 != null) {
                                                i2 = R.id.tv_title;
                                                MoTextView moTextView5 = (MoTextView) view.findViewById(i2);
                                                if (moTextView5 != null) {
                                                    // Construction is the only successful exit, so every
                                                    // field of a returned binding is non-null, which
                                                    // matches the NonNull annotations on the fields.
                                                    return new MusiclibItemMusicBinding((LinearLayout) view, imageView, imageView2, imageView3, imageView4, relativeLayout, relativeLayout2, moTextView, moTextView2, moTextView3, moTextView4, moTextView5);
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
        // Thrown only after a failed lookup, as a NullPointerException carrying the resource name
        // of i2 rather than its raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }

    @NonNull
    public static MusiclibItemMusicBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MusiclibItemMusicBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing viewGroup with attachToRoot false lets the row take layout params from the
        // parent without being added to it. The view is added below only when z is true, which
        // requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.musiclib_item_music, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
