/*
 * Wraps the threedimen_rv_item_text_show_tap layout, whose FrameLayout root holds a FrameLayout,
 * an ImageView and a TextView, in a binding with one final field each. inflate creates the tree
 * and calls bind. bind finds the three children by id, in order, and throws a NullPointerException
 * naming the first absent one instead of returning a partial binding.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ThreedimenRvItemTextShowTapBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final FrameLayout flTapped;

  @androidx.annotation.NonNull
  public final ImageView ivClipThumb;

  @androidx.annotation.NonNull
  public final TextView tvText;

  private ThreedimenRvItemTextShowTapBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull FrameLayout flTapped, @androidx.annotation.NonNull ImageView ivClipThumb,
      @androidx.annotation.NonNull TextView tvText) {
    this.rootView = rootView;
    this.flTapped = flTapped;
    this.ivClipThumb = ivClipThumb;
    this.tvText = tvText;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    // Returns the root that was given to bind, typed as FrameLayout.
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ThreedimenRvItemTextShowTapBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ThreedimenRvItemTextShowTapBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater does not attach the root; a non-null parent only provides layout
    // params. Passing true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.threedimen_rv_item_text_show_tap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ThreedimenRvItemTextShowTapBinding bind(@androidx.annotation.NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is overwritten before each find, so if iv_clip_thumb is absent, id stays
      // R.id.iv_clip_thumb and tv_text is not searched.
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

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // Reached after all three finds succeed. The root must itself be a FrameLayout, or this cast
      // throws ClassCastException.
      return new ThreedimenRvItemTextShowTapBinding((FrameLayout) rootView, flTapped, ivClipThumb,
          tvText);
    }
    // Produces a name of the form package:id/iv_clip_thumb for the message, which is easier to
    // trace than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
