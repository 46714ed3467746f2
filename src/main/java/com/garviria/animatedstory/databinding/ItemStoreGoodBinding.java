/*
 * Binds the item_store_good layout to typed references: the FrameLayout root, an ImageView and two
 * TextViews. inflate creates the tree and hands it to bind. bind returns a populated instance, or
 * throws naming the first child ID it cannot find.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemStoreGoodBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because the root has no separate ID and is bound under this name as
   * well.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivGood;

  @NonNull
  public final TextView tvGood;

  @NonNull
  public final TextView tvPrice;

  private ItemStoreGoodBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ImageView ivGood, @NonNull TextView tvGood, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.ivGood = ivGood;
    this.tvGood = tvGood;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreGoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreGoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is left to addView, because
    // inflate with attachToRoot true would return the parent instead of this item's root.
    View root = inflater.inflate(R.layout.item_store_good, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreGoodBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException rather than with the missing-view message.
    FrameLayout frameLayout = (FrameLayout) rootView;

    int id;
    // The three lookups below share this block, and whichever fails first leaves its ID in id for
    // the error message.
    missingId: {
      id = R.id.iv_good;
      ImageView ivGood = rootView.findViewById(id);
      if (ivGood == null) {
        break missingId;
      }

      id = R.id.tv_good;
      TextView tvGood = rootView.findViewById(id);
      if (tvGood == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving rootView and frameLayout the same
      // reference.
      return new ItemStoreGoodBinding((FrameLayout) rootView, frameLayout, ivGood, tvGood,
          tvPrice);
    }
    // Builds the message from the resource name of the failed ID, e.g.
    // com.garviria.animatedstory:id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
