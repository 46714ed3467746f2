/*
 * Wires a TextEditView to the views in its layout using ButterKnife. The constructor finds each
 * required view by id and stores it in the target's fields. It also sends clicks on the cancel and
 * done buttons to the target's handlers, and unbind reverses all of that. The two button views are
 * kept in their own fields so unbind can still detach their listeners after the target's fields
 * have been cleared.
 */
package com.garviria.animatedstory.textedit;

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
    this(target, target);
  }

  @UiThread
  public TextEditView_ViewBinding(final TextEditView target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id. The quoted text names the field and the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onCancelBtnClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", ImageButton.class);
    cancelBtnView = view;
    // The debouncing listener filters rapid repeated clicks before it calls the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_btn, "field 'doneBtn' and method 'onDoneBtnClick'");
    target.doneBtn = Utils.castView(view, R.id.done_btn, "field 'doneBtn'", ImageButton.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneBtnClick();
      }
    });
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    target.textPanel = Utils.findRequiredViewAsType(source, R.id.text_panel, "field 'textPanel'", TextPanel.class);
    target.flContain = Utils.findRequiredViewAsType(source, R.id.text_canvas, "field 'flContain'", ViewGroup.class);
    target.flTextBg = Utils.findRequiredViewAsType(source, R.id.fl_text_bg, "field 'flTextBg'", FrameLayout.class);
    target.textStickView = Utils.findRequiredViewAsType(source, R.id.text_animation, "field 'textStickView'", TextStickView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.doneBtn = null;
    target.ivVip = null;
    target.textPanel = null;
    target.flContain = null;
    target.flTextBg = null;
    target.textStickView = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
  }
}
