/*
 * Connects ColorEditTab's bound fields to views found by id in the source view, and wires the
 * cancel and done image views to the tab's onCancel and onDone. The click listeners are debouncing
 * ones, so rapid repeated taps are ignored. unbind clears the fields and listeners, and a second
 * unbind call throws IllegalStateException.
 */
package com.garviria.animatedstory.panels.color;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.panels.color.color_picker.ColorPicker;

public class ColorEditTab_ViewBinding implements Unbinder {
  private ColorEditTab target;

  private View cancelView;

  private View doneView;

  @UiThread
  public ColorEditTab_ViewBinding(ColorEditTab target) {
    // The tab inflates its layout into itself, so it is both the target and the source.
    this(target, target);
  }

  @UiThread
  public ColorEditTab_ViewBinding(final ColorEditTab target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type; the quoted text names the
    // field in the error.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", FrameLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPicker.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "method 'onDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorEditTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails the check above.
    this.target = null;

    target.contentView = null;
    target.llContainer = null;
    target.colorPicker = null;

    // Removing the listeners stops the views from keeping a reference to the tab.
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
