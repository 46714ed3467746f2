/*
 * Connects HexInputView's annotated fields and click methods to the views in its inflated layout,
 * using ButterKnife helpers. The constructor looks up the panel, preview and text field and stores
 * them in the target's fields. For each of the sixteen hex keys and the delete, cancel and done
 * buttons, it keeps a reference and installs a debouncing click listener that calls the matching
 * method on the target. unbind reverses this: it clears the target's fields, removes every
 * listener and drops every stored view, and it may run only once.
 */
package com.garviria.animatedstory.panels.components.color_palette;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;

public class HexInputView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here as the already-cleared marker.
   */
  private HexInputView target;

  /**
   * Button references are kept only so unbind can remove their listeners; all sixteen hex keys
   * route to the same target method.
   */
  private View inputBtn0;

  private View inputBtn1;

  private View inputBtn2;

  private View inputBtn3;

  private View inputBtn4;

  private View inputBtn5;

  private View inputBtn6;

  private View inputBtn7;

  private View inputBtn8;

  private View inputBtn9;

  private View inputBtnA;

  private View inputBtnB;

  private View inputBtnC;

  private View inputBtnD;

  private View inputBtnE;

  private View inputBtnF;

  /**
   * The delete, cancel and done buttons each call their own no-argument method on the target.
   */
  private View deleteBtn;

  private View cancelBtn;

  private View doneBtn;

  @UiThread
  public HexInputView_ViewBinding(HexInputView target) {
    // Uses the view itself as the root, so every id is searched inside the HexInputView's own
    // hierarchy, which initView has already inflated.
    this(target, target);
  }

  @UiThread
  public HexInputView_ViewBinding(final HexInputView target, View source) {
    // Stored first so that unbind can later reach the target and clear its fields.
    this.target = target;

    // Each lookup fails with the given description if the id is absent or the view has the wrong
    // type, so a layout mismatch stops binding here rather than at first use.
    target.panel = Utils.findRequiredViewAsType(source, R.id.panel, "field 'panel'", ViewGroup.class);
    target.preview = Utils.findRequiredView(source, R.id.preview, "field 'preview'");
    target.textView = Utils.findRequiredViewAsType(source, R.id.input_text_view, "field 'textView'", TextView.class);
    // One local is reused for every button; each is copied into its own field before the next
    // lookup replaces it.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_0, "method 'onInputBtnClick'");
    inputBtn0 = view;
    // The debouncing wrapper suppresses a click that follows too closely on one already handled,
    // then forwards the rest to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button and fails with a message naming the method if
        // it is not one; onInputBtnClick reads the button's text.
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    // Same wiring as the 0 key; only the id and the stored field change for each hex key.
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'onInputBtnClick'");
    inputBtn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onInputBtnClick'");
    inputBtn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_3, "method 'onInputBtnClick'");
    inputBtn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4, "method 'onInputBtnClick'");
    inputBtn4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_5, "method 'onInputBtnClick'");
    inputBtn5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_6, "method 'onInputBtnClick'");
    inputBtn6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_7, "method 'onInputBtnClick'");
    inputBtn7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_8, "method 'onInputBtnClick'");
    inputBtn8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_9, "method 'onInputBtnClick'");
    inputBtn9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    // Letter keys follow the same pattern; the text they insert comes from their label, not from
    // this id.
    view = Utils.findRequiredView(source, R.id.btn_a, "method 'onInputBtnClick'");
    inputBtnA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_b, "method 'onInputBtnClick'");
    inputBtnB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_c, "method 'onInputBtnClick'");
    inputBtnC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_d, "method 'onInputBtnClick'");
    inputBtnD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_e, "method 'onInputBtnClick'");
    inputBtnE = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_f, "method 'onInputBtnClick'");
    inputBtnF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputBtnClick(Utils.castParam(p0, "doClick", 0, "onInputBtnClick", 0, Button.class));
      }
    });
    // Delete uses a no-argument method, so the clicked view needs no cast.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDeleteBtnClick'");
    deleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    // Cancel and done pass straight through to the target, which forwards them to its callback if
    // one is set.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onCancelBtnClick'");
    cancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_btn, "method 'onDoneBtnClick'");
    doneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HexInputView target = this.target;
    // A second call finds the target already cleared and throws instead of touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, which marks this binding as used up for the check above.
    this.target = null;

    // After this, HexInputView methods that use panel, preview or textView must not be called.
    target.panel = null;
    target.preview = null;
    target.textView = null;

    // Each listener is removed before its field is dropped, so the views no longer hold callbacks
    // into the target.
    inputBtn0.setOnClickListener(null);
    inputBtn0 = null;
    inputBtn1.setOnClickListener(null);
    inputBtn1 = null;
    inputBtn2.setOnClickListener(null);
    inputBtn2 = null;
    inputBtn3.setOnClickListener(null);
    inputBtn3 = null;
    inputBtn4.setOnClickListener(null);
    inputBtn4 = null;
    inputBtn5.setOnClickListener(null);
    inputBtn5 = null;
    inputBtn6.setOnClickListener(null);
    inputBtn6 = null;
    inputBtn7.setOnClickListener(null);
    inputBtn7 = null;
    inputBtn8.setOnClickListener(null);
    inputBtn8 = null;
    inputBtn9.setOnClickListener(null);
    inputBtn9 = null;
    inputBtnA.setOnClickListener(null);
    inputBtnA = null;
    inputBtnB.setOnClickListener(null);
    inputBtnB = null;
    inputBtnC.setOnClickListener(null);
    inputBtnC = null;
    inputBtnD.setOnClickListener(null);
    inputBtnD = null;
    inputBtnE.setOnClickListener(null);
    inputBtnE = null;
    inputBtnF.setOnClickListener(null);
    inputBtnF = null;
    // The three action buttons are released the same way as the keys.
    deleteBtn.setOnClickListener(null);
    deleteBtn = null;
    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    doneBtn.setOnClickListener(null);
    doneBtn = null;
  }
}
