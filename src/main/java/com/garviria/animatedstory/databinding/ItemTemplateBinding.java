/*
 * Holds typed, non-null references to the six named children of an item_template tree plus its
 * FrameLayout root. inflate and inflateAttached both inflate the layout and pass the new root to
 * bind. bind looks up each child by id and either builds the instance or throws an error naming
 * the first id it could not resolve.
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

/**
 * Binds the views of the item_template layout.
 */
public final class ItemTemplateBinding implements ViewBinding {
  /**
   * bind casts the given view to FrameLayout, so binding a tree with another root type throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivNone;

  @NonNull
  public final TextView tvName;

  private ItemTemplateBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flVideoContainer,
      @NonNull ImageView ivAd, @NonNull ImageView ivContent, @NonNull ImageView ivLock, @NonNull ImageView ivNone,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.flVideoContainer = flVideoContainer;
    this.ivAd = ivAd;
    this.ivContent = ivContent;
    this.ivLock = ivLock;
    this.ivNone = ivNone;
    this.tvName = tvName;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view is the item root that bind needs. A
    // non-null parent only supplies layout params here; the actual attaching is done by addView
    // below, which requires parent to be non-null.
    final View result = inflater.inflate(R.layout.item_template, parent, false);
    if (attachToParent) {
      parent.addView(result);
    }
    return bind(result);
  }

  @NonNull
  public static ItemTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and the first null leaves the block with id still set to
    // that lookup. For example, a tree missing only iv_lock passes fl_video_container, iv_ad and
    // iv_content, and then reports iv_lock.
    missingId: {
      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = rootView.findViewById(id);
      if (flVideoContainer == null) {
        break missingId;
      }

      // R.id values are app-wide, and iv_ad is used by another layout too. The search is limited
      // to rootView's subtree, so only this item's view can match.
      id = R.id.iv_ad;
      ImageView ivAd = rootView.findViewById(id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView ivContent = rootView.findViewById(id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = rootView.findViewById(id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_none;
      ImageView ivNone = rootView.findViewById(id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemTemplateBinding((FrameLayout) rootView, flVideoContainer, ivAd, ivContent,
          ivLock, ivNone, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
