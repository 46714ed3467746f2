/*
 * Holds the content image, selection image and title of one musiclib_item_group item, under a
 * FrameLayout root. inflate produces the root and passes it to bind, which looks up iv_content,
 * iv_select and tv_title in that order and throws a NullPointerException naming the first id not
 * found.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MoTextView;

public final class MusicLibItemGroupBinding implements ViewBinding {
/**
 * The item's outer view, returned by getRoot; bind casts it to FrameLayout.
 */
@androidx.annotation.NonNull private final FrameLayout rootView;

  @androidx.annotation.NonNull public final ImageView ivContent;

  @androidx.annotation.NonNull public final ImageView ivSelect;

  /**
   * Typed as the app's MoTextView rather than a plain TextView, so the view under tv_title must be
   * of that class.
   */
  @androidx.annotation.NonNull public final MoTextView tvTitle;

  private MusicLibItemGroupBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull ImageView ivContent, @androidx.annotation.NonNull ImageView ivSelect,
      @androidx.annotation.NonNull MoTextView tvTitle) {
    this.rootView = rootView;
    this.ivContent = ivContent;
    this.ivSelect = ivSelect;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static MusicLibItemGroupBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static MusicLibItemGroupBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent, when given, supplies layout parameters without becoming the
    // returned root.
    View root = inflater.inflate(R.layout.musiclib_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static MusicLibItemGroupBinding bind(@androidx.annotation.NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // A failed lookup breaks here with id left at the view that was missing, so the message names
    // it.
    missingId: {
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

      id = R.id.tv_title;
      // findViewById's generic result is cast to MoTextView, so a view of another class under
      // tv_title throws a ClassCastException instead of being reported as missing.
      MoTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null views.
      return new MusicLibItemGroupBinding((FrameLayout) rootView, ivContent, ivSelect, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
