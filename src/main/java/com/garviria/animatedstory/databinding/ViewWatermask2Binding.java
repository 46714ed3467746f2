/*
 * Binds the view_watermask2 layout, a FrameLayout root with two required ImageView children.
 * inflate builds the tree and calls bind, which finds both children by their camel-case IDs and
 * builds the binding, or throws NullPointerException naming the first one that is absent.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ViewWatermask2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under ivBoard, an ID spelled the same as the field.
   */
  @NonNull
  public final ImageView ivBoard;

  @NonNull
  public final ImageView ivBtnCancel;

  private ViewWatermask2Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBoard,
      @NonNull ImageView ivBtnCancel) {
    this.rootView = rootView;
    this.ivBoard = ivBoard;
    this.ivBtnCancel = ivBtnCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWatermask2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWatermask2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies the root's layout params; attaching happens next and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_watermask2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWatermask2Binding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // ivBoard is checked before ivBtnCancel, so with both missing only ivBoard is reported.
    missingId: {
      id = R.id.ivBoard;
      ImageView ivBoard = rootView.findViewById(id);
      if (ivBoard == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = rootView.findViewById(id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a FrameLayout.
      return new ViewWatermask2Binding((FrameLayout) rootView, ivBoard, ivBtnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
