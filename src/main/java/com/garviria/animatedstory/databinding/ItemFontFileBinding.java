/*
 * Holds the icon, selection marker and title views of one item_font_file row, under a
 * RelativeLayout root. Both inflate overloads inflate the layout and pass its root to bind, which
 * finds the three ids in turn and throws a NullPointerException naming the first one absent.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemFontFileBinding implements ViewBinding {
/**
 * Returned by getRoot; typed as RelativeLayout because bind casts the supplied root to that type.
 */
@androidx.annotation.NonNull private final RelativeLayout rootView;

  @androidx.annotation.NonNull public final ImageView ivIcon;

  @androidx.annotation.NonNull public final ImageView ivSelect;

  @androidx.annotation.NonNull public final TextView tvTitle;

  private ItemFontFileBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull ImageView ivIcon, @androidx.annotation.NonNull ImageView ivSelect,
      @androidx.annotation.NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSelect = ivSelect;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ItemFontFileBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the row's layout_ attributes are not turned into
    // layout parameters here.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ItemFontFileBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that bind is always given the row's own root;
    // attachment, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.item_font_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ItemFontFileBinding bind(@androidx.annotation.NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each missing lookup jumps past the return to the throw, with id naming the view that was
    // absent.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Succeeds only when all three views exist; a root that is not a RelativeLayout fails the
      // cast with a ClassCastException.
      return new ItemFontFileBinding((RelativeLayout) rootView, ivIcon, ivSelect, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
