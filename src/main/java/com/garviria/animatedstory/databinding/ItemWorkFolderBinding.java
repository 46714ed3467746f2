/*
 * Binds the item_work_folder layout, whose root is an AndroidX ConstraintLayout, to five typed
 * fields. inflate builds the tree and calls bind. bind finds each child by ID and passes them to
 * the private constructor, or throws NullPointerException naming the first missing ID. All fields
 * are final, so pointing at a different view tree means calling bind again on that view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemWorkFolderBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot() returns it without a cast by callers.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitle;

  private ItemWorkFolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivContent, @NonNull ImageView ivSelect, @NonNull TextView tvCount,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivContent = ivContent;
    this.ivSelect = ivSelect;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root keeps no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching after inflation requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_work_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkFolderBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // If iv_select is absent, the break fires with id equal to R.id.iv_select, and tv_count and
    // tv_title are never looked up.
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = rootView.findViewById(id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a ConstraintLayout.
      return new ItemWorkFolderBinding((ConstraintLayout) rootView, ivAdd, ivContent, ivSelect,
          tvCount, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
