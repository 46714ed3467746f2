/*
 * Binds the activity_work_folder_detail layout, a ConstraintLayout root, to typed fields covering
 * navigation, title editing, a list, a loading indicator, a selection bar and an action bar. Both
 * inflate methods end in bind. bind looks up seventeen children by id in declaration order and
 * takes the root itself as the container field. If any lookup returns null it throws a
 * NullPointerException naming the first missing id; otherwise it returns an instance with every
 * field set.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class WorkFolderDetailBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final RelativeLayout adLayout;

  @androidx.annotation.NonNull
  public final LinearLayout bottomBar;

  /**
   * Declared as a plain View, so any widget type with id bottom_bar_shadow satisfies the lookup.
   */
  @androidx.annotation.NonNull
  public final View bottomBarShadow;

  @androidx.annotation.NonNull
  public final FrameLayout btnAddto;

  @androidx.annotation.NonNull
  public final FrameLayout btnDelete;

  @androidx.annotation.NonNull
  public final FrameLayout btnDuplicate;

  @androidx.annotation.NonNull
  public final FrameLayout editBar;

  @androidx.annotation.NonNull
  public final EditText etTitle;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  @androidx.annotation.NonNull
  public final ImageView ivMulChoice;

  @androidx.annotation.NonNull
  public final ImageView ivTitleEdit;

  /**
   * Typed as the loading indicator from the com.wang.avi library, so the layout must use that
   * class for id loading.
   */
  @androidx.annotation.NonNull
  public final AVLoadingIndicatorView loading;

  /**
   * The same object as the root returned by getRoot, not a separate child.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout container;

  /**
   * Typed as RelativeLayout here, so in this layout the view with id nav must be a RelativeLayout.
   */
  @androidx.annotation.NonNull
  public final RelativeLayout nav;

  @androidx.annotation.NonNull
  public final RecyclerView recyclerView;

  @androidx.annotation.NonNull
  public final TextView tvCancel;

  @androidx.annotation.NonNull
  public final TextView tvSelectAll;

  @androidx.annotation.NonNull
  public final TextView tvSelectCount;

  /**
   * Private, with nineteen arguments whose order must match the constructor call at the end of
   * bind exactly. Swapping two arguments of the same type would compile but bind the wrong views.
   */
  private WorkFolderDetailBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull RelativeLayout adLayout, @androidx.annotation.NonNull LinearLayout bottomBar,
      @androidx.annotation.NonNull View bottomBarShadow, @androidx.annotation.NonNull FrameLayout btnAddto,
      @androidx.annotation.NonNull FrameLayout btnDelete, @androidx.annotation.NonNull FrameLayout btnDuplicate,
      @androidx.annotation.NonNull FrameLayout editBar, @androidx.annotation.NonNull EditText etTitle,
      @androidx.annotation.NonNull ImageView ivBack, @androidx.annotation.NonNull ImageView ivMulChoice,
      @androidx.annotation.NonNull ImageView ivTitleEdit,
      @androidx.annotation.NonNull AVLoadingIndicatorView loading,
      @androidx.annotation.NonNull ConstraintLayout container, @androidx.annotation.NonNull RelativeLayout nav,
      @androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull TextView tvCancel,
      @androidx.annotation.NonNull TextView tvSelectAll, @androidx.annotation.NonNull TextView tvSelectCount) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.bottomBar = bottomBar;
    this.bottomBarShadow = bottomBarShadow;
    this.btnAddto = btnAddto;
    this.btnDelete = btnDelete;
    this.btnDuplicate = btnDuplicate;
    this.editBar = editBar;
    this.etTitle = etTitle;
    this.ivBack = ivBack;
    this.ivMulChoice = ivMulChoice;
    this.ivTitleEdit = ivTitleEdit;
    this.loading = loading;
    this.container = container;
    this.nav = nav;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
    this.tvSelectAll = tvSelectAll;
    this.tvSelectCount = tvSelectCount;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static WorkFolderDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent for layout params but never attaches. When attachToParent is
   * true, addView does the attaching, so the parent must be non-null in that case.
   */
  @androidx.annotation.NonNull
  public static WorkFolderDetailBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is activity_work_folder_detail, so edits to that file change what this
    // binding expects.
    View root = inflater.inflate(R.layout.activity_work_folder_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static WorkFolderDetailBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // Every lookup records its id first. A null result breaks out of this block to the throw,
    // reporting that id, and any later lookups are not attempted.
    missingId: {
      id = R.id.ad_layout;
      RelativeLayout adLayout = rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar_shadow;
      // Because the field type is View, this assignment needs no narrower cast and only fails if
      // the id is absent.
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

      id = R.id.et_title;
      EditText etTitle = rootView.findViewById(id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_mul_choice;
      ImageView ivMulChoice = rootView.findViewById(id);
      if (ivMulChoice == null) {
        break missingId;
      }

      id = R.id.iv_title_edit;
      ImageView ivTitleEdit = rootView.findViewById(id);
      if (ivTitleEdit == null) {
        break missingId;
      }

      id = R.id.loading;
      AVLoadingIndicatorView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The root is reused as container, so this step cannot fail and id still holds the loading
      // id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nav;
      // The assignment casts to RelativeLayout, so a different widget type with id nav throws
      // ClassCastException here rather than a NullPointerException.
      RelativeLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // instance is created.
      return new WorkFolderDetailBinding((ConstraintLayout) rootView, adLayout, bottomBar,
          bottomBarShadow, btnAddto, btnDelete, btnDuplicate, editBar, etTitle, ivBack, ivMulChoice,
          ivTitleEdit, loading, container, nav, recyclerView, tvCancel, tvSelectAll, tvSelectCount);
    }
    // Reached only through a break. getResourceName turns the failed id into its
    // package:type/entry name, and concat appends it to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
