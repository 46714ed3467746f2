/*
 * Holds the FrameLayout root of the item_photo_media layout together with an ImageView, a
 * ConstraintLayout found as selected_tag, and a TextView found as tv_counter. Either inflate
 * overload inflates the layout without attaching it through the inflater and passes the root to
 * bind. bind resolves the three views by ID and throws with the name of the first one that is
 * missing.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemPhotoMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout selectedTag;

  @NonNull
  public final TextView tvCounter;

  /**
   * Private, so a binding exists only after bind has found all three views.
   */
  private ItemPhotoMediaBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout selectedTag, @NonNull TextView tvCounter) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.selectedTag = selectedTag;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the return value the item's own root, which bind needs, while
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.item_photo_media, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoMediaBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw with id still holding the failed ID. For example, a
    // missing tv_counter is found only after image_view and selected_tag have resolved.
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

      id = R.id.tv_counter;
      TextView tvCounter = (TextView) rootView.findViewById(id);
      if (tvCounter == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemPhotoMediaBinding((FrameLayout) rootView, imageView, selectedTag, tvCounter);
    }
    // Only reached via a break, so id is the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
