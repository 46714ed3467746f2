/*
 * Binds the dialog_storyart_back layout and keeps its RelativeLayout root and four child views, so
 * callers reach them without searching the tree. Either inflate overload inflates the layout
 * without attaching it and hands the root to bind. bind checks each required ID in turn and stops
 * with a NullPointerException that names the first absent view.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogStoryartBackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnBackHome;

  @NonNull
  public final TextView btnBackStoryart;

  @NonNull
  public final ImageView btnClose;

  /**
   * Filled from the ID tv1, whose name differs from this field's name.
   */
  @NonNull
  public final TextView tvOne;

  /**
   * Private, so instances come only through bind after every view has been found.
   */
  private DialogStoryartBackBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnBackHome, @NonNull TextView btnBackStoryart,
      @NonNull ImageView btnClose, @NonNull TextView tvOne) {
    this.rootView = rootView;
    this.btnBackHome = btnBackHome;
    this.btnBackStoryart = btnBackStoryart;
    this.btnClose = btnClose;
    this.tvOne = tvOne;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStoryartBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStoryartBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root itself and not parent, and parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_storyart_back, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStoryartBackBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the throw, with id left at the failed ID. If
    // btn_back_home is missing, no later lookup runs.
    missingId: {
      id = R.id.btn_back_home;
      TextView btnBackHome = (TextView) rootView.findViewById(id);
      if (btnBackHome == null) {
        break missingId;
      }

      id = R.id.btn_back_storyart;
      TextView btnBackStoryart = (TextView) rootView.findViewById(id);
      if (btnBackStoryart == null) {
        break missingId;
      }

      id = R.id.btn_close;
      // findViewById searches only under rootView, so this btn_close comes from this dialog's own
      // tree.
      ImageView btnClose = (ImageView) rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tvOne = (TextView) rootView.findViewById(id);
      if (tvOne == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new DialogStoryartBackBinding((RelativeLayout) rootView, btnBackHome, btnBackStoryart,
          btnClose, tvOne);
    }
    // Turns the numeric ID into a resource name such as the one for tv1, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
