/*
 * Binds the dialog_import_font layout: inflate builds the tree, bind finds the four required
 * children by ID, and the private constructor stores them with the RelativeLayout root. A missing
 * child makes bind throw NullPointerException naming that ID, so no partly filled binding is ever
 * returned.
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

public final class DialogImportFontBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the iv_close_btn ID, so the field name and the layout ID differ.
   */
  @NonNull
  public final ImageView ivClose;

  /**
   * A nested RelativeLayout, distinct from the root view returned by getRoot().
   */
  @NonNull
  public final RelativeLayout rlMainView;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView tvBtn;

  private DialogImportFontBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
      @NonNull RelativeLayout rlMainView, @NonNull TextView tipText, @NonNull TextView tvBtn) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rlMainView = rlMainView;
    this.tipText = tipText;
    this.tvBtn = tvBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImportFontBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params written on the layout's root element have no
    // container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImportFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_import_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImportFontBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.iv_close_btn;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rl_main_view;
      RelativeLayout rlMainView = rootView.findViewById(id);
      if (rlMainView == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      TextView tvBtn = rootView.findViewById(id);
      if (tvBtn == null) {
        break missingId;
      }

      // The bound view itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogImportFontBinding((RelativeLayout) rootView, ivClose, rlMainView, tipText,
          tvBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
