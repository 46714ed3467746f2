/*
 * Binds one filter cell layout and exposes its ten required children (image flags, text labels, a
 * progress bar and an adjust container) as final fields. Both inflate overloads build the view
 * tree and pass it to bind. bind checks the children in a fixed order and either builds the
 * binding or throws on the first absent id. Every field is checked for null before the constructor
 * runs, so code holding a binding can use any field without its own null checks.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class FilterControlsCellBinding implements ViewBinding {
  /**
   * The root stays private and is reached only through getRoot, which returns the view a caller
   * adds to a list or parent.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout adjustView;

  @NonNull
  public final ProgressBar downloadingProgress;

  @NonNull
  public final ImageView filterDownloadFlag;

  @NonNull
  public final ImageView filterImg;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final ImageView lockFlag;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView selectFlag;

  @NonNull
  public final ImageView selectFlagImg;

  @NonNull
  public final TextView degreeText;

  private FilterControlsCellBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout adjustView,
      @NonNull ProgressBar downloadingProgress, @NonNull ImageView filterDownloadFlag,
      @NonNull ImageView filterImg, @NonNull TextView filterName, @NonNull ImageView lockFlag, @NonNull TextView name,
      @NonNull ImageView selectFlag, @NonNull ImageView selectFlagImg, @NonNull TextView degreeText) {
    this.root = root;
    this.adjustView = adjustView;
    this.downloadingProgress = downloadingProgress;
    this.filterDownloadFlag = filterDownloadFlag;
    this.filterImg = filterImg;
    this.filterName = filterName;
    this.lockFlag = lockFlag;
    this.name = name;
    this.selectFlag = selectFlag;
    this.selectFlagImg = selectFlagImg;
    this.degreeText = degreeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FilterControlsCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not create layout parameters for the root, so size
    // attributes on the layout's root element may be lost. Use the three-argument form when the
    // future parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterControlsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters and is told not to attach. Attaching
    // then happens once, through the addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_filter_controls_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterControlsCellBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // Lookups run top to bottom and stop at the first miss. For example, if filter_img is absent,
    // the checks for adjust_view, downloading_progress and filter_download_flag pass, id is left
    // as R.id.filter_img, the exception names that resource, and the later ids are never searched.
    missingId: {
      id = R.id.adjust_view;
      RelativeLayout adjustView = rootView.findViewById(id);
      if (adjustView == null) {
        break missingId;
      }

      id = R.id.downloading_progress;
      ProgressBar downloadingProgress = rootView.findViewById(id);
      if (downloadingProgress == null) {
        break missingId;
      }

      id = R.id.filter_download_flag;
      ImageView filterDownloadFlag = rootView.findViewById(id);
      if (filterDownloadFlag == null) {
        break missingId;
      }

      id = R.id.filter_img;
      ImageView filterImg = rootView.findViewById(id);
      if (filterImg == null) {
        break missingId;
      }

      id = R.id.filter_name;
      TextView filterName = rootView.findViewById(id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.lock_flag;
      ImageView lockFlag = rootView.findViewById(id);
      if (lockFlag == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.select_flag;
      ImageView selectFlag = rootView.findViewById(id);
      if (selectFlag == null) {
        break missingId;
      }

      id = R.id.select_flag_img;
      ImageView selectFlagImg = rootView.findViewById(id);
      if (selectFlagImg == null) {
        break missingId;
      }

      // degreeText is bound from the tv_degree id, so renaming that id in the layout must also be
      // done here.
      id = R.id.tv_degree;
      TextView degreeText = rootView.findViewById(id);
      if (degreeText == null) {
        break missingId;
      }

      // Arguments follow constructor order. Swapping two views of the same type, such as the
      // ImageView flags, would still compile but would bind the wrong view.
      return new FilterControlsCellBinding((RelativeLayout) rootView, adjustView,
          downloadingProgress, filterDownloadFlag, filterImg, filterName, lockFlag, name, selectFlag,
          selectFlagImg, degreeText);
    }
    // This line is reached only through a break, so id always holds the last value set inside the
    // block. getResourceName turns that number into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
