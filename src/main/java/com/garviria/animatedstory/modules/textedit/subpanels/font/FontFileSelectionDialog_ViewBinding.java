/*
 * Connects the dialog's layout to its fields and click handlers. The parent row, the list and the
 * loading overlay are looked up by id and cast into the dialog's fields. The parent row, Cancel
 * and Done get debounced listeners that call onBackParent, onCancel and onDone. The clickable
 * views are kept so unbind can detach their listeners and release every reference.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class FontFileSelectionDialog_ViewBinding implements Unbinder {
    private FontFileSelectionDialog target;

    private View flParentView;

    private View cancelButton;

    private View doneButton;

    @UiThread
    public FontFileSelectionDialog_ViewBinding(FontFileSelectionDialog target) {
        // For a dialog, the window's decor view is the root under which every id is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FontFileSelectionDialog_ViewBinding(final FontFileSelectionDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, with a message that names the field and
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.fl_parent, "field 'flParent' and method 'onBackParent'");
        target.flParent = Utils.castView(view, R.id.fl_parent, "field 'flParent'", FrameLayout.class);
        flParentView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so two taps landing in the same frame call onBackParent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackParent();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancel'");
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.done_btn, "method 'onDone'");
        doneButton = view;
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
        // A second unbind finds target already null and throws instead of clearing twice.
        FontFileSelectionDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.flParent = null;
        target.recyclerView = null;
        target.loadingView = null;

        // Removing the listeners stops the views from holding the anonymous listener objects,
        // which keep a reference to the dialog.
        flParentView.setOnClickListener(null);
        flParentView = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
