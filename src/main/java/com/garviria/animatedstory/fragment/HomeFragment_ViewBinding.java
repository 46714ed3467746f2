/*
 * Binds a HomeFragment's views to its fields and click handlers, then detaches them again. The
 * constructor looks up each required view in the source view, assigns the two fields and installs
 * debouncing click listeners that call methods on the target. The clicked views are kept so unbind
 * can clear their listeners. unbind works only once per binding.
 */
package com.garviria.animatedstory.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MyRecyclerView;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View viewBtVip;
    private View viewBtSettings;
    private View viewTvTitle;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not a MyRecyclerView; the quoted text goes
        // into that error message.
        target.homeRecycle = Utils.findRequiredViewAsType(source, R.id.home_recycle, "field 'homeRecycle'", MyRecyclerView.class);
        // One lookup serves both the field cast below and the listener.
        view = Utils.findRequiredView(source, R.id.bt_vip, "field 'btVip' and method 'onVipClick'");
        target.btVip = Utils.castView(view, R.id.bt_vip, "field 'btVip'", ImageView.class);
        viewBtVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVipClick();
            }
        });
        // The title and settings views are not stored on the target; only their listeners are
        // bound.
        view = Utils.findRequiredView(source, R.id.tv_title, "method 'onTitleClick'");
        viewTvTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_settings, "method 'onSettingClick'");
        viewBtSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second call ends here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeRecycle = null;
        target.btVip = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // reference the fragment.
        viewBtVip.setOnClickListener(null);
        viewBtVip = null;
        viewTvTitle.setOnClickListener(null);
        viewTvTitle = null;
        viewBtSettings.setOnClickListener(null);
        viewBtSettings = null;
    }
}
