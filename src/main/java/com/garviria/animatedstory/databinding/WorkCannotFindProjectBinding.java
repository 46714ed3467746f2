/*
 * Binds a layout whose root is the only exposed view. No children are looked up, so bind checks
 * for null, casts the root and stores it twice, as root and as rootLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class WorkCannotFindProjectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout rootLayout;

  private WorkCannotFindProjectBinding(@NonNull FrameLayout root, @NonNull FrameLayout rootLayout) {
    this.root = root;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static WorkCannotFindProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkCannotFindProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters; attaching happens below and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_work_cannot_find_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkCannotFindProjectBinding bind(@NonNull View rootView) {
    // In Java, casting null does not throw, so without this check a binding with null fields would
    // be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root element must be a FrameLayout, or this cast throws ClassCastException.
    FrameLayout rootLayout = (FrameLayout) rootView;

    return new WorkCannotFindProjectBinding((FrameLayout) rootView, rootLayout);
  }
}
