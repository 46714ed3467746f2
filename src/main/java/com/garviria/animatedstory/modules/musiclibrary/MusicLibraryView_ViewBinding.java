/*
 * Wires a MusicLibraryView to its layout. It looks up each required child by id, casts it into the
 * view's fields, and attaches debouncing click listeners that call onCancel and onDone. unbind
 * reverses all of this and may be called only once.
 */
package com.garviria.animatedstory.modules.musiclibrary;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;

public class MusicLibraryView_ViewBinding implements Unbinder {
  private MusicLibraryView target;

  private View cancelView;

  private View doneView;

  @UiThread
  public MusicLibraryView_ViewBinding(MusicLibraryView target) {
    // With a single argument, the view itself is the root searched for the child ids.
    this(target, target);
  }

  @UiThread
  public MusicLibraryView_ViewBinding(MusicLibraryView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type. The quoted name is used in
    // that error.
    target.groupRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recycler_view, "field 'groupRecyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    target.editPanel = Utils.findRequiredViewAsType(source, R.id.edit_panel, "field 'editPanel'", MusicEditPanel.class);
    target.panelTopSpace = Utils.findRequiredViewAsType(source, R.id.space_panel_top, "field 'panelTopSpace'", Space.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_done_lock, "field 'ivLock'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onCancel'");
    cancelView = view;
    // The debouncing listener drops rapid repeat taps, so onCancel is not called twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "method 'onDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicLibraryView target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupRecyclerView = null;
    target.viewPager = null;
    target.editPanel = null;
    target.panelTopSpace = null;
    target.ivLock = null;

    // Removing the listeners drops the references they hold to the target view.
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
