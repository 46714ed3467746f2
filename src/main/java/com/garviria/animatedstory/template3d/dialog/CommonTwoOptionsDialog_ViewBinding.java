/*
 * Connects the dialog's annotated fields to views found under a root view and forwards taps on the
 * close button and both text buttons to onViewClicked. unbind reverses this by clearing the fields
 * and detaching the click listeners, and it may run only once.
 */
package com.garviria.animatedstory.template3d.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class CommonTwoOptionsDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CommonTwoOptionsDialog target;

  /**
   * Kept, like the two fields below, so that unbind can detach their click listeners.
   */
  private View viewTopBtnClose;

  private View viewTvBtnLeft;

  private View viewTvBtnRight;

  @UiThread
  public CommonTwoOptionsDialog_ViewBinding(CommonTwoOptionsDialog target) {
    // Uses the window's decor view as the root, so the dialog's content must already be in its
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonTwoOptionsDialog_ViewBinding(final CommonTwoOptionsDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing or has the wrong
    // type; the quoted text names the field in that error.
    target.dialogFrameView = Utils.findRequiredViewAsType(source, R.id.dialog_frame_view, "field 'dialogFrameView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.top_btn_close, "field 'topBtnClose' and method 'onViewClicked'");
    target.topBtnClose = view;
    viewTopBtnClose = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before forwarding the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_left, "field 'tvBtnLeft' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before it is assigned.
    target.tvBtnLeft = Utils.castView(view, R.id.tv_btn_left, "field 'tvBtnLeft'", TextView.class);
    viewTvBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_right, "field 'tvBtnRight' and method 'onViewClicked'");
    target.tvBtnRight = Utils.castView(view, R.id.tv_btn_right, "field 'tvBtnRight'", TextView.class);
    viewTvBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CommonTwoOptionsDialog target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogFrameView = null;
    target.topBtnClose = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvBtnLeft = null;
    target.tvBtnRight = null;

    // Detaching the listeners stops the views from keeping the dialog reachable through them.
    viewTopBtnClose.setOnClickListener(null);
    viewTopBtnClose = null;
    viewTvBtnLeft.setOnClickListener(null);
    viewTvBtnLeft = null;
    viewTvBtnRight.setOnClickListener(null);
    viewTvBtnRight = null;
  }
}
