/*
 * Binds the dialog_xmas_discount_view layout to eleven typed, final fields of several view kinds,
 * including one ConstraintLayout nested under a RelativeLayout root. inflate builds the view tree
 * and passes its root to bind. bind searches for the children by id in a fixed order and either
 * throws at the first missing one or returns a binding that holds all of them. Once bind returns,
 * every field is non-null and never reassigned.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogXmasDiscountViewBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView btnBack;

  @androidx.annotation.NonNull
  public final ImageView btnCommit;

  @androidx.annotation.NonNull
  public final View deleteLine;

  @androidx.annotation.NonNull
  public final TextView getLifetimeProp;

  @androidx.annotation.NonNull
  public final TextView priceNow;

  @androidx.annotation.NonNull
  public final ImageView priceOffBg;

  @androidx.annotation.NonNull
  public final TextView priceOri;

  /**
   * The only child typed as a ConstraintLayout. bind assigns the result of findViewById to this
   * type, so a scale_group view of any other class throws ClassCastException at that lookup rather
   * than at use.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout scaleGroup;

  @androidx.annotation.NonNull
  public final TextView subTitle;

  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final ImageView topBanner;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private DialogXmasDiscountViewBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull ImageView btnBack, @androidx.annotation.NonNull ImageView btnCommit,
      @androidx.annotation.NonNull View deleteLine, @androidx.annotation.NonNull TextView getLifetimeProp,
      @androidx.annotation.NonNull TextView priceNow, @androidx.annotation.NonNull ImageView priceOffBg,
      @androidx.annotation.NonNull TextView priceOri, @androidx.annotation.NonNull ConstraintLayout scaleGroup,
      @androidx.annotation.NonNull TextView subTitle, @androidx.annotation.NonNull TextView title,
      @androidx.annotation.NonNull ImageView topBanner) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCommit = btnCommit;
    this.deleteLine = deleteLine;
    this.getLifetimeProp = getLifetimeProp;
    this.priceNow = priceNow;
    this.priceOffBg = priceOffBg;
    this.priceOri = priceOri;
    this.scaleGroup = scaleGroup;
    this.subTitle = subTitle;
    this.title = title;
    this.topBanner = topBanner;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogXmasDiscountViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Delegates with no parent and false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogXmasDiscountViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; false stops the inflater from attaching,
    // leaving that to the conditional addView.
    View root = inflater.inflate(R.layout.dialog_xmas_discount_view, parent, false);
    // This branch calls addView on parent, so true needs a non-null parent or it throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogXmasDiscountViewBinding bind(@androidx.annotation.NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before every lookup, so at a break it names the first absent view. For example,
      // if only price_ori is missing, the six views before it were found, id is R.id.price_ori,
      // and scale_group onward are skipped.
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_commit;
      ImageView btnCommit = rootView.findViewById(id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.delete_line;
      View deleteLine = rootView.findViewById(id);
      if (deleteLine == null) {
        break missingId;
      }

      id = R.id.get_lifetime_prop;
      TextView getLifetimeProp = rootView.findViewById(id);
      if (getLifetimeProp == null) {
        break missingId;
      }

      id = R.id.price_now;
      TextView priceNow = rootView.findViewById(id);
      if (priceNow == null) {
        break missingId;
      }

      id = R.id.price_off_bg;
      ImageView priceOffBg = rootView.findViewById(id);
      if (priceOffBg == null) {
        break missingId;
      }

      id = R.id.price_ori;
      TextView priceOri = rootView.findViewById(id);
      if (priceOri == null) {
        break missingId;
      }

      id = R.id.scale_group;
      ConstraintLayout scaleGroup = rootView.findViewById(id);
      if (scaleGroup == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_banner;
      ImageView topBanner = rootView.findViewById(id);
      if (topBanner == null) {
        break missingId;
      }

      // Runs only if no lookup broke out; the root must also be a RelativeLayout for this cast to
      // succeed.
      return new DialogXmasDiscountViewBinding((RelativeLayout) rootView, btnBack, btnCommit,
          deleteLine, getLifetimeProp, priceNow, priceOffBg, priceOri, scaleGroup, subTitle, title,
          topBanner);
    }
    // The resource name, of the form package:id/price_ori in the example, is what the thrown
    // message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
