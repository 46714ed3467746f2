/*
 * Binds the item_photo_media_v2 layout, keeping its FrameLayout root, an ImageView found as
 * image_view, and a ConstraintLayout found as selected_tag. The inflate overloads inflate without
 * attaching through the inflater and call bind. bind looks up both children in order and throws a
 * NullPointerException naming the first one absent.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemPhotoMediaV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout selectedTag;

  /**
   * Private, so instances come only from bind after both lookups have succeeded.
   */
  private ItemPhotoMediaV2Binding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout selectedTag) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.selectedTag = selectedTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoMediaV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoMediaV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than parent, which is the view bind
    // expects.
    View root = inflater.inflate(R.layout.item_photo_media_v2, parent, false);
    // A true flag requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoMediaV2Binding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw with id left at the ID that failed, so a missing
    // image_view is reported before selected_tag is ever checked.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.selected_tag;
      ConstraintLayout selectedTag = (ConstraintLayout) rootView.findViewById(id);
      if (selectedTag == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemPhotoMediaV2Binding((FrameLayout) rootView, imageView, selectedTag);
    }
    // Reached only through a break, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
