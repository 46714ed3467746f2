/*
 * Gives typed access to the five children of the item_story_popular_group layout under its
 * RelativeLayout root, one of which is the app's own TemplateSliding view. inflate creates the
 * layout and hands the root to bind. bind finds each child by id and either builds the binding or
 * throws a NullPointerException naming the first id not found. All fields are final and non-null
 * after construction.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.TemplateSliding;

public final class ItemStoryPopularGroupBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final LinearLayout btnSeeAll;

  /**
   * Typed as the app's TemplateSliding class. The lookup in bind assigns to this type, so a
   * mostory_collection_sliding view of another class fails with ClassCastException there.
   */
  @androidx.annotation.NonNull
  public final TemplateSliding mostoryCollectionSliding;

  @androidx.annotation.NonNull
  public final RelativeLayout rlCollection;

  @androidx.annotation.NonNull
  public final TextView tvCollection;

  @androidx.annotation.NonNull
  public final View view1;

  /**
   * Private; bind calls it only once every view is known to exist.
   */
  private ItemStoryPopularGroupBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull LinearLayout btnSeeAll,
      @androidx.annotation.NonNull TemplateSliding mostoryCollectionSliding,
      @androidx.annotation.NonNull RelativeLayout rlCollection, @androidx.annotation.NonNull TextView tvCollection,
      @androidx.annotation.NonNull View view1) {
    this.rootView = rootView;
    this.btnSeeAll = btnSeeAll;
    this.mostoryCollectionSliding = mostoryCollectionSliding;
    this.rlCollection = rlCollection;
    this.tvCollection = tvCollection;
    this.view1 = view1;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ItemStoryPopularGroupBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ItemStoryPopularGroupBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, while a non-null parent still supplies its
    // layout params. Attaching happens below only on request, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_story_popular_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ItemStoryPopularGroupBinding bind(@androidx.annotation.NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order matters for the report: id is overwritten before each find, so when btn_see_all is
      // present but rl_collection is not, id stays R.id.rl_collection and tv_collection and view1
      // are never searched.
      id = R.id.btn_see_all;
      LinearLayout btnSeeAll = rootView.findViewById(id);
      if (btnSeeAll == null) {
        break missingId;
      }

      id = R.id.mostory_collection_sliding;
      TemplateSliding mostoryCollectionSliding = rootView.findViewById(id);
      if (mostoryCollectionSliding == null) {
        break missingId;
      }

      id = R.id.rl_collection;
      RelativeLayout rlCollection = rootView.findViewById(id);
      if (rlCollection == null) {
        break missingId;
      }

      id = R.id.tv_collection;
      TextView tvCollection = rootView.findViewById(id);
      if (tvCollection == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      // Only reached after all five finds succeeded. The root must itself be a RelativeLayout or
      // the cast throws ClassCastException.
      return new ItemStoryPopularGroupBinding((RelativeLayout) rootView, btnSeeAll,
          mostoryCollectionSliding, rlCollection, tvCollection, view1);
    }
    // Turns the failing id into a name of the form package:id/rl_collection for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
