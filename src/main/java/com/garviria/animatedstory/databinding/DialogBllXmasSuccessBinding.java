/*
 * Wraps the dialog_bll_xmas_success layout in an object with one final field for each of fourteen
 * required child views, and exposes the root as a ConstraintLayout. Both inflate overloads end in
 * bind. bind finds the children by id in a fixed order and constructs the binding only after every
 * lookup has succeeded. A missing child makes bind throw instead of returning, so a binding it
 * hands back never holds a null view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogBllXmasSuccessBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView bg;

  @androidx.annotation.NonNull
  public final ImageView btnCommit;

  @androidx.annotation.NonNull
  public final ImageView close;

  @androidx.annotation.NonNull
  public final ImageView get1Img;

  @androidx.annotation.NonNull
  public final TextView get1Txt;

  @androidx.annotation.NonNull
  public final ImageView get2Img;

  @androidx.annotation.NonNull
  public final TextView get2Txt;

  @androidx.annotation.NonNull
  public final ImageView get3Img;

  @androidx.annotation.NonNull
  public final TextView get3Txt;

  @androidx.annotation.NonNull
  public final ImageView get4Img;

  @androidx.annotation.NonNull
  public final TextView get4Txt;

  @androidx.annotation.NonNull
  public final TextView subTitle;

  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final ImageView topBanner;

  /**
   * Only assigns fields and does no checking of its own; the non-null guarantee comes from bind,
   * the only caller.
   */
  private DialogBllXmasSuccessBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView bg, @androidx.annotation.NonNull ImageView btnCommit,
      @androidx.annotation.NonNull ImageView close, @androidx.annotation.NonNull ImageView get1Img,
      @androidx.annotation.NonNull TextView get1Txt, @androidx.annotation.NonNull ImageView get2Img,
      @androidx.annotation.NonNull TextView get2Txt, @androidx.annotation.NonNull ImageView get3Img,
      @androidx.annotation.NonNull TextView get3Txt, @androidx.annotation.NonNull ImageView get4Img,
      @androidx.annotation.NonNull TextView get4Txt, @androidx.annotation.NonNull TextView subTitle,
      @androidx.annotation.NonNull TextView title, @androidx.annotation.NonNull ImageView topBanner) {
    this.rootView = rootView;
    this.bg = bg;
    this.btnCommit = btnCommit;
    this.close = close;
    this.get1Img = get1Img;
    this.get1Txt = get1Txt;
    this.get2Img = get2Img;
    this.get2Txt = get2Txt;
    this.get3Img = get3Img;
    this.get3Txt = get3Txt;
    this.get4Img = get4Img;
    this.get4Txt = get4Txt;
    this.subTitle = subTitle;
    this.title = title;
    this.topBanner = topBanner;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogBllXmasSuccessBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // A null parent with false creates the root detached and without layout params derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DialogBllXmasSuccessBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bll_xmas_success, parent, false);
    // True means parent.addView runs, so combining true with a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogBllXmasSuccessBinding bind(@androidx.annotation.NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each step overwrites id before searching, so a break leaves id at the first absent view.
      // For instance, if get_3_img is missing, then bg through get_2_txt were found, id holds
      // R.id.get_3_img, and get_3_txt onward are never searched.
      id = R.id.bg;
      // findViewById checks the root itself as well as its descendants. A child id that the root
      // also carried would therefore resolve to the root.
      ImageView bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.btn_commit;
      ImageView btnCommit = rootView.findViewById(id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.get_1_img;
      ImageView get1Img = rootView.findViewById(id);
      if (get1Img == null) {
        break missingId;
      }

      id = R.id.get_1_txt;
      TextView get1Txt = rootView.findViewById(id);
      if (get1Txt == null) {
        break missingId;
      }

      id = R.id.get_2_img;
      ImageView get2Img = rootView.findViewById(id);
      if (get2Img == null) {
        break missingId;
      }

      id = R.id.get_2_txt;
      TextView get2Txt = rootView.findViewById(id);
      if (get2Txt == null) {
        break missingId;
      }

      id = R.id.get_3_img;
      ImageView get3Img = rootView.findViewById(id);
      if (get3Img == null) {
        break missingId;
      }

      id = R.id.get_3_txt;
      TextView get3Txt = rootView.findViewById(id);
      if (get3Txt == null) {
        break missingId;
      }

      id = R.id.get_4_img;
      ImageView get4Img = rootView.findViewById(id);
      if (get4Img == null) {
        break missingId;
      }

      id = R.id.get_4_txt;
      TextView get4Txt = rootView.findViewById(id);
      if (get4Txt == null) {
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

      // Reaching this line means all fourteen lookups returned non-null. The cast then requires
      // the root itself to be a ConstraintLayout.
      return new DialogBllXmasSuccessBinding((ConstraintLayout) rootView, bg, btnCommit, close,
          get1Img, get1Txt, get2Img, get2Txt, get3Img, get3Txt, get4Img, get4Txt, subTitle, title,
          topBanner);
    }
    // Converts the failing id into its resource name, one ending in id/get_3_img in the example
    // above, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
