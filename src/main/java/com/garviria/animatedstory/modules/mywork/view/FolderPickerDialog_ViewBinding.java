/*
 * Binds FolderPickerDialog's views and cancel click, and releases them again. The constructor
 * looks up each required view by id in a source view and assigns it to the dialog's
 * package-private field. It also hooks the cancel icon to onClickCancel through a debouncing
 * listener. unbind reverses this once and then refuses further calls.
 */
package com.garviria.animatedstory.modules.mywork.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class FolderPickerDialog_ViewBinding implements Unbinder {
  private FolderPickerDialog target;

  private View cancelView;

  @UiThread
  public FolderPickerDialog_ViewBinding(FolderPickerDialog target) {
    // Searches the window's decor view, so the dialog's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderPickerDialog_ViewBinding(final FolderPickerDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup is a "required" lookup by id and type. The description string names the field it
    // is meant to fill.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", ViewGroup.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvStoryNum = Utils.findRequiredViewAsType(source, R.id.tv_story_num, "field 'tvStoryNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rlBanner = Utils.findRequiredViewAsType(source, R.id.rlBanner, "field 'rlBanner'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClickCancel'");
    // Kept so unbind can remove the click listener later.
    cancelView = view;
    // The debouncing listener filters rapid repeated taps, so the dialog does not get several
    // cancel calls in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FolderPickerDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.ivIcon = null;
    target.tvStoryNum = null;
    target.recyclerView = null;
    target.rlBanner = null;

    // Removing the listener drops its reference to the dialog along with the cleared fields.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
