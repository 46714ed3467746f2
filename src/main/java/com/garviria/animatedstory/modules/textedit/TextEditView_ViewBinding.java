/*
 * Binds the views of a TextEditView by resource id into its fields and routes taps on the cancel
 * and done buttons to its handlers, using ButterKnife's helpers. The constructor does every lookup
 * at once. unbind later nulls those fields and detaches both click listeners, and it may run only
 * once per binding.
 */
package com.garviria.animatedstory.modules.textedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.TextStickView;

public class TextEditView_ViewBinding implements Unbinder {
    private TextEditView target;

    private View cancelBtnView;

    private View doneBtnView;

    @UiThread
    public TextEditView_ViewBinding(TextEditView target) {
        // Uses the view itself as the root for the lookups below.
        this(target, target);
    }

    @UiThread
    public TextEditView_ViewBinding(final TextEditView target, View source) {
        this.target = target;
        // findRequiredView fails with an error built from this description when the id is absent,
        // so every id used below must exist in the inflated layout.
        View view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onCancelBtnClick'");
        target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", ImageButton.class);
        // Kept so unbind can detach this listener after the target's own field has been cleared.
        this.cancelBtnView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so rapid taps on
        // cancel reach onCancelBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.done_btn, "field 'doneBtn' and method 'onDoneBtnClick'");
        target.doneBtn = Utils.castView(view, R.id.done_btn, "field 'doneBtn'", ImageButton.class);
        this.doneBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDoneBtnClick();
            }
        });
        // These views have no click handlers, so only a typed lookup is done and no separate view
        // reference is kept.
        target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
        target.textPanel = Utils.findRequiredViewAsType(source, R.id.text_panel, "field 'textPanel'", TextPanel.class);
        target.flContain = Utils.findRequiredViewAsType(source, R.id.text_canvas, "field 'flContain'", ViewGroup.class);
        target.flTextBg = Utils.findRequiredViewAsType(source, R.id.fl_text_bg, "field 'flTextBg'", FrameLayout.class);
        target.textStickView = Utils.findRequiredViewAsType(source, R.id.text_animation, "field 'textStickView'", TextStickView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextEditView view = this.target;
        if (view != null) {
            // Clearing target first makes any second unbind fall into the exception branch below.
            this.target = null;
            view.cancelBtn = null;
            view.doneBtn = null;
            view.ivVip = null;
            view.textPanel = null;
            view.flContain = null;
            view.flTextBg = null;
            view.textStickView = null;
            this.cancelBtnView.setOnClickListener(null);
            this.cancelBtnView = null;
            this.doneBtnView.setOnClickListener(null);
            this.doneBtnView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
