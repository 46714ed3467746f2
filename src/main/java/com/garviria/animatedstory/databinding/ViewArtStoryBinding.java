/*
 * Binds the view_art_story tree to typed, non-null references: a RelativeLayout root and seven
 * children, including an SCardView from the com.meetsl.scardview library. inflate and
 * inflateAttached inflate the layout and pass its root to bind. bind looks up each child by id and
 * either builds the instance or throws an error naming the first id it could not find.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.meetsl.scardview.SCardView;

/**
 * Binds the views of the view_art_story layout.
 */
public final class ViewArtStoryBinding implements ViewBinding {
  /**
   * bind casts the given view to RelativeLayout, so a tree with any other root class throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * fl_contain must resolve to an SCardView. A view of another class under that id fails at the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final SCardView flContain;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvVersionCode;

  @NonNull
  public final FrameLayout videoContainer;

  private ViewArtStoryBinding(@NonNull RelativeLayout rootView, @NonNull SCardView flContain,
      @NonNull ImageView ivAd, @NonNull ImageView ivContent, @NonNull ImageView ivLock, @NonNull TextView tvGroup,
      @NonNull TextView tvVersionCode, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.flContain = flContain;
    this.ivAd = ivAd;
    this.ivContent = ivContent;
    this.ivLock = ivLock;
    this.tvGroup = tvGroup;
    this.tvVersionCode = tvVersionCode;
    this.videoContainer = videoContainer;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArtStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static ViewArtStoryBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the result is the layout root. If attachToParent is true,
    // a non-null parent is required because addView is called on it.
    final View result = inflater.inflate(R.layout.view_art_story, parent, false);
    if (attachToParent) {
      parent.addView(result);
    }
    return bind(result);
  }

  @NonNull
  public static ViewArtStoryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in field order. A tree lacking tv_group passes fl_contain, iv_ad, iv_content and
    // iv_lock, then breaks with id set to R.id.tv_group, and that name appears in the exception.
    missingId: {
      id = R.id.fl_contain;
      SCardView flContain = rootView.findViewById(id);
      if (flContain == null) {
        break missingId;
      }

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

      id = R.id.tv_group;
      TextView tvGroup = rootView.findViewById(id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_version_code;
      TextView tvVersionCode = rootView.findViewById(id);
      if (tvVersionCode == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      // Reached only when all seven lookups found their views.
      return new ViewArtStoryBinding((RelativeLayout) rootView, flContain, ivAd, ivContent, ivLock,
          tvGroup, tvVersionCode, videoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
