/*
 * Holds typed references to the views of the activity_edit layout, so callers use fields instead
 * of repeated lookups. A caller either inflates the layout through one of the two inflate methods
 * or passes an already inflated tree to bind. Both routes end in bind, which looks up every
 * required id under the root in a fixed order. It then hands the found views to the private
 * constructor. Once built, the binding's fields never change, and getRoot returns the root
 * RelativeLayout the binding was made from.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.AnimationViewPager;
import com.garviria.animatedstory.view.StickerLayer;
import com.garviria.animatedstory.view.VideoPreview;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Each public field refers to one view found by bind. All are final and set only by the private
 * constructor, so a binding never stands for a partly resolved layout: either every view was
 * found, or bind threw before any instance existed.
 */
public final class ActivityEditBinding implements ViewBinding {
  /**
   * Root of the inflated tree. The same object is also exposed as rootLayout, because bind assigns
   * rootView itself to that field rather than looking it up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView avi;

  @NonNull
  public final AVLoadingIndicatorView aviLoading;

  @NonNull
  public final ImageView btAddText;

  @NonNull
  public final ImageView btLogo;

  @NonNull
  public final ImageView btMusic;

  @NonNull
  public final ImageView btTimes;

  @NonNull
  public final TextView btn1080P;

  @NonNull
  public final TextView btn720P;

  @NonNull
  public final TextView btnFrame30;

  @NonNull
  public final TextView btnFrame40;

  @NonNull
  public final TextView btnFrame60;

  @NonNull
  public final ImageView btnLast;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final EditText editBpp;

  @NonNull
  public final ConstraintLayout flBottom;

  /**
   * Not found by id: bind casts the root view and stores it here, so rootLayout and getRoot()
   * return the same reference for every binding.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout flTip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivMusicIcon;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout ll3;

  @NonNull
  public final LinearLayout ll4;

  @NonNull
  public final LinearLayout llMusic;

  @NonNull
  public final RelativeLayout nav;

  @NonNull
  public final View previewMask;

  @NonNull
  public final ImageView redoBtn;

  @NonNull
  public final RelativeLayout rlController;

  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final RelativeLayout rlVideoInfo;

  @NonNull
  public final View shareview;

  @NonNull
  public final StickerLayer stickerLayer;

  @NonNull
  public final LottieAnimationView tipView;

  @NonNull
  public final View touchMaskView;

  @NonNull
  public final TextView tvBit;

  @NonNull
  public final TextView tvFrame;

  @NonNull
  public final TextView tvMusicName;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final ImageView undoBtn;

  @NonNull
  public final VideoPreview videoPreview;

  @NonNull
  public final View viewLoadingShader;

  @NonNull
  public final AnimationViewPager viewPager;

  @NonNull
  public final LinearLayout viewPagerLine;

  /**
   * Private so that instances only come from bind, which has already checked each argument for
   * null. The constructor just stores references and does no checks of its own.
   */
  private ActivityEditBinding(@NonNull RelativeLayout rootView, @NonNull AVLoadingIndicatorView avi,
      @NonNull AVLoadingIndicatorView aviLoading, @NonNull ImageView btAddText,
      @NonNull ImageView btLogo, @NonNull ImageView btMusic, @NonNull ImageView btTimes,
      @NonNull TextView btn1080P, @NonNull TextView btn720P, @NonNull TextView btnFrame30,
      @NonNull TextView btnFrame40, @NonNull TextView btnFrame60, @NonNull ImageView btnLast,
      @NonNull ImageView btnNext, @NonNull RelativeLayout container, @NonNull EditText editBpp,
      @NonNull ConstraintLayout flBottom, @NonNull RelativeLayout rootLayout,
      @NonNull FrameLayout flTip, @NonNull ImageView ivBack, @NonNull ImageView ivColor,
      @NonNull ImageView ivLock, @NonNull ImageView ivMusicIcon, @NonNull ImageView ivPreview,
      @NonNull ImageView ivSave, @NonNull LinearLayout ll1, @NonNull LinearLayout ll2,
      @NonNull LinearLayout ll3, @NonNull LinearLayout ll4, @NonNull LinearLayout llMusic,
      @NonNull RelativeLayout nav, @NonNull View previewMask, @NonNull ImageView redoBtn,
      @NonNull RelativeLayout rlController, @NonNull RelativeLayout rlEdit,
      @NonNull RelativeLayout rlVideoInfo, @NonNull View shareview,
      @NonNull StickerLayer stickerLayer, @NonNull LottieAnimationView tipView,
      @NonNull View touchMaskView, @NonNull TextView tvBit, @NonNull TextView tvFrame,
      @NonNull TextView tvMusicName, @NonNull TextView tvResolution, @NonNull ImageView undoBtn,
      @NonNull VideoPreview videoPreview, @NonNull View viewLoadingShader,
      @NonNull AnimationViewPager viewPager, @NonNull LinearLayout viewPagerLine) {
    // Assignments mirror the parameter order. Many parameters share a type, such as the ImageView
    // and TextView ones, so swapping two arguments in the call at the end of bind would still
    // compile and would silently attach the wrong view to a field.
    this.rootView = rootView;
    this.avi = avi;
    this.aviLoading = aviLoading;
    this.btAddText = btAddText;
    this.btLogo = btLogo;
    this.btMusic = btMusic;
    this.btTimes = btTimes;
    this.btn1080P = btn1080P;
    this.btn720P = btn720P;
    this.btnFrame30 = btnFrame30;
    this.btnFrame40 = btnFrame40;
    this.btnFrame60 = btnFrame60;
    this.btnLast = btnLast;
    this.btnNext = btnNext;
    this.container = container;
    this.editBpp = editBpp;
    this.flBottom = flBottom;
    this.rootLayout = rootLayout;
    this.flTip = flTip;
    this.ivBack = ivBack;
    this.ivColor = ivColor;
    this.ivLock = ivLock;
    this.ivMusicIcon = ivMusicIcon;
    this.ivPreview = ivPreview;
    this.ivSave = ivSave;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.ll3 = ll3;
    this.ll4 = ll4;
    this.llMusic = llMusic;
    this.nav = nav;
    this.previewMask = previewMask;
    this.redoBtn = redoBtn;
    this.rlController = rlController;
    this.rlEdit = rlEdit;
    this.rlVideoInfo = rlVideoInfo;
    this.shareview = shareview;
    this.stickerLayer = stickerLayer;
    this.tipView = tipView;
    this.touchMaskView = touchMaskView;
    this.tvBit = tvBit;
    this.tvFrame = tvFrame;
    this.tvMusicName = tvMusicName;
    this.tvResolution = tvResolution;
    this.undoBtn = undoBtn;
    this.videoPreview = videoPreview;
    this.viewLoadingShader = viewLoadingShader;
    this.viewPager = viewPager;
    this.viewPagerLine = viewPagerLine;
  }

  /**
   * Returns the RelativeLayout the binding was built on, as the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root is detached and the caller
   * must add it to a view hierarchy itself.
   */
  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is passed to the inflater only to create layout params for the root.
   * Attachment is done separately with addView, so that bind always receives the inflated root
   * rather than the parent. If attachToParent is true, the parent must not be null, or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root view; passing true would
    // return the parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view under rootView with findViewById, in the same order as the fields,
   * and fails on the first one that is missing. The labeled block lets every lookup leave with a
   * single break, and the constructor call inside it runs only when all lookups have succeeded.
   */
  @NonNull
  public static ActivityEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found. For example, if bt_logo is absent, id still equals R.id.bt_logo when control
    // reaches the throw, and later ids are never tried.
    int id;
    missingId: {
      id = R.id.avi;
      // findViewById is generic, so assigning its result to a typed local casts it. A view that
      // has this id but a different class raises ClassCastException instead of the missing-view
      // error below.
      AVLoadingIndicatorView avi = rootView.findViewById(id);
      if (avi == null) {
        break missingId;
      }

      id = R.id.avi_loading;
      AVLoadingIndicatorView aviLoading = rootView.findViewById(id);
      if (aviLoading == null) {
        break missingId;
      }

      id = R.id.bt_add_text;
      ImageView btAddText = rootView.findViewById(id);
      if (btAddText == null) {
        break missingId;
      }

      id = R.id.bt_logo;
      ImageView btLogo = rootView.findViewById(id);
      if (btLogo == null) {
        break missingId;
      }

      id = R.id.bt_music;
      ImageView btMusic = rootView.findViewById(id);
      if (btMusic == null) {
        break missingId;
      }

      id = R.id.bt_times;
      ImageView btTimes = rootView.findViewById(id);
      if (btTimes == null) {
        break missingId;
      }

      id = R.id.btn_1080P;
      TextView btn1080P = rootView.findViewById(id);
      if (btn1080P == null) {
        break missingId;
      }

      id = R.id.btn_720P;
      TextView btn720P = rootView.findViewById(id);
      if (btn720P == null) {
        break missingId;
      }

      id = R.id.btn_frame30;
      TextView btnFrame30 = rootView.findViewById(id);
      if (btnFrame30 == null) {
        break missingId;
      }

      id = R.id.btn_frame40;
      TextView btnFrame40 = rootView.findViewById(id);
      if (btnFrame40 == null) {
        break missingId;
      }

      id = R.id.btn_frame60;
      TextView btnFrame60 = rootView.findViewById(id);
      if (btnFrame60 == null) {
        break missingId;
      }

      id = R.id.btn_last;
      ImageView btnLast = rootView.findViewById(id);
      if (btnLast == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.edit_BPP;
      EditText editBpp = rootView.findViewById(id);
      if (editBpp == null) {
        break missingId;
      }

      id = R.id.fl_bottom;
      ConstraintLayout flBottom = rootView.findViewById(id);
      if (flBottom == null) {
        break missingId;
      }

      // The root is cast, not looked up. A layout whose root is not a RelativeLayout throws
      // ClassCastException here, only after the sixteen earlier lookups have succeeded.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.fl_tip;
      FrameLayout flTip = rootView.findViewById(id);
      if (flTip == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = rootView.findViewById(id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_music_icon;
      ImageView ivMusicIcon = rootView.findViewById(id);
      if (ivMusicIcon == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = rootView.findViewById(id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = rootView.findViewById(id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll_2;
      LinearLayout ll2 = rootView.findViewById(id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.ll_3;
      LinearLayout ll3 = rootView.findViewById(id);
      if (ll3 == null) {
        break missingId;
      }

      id = R.id.ll_4;
      LinearLayout ll4 = rootView.findViewById(id);
      if (ll4 == null) {
        break missingId;
      }

      id = R.id.ll_music;
      LinearLayout llMusic = rootView.findViewById(id);
      if (llMusic == null) {
        break missingId;
      }

      id = R.id.nav;
      RelativeLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.preview_mask;
      View previewMask = rootView.findViewById(id);
      if (previewMask == null) {
        break missingId;
      }

      id = R.id.redo_btn;
      ImageView redoBtn = rootView.findViewById(id);
      if (redoBtn == null) {
        break missingId;
      }

      id = R.id.rl_controller;
      RelativeLayout rlController = rootView.findViewById(id);
      if (rlController == null) {
        break missingId;
      }

      id = R.id.rl_edit;
      RelativeLayout rlEdit = rootView.findViewById(id);
      if (rlEdit == null) {
        break missingId;
      }

      id = R.id.rl_video_info;
      RelativeLayout rlVideoInfo = rootView.findViewById(id);
      if (rlVideoInfo == null) {
        break missingId;
      }

      id = R.id.shareview;
      View shareview = rootView.findViewById(id);
      if (shareview == null) {
        break missingId;
      }

      id = R.id.stickerLayer;
      StickerLayer stickerLayer = rootView.findViewById(id);
      if (stickerLayer == null) {
        break missingId;
      }

      id = R.id.tip_view;
      LottieAnimationView tipView = rootView.findViewById(id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.touch_mask_view;
      View touchMaskView = rootView.findViewById(id);
      if (touchMaskView == null) {
        break missingId;
      }

      id = R.id.tv_bit;
      TextView tvBit = rootView.findViewById(id);
      if (tvBit == null) {
        break missingId;
      }

      id = R.id.tv_frame;
      TextView tvFrame = rootView.findViewById(id);
      if (tvFrame == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = rootView.findViewById(id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.tv_resolution;
      TextView tvResolution = rootView.findViewById(id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.undo_btn;
      ImageView undoBtn = rootView.findViewById(id);
      if (undoBtn == null) {
        break missingId;
      }

      id = R.id.video_preview;
      VideoPreview videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      id = R.id.view_loading_shader;
      View viewLoadingShader = rootView.findViewById(id);
      if (viewLoadingShader == null) {
        break missingId;
      }

      id = R.id.view_pager;
      AnimationViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Last required lookup. Adding a view to the binding needs a new field, a constructor
      // parameter, a lookup in this block and an argument in the call below, all in matching
      // positions, because the constructor is positional.
      id = R.id.viewPager_line;
      LinearLayout viewPagerLine = rootView.findViewById(id);
      if (viewPagerLine == null) {
        break missingId;
      }

      // rootView is cast again for the first argument. It is the same object as rootLayout, so the
      // binding stores the root twice.
      return new ActivityEditBinding((RelativeLayout) rootView, avi, aviLoading, btAddText, btLogo,
          btMusic, btTimes, btn1080P, btn720P, btnFrame30, btnFrame40, btnFrame60, btnLast, btnNext,
          container, editBpp, flBottom, rootLayout, flTip, ivBack, ivColor, ivLock, ivMusicIcon,
          ivPreview, ivSave, ll1, ll2, ll3, ll4, llMusic, nav, previewMask, redoBtn, rlController,
          rlEdit, rlVideoInfo, shareview, stickerLayer, tipView, touchMaskView, tvBit, tvFrame,
          tvMusicName, tvResolution, undoBtn, videoPreview, viewLoadingShader, viewPager,
          viewPagerLine);
    }
    // Reached only through a break. getResourceName turns the failing id into its full name of the
    // form package:id/entry, so the message identifies which view is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with absent views.
    // Nothing here catches the exception, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
