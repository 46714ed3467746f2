/*
 * Gives typed access to the single label TextView in the dialog_loading_view layout, whose outer
 * view is a FrameLayout. The inflate factories inflate the layout and hand its root to bind, which
 * requires the label to exist and otherwise throws a NullPointerException naming the resource.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogLoadingViewBinding implements ViewBinding {
@androidx.annotation.NonNull private final FrameLayout rootView;

  @androidx.annotation.NonNull public final TextView label;

  private DialogLoadingViewBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogLoadingViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogLoadingViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout parameters; the view is added to it by
    // hand afterwards if asked.
    View root = inflater.inflate(R.layout.dialog_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogLoadingViewBinding bind(@androidx.annotation.NonNull View rootView) {
    int id = R.id.label;
    TextView label = rootView.findViewById(id);
    // With only one required view, this check replaces the labelled block the larger bindings use.
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to FrameLayout, so the layout's outer view must be one.
    return new DialogLoadingViewBinding((FrameLayout) rootView, label);
  }
}
