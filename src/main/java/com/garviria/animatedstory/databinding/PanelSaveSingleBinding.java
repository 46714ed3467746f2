/*
 * Binds the panel_save_single layout: a RelativeLayout root holding a close button, five plain
 * line views, an item row, a mask, a selection container and five save or share entries. inflate
 * and inflateAndAttach inflate the layout and pass its top view to bind. bind finds the fourteen
 * children one after another, each nested in the previous null check, and builds the binding only
 * when all are present. Otherwise it throws naming the first missing ID. Every field is final and
 * set only in the private constructor, so the object's views never change after bind returns.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garviria.animatedstory.R;

public final class PanelSaveSingleBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout root;
    @androidx.annotation.NonNull
    public final ImageView closeButton;
    /**
     * line1 to line5 are typed only as View, so any element class with these IDs satisfies bind
     * without a cast.
     */
    @androidx.annotation.NonNull
    public final View line1;
    @androidx.annotation.NonNull
    public final View line2;
    @androidx.annotation.NonNull
    public final View line3;
    @androidx.annotation.NonNull
    public final View line4;
    @androidx.annotation.NonNull
    public final View line5;
    @androidx.annotation.NonNull
    public final LinearLayout itemLayout;
    @androidx.annotation.NonNull
    public final View maskView;
    /**
     * The save and share entries are RelativeLayout containers rather than buttons; bind casts to
     * RelativeLayout, so each of those IDs must name a RelativeLayout or a subclass.
     */
    @androidx.annotation.NonNull
    public final RelativeLayout saveAlbumButton;
    @androidx.annotation.NonNull
    public final LinearLayout selectContainer;
    @androidx.annotation.NonNull
    public final RelativeLayout shareInstaStoryButton;
    @androidx.annotation.NonNull
    public final RelativeLayout shareOtherPlatformButton;
    @androidx.annotation.NonNull
    public final RelativeLayout shareSnapchatButton;
    @androidx.annotation.NonNull
    public final RelativeLayout shareTemplateButton;

    /**
     * Fifteen arguments, several sharing a type: swapping two of the same type, such as line2 and
     * line3, would still compile but store the wrong view, so the order must match the call in
     * bind.
     */
    private PanelSaveSingleBinding(@androidx.annotation.NonNull RelativeLayout root, @androidx.annotation.NonNull ImageView closeButton, @androidx.annotation.NonNull View line1, @androidx.annotation.NonNull View line2, @androidx.annotation.NonNull View line3, @androidx.annotation.NonNull View line4, @androidx.annotation.NonNull View line5, @androidx.annotation.NonNull LinearLayout itemLayout, @androidx.annotation.NonNull View maskView, @androidx.annotation.NonNull RelativeLayout saveAlbumButton, @androidx.annotation.NonNull LinearLayout selectContainer, @androidx.annotation.NonNull RelativeLayout shareInstaStoryButton, @androidx.annotation.NonNull RelativeLayout shareOtherPlatformButton, @androidx.annotation.NonNull RelativeLayout shareSnapchatButton, @androidx.annotation.NonNull RelativeLayout shareTemplateButton) {
        this.root = root;
        this.closeButton = closeButton;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.line5 = line5;
        this.itemLayout = itemLayout;
        this.maskView = maskView;
        this.saveAlbumButton = saveAlbumButton;
        this.selectContainer = selectContainer;
        this.shareInstaStoryButton = shareInstaStoryButton;
        this.shareOtherPlatformButton = shareOtherPlatformButton;
        this.shareSnapchatButton = shareSnapchatButton;
        this.shareTemplateButton = shareTemplateButton;
    }

    @Override // ViewBinding
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }

    @androidx.annotation.NonNull
    public static PanelSaveSingleBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Detached inflation with no parent layout params; the caller adds getRoot to a container
        // later.
        return inflateAndAttach(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PanelSaveSingleBinding inflateAndAttach(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so that bind receives the panel's own top view. Attaching
        // happens in the addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.panel_save_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PanelSaveSingleBinding bind(@androidx.annotation.NonNull View rootView) {
        // id is updated before each lookup, so a failure reports the first missing view. If
        // save_album is absent, for example, the chain stops there and id still holds save_album.
        int id = R.id.close_btn;
        ImageView closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        if (closeButton != null) {
            id = R.id.line1;
            // The line and mask lookups are not cast, so they can fail only by being absent, never
            // with ClassCastException.
            View line1 = rootView.findViewById(R.id.line1);
            if (line1 != null) {
                id = R.id.line2;
                View line2 = rootView.findViewById(R.id.line2);
                if (line2 != null) {
                    id = R.id.line3;
                    View line3 = rootView.findViewById(R.id.line3);
                    if (line3 != null) {
                        id = R.id.line4;
                        View line4 = rootView.findViewById(R.id.line4);
                        if (line4 != null) {
                            id = R.id.line5;
                            View line5 = rootView.findViewById(R.id.line5);
                            if (line5 != null) {
                                id = R.id.ll_item;
                                // The remaining lookups are cast to LinearLayout or
                                // RelativeLayout, so an element with the right ID but another
                                // class throws ClassCastException instead of the missing-view
                                // message.
                                LinearLayout itemLayout = (LinearLayout) rootView.findViewById(R.id.ll_item);
                                if (itemLayout != null) {
                                    id = R.id.mask_view;
                                    View maskView = rootView.findViewById(R.id.mask_view);
                                    if (maskView != null) {
                                        id = R.id.save_album;
                                        RelativeLayout saveAlbumButton = (RelativeLayout) rootView.findViewById(R.id.save_album);
                                        if (saveAlbumButton != null) {
                                            id = R.id.select_contain;
                                            LinearLayout selectContainer = (LinearLayout) rootView.findViewById(R.id.select_contain);
                                            if (selectContainer != null) {
                                                id = R.id.share_insta_story;
                                                RelativeLayout shareInstaStoryButton = (RelativeLayout) rootView.findViewById(R.id.share_insta_story);
                                                if (shareInstaStoryButton != null) {
                                                    id = R.id.share_other_paltform;
                                                    RelativeLayout shareOtherPlatformButton = (RelativeLayout) rootView.findViewById(R.id.share_other_paltform);
                                                    if (shareOtherPlatformButton != null) {
                                                        id = R.id.share_snapchat;
                                                        RelativeLayout shareSnapchatButton = (RelativeLayout) rootView.findViewById(R.id.share_snapchat);
                                                        if (shareSnapchatButton != null) {
                                                            id = R.id.share_template_to_friend;
                                                            RelativeLayout shareTemplateButton = (RelativeLayout) rootView.findViewById(R.id.share_template_to_friend);
                                                            if (shareTemplateButton != null) {
                                                                // The root itself is cast to RelativeLayout; the
                                                                // other arguments follow the constructor's order
                                                                // exactly.
                                                                return new PanelSaveSingleBinding((RelativeLayout) rootView, closeButton, line1, line2, line3, line4, line5, itemLayout, maskView, saveAlbumButton, selectContainer, shareInstaStoryButton, shareOtherPlatformButton, shareSnapchatButton, shareTemplateButton);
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
        // Reached when any of the fourteen lookups returns null; getResourceName turns the ID
        // recorded in id into its "package:id/name" form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
