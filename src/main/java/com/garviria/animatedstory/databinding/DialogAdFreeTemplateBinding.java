/*
 * Wraps the view tree of the dialog_ad_free_template_24 layout in typed references: a
 * RelativeLayout root, a loading indicator, a RelativeLayout button, two ImageViews and a plain
 * View used as a shader. Both inflate overloads build the tree and pass its root to bind. bind
 * looks up every child by ID and either returns an instance with all fields set or throws. Because
 * the constructor is private and only reached after every lookup succeeds, no instance ever holds
 * a null field.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class DialogAdFreeTemplateBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, so the ViewBinding contract hands callers the concrete
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView aviLoading;

  @NonNull
  public final RelativeLayout btnWatchAd;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final View viewLoadingShader;

  @NonNull
  public final ImageView watchAdIcon;

  private DialogAdFreeTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull AVLoadingIndicatorView aviLoading, @NonNull RelativeLayout btnWatchAd,
      @NonNull ImageView ivBtnCancel, @NonNull View viewLoadingShader,
      @NonNull ImageView watchAdIcon) {
    this.rootView = rootView;
    this.aviLoading = aviLoading;
    this.btnWatchAd = btnWatchAd;
    this.ivBtnCancel = ivBtnCancel;
    this.viewLoadingShader = viewLoadingShader;
    this.watchAdIcon = watchAdIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root's layout_ attributes in the XML have no parent to resolve
   * against and are dropped.
   */
  @NonNull
  public static DialogAdFreeTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdFreeTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to resolve layout parameters, and attachToRoot stays false because
    // inflating with true returns the parent instead of the layout root, which bind needs.
    View root = inflater.inflate(R.layout.dialog_ad_free_template_24, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdFreeTemplateBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the ID that was not
    // found, so the error below names the first missing view in lookup order.
    missingId: {
      id = R.id.avi_loading;
      AVLoadingIndicatorView aviLoading = rootView.findViewById(id);
      if (aviLoading == null) {
        break missingId;
      }

      id = R.id.btnWatchAd;
      RelativeLayout btnWatchAd = rootView.findViewById(id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = rootView.findViewById(id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.view_loading_shader;
      View viewLoadingShader = rootView.findViewById(id);
      if (viewLoadingShader == null) {
        break missingId;
      }

      id = R.id.watchAdIcon;
      ImageView watchAdIcon = rootView.findViewById(id);
      if (watchAdIcon == null) {
        break missingId;
      }

      return new DialogAdFreeTemplateBinding((RelativeLayout) rootView, aviLoading, btnWatchAd,
          ivBtnCancel, viewLoadingShader, watchAdIcon);
    }
    // getResourceName returns the package:type/entry form, so a missing btnWatchAd is reported as
    // com.garviria.animatedstory:id/btnWatchAd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
