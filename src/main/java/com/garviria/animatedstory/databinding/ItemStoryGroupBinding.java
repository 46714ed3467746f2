/*
 * Binds the item_story_group layout, rooted at a RelativeLayout, to typed references for six
 * children. These are a LinearLayout button, a lock ImageView, a
 * StoryGroupAdapter.StoryGroupRecyclerView, two RelativeLayouts and a TextView. The inflate
 * overloads create the view tree, and bind checks that every child exists before the private
 * constructor stores them. If any child is absent, bind throws a NullPointerException carrying
 * that child's resource name. The binding is therefore either complete or not created at all.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.StoryGroupAdapter;

public final class ItemStoryGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnSeeAll;

  @NonNull
  public final ImageView ivLock;

  /**
   * Typed as the nested StoryGroupRecyclerView, so the view at recycler_template must be that
   * class. A plain RecyclerView would make the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final StoryGroupAdapter.StoryGroupRecyclerView recyclerTemplate;

  /**
   * Filled from R.id.rlBannerAd, which is camel case, while the other IDs in this layout use
   * underscores, so each ID must be kept exactly as the lookups spell it.
   */
  @NonNull
  public final RelativeLayout rlBannerAd;

  @NonNull
  public final RelativeLayout rlGroup;

  @NonNull
  public final TextView tvGroup;

  private ItemStoryGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnSeeAll, @NonNull ImageView ivLock,
      @NonNull StoryGroupAdapter.StoryGroupRecyclerView recyclerTemplate,
      @NonNull RelativeLayout rlBannerAd, @NonNull RelativeLayout rlGroup,
      @NonNull TextView tvGroup) {
    this.rootView = rootView;
    this.btnSeeAll = btnSeeAll;
    this.ivLock = ivLock;
    this.recyclerTemplate = recyclerTemplate;
    this.rlBannerAd = rlBannerAd;
    this.rlGroup = rlGroup;
    this.tvGroup = tvGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent-less overload inflates without LayoutParams from a container. The caller must
   * supply them if the item is added to a parent later.
   */
  @NonNull
  public static ItemStoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the item root that bind expects. When
    // attachToParent is true, the root is added to the parent right after inflation.
    View root = inflater.inflate(R.layout.item_story_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoryGroupBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks out of this block on null, so only the first missing child is reported
    // and the constructor is never reached.
    missingId: {
      id = R.id.btn_see_all;
      LinearLayout btnSeeAll = rootView.findViewById(id);
      if (btnSeeAll == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.recycler_template;
      StoryGroupAdapter.StoryGroupRecyclerView recyclerTemplate = rootView.findViewById(id);
      if (recyclerTemplate == null) {
        break missingId;
      }

      id = R.id.rlBannerAd;
      RelativeLayout rlBannerAd = rootView.findViewById(id);
      if (rlBannerAd == null) {
        break missingId;
      }

      id = R.id.rl_group;
      RelativeLayout rlGroup = rootView.findViewById(id);
      if (rlGroup == null) {
        break missingId;
      }

      id = R.id.tv_group;
      TextView tvGroup = rootView.findViewById(id);
      if (tvGroup == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout fails with ClassCastException if the layout's top
      // element is of another type.
      return new ItemStoryGroupBinding((RelativeLayout) rootView, btnSeeAll, ivLock,
          recyclerTemplate, rlBannerAd, rlGroup, tvGroup);
    }
    // The error text uses the full resource name of the failed ID, e.g.
    // com.garviria.animatedstory:id/iv_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
