/*
 * Binds the panel_color_edit layout, a FrameLayout root with a ColorPicker, cancel and done images
 * and an inner LinearLayout, to typed fields. Both inflate methods end in bind. bind looks up four
 * children by id and takes the root itself as the container field. It returns an instance only
 * after every lookup has succeeded.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.panels.color.color_picker.ColorPicker;

public final class PanelColorEditBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the app's own ColorPicker, so the view with id color_picker must be that class in the
   * layout, or the assignment in bind throws ClassCastException.
   */
  @androidx.annotation.NonNull
  public final ColorPicker colorPicker;

  /**
   * Refers to the root itself, the same object that getRoot returns.
   */
  @androidx.annotation.NonNull
  public final FrameLayout container;

  @androidx.annotation.NonNull
  public final ImageView ivCancel;

  @androidx.annotation.NonNull
  public final ImageView ivDone;

  @androidx.annotation.NonNull
  public final LinearLayout llContainer;

  /**
   * Private, with arguments in the same order as the call at the end of bind.
   */
  private PanelColorEditBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull ColorPicker colorPicker,
      @androidx.annotation.NonNull FrameLayout container, @androidx.annotation.NonNull ImageView ivCancel,
      @androidx.annotation.NonNull ImageView ivDone, @androidx.annotation.NonNull LinearLayout llContainer) {
    this.rootView = rootView;
    this.colorPicker = colorPicker;
    this.container = container;
    this.ivCancel = ivCancel;
    this.ivDone = ivDone;
    this.llContainer = llContainer;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static PanelColorEditBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation. addView attaches the root
   * afterwards when attachToParent is true, so a null parent is only valid when it is false.
   */
  @androidx.annotation.NonNull
  public static PanelColorEditBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.panel_color_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static PanelColorEditBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // Breaking out of this block jumps past the return to the throw, with id still holding the
    // lookup that returned null.
    missingId: {
      id = R.id.color_picker;
      ColorPicker colorPicker = rootView.findViewById(id);
      if (colorPicker == null) {
        break missingId;
      }

      // The root is reused as the container without a lookup, so nothing can fail here. id keeps
      // the color_picker value until the next lookup.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.iv_cancel;
      ImageView ivCancel = rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = rootView.findViewById(id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      return new PanelColorEditBinding((FrameLayout) rootView, colorPicker, container, ivCancel,
          ivDone, llContainer);
    }
    // Runs only after a failed lookup. It turns the stored id into its resource name so the
    // exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
