/*
 * Holds typed references to the seventeen child views of the activity_save_successfully layout,
 * plus its RelativeLayout root, so callers reach each view through a field instead of repeated
 * lookups. Either inflate overload builds the view tree from the layout and hands it to bind. bind
 * resolves every child by id in a fixed order and throws on the first one that is absent. getRoot
 * then returns the top view of that same tree. All fields are final and set once in the private
 * constructor, so an instance always reflects exactly one inflated tree.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.sprylab.android.widget.TextureVideoView;

public final class ActivitySaveSuccessfullyBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout adLayout;

    @NonNull
    public final CardView cardViewWatermark;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivEtc;

    @NonNull
    public final ImageView ivFacebook;

    @NonNull
    public final ImageView ivHome;

    @NonNull
    public final ImageView ivInstagram;

    @NonNull
    public final ImageView ivSave;

    @NonNull
    public final ImageView ivSelectorWatermark;

    @NonNull
    public final ImageView ivSnapchat;

    @NonNull
    public final ImageView ivWhatapp;

    @NonNull
    public final LinearLayout llWellDone;

    /**
     * Private and reached only through getRoot, whose covariant RelativeLayout return type spares
     * callers a cast; it is the same object that was passed to bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout rlBottomNav;

    @NonNull
    public final LinearLayout rlShare;

    @NonNull
    public final TextView tvShareTo;

    @NonNull
    public final TextView tvWatermark;

    /**
     * Bound from R.id.tvv_content, so the field name does not match the layout id; search for
     * tvv_content when editing the XML.
     */
    @NonNull
    public final TextureVideoView videoContent;

    /**
     * Parameter order is not field declaration order: the root comes first, then adLayout, and
     * rlBottomNav comes after llWellDone. Nine ImageView parameters sit side by side, so bind must
     * pass its locals in exactly this order; a swap still compiles but wires the wrong view to a
     * field.
     */
    private ActivitySaveSuccessfullyBinding(@NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull CardView cardView, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8, @NonNull ImageView imageView9, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout relativeLayout3, @NonNull LinearLayout linearLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextureVideoView textureVideoView) {
        this.rootView = relativeLayout;
        this.adLayout = relativeLayout2;
        this.cardViewWatermark = cardView;
        this.ivBack = imageView;
        this.ivEtc = imageView2;
        this.ivFacebook = imageView3;
        this.ivHome = imageView4;
        this.ivInstagram = imageView5;
        this.ivSave = imageView6;
        this.ivSelectorWatermark = imageView7;
        this.ivSnapchat = imageView8;
        this.ivWhatapp = imageView9;
        this.llWellDone = linearLayout;
        this.rlBottomNav = relativeLayout3;
        this.rlShare = linearLayout2;
        this.tvShareTo = textView;
        this.tvWatermark = textView2;
        this.videoContent = textureVideoView;
    }

    /**
     * Looks up each child with findViewById, which searches the given view and all its
     * descendants. One null check is nested per view, so the constructor runs only when all
     * seventeen lookups succeed. The argument itself must be the RelativeLayout root, because it
     * is cast to that type.
     */
    @NonNull
    public static ActivitySaveSuccessfullyBinding bind(@NonNull View view) {
        // i2 is overwritten before each lookup, so when a check fails and control falls out of the
        // nesting, i2 names the first missing view. Example: if ad_layout and cardViewWatermark
        // resolve but iv_back does not, i2 equals R.id.iv_back when the exception is built.
        int i2 = R.id.ad_layout;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(i2);
        if (relativeLayout != null) {
            i2 = R.id.cardViewWatermark;
            CardView cardView = (CardView) view.findViewById(i2);
            if (cardView != null) {
                i2 = R.id.iv_back;
                ImageView imageView = (ImageView) view.findViewById(i2);
                if (imageView != null) {
                    i2 = R.id.iv_etc;
                    ImageView imageView2 = (ImageView) view.findViewById(i2);
                    if (imageView2 != null) {
                        i2 = R.id.iv_facebook;
                        ImageView imageView3 = (ImageView) view.findViewById(i2);
                        if (imageView3 != null) {
                            i2 = R.id.iv_home;
                            ImageView imageView4 = (ImageView) view.findViewById(i2);
                            if (imageView4 != null) {
                                i2 = R.id.iv_instagram;
                                ImageView imageView5 = (ImageView) view.findViewById(i2);
                                if (imageView5 != null) {
                                    i2 = R.id.iv_save;
                                    ImageView imageView6 = (ImageView) view.findViewById(i2);
                                    if (imageView6 != null) {
                                        // The ids mix naming styles (ivSelectorWatermark and
                                        // cardViewWatermark beside snake_case ones), so match each
                                        // R.id name exactly as written here.
                                        i2 = R.id.ivSelectorWatermark;
                                        ImageView imageView7 = (ImageView) view.findViewById(i2);
                                        if (imageView7 != null) {
                                            i2 = R.id.iv_snapchat;
                                            ImageView imageView8 = (ImageView) view.findViewById(i2);
                                            if (imageView8 != null) {
                                                i2 = R.id.iv_whatapp;
                                                ImageView imageView9 = (ImageView) view.findViewById(i2);
                                                if (imageView9 != null) {
                                                    i2 = R.id.ll_well_done;
                                                    LinearLayout linearLayout = (LinearLayout) view.findViewById(i2);
                                                    if (linearLayout != null) {
                                                        i2 = R.id.rl_bottom_nav;
                                                        RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(i2);
                                                        if (relativeLayout2 != null) {
                                                            i2 = R.id.rl_share;
                                                            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(i2);
                                                            if (linearLayout2 != null) {
                                                                i2 = R.id.tv_share_to;
                                                                TextView textView = (TextView) view.findViewById(i2);
                                                                if (textView != null) {
                                                                    i2 = R.id.tvWatermark;
                                                                    TextView textView2 = (TextView) view.findViewById(i2);
                                                                    if (textView2 != null) {
                                                                        i2 = R.id.tvv_content;
                                                                        TextureVideoView textureVideoView = (TextureVideoView) view.findViewById(i2);
                                                                        if (textureVideoView != null) {
                                                                            // The root cast happens only after every lookup
                                                                            // succeeds. A view of another type whose children
                                                                            // are all present passes the null checks and then
                                                                            // fails here with a ClassCastException rather than
                                                                            // the missing-view error.
                                                                            return new ActivitySaveSuccessfullyBinding((RelativeLayout) view, relativeLayout, cardView, imageView, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, linearLayout, relativeLayout2, linearLayout2, textView, textView2, textureVideoView);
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
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id in i2
        // into its package:type/entry name, so the message shows the id as written in the layout.
        // Callers catching this failure must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }

    @NonNull
    public static ActivitySaveSuccessfullyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Passes viewGroup to LayoutInflater only so it can build layout params, always with
     * attachToRoot false, then adds the view itself when z is true. This keeps the inflated root,
     * not the parent, as the value handed to bind. When z is true, viewGroup must be non-null
     * because addView is called on it.
     */
    @NonNull
    public static ActivitySaveSuccessfullyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_save_successfully, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Binding runs after any addView, so if a required view is missing the exception is thrown
        // with the inflated root already attached to viewGroup.
        return bind(inflate);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
