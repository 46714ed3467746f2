/*
 * Binds a panel_input_hex2 tree to 23 typed, non-null child references under a FrameLayout root.
 * inflate and inflateAttached both inflate the layout and hand its root to bind. bind resolves
 * each child by id in declaration order and builds the instance through the private constructor
 * only when all of them are found. Otherwise it throws an error naming the first id that did not
 * resolve. The fields are final and public, so callers read the views directly and cannot rebind
 * them.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.hgy.view.CornerView;

/**
 * Binds the views of the panel_input_hex2 layout.
 */
public final class PanelInputHex2Binding implements ViewBinding {
  /**
   * bind casts the given view to FrameLayout, so a panel tree with another root type fails with
   * ClassCastException before any lookup is reported.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * btn0 to btn9 and btnA to btnF are separate fields with no array or index, so code that handles
   * them as a group has to list each one itself.
   */
  @NonNull
  public final Button btn0;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  @NonNull
  public final Button btn9;

  @NonNull
  public final Button btnA;

  @NonNull
  public final Button btnB;

  @NonNull
  public final Button btnC;

  @NonNull
  public final Button btnD;

  /**
   * Declared and looked up between btnD and btnE, matching the alphabetical order of the field
   * names. This order decides which id is reported when several views are missing: with both
   * btn_delete and btn_e absent, btn_delete is named.
   */
  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnE;

  @NonNull
  public final Button btnF;

  @NonNull
  public final Button cancelBtn;

  /**
   * The only ImageButton in this binding. findViewById takes its return type from the target
   * variable, so a done_btn view of any other class fails with ClassCastException in bind rather
   * than with the missing-id error.
   */
  @NonNull
  public final ImageButton doneBtn;

  @NonNull
  public final TextView inputTextView;

  @NonNull
  public final LinearLayout llContainer2;

  @NonNull
  public final LinearLayout panel;

  /**
   * bind requires the preview id to resolve to a CornerView, which is a class from this project.
   */
  @NonNull
  public final CornerView preview;

  /**
   * Reached only from bind after every lookup has returned non-null.
   */
  private PanelInputHex2Binding(@NonNull FrameLayout rootView, @NonNull Button btn0,
      @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4, @NonNull Button btn5,
      @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8, @NonNull Button btn9, @NonNull Button btnA,
      @NonNull Button btnB, @NonNull Button btnC, @NonNull Button btnD, @NonNull Button btnDelete,
      @NonNull Button btnE, @NonNull Button btnF, @NonNull Button cancelBtn, @NonNull ImageButton doneBtn,
      @NonNull TextView inputTextView, @NonNull LinearLayout llContainer2, @NonNull LinearLayout panel,
      @NonNull CornerView preview) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnA = btnA;
    this.btnB = btnB;
    this.btnC = btnC;
    this.btnD = btnD;
    this.btnDelete = btnDelete;
    this.btnE = btnE;
    this.btnF = btnF;
    this.cancelBtn = cancelBtn;
    this.doneBtn = doneBtn;
    this.inputTextView = inputTextView;
    this.llContainer2 = llContainer2;
    this.panel = panel;
    this.preview = preview;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelInputHex2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static PanelInputHex2Binding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view is the panel root. If attachToParent is
    // true, the addView call below dereferences parent, so parent must not be null in that case.
    final View result = inflater.inflate(R.layout.panel_input_hex2, parent, false);
    if (attachToParent) {
      parent.addView(result);
    }
    return bind(result);
  }

  @NonNull
  public static PanelInputHex2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out on null, so the throw after the block reports the
    // first absent view. For example, if btn_0 to btn_9 exist but btn_a is missing, id is
    // R.id.btn_a at the break.
    missingId: {
      id = R.id.btn_0;
      // findViewById searches rootView and its descendants and returns the first view with this
      // id, cast to the variable's type.
      Button btn0 = rootView.findViewById(id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn_1;
      Button btn1 = rootView.findViewById(id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      Button btn2 = rootView.findViewById(id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_3;
      Button btn3 = rootView.findViewById(id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn_4;
      Button btn4 = rootView.findViewById(id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn_5;
      Button btn5 = rootView.findViewById(id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn_6;
      Button btn6 = rootView.findViewById(id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn_7;
      Button btn7 = rootView.findViewById(id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn_8;
      Button btn8 = rootView.findViewById(id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn_9;
      Button btn9 = rootView.findViewById(id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btn_a;
      Button btnA = rootView.findViewById(id);
      if (btnA == null) {
        break missingId;
      }

      id = R.id.btn_b;
      Button btnB = rootView.findViewById(id);
      if (btnB == null) {
        break missingId;
      }

      id = R.id.btn_c;
      Button btnC = rootView.findViewById(id);
      if (btnC == null) {
        break missingId;
      }

      id = R.id.btn_d;
      Button btnD = rootView.findViewById(id);
      if (btnD == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_e;
      Button btnE = rootView.findViewById(id);
      if (btnE == null) {
        break missingId;
      }

      id = R.id.btn_f;
      Button btnF = rootView.findViewById(id);
      if (btnF == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageButton doneBtn = rootView.findViewById(id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.input_text_view;
      TextView inputTextView = rootView.findViewById(id);
      if (inputTextView == null) {
        break missingId;
      }

      id = R.id.ll_container2;
      LinearLayout llContainer2 = rootView.findViewById(id);
      if (llContainer2 == null) {
        break missingId;
      }

      id = R.id.panel;
      LinearLayout panel = rootView.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.preview;
      CornerView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      return new PanelInputHex2Binding((FrameLayout) rootView, btn0, btn1, btn2, btn3, btn4, btn5,
          btn6, btn7, btn8, btn9, btnA, btnB, btnC, btnD, btnDelete, btnE, btnF, cancelBtn, doneBtn,
          inputTextView, llContainer2, panel, preview);
    }
    // getResourceName turns the numeric id into a package:id/entry name, and it throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
