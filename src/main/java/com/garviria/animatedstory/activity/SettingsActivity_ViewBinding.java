/*
 * Copies each view from the layout into the matching SettingsActivity field by resource id, which
 * the activity's ButterKnife.bind call relies on. Every lookup is required, so a missing view or
 * one of the wrong type throws. The error names the field. unbind reverses the constructor by
 * clearing the same twelve fields, and it may run once only.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's whole
        // hierarchy can be found, including ones outside the content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        target.mLlStore = Utils.findRequiredViewAsType(source, R.id.ll_store, "field 'mLlStore'", LinearLayout.class);
        target.mLlFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'mLlFeedback'", LinearLayout.class);
        target.mLlShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'mLlShare'", LinearLayout.class);
        target.mLlRateUs = Utils.findRequiredViewAsType(source, R.id.ll_rateus, "field 'mLlRateUs'", LinearLayout.class);
        // The id is bound as a RelativeLayout, so the layout must declare ll_watermark with that
        // type or this lookup throws.
        target.mRlWatermark = Utils.findRequiredViewAsType(source, R.id.ll_watermark, "field 'mRlWatermark'", RelativeLayout.class);
        target.switchWaterMark = Utils.findRequiredViewAsType(source, R.id.hide_watermark_switch, "field 'switchWaterMark'", Switch.class);
        target.tvUseMostoryForSelector = Utils.findRequiredViewAsType(source, R.id.tv_use_mostory_for_selector, "field 'tvUseMostoryForSelector'", TextView.class);
        target.llExport720 = Utils.findRequiredViewAsType(source, R.id.ll_export_720, "field 'llExport720'", LinearLayout.class);
        target.llExport1080 = Utils.findRequiredViewAsType(source, R.id.ll_export_1080, "field 'llExport1080'", LinearLayout.class);
    }

    /**
     * target is read and nulled before the fields are cleared. A second call therefore sees null
     * and throws "Bindings already cleared." instead of silently clearing twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlMain = null;
        target.tvSetting = null;
        target.mIvBack = null;
        target.mLlStore = null;
        target.mLlFeedback = null;
        target.mLlShare = null;
        target.mLlRateUs = null;
        target.mRlWatermark = null;
        target.switchWaterMark = null;
        target.tvUseMostoryForSelector = null;
        target.llExport720 = null;
        target.llExport1080 = null;
    }
}
