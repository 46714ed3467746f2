/*
 * Wraps the inflated activity_templates layout and keeps typed references to its root and twelve
 * child views, so callers do not search the view tree again. Both inflate overloads end in bind.
 * bind looks up every required child by ID in a fixed order and throws on the first one it does
 * not find, so a returned binding never holds a null view. The root is stored twice: as the
 * private rootView returned by getRoot and as the public rootLayout field, and both refer to the
 * same RelativeLayout. Instances are immutable and come only from inflate or bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;

public final class ActivityTemplatesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivScreenSelect;

  @NonNull
  public final LinearLayout llScreen;

  /**
   * Not found by ID: bind casts the root view itself into this field, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout nav;

  @NonNull
  public final RecyclerView recycleCollectionBanner;

  @NonNull
  public final RelativeLayout rlCollectionBanner;

  @NonNull
  public final RecyclerView rvGroup;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSelectNum;

  @NonNull
  public final View viewCollectionBanner;

  @NonNull
  public final NoScrollViewPager vpItems;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private ActivityTemplatesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivScreenSelect, @NonNull LinearLayout llScreen,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout nav,
      @NonNull RecyclerView recycleCollectionBanner, @NonNull RelativeLayout rlCollectionBanner,
      @NonNull RecyclerView rvGroup, @NonNull TextView tvEmpty, @NonNull TextView tvSelectNum,
      @NonNull View viewCollectionBanner, @NonNull NoScrollViewPager vpItems) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.ivBack = ivBack;
    this.ivScreenSelect = ivScreenSelect;
    this.llScreen = llScreen;
    this.rootLayout = rootLayout;
    this.nav = nav;
    this.recycleCollectionBanner = recycleCollectionBanner;
    this.rlCollectionBanner = rlCollectionBanner;
    this.rvGroup = rvGroup;
    this.tvEmpty = tvEmpty;
    this.tvSelectNum = tvSelectNum;
    this.viewCollectionBanner = viewCollectionBanner;
    this.vpItems = vpItems;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent,
    // which is the view bind needs. parent is still passed so the root's layout params are built
    // for that parent type.
    View root = inflater.inflate(R.layout.activity_templates, parent, false);
    // Attaching happens by hand after inflation. A true flag with a null parent fails here with a
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // just failed.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and reaching the throw
    // below. Lookups run in this order, so only the first missing view is reported: if both
    // ll_screen and nav are absent, the message names ll_screen.
    missingId: {
      id = R.id.ad_layout;
      // Each cast like this one throws ClassCastException if the view with that ID has another
      // type, before any missing-ID check applies.
      RelativeLayout adLayout = (RelativeLayout) rootView.findViewById(id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_screen_select;
      ImageView ivScreenSelect = (ImageView) rootView.findViewById(id);
      if (ivScreenSelect == null) {
        break missingId;
      }

      id = R.id.ll_screen;
      LinearLayout llScreen = (LinearLayout) rootView.findViewById(id);
      if (llScreen == null) {
        break missingId;
      }

      // The root needs no lookup and is only cast. A root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-ID error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.nav;
      RelativeLayout nav = (RelativeLayout) rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      id = R.id.recycle_collection_banner;
      RecyclerView recycleCollectionBanner = (RecyclerView) rootView.findViewById(id);
      if (recycleCollectionBanner == null) {
        break missingId;
      }

      id = R.id.rl_collection_banner;
      RelativeLayout rlCollectionBanner = (RelativeLayout) rootView.findViewById(id);
      if (rlCollectionBanner == null) {
        break missingId;
      }

      id = R.id.rv_group;
      RecyclerView rvGroup = (RecyclerView) rootView.findViewById(id);
      if (rvGroup == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = (TextView) rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_select_num;
      TextView tvSelectNum = (TextView) rootView.findViewById(id);
      if (tvSelectNum == null) {
        break missingId;
      }

      id = R.id.view_collection_banner;
      // Kept as a plain View with no cast, so a view of any type with this ID is accepted.
      View viewCollectionBanner = rootView.findViewById(id);
      if (viewCollectionBanner == null) {
        break missingId;
      }

      id = R.id.vp_items;
      NoScrollViewPager vpItems = (NoScrollViewPager) rootView.findViewById(id);
      if (vpItems == null) {
        break missingId;
      }

      // rootLayout is passed as both the rootView and the rootLayout arguments.
      return new ActivityTemplatesBinding(rootLayout, adLayout, ivBack, ivScreenSelect, llScreen,
          rootLayout, nav, recycleCollectionBanner, rlCollectionBanner, rvGroup, tvEmpty, tvSelectNum,
          viewCollectionBanner, vpItems);
    }
    // Reached only through a break, so id is always set. getResourceName turns the numeric ID into
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
