/*
 * Pairs with the activity's view fields: the constructor writes each found view into the target
 * and keeps the target, and unbind clears every field and drops the target, so bind once and
 * unbind exactly once.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

/**
 * ButterKnife binding: finds the required views in the content tree (the activity sets its own
 * click listeners).
 */
public class StoryPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private StoryPreviewActivity target;

  @UiThread
  public StoryPreviewActivity_ViewBinding(StoryPreviewActivity target) {
    // With no source given, searches the window's decor view, so it must run after setContentView
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryPreviewActivity_ViewBinding(StoryPreviewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.btBcak = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'btBcak'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.linearLayoutTemplateGroup = Utils.findRequiredViewAsType(source, R.id.ll_template_group, "field 'linearLayoutTemplateGroup'", LinearLayout.class);
    target.linearLayoutTemplateGroupMessage = Utils.findRequiredViewAsType(source, R.id.ll_template_group_message, "field 'linearLayoutTemplateGroupMessage'", LinearLayout.class);
    target.scrollViewTemplateGroup = Utils.findRequiredViewAsType(source, R.id.scroll_view_template_group, "field 'scrollViewTemplateGroup'", HorizontalScrollView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.textViewClipMessage = Utils.findRequiredViewAsType(source, R.id.tv_clip_message, "field 'textViewClipMessage'", TextView.class);
    target.textViewTimeMessage = Utils.findRequiredViewAsType(source, R.id.tv_time_message, "field 'textViewTimeMessage'", TextView.class);
    target.btScreenSelect = Utils.findRequiredViewAsType(source, R.id.bt_screen_select, "field 'btScreenSelect'", ImageView.class);
    target.llScreen = Utils.findRequiredViewAsType(source, R.id.ll_screen, "field 'llScreen'", LinearLayout.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.templateRecycle = Utils.findRequiredViewAsType(source, R.id.template_recycle, "field 'templateRecycle'", RecyclerView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryPreviewActivity target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so this object no longer holds the activity.
    this.target = null;

    // Nulling each field releases the views while the activity object may live on; code reading
    // them after unbind gets null.
    target.btBcak = null;
    target.viewPager = null;
    target.linearLayoutTemplateGroup = null;
    target.linearLayoutTemplateGroupMessage = null;
    target.scrollViewTemplateGroup = null;
    target.tvGroup = null;
    target.textViewClipMessage = null;
    target.textViewTimeMessage = null;
    target.btScreenSelect = null;
    target.llScreen = null;
    target.tvSelectNum = null;
    target.templateRecycle = null;
    target.adLayout = null;
  }
}
