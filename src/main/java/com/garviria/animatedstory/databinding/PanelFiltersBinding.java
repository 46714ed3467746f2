/*
 * Gives typed, non-null access to six views of a filter panel rooted in a RelativeLayout. inflate
 * creates the view tree, optionally attaches it to the given parent, and hands it to bind. bind
 * resolves each view by id in a fixed order and throws a NullPointerException naming the first id
 * it cannot find, so it never returns a partly filled binding.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class PanelFiltersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnNoneFilter;

  @NonNull
  public final RelativeLayout categoryContainer;

  @NonNull
  public final LinearLayout categoryContainerLinear;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final View maskView;

  @NonNull
  public final HorizontalScrollView topView;

  /**
   * Reached only from bind, once all six lookups have succeeded.
   */
  private PanelFiltersBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnNoneFilter,
      @NonNull RelativeLayout categoryContainer,
      @NonNull LinearLayout categoryContainerLinear, @NonNull RecyclerView filterList,
      @NonNull View maskView, @NonNull HorizontalScrollView topView) {
    this.rootView = rootView;
    this.btnNoneFilter = btnNoneFilter;
    this.categoryContainer = categoryContainer;
    this.categoryContainerLinear = categoryContainerLinear;
    this.filterList = filterList;
    this.maskView = maskView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the XML root's layout attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only helps build layout parameters here, and it must be non-null when attachToParent
    // is true since addView is called on it.
    View root = inflater.inflate(R.layout.panel_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelFiltersBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view so its id can be reported.
    int id;
    // There are six lookups in field order, and id is reassigned before each one, so a break
    // leaves it holding the missing view's id. For example, with btn_none_filter and
    // category_container present but category_container_linear absent, the exception names
    // category_container_linear and the remaining lookups never run.
    missingId: {
      id = R.id.btn_none_filter;
      ImageView btnNoneFilter = rootView.findViewById(id);
      if (btnNoneFilter == null) {
        break missingId;
      }

      id = R.id.category_container;
      // The result is cast to the declared type on assignment, so a view of a different class
      // under this id throws ClassCastException.
      RelativeLayout categoryContainer = rootView.findViewById(id);
      if (categoryContainer == null) {
        break missingId;
      }

      id = R.id.category_container_linear;
      LinearLayout categoryContainerLinear = rootView.findViewById(id);
      if (categoryContainerLinear == null) {
        break missingId;
      }

      id = R.id.filter_list;
      RecyclerView filterList = rootView.findViewById(id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.top_view;
      HorizontalScrollView topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // The root passed to bind must be a RelativeLayout, or this cast throws ClassCastException.
      return new PanelFiltersBinding((RelativeLayout) rootView, btnNoneFilter, categoryContainer,
          categoryContainerLinear, filterList, maskView, topView);
    }
    // The id is converted to its package:type/entry name, so the message identifies the layout id
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
