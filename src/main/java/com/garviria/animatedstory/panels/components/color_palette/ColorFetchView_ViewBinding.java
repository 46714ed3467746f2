/*
 * Connects ColorFetchView's annotated fields and click handlers to views in its inflated layout.
 * The constructor looks up each required view by id, assigns three fields, and wires the cancel
 * and done buttons to their handler methods through debouncing click listeners. unbind undoes all
 * of this.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.view.CircleView;

public class ColorFetchView_ViewBinding implements Unbinder {
  private ColorFetchView target;

  private View cancelBtnView;

  private View doneBtnView;

  @UiThread
  public ColorFetchView_ViewBinding(ColorFetchView target) {
    // Uses the target itself as the root to search, which matches ButterKnife.bind(this) on a view
    // whose layout was inflated into itself.
    this(target, target);
  }

  @UiThread
  public ColorFetchView_ViewBinding(final ColorFetchView target, View source) {
    this.target = target;

    View view;
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", FrameLayout.class);
    target.panel = Utils.findRequiredViewAsType(source, R.id.panel, "field 'panel'", ViewGroup.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'circleView'", CircleView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelBtnClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_btn, "method 'onDoneBtnClick'");
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorFetchView target = this.target;
    // Single use: a second unbind throws, because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imageContainer = null;
    target.panel = null;
    target.circleView = null;

    // The listeners are removed so the buttons no longer reference the target view.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
