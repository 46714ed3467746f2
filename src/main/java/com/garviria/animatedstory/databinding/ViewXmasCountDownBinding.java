/*
 * Binds the view_xmas_count_down layout: a ConstraintLayout holding a Group and, for each of day,
 * hours, minutes and seconds, one ImageView and two TextViews, one with the ti_ prefix and one
 * with txt_. bind looks them up in that order, Group first, and builds the binding only when all
 * thirteen resolve. Otherwise bind throws with the first absent id. The inflate overloads create
 * the tree and pass it to bind, and getRoot returns the ConstraintLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ViewXmasCountDownBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Group applies visibility and similar properties to every view it
     * references, so changing it affects those views together rather than a single widget.
     */
    @NonNull
    public final Group groupDay;

    @NonNull
    public final ImageView imgDay;

    @NonNull
    public final ImageView imgHrs;

    @NonNull
    public final ImageView imgMin;

    @NonNull
    public final ImageView imgSec;

    /**
     * The ti and txt fields are all TextViews that differ only by prefix. Each is bound from the
     * id with the same prefix and unit suffix; for example, tiHrs comes from R.id.ti_hrs and
     * txtHrs from R.id.txt_hrs.
     */
    @NonNull
    public final TextView tiDay;

    @NonNull
    public final TextView tiHrs;

    @NonNull
    public final TextView tiMin;

    @NonNull
    public final TextView tiSec;

    @NonNull
    public final TextView txtDay;

    @NonNull
    public final TextView txtHrs;

    @NonNull
    public final TextView txtMin;

    @NonNull
    public final TextView txtSec;

    /**
     * Eight TextView parameters follow each other: the ti views for day, hrs, min and sec, then
     * the txt views in the same unit order. Because they share one type, a swapped argument
     * compiles but mis-wires the fields.
     */
    private ViewXmasCountDownBinding(@NonNull ConstraintLayout constraintLayout, @NonNull Group group, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8) {
        this.rootView = constraintLayout;
        this.groupDay = group;
        this.imgDay = imageView;
        this.imgHrs = imageView2;
        this.imgMin = imageView3;
        this.imgSec = imageView4;
        this.tiDay = textView;
        this.tiHrs = textView2;
        this.tiMin = textView3;
        this.tiSec = textView4;
        this.txtDay = textView5;
        this.txtHrs = textView6;
        this.txtMin = textView7;
        this.txtSec = textView8;
    }

    /**
     * The argument must be the ConstraintLayout root; it is cast only after all thirteen lookups
     * return non-null.
     */
    @NonNull
    public static ViewXmasCountDownBinding bind(@NonNull View view) {
        // The Group is resolved first. If group_day is missing, i2 stays R.id.group_day, no other
        // lookup runs, and that id is the one reported.
        int i2 = R.id.group_day;
        Group group = (Group) view.findViewById(i2);
        if (group != null) {
            i2 = R.id.img_day;
            ImageView imageView = (ImageView) view.findViewById(i2);
            if (imageView != null) {
                i2 = R.id.img_hrs;
                ImageView imageView2 = (ImageView) view.findViewById(i2);
                if (imageView2 != null) {
                    i2 = R.id.img_min;
                    ImageView imageView3 = (ImageView) view.findViewById(i2);
                    if (imageView3 != null) {
                        i2 = R.id.img_sec;
                        ImageView imageView4 = (ImageView) view.findViewById(i2);
                        if (imageView4 != null) {
                            i2 = R.id.ti_day;
                            TextView textView = (TextView) view.findViewById(i2);
                            if (textView != null) {
                                i2 = R.id.ti_hrs;
                                TextView textView2 = (TextView) view.findViewById(i2);
                                if (textView2 != null) {
                                    i2 = R.id.ti_min;
                                    TextView textView3 = (TextView) view.findViewById(i2);
                                    if (textView3 != null) {
                                        i2 = R.id.ti_sec;
                                        TextView textView4 = (TextView) view.findViewById(i2);
                                        if (textView4 != null) {
                                            i2 = R.id.txt_day;
                                            TextView textView5 = (TextView) view.findViewById(i2);
                                            if (textView5 != null) {
                                                i2 = R.id.txt_hrs;
                                                TextView textView6 = (TextView) view.findViewById(i2);
                                                if (textView6 != null) {
                                                    i2 = R.id.txt_min;
                                                    TextView textView7 = (TextView) view.findViewById(i2);
                                                    if (textView7 != null) {
                                                        i2 = R.id.txt_sec;
                                                        TextView textView8 = (TextView) view.findViewById(i2);
                                                        if (textView8 != null) {
                                                            // Arguments are passed in constructor parameter
                                                            // order, which follows the lookup order above, so
                                                            // adding a view means inserting it at matching
                                                            // positions in both places.
                                                            return new ViewXmasCountDownBinding((ConstraintLayout) view, group, imageView, imageView2, imageView3, imageView4, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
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
            }
        }
        // Uses the id left in i2 by the failed check, turned into its resource name, and is thrown
        // as a NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }

    @NonNull
    public static ViewXmasCountDownBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewXmasCountDownBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated with attachToRoot false in every case; a non-null viewGroup only provides
        // layout params unless z is true, when addView attaches the root to it.
        View inflate = layoutInflater.inflate(R.layout.view_xmas_count_down, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout type, which is narrower than the View that
        // ViewBinding.getRoot declares, so callers can use ConstraintLayout methods without a
        // cast.
        return this.rootView;
    }
}
