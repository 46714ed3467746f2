/*
 * Binds the music library's main layout, musiclib_view_main, whose ConstraintLayout root holds a
 * bottom navigation frame, a MusicEditPanel, a group list, cancel and done icons, a Space and a
 * NoScrollViewPager. Callers call inflate or bind once and then reach each view through a public
 * field. bind looks the views up by id in a fixed order and stops at the first that is absent,
 * throwing a NullPointerException with that id's resource name. The root is cast rather than
 * looked up, so it must be a ConstraintLayout.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.musiclibrary.MusicEditPanel;
import com.garviria.animatedstory.view.NoScrollViewPager;

public final class MusicLibViewMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout bottomNav;

  @NonNull
  public final MusicEditPanel editPanel;

  @NonNull
  public final RecyclerView groupRecyclerView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivDoneLock;

  /**
   * Refers to the same object as the private root field; bind passes the cast root view for both.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Space spacePanelTop;

  @NonNull
  public final NoScrollViewPager viewPager;

  /**
   * Called only from bind, which has already checked that every argument is not null; rootView and
   * rootView2 arrive as the same view.
   */
  private MusicLibViewMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomNav, @NonNull MusicEditPanel editPanel,
      @NonNull RecyclerView groupRecyclerView, @NonNull ImageView ivCancel,
      @NonNull ImageView ivDone, @NonNull ImageView ivDoneLock, @NonNull ConstraintLayout rootView2,
      @NonNull Space spacePanelTop, @NonNull NoScrollViewPager viewPager) {
    this.root = rootView;
    this.bottomNav = bottomNav;
    this.editPanel = editPanel;
    this.groupRecyclerView = groupRecyclerView;
    this.ivCancel = ivCancel;
    this.ivDone = ivDone;
    this.ivDoneLock = ivDoneLock;
    this.rootView = rootView2;
    this.spacePanelTop = spacePanelTop;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MusicLibViewMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicLibViewMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when a parent is given; the optional attach
    // happens as a separate addView, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.musiclib_view_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicLibViewMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_nav;
      FrameLayout bottomNav = (FrameLayout) rootView.findViewById(id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.edit_panel;
      MusicEditPanel editPanel = (MusicEditPanel) rootView.findViewById(id);
      if (editPanel == null) {
        break missingId;
      }

      id = R.id.group_recycler_view;
      RecyclerView groupRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (groupRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = (ImageView) rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = (ImageView) rootView.findViewById(id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.iv_done_lock;
      ImageView ivDoneLock = (ImageView) rootView.findViewById(id);
      if (ivDoneLock == null) {
        break missingId;
      }

      // Placed between the lookups only to build the rootView field; it does not change id, so an
      // error in a later lookup still reports that later id.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.space_panel_top;
      Space spacePanelTop = (Space) rootView.findViewById(id);
      if (spacePanelTop == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NoScrollViewPager viewPager = (NoScrollViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new MusicLibViewMainBinding((ConstraintLayout) rootView, bottomNav, editPanel,
          groupRecyclerView, ivCancel, ivDone, ivDoneLock, rootView2, spacePanelTop, viewPager);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly the
    // view the layout lacks, such as space_panel_top if only that one were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
