/*
 * Looks up the views of a WorkFragment's layout by id, stores them in the fragment's fields and
 * attaches click handlers that call the fragment's methods, then undoes all of it in unbind. The
 * constructor takes the layout root; each lookup goes through ButterKnife's Utils, which throws if
 * an id is missing or the view has the wrong type. Every view that gets a listener is also kept in
 * a field of this binder so unbind can detach it later. unbind is meant to run once after
 * construction; a second call throws.
 */
package com.garviria.animatedstory.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.mywork.view.TitleSwitchTab;

public class WorkFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null here means the bindings have been cleared.
   */
  private WorkFragment target;

  /**
   * This and the six fields below exist only so unbind can remove the click listeners, since most
   * of these views are not stored on the fragment.
   */
  private View viewSelectAll;

  private View viewSettings;

  private View viewMulChoice;

  private View viewCancel;

  private View viewAddTo;

  private View viewDuplicate;

  private View viewDelete;

  /**
   * Must run on the UI thread; source is the inflated root, and each description string only names
   * the field or method in the error thrown when a lookup fails.
   */
  @UiThread
  public WorkFragment_ViewBinding(final WorkFragment target, View source) {
    this.target = target;

    View view;
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", ViewGroup.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nav, "field 'navigationBar'", ViewGroup.class);
    target.editBar = Utils.findRequiredViewAsType(source, R.id.edit_bar, "field 'editBar'", ViewGroup.class);
    // tv_select_all is both a field and a click target, so it is found once as a plain View and
    // then type-checked with castView, keeping one reference for both uses.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onClickSelectAll'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    viewSelectAll = view;
    // ButterKnife's debouncing listener drops a tap that arrives before an earlier click has been
    // handled, so a quick double tap triggers onClickSelectAll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectAll();
      }
    });
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
    target.bottomBarShadow = Utils.findRequiredView(source, R.id.bottom_bar_shadow, "field 'bottomBarShadow'");
    target.titleTab = Utils.findRequiredViewAsType(source, R.id.title_switch_tab, "field 'titleTab'", TitleSwitchTab.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.rlSDK30FileTip = Utils.findRequiredViewAsType(source, R.id.rl_sdk30_file_tip, "field 'rlSDK30FileTip'", RelativeLayout.class);
    target.tvSDK30FileTipMessage = Utils.findRequiredViewAsType(source, R.id.tv_sdk30_file_tip_message, "field 'tvSDK30FileTipMessage'", TextView.class);
    // iv_settings and the clickable views after it are bound only for their handlers, with no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.iv_settings, "method 'onClickSetting'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mul_choice, "method 'onClickMulChoice'");
    viewMulChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMulChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancelSelect'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_addto, "method 'onClickAddToBtn'");
    viewAddTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddToBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_duplicate, "method 'onClickDuplicateBtn'");
    viewDuplicate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDuplicateBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickDeleteBtn'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Clears the fragment's references so it no longer holds views after its view hierarchy is
    // gone.
    target.mainView = null;
    target.navigationBar = null;
    target.editBar = null;
    target.tvSelectAll = null;
    target.tvSelectCount = null;
    target.bottomBar = null;
    target.bottomBarShadow = null;
    target.titleTab = null;
    target.viewPager = null;
    target.rlSDK30FileTip = null;
    target.tvSDK30FileTipMessage = null;

    // Each anonymous listener captures the fragment, so a view left with its listener would keep
    // the fragment reachable.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewMulChoice.setOnClickListener(null);
    viewMulChoice = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAddTo.setOnClickListener(null);
    viewAddTo = null;
    viewDuplicate.setOnClickListener(null);
    viewDuplicate = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
