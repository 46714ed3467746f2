/*
 * Binds the threedimen_rv_item_iv_tv_tb layout, rooted at a FrameLayout, to an ImageView and a
 * TextView. The inflate overloads create the tree, and bind looks up both children. It returns a
 * binding only when both are found, and otherwise throws with the missing ID's name.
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
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ThreeDimenItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final TextView tvBottom;

  private ThreeDimenItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTop,
      @NonNull TextView tvBottom) {
    this.rootView = rootView;
    this.ivTop = ivTop;
    this.tvBottom = tvBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeDimenItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeDimenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching through inflate would return the
    // parent instead of the item root, so addView is used when attachToParent is true.
    View root = inflater.inflate(R.layout.threedimen_rv_item_iv_tv_tb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeDimenItemBinding bind(@NonNull View rootView) {
    int id;
    // If iv_top is missing, the block exits with id still on iv_top, and tv_bottom is never looked
    // up.
    missingId: {
      id = R.id.iv_top;
      ImageView ivTop = rootView.findViewById(id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.tv_bottom;
      TextView tvBottom = rootView.findViewById(id);
      if (tvBottom == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after both lookups
      // succeed.
      return new ThreeDimenItemBinding((FrameLayout) rootView, ivTop, tvBottom);
    }
    // The error names the view, e.g. com.garviria.animatedstory:id/tv_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
