/*
 * Wraps the activity_save layout in an object whose final fields hold nine named child views, so
 * each is found once instead of on every use. Callers either inflate the layout through one of the
 * two inflate factories, which both end in bind, or pass an already inflated root straight to
 * bind. bind looks up each id in a fixed order and stops at the first one missing, throwing a
 * NullPointerException that names that resource. An instance is built only when all nine are
 * found, and the layout's outer view must be a FrameLayout because bind casts it to one.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.sprylab.android.widget.TextureVideoView;
import com.wang.avi.AVLoadingIndicatorView;

public final class ActivitySaveBinding implements ViewBinding {
/**
 * The layout's outermost view, returned by getRoot; the cast in bind ties its type to FrameLayout.
 */
@androidx.annotation.NonNull private final FrameLayout rootView;

  @androidx.annotation.NonNull public final AVLoadingIndicatorView avi;

  @androidx.annotation.NonNull public final FrameLayout flBottom;

  @androidx.annotation.NonNull public final FrameLayout flShare;

  @androidx.annotation.NonNull public final FrameLayout flTop;

  @androidx.annotation.NonNull public final ImageView ivBack;

  @androidx.annotation.NonNull public final ImageView ivHome;

  @androidx.annotation.NonNull public final RelativeLayout loadingViewGroup;

  @androidx.annotation.NonNull public final View touchMaskView;

  @androidx.annotation.NonNull public final TextureVideoView video;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null before passing it in.
   */
  private ActivitySaveBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull AVLoadingIndicatorView avi,
      @androidx.annotation.NonNull FrameLayout flBottom, @androidx.annotation.NonNull FrameLayout flShare,
      @androidx.annotation.NonNull FrameLayout flTop, @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ImageView ivHome,
      @androidx.annotation.NonNull RelativeLayout loadingViewGroup,
      @androidx.annotation.NonNull View touchMaskView, @androidx.annotation.NonNull TextureVideoView video) {
    this.rootView = rootView;
    this.avi = avi;
    this.flBottom = flBottom;
    this.flShare = flShare;
    this.flTop = flTop;
    this.ivBack = ivBack;
    this.ivHome = ivHome;
    this.loadingViewGroup = loadingViewGroup;
    this.touchMaskView = touchMaskView;
    this.video = video;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivitySaveBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's layout_ attributes are not turned into
    // layout parameters at this point.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivitySaveBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand afterwards lets the parent supply layout
    // parameters while bind still receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_save, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then a non-null parent is required.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivitySaveBinding bind(@androidx.annotation.NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Labelled block: each failed lookup breaks out to the throw below with id still set to the
    // missing view, so reaching the return means all nine lookups succeeded.
    missingId: {
      id = R.id.avi;
      AVLoadingIndicatorView avi = rootView.findViewById(id);
      if (avi == null) {
        break missingId;
      }

      id = R.id.fl_bottom;
      FrameLayout flBottom = rootView.findViewById(id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.fl_share;
      FrameLayout flShare = rootView.findViewById(id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.fl_top;
      FrameLayout flTop = rootView.findViewById(id);
      if (flTop == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = rootView.findViewById(id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.loading_view_group;
      RelativeLayout loadingViewGroup = rootView.findViewById(id);
      if (loadingViewGroup == null) {
        break missingId;
      }

      id = R.id.touch_mask_view;
      View touchMaskView = rootView.findViewById(id);
      if (touchMaskView == null) {
        break missingId;
      }

      id = R.id.video;
      TextureVideoView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new ActivitySaveBinding((FrameLayout) rootView, avi, flBottom, flShare, flTop, ivBack,
          ivHome, loadingViewGroup, touchMaskView, video);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing fl_share
    // view is reported by its resource name rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
