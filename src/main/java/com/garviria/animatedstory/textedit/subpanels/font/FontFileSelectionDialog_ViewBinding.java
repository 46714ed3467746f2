/*
 * Connects FontFileSelectionDialog to its layout: it finds the views by id in the dialog window's
 * decor view, fills flParent and recyclerView, and sends taps on the parent row, cancel and done
 * to onBackParent, onCancel and onDone. unbind clears these fields and listeners and can succeed
 * only once.
 */
package com.garviria.animatedstory.textedit.subpanels.font;

import android.view.View;
import android.widget.FrameLayout;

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
    private View cancelView;
    private View doneView;

    @UiThread
    public FontFileSelectionDialog_ViewBinding(FontFileSelectionDialog target) {
        // The search root is the window's decor view, so setContentView must already have run, as
        // it does in the dialog constructor before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FontFileSelectionDialog_ViewBinding(final FontFileSelectionDialog target, View source) {
        this.target = target;

        View view;
        // fl_parent is both a field and a click target, so it is looked up once, cast for the
        // field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.fl_parent, "field 'flParent' and method 'onBackParent'");
        target.flParent = Utils.castView(view, R.id.fl_parent, "field 'flParent'", FrameLayout.class);
        flParentView = view;
        // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap on the parent
        // row does not pop two folders.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackParent();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.done_btn, "method 'onDone'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FontFileSelectionDialog t = this.target;
        // A second unbind throws because target was set to null by the first one.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        t.flParent = null;
        t.recyclerView = null;

        flParentView.setOnClickListener(null);
        flParentView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
