/*
 * Wraps the dialog_xmas_cd_main_bll layout, rooted at a ConstraintLayout, in thirteen typed child
 * references: TextViews, ImageViews, a plain View and an XmasCountDownView. The two inflate
 * methods create the tree, and bind fills the fields from it. bind checks each child in turn and
 * builds the binding only when all thirteen are found. Otherwise it throws a NullPointerException
 * that names the first ID it could not find. The class only holds references and never configures
 * the views.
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
import com.garviria.animatedstory.xmas.XmasCountDownView;

public final class DialogXmasCountDownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names don't always follow the layout IDs: this one is filled from R.id.btn_back, so
   * renaming that ID in the XML also needs the lookup in bind changed.
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * findViewById's generic return is assigned to XmasCountDownView here, so the view at count_down
   * must be declared with that class or a subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final XmasCountDownView countDown;

  @NonNull
  public final View deleteLine;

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

  private DialogXmasCountDownBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull XmasCountDownView countDown, @NonNull View deleteLine,
      @NonNull TextView disPriceNow, @NonNull TextView disTimeInfo, @NonNull TextView disTitle,
      @NonNull ImageView img, @NonNull TextView priceOri, @NonNull TextView subTitle,
      @NonNull TextView subTxt, @NonNull ImageView submit, @NonNull TextView title,
      @NonNull TextView txtOnly) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.countDown = countDown;
    this.deleteLine = deleteLine;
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
  public static DialogXmasCountDownBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root keeps none of its XML layout_ attributes, because there is
    // nothing to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogXmasCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself; attaching is done by
    // the explicit addView below when asked.
    View root = inflater.inflate(R.layout.dialog_xmas_cd_main_bll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogXmasCountDownBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first null breaks out of this block with id left on the
    // failing ID, and the later lookups are skipped.
    missingId: {
      id = R.id.btn_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.count_down;
      XmasCountDownView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.delete_line;
      View deleteLine = rootView.findViewById(id);
      if (deleteLine == null) {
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

      // The cast assumes the layout's top element is a ConstraintLayout; binding a view of another
      // type fails here with ClassCastException, even though every child was found.
      return new DialogXmasCountDownBinding((ConstraintLayout) rootView, ivBack, countDown,
          deleteLine, disPriceNow, disTimeInfo, disTitle, img, priceOri, subTitle, subTxt, submit,
          title, txtOnly);
    }
    // The failing ID is turned back into its full resource name, for example
    // com.garviria.animatedstory:id/dis_title if that TextView were missing, so the message points
    // at the exact XML entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
