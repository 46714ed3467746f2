/*
 * Wraps an inflated dialog layout whose root is a ConstraintLayout and exposes fourteen of its
 * child views as final fields, so callers avoid repeated findViewById calls. A binding comes
 * either from inflate, which builds the view tree and then delegates to bind, or from bind
 * directly on an existing tree. bind looks up every child by id and fails with a
 * NullPointerException naming the first absent id, so any constructed instance holds only non-null
 * references.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogXmasNewyearMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final View deleteLine;

  @NonNull
  public final TextView disInfo;

  @NonNull
  public final TextView disNum;

  @NonNull
  public final TextView disPriceNow;

  @NonNull
  public final TextView disTimeInfo;

  @NonNull
  public final TextView disTitle;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView priceOri;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView subTxt;

  @NonNull
  public final ImageView submit;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtOnly;

  /**
   * Private so instances come only from bind, after every lookup has returned a non-null view.
   */
  private DialogXmasNewyearMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull View deleteLine, @NonNull TextView disInfo, @NonNull TextView disNum,
      @NonNull TextView disPriceNow, @NonNull TextView disTimeInfo, @NonNull TextView disTitle,
      @NonNull ImageView img, @NonNull TextView priceOri, @NonNull TextView subTitle,
      @NonNull TextView subTxt, @NonNull ImageView submit, @NonNull TextView title,
      @NonNull TextView txtOnly) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.deleteLine = deleteLine;
    this.disInfo = disInfo;
    this.disNum = disNum;
    this.disPriceNow = disPriceNow;
    this.disTimeInfo = disTimeInfo;
    this.disTitle = disTitle;
    this.img = img;
    this.priceOri = priceOri;
    this.subTitle = subTitle;
    this.subTxt = subTxt;
    this.submit = submit;
    this.title = title;
    this.txtOnly = txtOnly;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogXmasNewyearMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the XML root's layout attributes are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogXmasNewyearMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters suited to
    // that parent while leaving attachment to the next step. A true attachToParent with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_xmas_newyear_main_bll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogXmasNewyearMainBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its id can be reported.
    int id;
    // Lookups run in field order and id is overwritten before each one, so after a break it still
    // holds the id that failed. For example, if btn_back is found but delete_line is not, the
    // block exits with id equal to R.id.delete_line, and that name is reported while the later
    // lookups never run.
    missingId: {
      id = R.id.btn_back;
      // The generic findViewById result is cast to the variable's type on assignment, so a view of
      // another type under this id throws ClassCastException.
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.delete_line;
      View deleteLine = rootView.findViewById(id);
      if (deleteLine == null) {
        break missingId;
      }

      id = R.id.dis_info;
      TextView disInfo = rootView.findViewById(id);
      if (disInfo == null) {
        break missingId;
      }

      id = R.id.dis_num;
      TextView disNum = rootView.findViewById(id);
      if (disNum == null) {
        break missingId;
      }

      id = R.id.dis_price_now;
      TextView disPriceNow = rootView.findViewById(id);
      if (disPriceNow == null) {
        break missingId;
      }

      id = R.id.dis_time_info;
      TextView disTimeInfo = rootView.findViewById(id);
      if (disTimeInfo == null) {
        break missingId;
      }

      id = R.id.dis_title;
      TextView disTitle = rootView.findViewById(id);
      if (disTitle == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.price_ori;
      TextView priceOri = rootView.findViewById(id);
      if (priceOri == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.sub_txt;
      TextView subTxt = rootView.findViewById(id);
      if (subTxt == null) {
        break missingId;
      }

      id = R.id.submit;
      ImageView submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_only;
      TextView txtOnly = rootView.findViewById(id);
      if (txtOnly == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout; any other view type throws
      // ClassCastException here even when all children exist.
      return new DialogXmasNewyearMainBinding((ConstraintLayout) rootView, btnBack, deleteLine,
          disInfo, disNum, disPriceNow, disTimeInfo, disTitle, img, priceOri, subTitle, subTxt,
          submit, title, txtOnly);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
