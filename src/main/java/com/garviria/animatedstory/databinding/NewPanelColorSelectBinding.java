/*
 * Binds the new_panel_color_select layout: a RelativeLayout root plus two image buttons, a message
 * TextView, a NewColorPickerView, a plain colorView and the rlPickerHint container. Both inflate
 * overloads lead to bind. bind looks up the six children by ID in field order and throws a
 * NullPointerException naming the first one absent, so the fields are never null once a binding
 * exists.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NewColorPickerView;

public final class NewPanelColorSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btDone;

  @NonNull
  public final ImageView btDye;

  @NonNull
  public final TextView colorMessage;

  @NonNull
  public final NewColorPickerView colorPickerView;

  /**
   * Typed as a plain View, so bind applies no cast and accepts any view type under color_view.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final RelativeLayout rlPickerHint;

  /**
   * Private, because bind has already checked every argument for null before calling it.
   */
  private NewPanelColorSelectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btDone,
      @NonNull ImageView btDye, @NonNull TextView colorMessage,
      @NonNull NewColorPickerView colorPickerView, @NonNull View colorView,
      @NonNull RelativeLayout rlPickerHint) {
    this.rootView = rootView;
    this.btDone = btDone;
    this.btDye = btDye;
    this.colorMessage = colorMessage;
    this.colorPickerView = colorPickerView;
    this.colorView = colorView;
    this.rlPickerHint = rlPickerHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPanelColorSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPanelColorSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the panel's own root rather than parent, and parent is used
    // only for layout params.
    View root = inflater.inflate(R.layout.new_panel_color_select, parent, false);
    // A true flag with a null parent fails with a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPanelColorSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each missing view breaks out of this block to the throw, with id holding that view's ID. If
    // bt_dye and color_message are both absent, only bt_dye is reported.
    missingId: {
      id = R.id.bt_done;
      ImageView btDone = (ImageView) rootView.findViewById(id);
      if (btDone == null) {
        break missingId;
      }

      id = R.id.bt_dye;
      ImageView btDye = (ImageView) rootView.findViewById(id);
      if (btDye == null) {
        break missingId;
      }

      id = R.id.color_message;
      TextView colorMessage = (TextView) rootView.findViewById(id);
      if (colorMessage == null) {
        break missingId;
      }

      id = R.id.color_picker_view;
      // Throws ClassCastException if the color_picker_view view is not a NewColorPickerView.
      NewColorPickerView colorPickerView = (NewColorPickerView) rootView.findViewById(id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.color_view;
      View colorView = rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.rlPickerHint;
      // Looked up under rlPickerHint, an ID written in the same form as the field name.
      RelativeLayout rlPickerHint = (RelativeLayout) rootView.findViewById(id);
      if (rlPickerHint == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new NewPanelColorSelectBinding((RelativeLayout) rootView, btDone, btDye, colorMessage,
          colorPickerView, colorView, rlPickerHint);
    }
    // Only reached after a break, so id is the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
