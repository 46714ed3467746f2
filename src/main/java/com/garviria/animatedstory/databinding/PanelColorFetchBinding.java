/*
 * Binds the panel_color_fetch layout, rooted at a LinearLayout, to typed references for two
 * ImageButtons, a CircleView, a FrameLayout and a RelativeLayout. The inflate methods create the
 * tree and delegate to bind. bind resolves each child by ID and only then builds the instance, so
 * every public field is set. A missing child ends in a NullPointerException naming its resource
 * ID.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.view.CircleView;

public final class PanelColorFetchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from R.id.cancel_btn. PanelColorPaletteBinding uses the same cancel_btn and done_btn
   * IDs, but each bind searches only its own root, so the two panels never pick up each other's
   * buttons.
   */
  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final CircleView circleView;

  @NonNull
  public final ImageButton btnDone;

  /**
   * Bound from image_container as a FrameLayout, so that view must be a FrameLayout or subclass in
   * the XML.
   */
  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RelativeLayout panel;

  private PanelColorFetchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnCancel,
      @NonNull CircleView circleView, @NonNull ImageButton btnDone,
      @NonNull FrameLayout imageContainer, @NonNull RelativeLayout panel) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.circleView = circleView;
    this.btnDone = btnDone;
    this.imageContainer = imageContainer;
    this.panel = panel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelColorFetchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelColorFetchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Inflating with attachToRoot true would return
    // the parent, not the panel root that bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.panel_color_fetch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelColorFetchBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field-declaration order, except that circle_view is checked between the
    // two buttons. A failure leaves the offending ID in id and jumps past the constructor.
    missingId: {
      id = R.id.cancel_btn;
      ImageButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.circle_view;
      CircleView circleView = rootView.findViewById(id);
      if (circleView == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.panel;
      RelativeLayout panel = rootView.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new PanelColorFetchBinding((LinearLayout) rootView, btnCancel, circleView, btnDone,
          imageContainer, panel);
    }
    // The message uses the resource name of the failed ID, so a missing circle view shows as
    // com.garviria.animatedstory:id/circle_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
