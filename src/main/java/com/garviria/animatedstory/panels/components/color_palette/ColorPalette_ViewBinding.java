/*
 * Connects the dialog's annotated fields and click handlers to views found by id in its window.
 * The constructor resolves each required view, assigns the fields, and attaches click listeners
 * that call back into the dialog. It keeps every clickable view so that unbind can detach those
 * listeners and clear the fields again.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.view.CornerView;

public class ColorPalette_ViewBinding implements Unbinder {
  private ColorPalette target;

  /**
   * These references exist only so unbind can clear the click listeners set in the constructor.
   */
  private View itemPreviewView;

  private View inputHexView;

  private View fetchButton;

  private View cancelButton;

  private View doneButton;

  private View doneButton2;

  @UiThread
  public ColorPalette_ViewBinding(ColorPalette target) {
    // Uses the dialog window's decor view as the root that all ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorPalette_ViewBinding(final ColorPalette target, View source) {
    this.target = target;

    View view;
    // Fails straight away if the layout has no view with this id or the view is of the wrong type,
    // naming the field in the message.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", FrameLayout.class);
    target.llPanel = Utils.findRequiredViewAsType(source, R.id.ll_panel, "field 'llPanel'", LinearLayout.class);
    // One lookup serves both the itemPreview field and its click handler.
    view = Utils.findRequiredView(source, R.id.item_preview, "field 'itemPreview' and method 'onItemPreviewClick'");
    target.itemPreview = Utils.castView(view, R.id.item_preview, "field 'itemPreview'", CornerView.class);
    itemPreviewView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemPreviewClick();
      }
    });
    target.hsvSeekBar = Utils.findRequiredViewAsType(source, R.id.hsv_seek_bar, "field 'hsvSeekBar'", HSVSeekBar.class);
    target.hsvLayer = Utils.findRequiredViewAsType(source, R.id.hsv_layer, "field 'hsvLayer'", HSVLayer.class);
    view = Utils.findRequiredView(source, R.id.tv_input_text, "field 'hexTextView' and method 'onInputHexBtnClick'");
    target.hexTextView = Utils.castView(view, R.id.tv_input_text, "field 'hexTextView'", TextView.class);
    inputHexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputHexBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fetch_btn, "method 'onFetchBtnClick'");
    fetchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFetchBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelBtnClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_btn, "method 'onDoneBtnClick'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneBtnClick();
      }
    });
    // Both done buttons go to the same handler, so they behave the same.
    view = Utils.findRequiredView(source, R.id.done_btn2, "method 'onDoneBtnClick'");
    doneButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorPalette target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.llPanel = null;
    target.itemPreview = null;
    target.hsvSeekBar = null;
    target.hsvLayer = null;
    target.hexTextView = null;

    // Removing the listeners drops the anonymous classes that still point at the dialog.
    itemPreviewView.setOnClickListener(null);
    itemPreviewView = null;
    inputHexView.setOnClickListener(null);
    inputHexView = null;
    fetchButton.setOnClickListener(null);
    fetchButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
    doneButton2.setOnClickListener(null);
    doneButton2 = null;
  }
}
