/*
 * Binds the dialog_work_folder_picker layout, a ConstraintLayout root with a header row, a list
 * and a banner, to typed fields. Both inflate methods end in bind. bind looks up seven children by
 * id in declaration order and takes the root itself as the container field. If every lookup
 * succeeds it returns an instance; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogWorkFolderPickerBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView ivCancel;

  @androidx.annotation.NonNull
  public final ImageView ivIcon;

  @androidx.annotation.NonNull
  public final LinearLayout llTop;

  /**
   * Holds the same object as the root, so it and getRoot() are interchangeable.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout container;

  @androidx.annotation.NonNull
  public final FrameLayout nav;

  @androidx.annotation.NonNull
  public final RecyclerView recyclerView;

  @androidx.annotation.NonNull
  public final RelativeLayout rlBanner;

  @androidx.annotation.NonNull
  public final TextView tvStoryNum;

  /**
   * Private, so callers must go through bind and every field arrives non-null. The argument order
   * must match the call at the end of bind.
   */
  private DialogWorkFolderPickerBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView ivCancel, @androidx.annotation.NonNull ImageView ivIcon,
      @androidx.annotation.NonNull LinearLayout llTop,
      @androidx.annotation.NonNull ConstraintLayout container, @androidx.annotation.NonNull FrameLayout nav,
      @androidx.annotation.NonNull RecyclerView recyclerView,
      @androidx.annotation.NonNull RelativeLayout rlBanner, @androidx.annotation.NonNull TextView tvStoryNum) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivIcon = ivIcon;
    this.llTop = llTop;
    this.container = container;
    this.nav = nav;
    this.recyclerView = recyclerView;
    this.rlBanner = rlBanner;
    this.tvStoryNum = tvStoryNum;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogWorkFolderPickerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // The root is created without a parent, so it lacks parent layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout params. Attaching is done by addView when
   * attachToParent is true, which needs a non-null parent.
   */
  @androidx.annotation.NonNull
  public static DialogWorkFolderPickerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_work_folder_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogWorkFolderPickerBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // Each lookup sets id before searching, so when a break leaves this block the throw below
    // names exactly the view that was not found.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = rootView.findViewById(id);
      if (llTop == null) {
        break missingId;
      }

      // No lookup is needed here: the root is reused as container. No failure path exists at this
      // point, and id still holds the previous lookup's value.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nav;
      // The result is cast to FrameLayout on assignment. The view with id nav must be a
      // FrameLayout in this layout, or a ClassCastException follows.
      FrameLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This id is spelled rlBanner rather than with underscores, so it must match the layout
      // exactly as written.
      id = R.id.rlBanner;
      RelativeLayout rlBanner = rootView.findViewById(id);
      if (rlBanner == null) {
        break missingId;
      }

      id = R.id.tv_story_num;
      TextView tvStoryNum = rootView.findViewById(id);
      if (tvStoryNum == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout requires that the layout's top element is one.
      return new DialogWorkFolderPickerBinding((ConstraintLayout) rootView, ivCancel, ivIcon, llTop,
          container, nav, recyclerView, rlBanner, tvStoryNum);
    }
    // getResourceName converts the failed id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
