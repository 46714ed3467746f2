/*
 * Binds a TextPanel's tab bar and panel container by id from its inflated layout, and unbind
 * clears both fields. Calling unbind a second time throws, because the target reference is already
 * null.
 */
package com.garviria.animatedstory.textedit;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.view.TabBar;

public class TextPanel_ViewBinding implements Unbinder {
  private TextPanel target;

  @UiThread
  public TextPanel_ViewBinding(TextPanel target) {
    this(target, target);
  }

  @UiThread
  public TextPanel_ViewBinding(TextPanel target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain both views.
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tabBar, "field 'tabBar'", TabBar.class);
    target.panelContainer = Utils.findRequiredViewAsType(source, R.id.panel_container, "field 'panelContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabBar = null;
    target.panelContainer = null;
  }
}
