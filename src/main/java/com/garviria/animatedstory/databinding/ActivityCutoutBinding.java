/*
 * Gives typed, final references to nine child views of the activity_cutout_acticity layout, so
 * callers avoid repeated lookups. Both inflate overloads build the layout and pass its root to
 * bind. bind finds each child by id, throws at the first one that is absent, and otherwise wraps
 * the root and the found views in a new instance. The fields are set only through the private
 * constructor, so a binding never changes after bind returns.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ActivityCutoutBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final FrameLayout flMyWorkTitle;

  @androidx.annotation.NonNull
  public final ImageView ivBtnBack;

  @androidx.annotation.NonNull
  public final RelativeLayout nav;

  @androidx.annotation.NonNull
  public final RelativeLayout rlContain;

  @androidx.annotation.NonNull
  public final TextView tvBtnAddToTemplate;

  @androidx.annotation.NonNull
  public final TextView tvTopNav1;

  @androidx.annotation.NonNull
  public final TextView tvTopNav2;

  @androidx.annotation.NonNull
  public final View viewMask;

  @androidx.annotation.NonNull
  public final View viewTopNavSelector;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it actually
   * found. This keeps every field non-null.
   */
  private ActivityCutoutBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull FrameLayout flMyWorkTitle, @androidx.annotation.NonNull ImageView ivBtnBack,
      @androidx.annotation.NonNull RelativeLayout nav, @androidx.annotation.NonNull RelativeLayout rlContain,
      @androidx.annotation.NonNull TextView tvBtnAddToTemplate, @androidx.annotation.NonNull TextView tvTopNav1,
      @androidx.annotation.NonNull TextView tvTopNav2, @androidx.annotation.NonNull View viewMask,
      @androidx.annotation.NonNull View viewTopNavSelector) {
    this.rootView = rootView;
    this.flMyWorkTitle = flMyWorkTitle;
    this.ivBtnBack = ivBtnBack;
    this.nav = nav;
    this.rlContain = rlContain;
    this.tvBtnAddToTemplate = tvBtnAddToTemplate;
    this.tvTopNav1 = tvTopNav1;
    this.tvTopNav2 = tvTopNav2;
    this.viewMask = viewMask;
    this.viewTopNavSelector = viewTopNavSelector;
  }

  /**
   * Returns the same view that was given to bind, typed as RelativeLayout so callers need no cast.
   */
  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityCutoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityCutoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is used here only so the inflater can build layout params for the root.
    // Passing false keeps the root detached, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_cutout_acticity, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it; a null
    // parent then throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityCutoutBinding bind(@androidx.annotation.NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookups run in this fixed order, and id is reassigned before each one, so after a
      // break it holds the first absent view. For example, if fl_my_work_title exists but
      // iv_btn_back does not, id ends as R.id.iv_btn_back and the remaining seven views are never
      // searched.
      id = R.id.fl_my_work_title;
      FrameLayout flMyWorkTitle = rootView.findViewById(id);
      if (flMyWorkTitle == null) {
        break missingId;
      }

      id = R.id.iv_btn_back;
      ImageView ivBtnBack = rootView.findViewById(id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.nav;
      RelativeLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = rootView.findViewById(id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_add_to_template;
      TextView tvBtnAddToTemplate = rootView.findViewById(id);
      if (tvBtnAddToTemplate == null) {
        break missingId;
      }

      id = R.id.tv_top_nav1;
      TextView tvTopNav1 = rootView.findViewById(id);
      if (tvTopNav1 == null) {
        break missingId;
      }

      id = R.id.tv_top_nav2;
      TextView tvTopNav2 = rootView.findViewById(id);
      if (tvTopNav2 == null) {
        break missingId;
      }

      id = R.id.view_mask;
      View viewMask = rootView.findViewById(id);
      if (viewMask == null) {
        break missingId;
      }

      id = R.id.view_top_nav_selector;
      View viewTopNavSelector = rootView.findViewById(id);
      if (viewTopNavSelector == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast also needs the root itself to be a
      // RelativeLayout, or it throws ClassCastException.
      return new ActivityCutoutBinding((RelativeLayout) rootView, flMyWorkTitle, ivBtnBack, nav,
          rlContain, tvBtnAddToTemplate, tvTopNav1, tvTopNav2, viewMask, viewTopNavSelector);
    }
    // getResourceName turns the numeric id into a readable name of the form
    // package:id/iv_btn_back, which the exception message then reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
