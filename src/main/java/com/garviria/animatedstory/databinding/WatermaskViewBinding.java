/*
 * Gives typed access to the four named child views of the view_watermask layout: three ImageViews
 * and a nested RelativeLayout, under a RelativeLayout root. inflate produces the root and passes
 * it to bind, which looks up ivBoard, ivBtnCancel, ivWaterMask and rlWaterMask in that order. The
 * first one missing stops the search and raises a NullPointerException naming its resource.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class WatermaskViewBinding implements ViewBinding {
/**
 * Named root rather than rootView as in the other bindings, but it serves the same purpose:
 * getRoot returns it.
 */
@androidx.annotation.NonNull private final RelativeLayout root;

  @androidx.annotation.NonNull public final ImageView ivBoard;

  @androidx.annotation.NonNull public final ImageView ivBtnCancel;

  @androidx.annotation.NonNull public final ImageView ivWaterMask;

  @androidx.annotation.NonNull public final RelativeLayout rlWaterMask;

  private WatermaskViewBinding(@androidx.annotation.NonNull RelativeLayout root,
      @androidx.annotation.NonNull ImageView ivBoard, @androidx.annotation.NonNull ImageView ivBtnCancel,
      @androidx.annotation.NonNull ImageView ivWaterMask,
      @androidx.annotation.NonNull RelativeLayout rlWaterMask) {
    this.root = root;
    this.ivBoard = ivBoard;
    this.ivBtnCancel = ivBtnCancel;
    this.ivWaterMask = ivWaterMask;
    this.rlWaterMask = rlWaterMask;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public static WatermaskViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's layout_ attributes are not applied here.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static WatermaskViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // This local root is separate from the field of the same name; it is the freshly inflated view
    // that bind will wrap.
    View root = inflater.inflate(R.layout.view_watermask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static WatermaskViewBinding bind(@androidx.annotation.NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each missing lookup breaks to the throw with id still naming the absent view.
    missingId: {
      id = R.id.ivBoard;
      ImageView ivBoard = rootView.findViewById(id);
      if (ivBoard == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = rootView.findViewById(id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ivWaterMask;
      ImageView ivWaterMask = rootView.findViewById(id);
      if (ivWaterMask == null) {
        break missingId;
      }

      // A RelativeLayout nested inside the root RelativeLayout, found like any other descendant.
      id = R.id.rlWaterMask;
      RelativeLayout rlWaterMask = rootView.findViewById(id);
      if (rlWaterMask == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast requires the layout's outer view to be a
      // RelativeLayout.
      return new WatermaskViewBinding((RelativeLayout) rootView, ivBoard, ivBtnCancel, ivWaterMask,
          rlWaterMask);
    }
    // For example, if ivWaterMask is absent, the two lookups before it succeed and the exception
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
