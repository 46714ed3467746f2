/*
 * Looks up the tab bar and panel container of a TextPanel by resource id and stores them in its
 * fields; unbind clears both and throws if called again after the target has been released.
 */
package com.garviria.animatedstory.modules.textedit;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.person.hgylib.view.TabBar;

public class TextPanel_ViewBinding implements Unbinder {
    private TextPanel target;

    @UiThread
    public TextPanel_ViewBinding(TextPanel target) {
        // The panel itself serves as the root for the lookups.
        this(target, target);
    }

    @UiThread
    public TextPanel_ViewBinding(TextPanel target, View source) {
        this.target = target;
        target.tabBar = Utils.findRequiredViewAsType(source, R.id.tabBar, "field 'tabBar'", TabBar.class);
        target.panelContainer = Utils.findRequiredViewAsType(source, R.id.panel_container, "field 'panelContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextPanel panel = this.target;
        if (panel != null) {
            // Nulling target first is what makes a repeated unbind throw.
            this.target = null;
            panel.tabBar = null;
            panel.panelContainer = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
