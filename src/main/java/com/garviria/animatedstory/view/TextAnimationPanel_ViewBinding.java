/*
 * Connects TextAnimationPanel's annotated fields and its cancel and done handlers to views in the
 * inflated panel layout, and reverses that in unbind. ButterKnife.bind in the panel constructor
 * creates it, and the returned Unbinder is what unRegisiter calls.
 */
package com.garviria.animatedstory.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class TextAnimationPanel_ViewBinding implements Unbinder {
  private TextAnimationPanel target;

  private View view7f0700b3;

  private View view7f0700b9;

  @UiThread
  public TextAnimationPanel_ViewBinding(TextAnimationPanel target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or has another view type, so layout
    // mismatches fail at bind time.
    target.flContain = Utils.findRequiredViewAsType(source, R.id.fl_contain, "field 'flContain'", FrameLayout.class);
    target.flTextBg = Utils.findRequiredViewAsType(source, R.id.fl_text_bg, "field 'flTextBg'", FrameLayout.class);
    target.textStickView = Utils.findRequiredViewAsType(source, R.id.text_animation, "field 'textStickView'", TextStickView.class);
    target.recycleCategory = Utils.findRequiredViewAsType(source, R.id.recycle_category, "field 'recycleCategory'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", FrameLayout.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view7f0700b3 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onDoneClick'");
    view7f0700b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextAnimationPanel target = this.target;
    // A second call throws; target is cleared first so that later calls are detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContain = null;
    target.flTextBg = null;
    target.textStickView = null;
    target.recycleCategory = null;
    target.viewPager = null;
    target.bg = null;
    target.ivVip = null;

    // The button references are kept only so their listeners can be removed here.
    view7f0700b3.setOnClickListener(null);
    view7f0700b3 = null;
    view7f0700b9.setOnClickListener(null);
    view7f0700b9 = null;
  }
}
