/*
 * Binds the item_filter_trim_func_view layout, whose root is a LinearLayout holding three required
 * children. inflate builds the tree and calls bind, which finds the children by ID and builds the
 * binding. A missing child stops bind with a NullPointerException naming its ID.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemFilterTrimFuncViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView found under filter_level; any value shown there is set by callers, not by this
   * class.
   */
  @NonNull
  public final TextView filterLevel;

  @NonNull
  public final ImageView functionIcon;

  @NonNull
  public final TextView functionName;

  private ItemFilterTrimFuncViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView filterLevel, @NonNull ImageView functionIcon, @NonNull TextView functionName) {
    this.rootView = rootView;
    this.filterLevel = filterLevel;
    this.functionIcon = functionIcon;
    this.functionName = functionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterTrimFuncViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params declared on the root element are dropped; pass the target
    // ViewGroup through the other overload to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterTrimFuncViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflation, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_filter_trim_func_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterTrimFuncViewBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // filter_level is checked first, then function_icon, then function_name; if only function_name
    // is absent, id ends as R.id.function_name when the break fires.
    missingId: {
      id = R.id.filter_level;
      TextView filterLevel = rootView.findViewById(id);
      if (filterLevel == null) {
        break missingId;
      }

      id = R.id.function_icon;
      ImageView functionIcon = rootView.findViewById(id);
      if (functionIcon == null) {
        break missingId;
      }

      id = R.id.function_name;
      TextView functionName = rootView.findViewById(id);
      if (functionName == null) {
        break missingId;
      }

      return new ItemFilterTrimFuncViewBinding((LinearLayout) rootView, filterLevel, functionIcon,
          functionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
