/*
 * Connects a NoStoryArtSub2Activity to the views of its layout and later disconnects them. The
 * two-argument constructor looks up each view by resource ID under a root view and writes it
 * straight into a field of the activity, so those fields must be visible within this package.
 * unbind then clears the same fields and the stored target. The binding must be built before the
 * activity reads any of these fields, and each binding object can be unbound only once.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.AutoPollRecyclerView;
import com.sprylab.android.widget.TextureVideoView;

public class NoStoryArtSub2Activity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private NoStoryArtSub2Activity target;

  @UiThread
  public NoStoryArtSub2Activity_ViewBinding(NoStoryArtSub2Activity target) {
    // Searches from the window's decor view, so the activity's content view must already be set;
    // otherwise the required lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoStoryArtSub2Activity_ViewBinding(NoStoryArtSub2Activity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the ID is missing from the
    // layout or the view is not of the given class. A layout edit that drops or changes the type
    // of any of these views therefore breaks construction.
    target.btnSingleGood = Utils.findRequiredViewAsType(source, R.id.btn_single_good, "field 'btnSingleGood'", LinearLayout.class);
    target.btnMonth = Utils.findRequiredViewAsType(source, R.id.btn_monthly, "field 'btnMonth'", LinearLayout.class);
    target.btnYear = Utils.findRequiredViewAsType(source, R.id.btn_yearly, "field 'btnYear'", RelativeLayout.class);
    target.btnForever = Utils.findRequiredViewAsType(source, R.id.btn_forever, "field 'btnForever'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.textureVideoView, "field 'videoView'", TextureVideoView.class);
    target.tvSinglePro = Utils.findRequiredViewAsType(source, R.id.tv_single_pro, "field 'tvSinglePro'", TextView.class);
    target.tvMonthPro = Utils.findRequiredViewAsType(source, R.id.tv_month_pro, "field 'tvMonthPro'", TextView.class);
    target.tvYearPro = Utils.findRequiredViewAsType(source, R.id.tv_year_pro, "field 'tvYearPro'", TextView.class);
    target.tvForeverPro = Utils.findRequiredViewAsType(source, R.id.tv_forever_pro, "field 'tvForeverPro'", TextView.class);
    target.btBack = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btBack'", ImageView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.tvHottest = Utils.findRequiredViewAsType(source, R.id.tv_hottset, "field 'tvHottest'", TextView.class);
    target.btnUnlock = Utils.findRequiredViewAsType(source, R.id.btn_unlock, "field 'btnUnlock'", TextView.class);
    target.recycleItem = Utils.findRequiredViewAsType(source, R.id.recycle_item, "field 'recycleItem'", AutoPollRecyclerView.class);
    target.tvQa = Utils.findRequiredViewAsType(source, R.id.tv_qa, "field 'tvQa'", TextView.class);
    target.tvRestore = Utils.findRequiredViewAsType(source, R.id.tv_restore, "field 'tvRestore'", TextView.class);
    target.tvMsgRestore = Utils.findRequiredViewAsType(source, R.id.tv_msg_restore, "field 'tvMsgRestore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoStoryArtSub2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second call stop at the check above instead of
    // silently nulling fields again.
    this.target = null;

    // Drops every view reference so the activity holds no views after unbinding; activity code
    // that reads these fields afterwards gets null.
    target.btnSingleGood = null;
    target.btnMonth = null;
    target.btnYear = null;
    target.btnForever = null;
    target.videoView = null;
    target.tvSinglePro = null;
    target.tvMonthPro = null;
    target.tvYearPro = null;
    target.tvForeverPro = null;
    target.btBack = null;
    target.tvDiscount = null;
    target.tvHottest = null;
    target.btnUnlock = null;
    target.recycleItem = null;
    target.tvQa = null;
    target.tvRestore = null;
    target.tvMsgRestore = null;
  }
}
