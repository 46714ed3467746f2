/*
 * Wraps a view tree inflated from the fragment_my_story2 layout and exposes typed, non-null
 * references to its children. Both inflate and inflateAttached end in bind, and callers can also
 * call bind on a tree they already hold. bind resolves each child by id in a fixed order. It
 * builds the instance through the private constructor only when every lookup succeeds, and
 * otherwise throws an error naming the first id it could not find. The fields are final, so a
 * binding stays tied to the one tree it was built from.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.mywork.view.TitleSwitchTab;

/**
 * Binds the views of the fragment_my_story2 layout.
 */
public final class FragmentMyStory2Binding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the passed view to ConstraintLayout, so a tree with a
   * different root type fails with a ClassCastException instead of the missing-id error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final View bottomBarShadow;

  @NonNull
  public final FrameLayout btnAddto;

  @NonNull
  public final FrameLayout btnDelete;

  @NonNull
  public final FrameLayout btnDuplicate;

  @NonNull
  public final FrameLayout editBar;

  @NonNull
  public final ImageView ivMulChoice;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivTipLogo;

  /**
   * Not looked up by id: bind stores the root view here as well, so container and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout nav;

  @NonNull
  public final RelativeLayout rlSdk30FileTip;

  @NonNull
  public final TitleSwitchTab titleSwitchTab;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSdk30FileTipMessage;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvSelectCount;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this, and only after all 17 lookups have returned non-null views, which is
   * what the NonNull annotations on the public fields rely on.
   */
  private FragmentMyStory2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull View bottomBarShadow, @NonNull FrameLayout btnAddto,
      @NonNull FrameLayout btnDelete, @NonNull FrameLayout btnDuplicate, @NonNull FrameLayout editBar,
      @NonNull ImageView ivMulChoice, @NonNull ImageView ivSettings, @NonNull ImageView ivTipLogo,
      @NonNull ConstraintLayout container, @NonNull FrameLayout nav,
      @NonNull RelativeLayout rlSdk30FileTip, @NonNull TitleSwitchTab titleSwitchTab,
      @NonNull TextView tvCancel, @NonNull TextView tvSdk30FileTipMessage, @NonNull TextView tvSelectAll,
      @NonNull TextView tvSelectCount, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomBarShadow = bottomBarShadow;
    this.btnAddto = btnAddto;
    this.btnDelete = btnDelete;
    this.btnDuplicate = btnDuplicate;
    this.editBar = editBar;
    this.ivMulChoice = ivMulChoice;
    this.ivSettings = ivSettings;
    this.ivTipLogo = ivTipLogo;
    this.container = container;
    this.nav = nav;
    this.rlSdk30FileTip = rlSdk30FileTip;
    this.titleSwitchTab = titleSwitchTab;
    this.tvCancel = tvCancel;
    this.tvSdk30FileTipMessage = tvSdk30FileTipMessage;
    this.tvSelectAll = tvSelectAll;
    this.tvSelectCount = tvSelectCount;
    this.viewPager = viewPager;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching. With no parent, LayoutInflater has no parent to build
   * layout params from, so the root's layout_ attributes are not applied until the caller adds the
   * view somewhere.
   */
  @NonNull
  public static FragmentMyStory2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static FragmentMyStory2Binding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the layout root. With true, LayoutInflater would
    // return the parent instead, and bind would receive the parent rather than this layout's root.
    final View result = inflater.inflate(R.layout.fragment_my_story2, parent, false);
    // parent is marked Nullable but is dereferenced here, so a non-null parent is required
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(result);
    }
    return bind(result);
  }

  @NonNull
  public static FragmentMyStory2Binding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out, skips the constructor call and falls through to
    // the error path. id holds the id most recently tried, so the error names the first missing
    // view in lookup order. For example, if bottom_bar and bottom_bar_shadow exist but btn_addto
    // does not, id is R.id.btn_addto when the break happens, and the message ends with that
    // resource's name.
    missingId: {
      id = R.id.bottom_bar;
      // findViewById checks rootView itself and then its descendants and returns the first match,
      // so if an id appears twice, the view found first is bound.
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar_shadow;
      View bottomBarShadow = rootView.findViewById(id);
      if (bottomBarShadow == null) {
        break missingId;
      }

      id = R.id.btn_addto;
      FrameLayout btnAddto = rootView.findViewById(id);
      if (btnAddto == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      FrameLayout btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_duplicate;
      FrameLayout btnDuplicate = rootView.findViewById(id);
      if (btnDuplicate == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      FrameLayout editBar = rootView.findViewById(id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.iv_mul_choice;
      ImageView ivMulChoice = rootView.findViewById(id);
      if (ivMulChoice == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = rootView.findViewById(id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.iv_tip_logo;
      ImageView ivTipLogo = rootView.findViewById(id);
      if (ivTipLogo == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than by findViewById, so there is no null check; the
      // constructor call below repeats the same cast for its first argument.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nav;
      FrameLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.rl_sdk30_file_tip;
      RelativeLayout rlSdk30FileTip = rootView.findViewById(id);
      if (rlSdk30FileTip == null) {
        break missingId;
      }

      id = R.id.title_switch_tab;
      TitleSwitchTab titleSwitchTab = rootView.findViewById(id);
      if (titleSwitchTab == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_sdk30_file_tip_message;
      TextView tvSdk30FileTipMessage = rootView.findViewById(id);
      if (tvSdk30FileTipMessage == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = rootView.findViewById(id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_select_count;
      TextView tvSelectCount = rootView.findViewById(id);
      if (tvSelectCount == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentMyStory2Binding((ConstraintLayout) rootView, bottomBar, bottomBarShadow,
          btnAddto, btnDelete, btnDuplicate, editBar, ivMulChoice, ivSettings, ivTipLogo,
          container, nav, rlSdk30FileTip, titleSwitchTab, tvCancel, tvSdk30FileTipMessage,
          tvSelectAll, tvSelectCount, viewPager);
    }
    // Converts the numeric id into a name of the form package:id/entry for the message;
    // getResourceName throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
