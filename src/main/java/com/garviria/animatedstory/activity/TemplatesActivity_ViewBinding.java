/*
 * ButterKnife binding for the templates screen: the constructor finds each required view in source
 * and stores it in the activity's fields, and wires two clicks, back to onBack and the select row
 * to onClickFrame, through debouncing listeners. The clicked views are kept here so unbind can
 * detach their listeners; unbind clears every field and the target and may run only once.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;

public class TemplatesActivity_ViewBinding implements Unbinder {
  private TemplatesActivity target;

  /**
   * Kept only so unbind can remove its listener; the activity has no field for this view.
   */
  private View btnBackView;

  private View llSelectView;

  @UiThread
  public TemplatesActivity_ViewBinding(TemplatesActivity target) {
    // With no source given, searches the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplatesActivity_ViewBinding(final TemplatesActivity target, View source) {
    this.target = target;

    // Reused for both clicked views.
    View view;
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", ViewGroup.class);
    target.ivScreenSelect = Utils.findRequiredViewAsType(source, R.id.iv_screen_select, "field 'ivScreenSelect'", ImageView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.llScreen = Utils.findRequiredViewAsType(source, R.id.ll_screen, "field 'llScreen'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_items, "field 'viewPager'", NoScrollViewPager.class);
    target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'groupRecyclerView'", RecyclerView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", RelativeLayout.class);
    // Found without a type check, so viewCollectionBanner stays a plain View.
    target.viewCollectionBanner = Utils.findRequiredView(source, R.id.view_collection_banner, "field 'viewCollectionBanner'");
    target.rlCollectionBanner = Utils.findRequiredViewAsType(source, R.id.rl_collection_banner, "field 'rlCollectionBanner'", RelativeLayout.class);
    target.recyclerViewBanner = Utils.findRequiredViewAsType(source, R.id.recycle_collection_banner, "field 'recyclerViewBanner'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    // The quoted text names the method in the error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    btnBackView = view;
    // DebouncingOnClickListener drops clicks that follow a handled one too closely, so a quick
    // double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select, "method 'onClickFrame'");
    llSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFrame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplatesActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.ivScreenSelect = null;
    target.tvSelectNum = null;
    target.llScreen = null;
    target.viewPager = null;
    target.groupRecyclerView = null;
    target.adLayout = null;
    target.viewCollectionBanner = null;
    target.rlCollectionBanner = null;
    target.recyclerViewBanner = null;
    target.tvEmpty = null;

    // Detaching the listeners drops the anonymous classes' references to the activity, so the
    // views no longer keep it alive.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    llSelectView.setOnClickListener(null);
    llSelectView = null;
  }
}
