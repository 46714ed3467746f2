/*
 * Connects FontImportView's tvAdd and recyclerView fields to views found by id inside the view
 * itself, and sends taps on the add text to onClickAdd. unbind clears the fields and the listener
 * and can succeed only once.
 */
package com.garviria.animatedstory.textedit.subpanels.font;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class FontImportView_ViewBinding implements Unbinder {
  private FontImportView target;

  private View tvAddView;

  @UiThread
  public FontImportView_ViewBinding(FontImportView target) {
    // The view is its own search root, so the layout must already be inflated into it, as initView
    // does before binding.
    this(target, target);
  }

  @UiThread
  public FontImportView_ViewBinding(final FontImportView target, View source) {
    this.target = target;

    View view;
    // tv_add is both a field and a click target, so it is found once, cast for the field and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClickAdd'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAdd();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontImportView t = this.target;
    if (t == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    t.tvAdd = null;
    t.recyclerView = null;

    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
