/*
 * Binds the threedimen_panel_clip_show layout, keeping its FrameLayout root and the single
 * RecyclerView found as rv_clip_show. Either inflate overload inflates the layout without
 * attaching it through the inflater and hands the root to bind. bind throws a NullPointerException
 * with the resource name if the RecyclerView is absent.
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

public final class ThreedimenPanelClipShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvClipShow;

  /**
   * Private, so a binding exists only after bind has found rv_clip_show.
   */
  private ThreedimenPanelClipShowBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvClipShow) {
    this.rootView = rootView;
    this.rvClipShow = rvClipShow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreedimenPanelClipShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreedimenPanelClipShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root rather than parent, and parent supplies only
    // layout params.
    View root = inflater.inflate(R.layout.threedimen_panel_clip_show, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreedimenPanelClipShowBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, control breaks to the throw with id still set to rv_clip_show.
    missingId: {
      id = R.id.rv_clip_show;
      RecyclerView rvClipShow = (RecyclerView) rootView.findViewById(id);
      if (rvClipShow == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ThreedimenPanelClipShowBinding((FrameLayout) rootView, rvClipShow);
    }
    // Converts the numeric ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
