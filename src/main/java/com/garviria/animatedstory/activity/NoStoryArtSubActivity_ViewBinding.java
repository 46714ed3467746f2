/*
 * Connects a NoStoryArtSubActivity to the views of its layout and later disconnects them. The
 * two-argument constructor finds each view by resource ID under a root view and assigns it
 * directly to an activity field, so those fields must be visible within this package. unbind
 * clears the same set of fields plus the stored target. It covers the same views as the second
 * subscription screen's binding, plus a root layout, a video mask and two Christmas gift views.
 * All of these must exist in this activity's layout.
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
import com.garviria.animatedstory.xmas.ChristmasGiftView;
import com.sprylab.android.widget.TextureVideoView;

public class NoStoryArtSubActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set by the constructor and nulled by unbind, and that null marks the
   * binding as already cleared.
   */
  private NoStoryArtSubActivity target;

  @UiThread
  public NoStoryArtSubActivity_ViewBinding(NoStoryArtSubActivity target) {
    // Uses the window's decor view as the search root, which only works after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoStoryArtSubActivity_ViewBinding(NoStoryArtSubActivity target, View source) {
    this.target = target;

    // A missing ID or a view of the wrong class makes the lookup throw an IllegalStateException
    // that names the field, so construction fails at the first absent or retyped view.
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.btnSingleGood = Utils.findRequiredViewAsType(source, R.id.btn_single_good, "field 'btnSingleGood'", LinearLayout.class);
    target.btnMonth = Utils.findRequiredViewAsType(source, R.id.btn_monthly, "field 'btnMonth'", LinearLayout.class);
    target.btnYear = Utils.findRequiredViewAsType(source, R.id.btn_yearly, "field 'btnYear'", RelativeLayout.class);
    target.btnForever = Utils.findRequiredViewAsType(source, R.id.btn_forever, "field 'btnForever'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.textureVideoView, "field 'videoView'", TextureVideoView.class);
    // Unlike the other lookups, this one does no class check: any view under video_mask_view is
    // accepted as long as it exists.
    target.videoMaskView = Utils.findRequiredView(source, R.id.video_mask_view, "field 'videoMaskView'");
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
    // The gift button and gift view are required like the rest, so the layout must contain
    // christmas_gift_btn and christmas_gift or binding fails.
    target.relativeLayoutChristmasBtn = Utils.findRequiredViewAsType(source, R.id.christmas_gift_btn, "field 'relativeLayoutChristmasBtn'", RelativeLayout.class);
    target.christmasGiftView = Utils.findRequiredViewAsType(source, R.id.christmas_gift, "field 'christmasGiftView'", ChristmasGiftView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoStoryArtSubActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a second unbind hits the check above and throws rather than
    // clearing fields twice.
    this.target = null;

    // Every field set in the constructor, including the mask and both gift views, is cleared here
    // so the activity retains no view references after unbinding.
    target.rlMain = null;
    target.btnSingleGood = null;
    target.btnMonth = null;
    target.btnYear = null;
    target.btnForever = null;
    target.videoView = null;
    target.videoMaskView = null;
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
    target.relativeLayoutChristmasBtn = null;
    target.christmasGiftView = null;
  }
}
