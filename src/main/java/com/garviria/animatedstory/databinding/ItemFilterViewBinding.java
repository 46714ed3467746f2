/*
 * Binds the item_filter_view layout to six typed fields. The inflate overloads create the
 * RelativeLayout tree and call bind, which finds each child by ID in field order and passes them
 * to the private constructor. Callers reach the loading indicator, images and name text through
 * the fields and use getRoot() as the item's view.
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
import com.wang.avi.AVLoadingIndicatorView;

public final class ItemFilterViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Loading indicator from an external library; the view at ID avi must be this class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView avi;

  @NonNull
  public final ImageView filterImage;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView lockFlag;

  @NonNull
  public final ImageView selectShadow;

  private ItemFilterViewBinding(@NonNull RelativeLayout rootView, @NonNull AVLoadingIndicatorView avi,
      @NonNull ImageView filterImage, @NonNull TextView filterName, @NonNull ImageView ivDownload,
      @NonNull ImageView lockFlag, @NonNull ImageView selectShadow) {
    this.rootView = rootView;
    this.avi = avi;
    this.filterImage = filterImage;
    this.filterName = filterName;
    this.ivDownload = ivDownload;
    this.lockFlag = lockFlag;
    this.selectShadow = selectShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params here; the attach step below calls addView on
    // parent, so it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_filter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterViewBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // Six lookups in order avi, filter_image, filter_name, iv_download, lock_flag, select_shadow;
    // with filter_name missing, the first two succeed, id is left as R.id.filter_name, and the
    // last three are never searched.
    missingId: {
      id = R.id.avi;
      AVLoadingIndicatorView avi = rootView.findViewById(id);
      if (avi == null) {
        break missingId;
      }

      id = R.id.filter_image;
      ImageView filterImage = rootView.findViewById(id);
      if (filterImage == null) {
        break missingId;
      }

      id = R.id.filter_name;
      TextView filterName = rootView.findViewById(id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.lock_flag;
      ImageView lockFlag = rootView.findViewById(id);
      if (lockFlag == null) {
        break missingId;
      }

      id = R.id.select_shadow;
      ImageView selectShadow = rootView.findViewById(id);
      if (selectShadow == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires a RelativeLayout root.
      return new ItemFilterViewBinding((RelativeLayout) rootView, avi, filterImage, filterName,
          ivDownload, lockFlag, selectShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
