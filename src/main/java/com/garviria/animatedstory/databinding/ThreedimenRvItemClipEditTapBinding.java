/*
 * Binds the threedimen_rv_item_clip_edit_tap layout, a FrameLayout root holding an inner frame and
 * a thumbnail image. inflate builds the tree and passes it to bind. bind finds both children by id
 * and builds an instance only when both exist, otherwise it throws, naming the missing id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ThreedimenRvItemClipEditTapBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final FrameLayout flTapped;

  @androidx.annotation.NonNull
  public final ImageView ivClipThumb;

  /**
   * Private, so instances exist only after both lookups in bind have succeeded.
   */
  private ThreedimenRvItemClipEditTapBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull FrameLayout flTapped, @androidx.annotation.NonNull ImageView ivClipThumb) {
    this.rootView = rootView;
    this.flTapped = flTapped;
    this.ivClipThumb = ivClipThumb;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ThreedimenRvItemClipEditTapBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives the parent for layout params but does not attach. addView attaches the
   * root when attachToParent is true, which requires a non-null parent.
   */
  @androidx.annotation.NonNull
  public static ThreedimenRvItemClipEditTapBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.threedimen_rv_item_clip_edit_tap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ThreedimenRvItemClipEditTapBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // If fl_tapped is missing, the break skips the iv_clip_thumb lookup and the return, so the
    // throw reports fl_tapped.
    missingId: {
      id = R.id.fl_tapped;
      FrameLayout flTapped = rootView.findViewById(id);
      if (flTapped == null) {
        break missingId;
      }

      id = R.id.iv_clip_thumb;
      ImageView ivClipThumb = rootView.findViewById(id);
      if (ivClipThumb == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ThreedimenRvItemClipEditTapBinding((FrameLayout) rootView, flTapped, ivClipThumb);
    }
    // getResourceName maps the failed id to its readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
