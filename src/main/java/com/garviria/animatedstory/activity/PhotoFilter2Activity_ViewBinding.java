/*
 * Connects a PhotoFilter2Activity to the views of its layout and later disconnects them. The
 * two-argument constructor looks up each view by ID under a root view and assigns it to a
 * package-visible activity field; unbind clears the target and then every one of those fields.
 * Binding must precede any use of the fields, and unbind is valid only once.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class PhotoFilter2Activity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set by the constructor; null after unbind, which is what makes a second
   * unbind throw.
   */
  private PhotoFilter2Activity target;

  @UiThread
  public PhotoFilter2Activity_ViewBinding(PhotoFilter2Activity target) {
    // Roots the search at the decor view, so the layout must already be installed on the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoFilter2Activity_ViewBinding(PhotoFilter2Activity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the ID is absent or the
    // view has another class, so the layout must provide all these views with these types.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", RelativeLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.done_btn, "field 'doneBtn'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RelativeLayout.class);
    target.contentListView = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentListView'", RelativeLayout.class);
    target.loadingGroup = Utils.findRequiredViewAsType(source, R.id.loading_view_group, "field 'loadingGroup'", RelativeLayout.class);
    target.previewBtn = Utils.findRequiredViewAsType(source, R.id.preview_btn, "field 'previewBtn'", ImageView.class);
    target.rotateBtn = Utils.findRequiredViewAsType(source, R.id.rotate_btn, "field 'rotateBtn'", ImageView.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.btn_filter, "field 'btnFilter'", FrameLayout.class);
    target.btnAdjust = Utils.findRequiredViewAsType(source, R.id.btn_adjust, "field 'btnAdjust'", FrameLayout.class);
    target.linearLayoutBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'linearLayoutBottom'", LinearLayout.class);
    target.btnMirror = Utils.findRequiredViewAsType(source, R.id.mirror_btn, "field 'btnMirror'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoFilter2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields lets a repeated call fail at the check above.
    this.target = null;

    // Releases every view reference so the activity keeps none after unbinding; later reads of
    // these fields return null.
    target.mainView = null;
    target.backBtn = null;
    target.doneBtn = null;
    target.contentView = null;
    target.contentListView = null;
    target.loadingGroup = null;
    target.previewBtn = null;
    target.rotateBtn = null;
    target.btnFilter = null;
    target.btnAdjust = null;
    target.linearLayoutBottom = null;
    target.btnMirror = null;
  }
}
