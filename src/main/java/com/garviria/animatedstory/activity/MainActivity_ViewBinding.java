/*
 * Binds MainActivity's views through ButterKnife: the constructor finds each required view by id
 * in a root view, casts it into the activity's fields and wires the three buttons to their click
 * methods, and unbind clears all of it. Each id must exist, and unbind may run only once.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.wang.avi.AVLoadingIndicatorView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnTemplatesView;

  private View btnWorksView;

  private View btnAddView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing, naming the field
    // in the message.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", ViewGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_templates, "field 'btnTemplates' and method 'onTemplatesClick'");
    target.btnTemplates = Utils.castView(view, R.id.btn_templates, "field 'btnTemplates'", TextView.class);
    btnTemplatesView = view;
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run, so a fast double tap calls onTemplatesClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplatesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_works, "field 'btnWorks' and method 'onWorksClick'");
    target.btnWorks = Utils.castView(view, R.id.btn_works, "field 'btnWorks'", TextView.class);
    btnWorksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWorksClick();
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", ViewGroup.class);
    target.avi = Utils.findRequiredViewAsType(source, R.id.loading, "field 'avi'", AVLoadingIndicatorView.class);
    // btn_add has no field, only the onAddClick listener.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.viewPager = null;
    target.btnTemplates = null;
    target.btnWorks = null;
    target.llBottom = null;
    target.avi = null;

    // Clearing the listeners removes the views' references to the activity.
    btnTemplatesView.setOnClickListener(null);
    btnTemplatesView = null;
    btnWorksView.setOnClickListener(null);
    btnWorksView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
