/*
 * Looks up the import view's add prompt, add link, info icon and list by id and stores them in its
 * fields. It attaches debounced click listeners that call onClickAdd for the link and onClickTip
 * for the icon. unbind reverses this by nulling each field and detaching both listeners, and it
 * can run only once.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.view.View;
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

public class FontImportView_ViewBinding implements Unbinder {
    private FontImportView target;

    private View tvAddView;

    private View ivAddView;

    @UiThread
    public FontImportView_ViewBinding(FontImportView target) {
        // A custom view is its own root, so ids are searched within it.
        this(target, target);
    }

    @UiThread
    public FontImportView_ViewBinding(final FontImportView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the inflated layout lacks the id, with a message naming the field
        // or method that needed it.
        target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onClickAdd'");
        target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
        tvAddView = view;
        // Two taps in the same frame open only one picker or dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClickTip'");
        target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        ivAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTip();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FontImportView target = this.target;
        // A null target here means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rlAdd = null;
        target.tvAdd = null;
        target.ivAdd = null;
        target.recyclerView = null;

        // Detaching the listeners drops the hold that the anonymous listener classes keep on the
        // view.
        tvAddView.setOnClickListener(null);
        tvAddView = null;
        ivAddView.setOnClickListener(null);
        ivAddView = null;
    }
}
