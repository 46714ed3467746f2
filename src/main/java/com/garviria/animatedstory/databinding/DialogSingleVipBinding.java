/*
 * Binds the dialog_single_vip layout to six typed child views in public final fields and keeps the
 * root RelativeLayout private behind getRoot. Both inflate overloads end in bind, which looks up
 * each child by ID in field order and throws on the first one it cannot find, so a returned
 * binding never holds a null view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogSingleVipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAllTemplates;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivGood;

  @NonNull
  public final TextView tvGoodBody;

  @NonNull
  public final TextView tvGroup;

  /**
   * Private, because every argument has already been checked as non-null by bind.
   */
  private DialogSingleVipBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnAllTemplates, @NonNull TextView btnBuy, @NonNull ImageView btnClose,
      @NonNull ImageView ivGood, @NonNull TextView tvGoodBody, @NonNull TextView tvGroup) {
    this.rootView = rootView;
    this.btnAllTemplates = btnAllTemplates;
    this.btnBuy = btnBuy;
    this.btnClose = btnClose;
    this.ivGood = ivGood;
    this.tvGoodBody = tvGoodBody;
    this.tvGroup = tvGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSingleVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSingleVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the dialog layout's root, not parent, so bind receives
    // the right view. parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_single_vip, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSingleVipBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here and falls through to the throw, with id still holding that
    // lookup's ID. For example, a layout without btn_buy stops at the second lookup and the
    // message names btn_buy.
    missingId: {
      id = R.id.btn_all_templates;
      TextView btnAllTemplates = (TextView) rootView.findViewById(id);
      if (btnAllTemplates == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      TextView btnBuy = (TextView) rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = (ImageView) rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_good;
      ImageView ivGood = (ImageView) rootView.findViewById(id);
      if (ivGood == null) {
        break missingId;
      }

      id = R.id.tv_good_body;
      TextView tvGoodBody = (TextView) rootView.findViewById(id);
      if (tvGoodBody == null) {
        break missingId;
      }

      id = R.id.tv_group;
      TextView tvGroup = (TextView) rootView.findViewById(id);
      if (tvGroup == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Otherwise this cast throws ClassCastException, even
      // after all six lookups have succeeded.
      return new DialogSingleVipBinding((RelativeLayout) rootView, btnAllTemplates, btnBuy, btnClose,
          ivGood, tvGoodBody, tvGroup);
    }
    // Reached only by a break, so id names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
