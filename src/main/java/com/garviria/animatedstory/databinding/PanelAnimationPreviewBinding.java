/*
 * Binds the panel_animation_preview layout, which exposes no child views by ID, so the binding
 * carries only its RelativeLayout root. Both inflate overloads pass the inflated root to bind,
 * which only checks it for null and casts it.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class PanelAnimationPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private PanelAnimationPreviewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelAnimationPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelAnimationPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the panel root, not parent.
    View root = inflater.inflate(R.layout.panel_animation_preview, parent, false);
    // Requires a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelAnimationPreviewBinding bind(@NonNull View rootView) {
    // With no lookups that can fail, the only check is for a null root, and the parameter name is
    // used as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    return new PanelAnimationPreviewBinding((RelativeLayout) rootView);
  }
}
