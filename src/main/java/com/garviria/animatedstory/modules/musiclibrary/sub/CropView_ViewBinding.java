/*
 * Assigns CropView's three bound fields from views found by id in the source hierarchy, failing
 * when a view is missing or has the wrong type. unbind nulls them and may run only once.
 */
package com.garviria.animatedstory.modules.musiclibrary.sub;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class CropView_ViewBinding implements Unbinder {
    private CropView target;

    @UiThread
    public CropView_ViewBinding(CropView target) {
        // The view serves as its own source hierarchy, because it inflated its layout into itself.
        this(target, target);
    }

    @UiThread
    public CropView_ViewBinding(CropView target, View source) {
        this.target = target;

        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.touchMaskView = Utils.findRequiredView(source, R.id.touch_mask, "field 'touchMaskView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CropView target = this.target;
        // A second unbind throws, because target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContainer = null;
        target.recyclerView = null;
        target.touchMaskView = null;
    }
}
