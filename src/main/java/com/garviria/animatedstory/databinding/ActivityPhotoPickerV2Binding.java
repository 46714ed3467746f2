/*
 * Turns the activity_photo_picker_v2 layout into an object that holds typed references to twelve
 * child views and the ConstraintLayout root. Both inflate overloads end in bind. bind looks up
 * each view by id in a fixed order and builds the object only when every lookup succeeds;
 * otherwise it throws and names the first id it could not find. The fields are final, so callers
 * reach these views directly without calling findViewById again.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.media_picker.AlbumFolderView;

public final class ActivityPhotoPickerV2Binding implements ViewBinding {
    /**
     * Returned through getRoot. bind fills it by casting the view it receives, so the layout root
     * must be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;

    /**
     * The view with id album_folder_view must be an AlbumFolderView or a subclass; otherwise the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AlbumFolderView albumFolderView;

    @NonNull
    public final View albumFolderViewBlackMask;

    @NonNull
    public final TextView btnAlbum;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnClear;

    @NonNull
    public final RelativeLayout nav;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * recycler_view and recycler_view_pic_select fill two separate RecyclerView fields, so
     * swapping those ids in the layout would swap which list each field refers to, with no error.
     */
    @NonNull
    public final RecyclerView recyclerViewPicSelect;

    @NonNull
    public final RelativeLayout rlSelectBox;

    @NonNull
    public final TextView tvBtnNext;

    @NonNull
    public final TextView tvSelectMessage;

    /**
     * Private, so instances come only from bind, which passes this constructor only views it has
     * found.
     */
    private ActivityPhotoPickerV2Binding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adLayout,
                                         @NonNull AlbumFolderView albumFolderView, @NonNull View albumFolderViewBlackMask,
                                         @NonNull TextView btnAlbum, @NonNull ImageView btnBack, @NonNull TextView btnClear, @NonNull RelativeLayout nav,
                                         @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewPicSelect,
                                         @NonNull RelativeLayout rlSelectBox, @NonNull TextView tvBtnNext,
                                         @NonNull TextView tvSelectMessage) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.albumFolderView = albumFolderView;
        this.albumFolderViewBlackMask = albumFolderViewBlackMask;
        this.btnAlbum = btnAlbum;
        this.btnBack = btnBack;
        this.btnClear = btnClear;
        this.nav = nav;
        this.recyclerView = recyclerView;
        this.recyclerViewPicSelect = recyclerViewPicSelect;
        this.rlSelectBox = rlSelectBox;
        this.tvBtnNext = tvBtnNext;
        this.tvSelectMessage = tvSelectMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoPickerV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoPickerV2Binding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed here so the inflater can build LayoutParams for the root. Attach
        // stays off because inflating with attach on returns the parent, not the layout root that
        // bind needs.
        View root = inflater.inflate(R.layout.activity_photo_picker_v2, parent, false);
        // addView is called directly on parent, so passing attachToParent true requires a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoPickerV2Binding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Any failed lookup breaks out of this labeled block to the error code below it; the
        // return inside the block is reached only when all twelve views were found.
        missingId:
        {
            id = R.id.ad_layout;
            RelativeLayout adLayout = rootView.findViewById(id);
            if (adLayout == null) {
                break missingId;
            }

            // Example: if ad_layout is found but album_folder_view is not, id holds
            // R.id.album_folder_view when the break runs, and the exception message names that
            // entry.
            id = R.id.album_folder_view;
            AlbumFolderView albumFolderView = rootView.findViewById(id);
            if (albumFolderView == null) {
                break missingId;
            }

            id = R.id.album_folder_view_black_mask;
            View albumFolderViewBlackMask = rootView.findViewById(id);
            if (albumFolderViewBlackMask == null) {
                break missingId;
            }

            id = R.id.btn_album;
            TextView btnAlbum = rootView.findViewById(id);
            if (btnAlbum == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_clear;
            TextView btnClear = rootView.findViewById(id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.nav;
            RelativeLayout nav = rootView.findViewById(id);
            if (nav == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recycler_view_pic_select;
            RecyclerView recyclerViewPicSelect = rootView.findViewById(id);
            if (recyclerViewPicSelect == null) {
                break missingId;
            }

            id = R.id.rl_select_box;
            RelativeLayout rlSelectBox = rootView.findViewById(id);
            if (rlSelectBox == null) {
                break missingId;
            }

            id = R.id.tv_btn_next;
            TextView tvBtnNext = rootView.findViewById(id);
            if (tvBtnNext == null) {
                break missingId;
            }

            id = R.id.tv_select_message;
            TextView tvSelectMessage = rootView.findViewById(id);
            if (tvSelectMessage == null) {
                break missingId;
            }

            // The cast runs after every lookup has passed, so a root of another type still throws
            // ClassCastException here.
            return new ActivityPhotoPickerV2Binding((ConstraintLayout) rootView, adLayout,
                    albumFolderView, albumFolderViewBlackMask, btnAlbum, btnBack, btnClear, nav,
                    recyclerView, recyclerViewPicSelect, rlSelectBox, tvBtnNext, tvSelectMessage);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message ends in something like id/ad_layout rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
