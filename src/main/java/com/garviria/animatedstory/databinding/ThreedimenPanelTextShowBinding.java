/*
 * Binds the threedimen_panel_text_show layout, keeping its FrameLayout root and the single
 * RecyclerView found as rv_text_show. Both inflate overloads inflate without attaching through the
 * inflater and pass the root to bind. bind throws a NullPointerException naming the ID if the
 * RecyclerView cannot be found.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ThreedimenPanelTextShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvTextShow;

  /**
   * Private, so instances come only from bind once rv_text_show is known to exist.
   */
  private ThreedimenPanelTextShowBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvTextShow) {
    this.rootView = rootView;
    this.rvTextShow = rvTextShow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreedimenPanelTextShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreedimenPanelTextShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root instead of parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.threedimen_panel_text_show, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreedimenPanelTextShowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw, with id still holding rv_text_show.
    missingId: {
      id = R.id.rv_text_show;
      RecyclerView rvTextShow = (RecyclerView) rootView.findViewById(id);
      if (rvTextShow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ThreedimenPanelTextShowBinding((FrameLayout) rootView, rvTextShow);
    }
    // Reached only by a break, and it turns the ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
