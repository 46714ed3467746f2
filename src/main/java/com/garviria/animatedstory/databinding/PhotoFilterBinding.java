/*
 * Binds the photo filter screen layout. It exposes back and done buttons, two RecyclerViews for
 * groups and content with their containers, a loading indicator inside its own group, and a tip
 * image inside a tip view. inflate builds the tree and passes it to bind. bind looks up ten
 * children in a fixed order and either returns a binding with all of them set or throws for the
 * first id it does not find. Callers then show, hide or fill these views through the fields rather
 * than by id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class PhotoFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final RelativeLayout contentView;

  @NonNull
  public final ImageView doneBtn;

  @NonNull
  public final FrameLayout flList;

  @NonNull
  public final RecyclerView groupList;

  /**
   * The loading_view element in the layout must be an AVLoadingIndicatorView or a subclass.
   * Otherwise the assignment in bind throws ClassCastException, because findViewById's result is
   * cast to the variable's type.
   */
  @NonNull
  public final AVLoadingIndicatorView loadingView;

  @NonNull
  public final RelativeLayout loadingViewGroup;

  @NonNull
  public final ImageView tipImage;

  @NonNull
  public final RelativeLayout tipView;

  private PhotoFilterBinding(@NonNull RelativeLayout root, @NonNull ImageView backBtn,
      @NonNull RecyclerView contentList, @NonNull RelativeLayout contentView, @NonNull ImageView doneBtn,
      @NonNull FrameLayout flList, @NonNull RecyclerView groupList, @NonNull AVLoadingIndicatorView loadingView,
      @NonNull RelativeLayout loadingViewGroup, @NonNull ImageView tipImage, @NonNull RelativeLayout tipView) {
    this.root = root;
    this.backBtn = backBtn;
    this.contentList = contentList;
    this.contentView = contentView;
    this.doneBtn = doneBtn;
    this.flList = flList;
    this.groupList = groupList;
    this.loadingView = loadingView;
    this.loadingViewGroup = loadingViewGroup;
    this.tipImage = tipImage;
    this.tipView = tipView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PhotoFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // This form gives the root no layout parameters from a parent. Prefer the three-argument form
    // when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the later addView is the only place the view is
    // attached, and it is attached at most once.
    View root = inflater.inflate(R.layout.activity_photo_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoFilterBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the failing one. For instance,
    // a missing done_btn leaves id as R.id.done_btn after back_btn, content_list and content_view
    // are found, and fl_list onward are skipped.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.content_list;
      RecyclerView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.content_view;
      RelativeLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageView doneBtn = rootView.findViewById(id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.fl_list;
      FrameLayout flList = rootView.findViewById(id);
      if (flList == null) {
        break missingId;
      }

      // groupList and contentList are both RecyclerViews. Swapping group_list and content_list
      // here would compile and quietly bind each field to the other list.
      id = R.id.group_list;
      RecyclerView groupList = rootView.findViewById(id);
      if (groupList == null) {
        break missingId;
      }

      id = R.id.loading_view;
      AVLoadingIndicatorView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loading_view_group;
      RelativeLayout loadingViewGroup = rootView.findViewById(id);
      if (loadingViewGroup == null) {
        break missingId;
      }

      id = R.id.tip_image;
      ImageView tipImage = rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      id = R.id.tip_view;
      RelativeLayout tipView = rootView.findViewById(id);
      if (tipView == null) {
        break missingId;
      }

      // The root element must be a RelativeLayout for this cast. A different root type fails only
      // after all ten children have been found.
      return new PhotoFilterBinding((RelativeLayout) rootView, backBtn, contentList, contentView,
          doneBtn, flList, groupList, loadingView, loadingViewGroup, tipImage, tipView);
    }
    // getResourceName gives the readable resource name for the numeric id, so the exception
    // message identifies the view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
