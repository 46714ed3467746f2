/*
 * Gives typed access to the four views of the attach_bubble layout, whose root must be a
 * FrameLayout. Both inflate methods end in bind, which is also the entry point for an
 * already-inflated view. bind looks up each child by id and builds an instance only when every
 * lookup succeeds, so the public fields are never null.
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
import com.garviria.animatedstory.view.BuddleLineView;

public final class AttachBubbleBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  @androidx.annotation.NonNull
  public final TextView bubbleArea;

  @androidx.annotation.NonNull
  public final BuddleLineView buddleLine;

  @androidx.annotation.NonNull
  public final ImageView ivBubbleDuration;

  @androidx.annotation.NonNull
  public final FrameLayout rlBuddle;

  /**
   * Private, so every instance comes from bind after each view has been found.
   */
  private AttachBubbleBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull TextView bubbleArea, @androidx.annotation.NonNull BuddleLineView buddleLine,
      @androidx.annotation.NonNull ImageView ivBubbleDuration,
      @androidx.annotation.NonNull FrameLayout rlBuddle) {
    this.rootView = rootView;
    this.bubbleArea = bubbleArea;
    this.buddleLine = buddleLine;
    this.ivBubbleDuration = ivBubbleDuration;
    this.rlBuddle = rlBuddle;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static AttachBubbleBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root has no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so the root still gets layout params
   * from the parent. Attaching is then done here with addView, which means the parent must be
   * non-null whenever attachToParent is true.
   */
  @androidx.annotation.NonNull
  public static AttachBubbleBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.attach_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static AttachBubbleBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the failed lookup. Lookups run in order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.bubble_area;
      TextView bubbleArea = rootView.findViewById(id);
      if (bubbleArea == null) {
        break missingId;
      }

      id = R.id.buddle_line;
      BuddleLineView buddleLine = rootView.findViewById(id);
      if (buddleLine == null) {
        break missingId;
      }

      id = R.id.iv_bubble_duration;
      ImageView ivBubbleDuration = rootView.findViewById(id);
      if (ivBubbleDuration == null) {
        break missingId;
      }

      id = R.id.rl_buddle;
      FrameLayout rlBuddle = rootView.findViewById(id);
      if (rlBuddle == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new AttachBubbleBinding((FrameLayout) rootView, bubbleArea, buddleLine,
          ivBubbleDuration, rlBuddle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
