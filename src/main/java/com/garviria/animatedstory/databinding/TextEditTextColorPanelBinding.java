/*
 * Binds the textedit_text_color_panel layout, a LinearLayout root holding two ColorPicker views
 * from the app's textedit color module. inflate builds the tree and calls bind, which finds both
 * pickers by ID and creates the binding, or throws when either is absent.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.textedit.subpanels.color.ColorPicker;

public final class TextEditTextColorPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under color_picker_background, the first of the two lookups in bind.
   */
  @NonNull
  public final ColorPicker backgroundPicker;

  @NonNull
  public final ColorPicker textPicker;

  private TextEditTextColorPanelBinding(@NonNull LinearLayout rootView,
      @NonNull ColorPicker backgroundPicker, @NonNull ColorPicker textPicker) {
    this.rootView = rootView;
    this.backgroundPicker = backgroundPicker;
    this.textPicker = textPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextEditTextColorPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextEditTextColorPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent since addView is called on it below.
    View root = inflater.inflate(R.layout.textedit_text_color_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextEditTextColorPanelBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // With color_picker_background present and color_picker_text absent, id ends as
    // R.id.color_picker_text and the message names that ID.
    missingId: {
      id = R.id.color_picker_background;
      ColorPicker backgroundPicker = rootView.findViewById(id);
      if (backgroundPicker == null) {
        break missingId;
      }

      id = R.id.color_picker_text;
      ColorPicker textPicker = rootView.findViewById(id);
      if (textPicker == null) {
        break missingId;
      }

      // Both pickers were found; the cast requires a LinearLayout root.
      return new TextEditTextColorPanelBinding((LinearLayout) rootView, backgroundPicker,
          textPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
