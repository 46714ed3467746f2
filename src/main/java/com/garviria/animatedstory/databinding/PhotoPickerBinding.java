/*
 * Binds the photo picker screen layout. It exposes a navigation bar with back, album, clear and
 * edit controls, an AlbumFolderView with a separate mask view, an ad container, a tip label and a
 * RecyclerView. inflate builds the tree and passes it to bind. bind resolves eleven children by id
 * in a fixed order and either constructs the binding with every field set or throws for the first
 * id not found. The root is a ConstraintLayout and is reached through getRoot.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class PhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final AlbumFolderView albumFolderView;

  /**
   * This field is typed as plain View, so any view class used for album_folder_view_black_mask in
   * the layout satisfies the lookup.
   */
  @NonNull
  public final View albumFolderViewBlackMask;

  @NonNull
  public final TextView btnAlbum;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final TextView btnEdit;

  /**
   * btnEditContainer and btnEdit come from separate ids, the FrameLayout btn_edit_container and
   * the TextView btn_edit. Both must exist in the layout.
   */
  @NonNull
  public final FrameLayout btnEditContainer;

  @NonNull
  public final RelativeLayout nav;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tipText;

  private PhotoPickerBinding(@NonNull ConstraintLayout root, @NonNull RelativeLayout adLayout,
      @NonNull AlbumFolderView albumFolderView, @NonNull View albumFolderViewBlackMask,
      @NonNull TextView btnAlbum, @NonNull ImageView btnBack, @NonNull TextView btnClear, @NonNull TextView btnEdit,
      @NonNull FrameLayout btnEditContainer, @NonNull RelativeLayout nav, @NonNull RecyclerView recyclerView,
      @NonNull TextView tipText) {
    this.root = root;
    this.adLayout = adLayout;
    this.albumFolderView = albumFolderView;
    this.albumFolderViewBlackMask = albumFolderViewBlackMask;
    this.btnAlbum = btnAlbum;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnEdit = btnEdit;
    this.btnEditContainer = btnEditContainer;
    this.nav = nav;
    this.recyclerView = recyclerView;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout parameters for the root, so sizes on the
    // root element may be ignored until the view is placed in a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets the parent only to build layout parameters. Attaching is done below and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoPickerBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Lookups stop at the first miss. If btn_clear is absent, ad_layout, album_folder_view,
    // album_folder_view_black_mask, btn_album and btn_back have been found, id is left as
    // R.id.btn_clear, and btn_edit onward are never searched.
    missingId: {
      id = R.id.ad_layout;
      RelativeLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.album_folder_view;
      // The element with this id must be an AlbumFolderView or a subclass. A different view class
      // makes the assignment throw ClassCastException rather than the missing-view exception.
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

      id = R.id.btn_edit;
      TextView btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_container;
      FrameLayout btnEditContainer = rootView.findViewById(id);
      if (btnEditContainer == null) {
        break missingId;
      }

      id = R.id.nav;
      RelativeLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The recycler_view id is also used by another layout. The lookup searches only under this
      // rootView, so the shared id does not clash.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, or this cast throws after all children have
      // been found.
      return new PhotoPickerBinding((ConstraintLayout) rootView, adLayout, albumFolderView,
          albumFolderViewBlackMask, btnAlbum, btnBack, btnClear, btnEdit, btnEditContainer, nav,
          recyclerView, tipText);
    }
    // Reached only through a break, so id is the lookup that returned null, and its resource name
    // is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
