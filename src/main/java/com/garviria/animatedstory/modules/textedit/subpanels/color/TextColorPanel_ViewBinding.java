/*
 * Fills TextColorPanel's two ColorPicker fields by looking up their view ids inside a source view,
 * and clears them again on unbind. Utils.findRequiredViewAsType fails when a view is missing or
 * has the wrong type. After the first unbind the target is null, so a second call throws.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.color;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class TextColorPanel_ViewBinding implements Unbinder {
  private TextColorPanel target;

  @UiThread
  public TextColorPanel_ViewBinding(TextColorPanel target) {
    this(target, target);
  }

  @UiThread
  public TextColorPanel_ViewBinding(TextColorPanel target, View source) {
    this.target = target;

    target.textColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker_text, "field 'textColorPicker'", ColorPicker.class);
    target.bgColorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker_background, "field 'bgColorPicker'", ColorPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextColorPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textColorPicker = null;
    target.bgColorPicker = null;
  }
}
