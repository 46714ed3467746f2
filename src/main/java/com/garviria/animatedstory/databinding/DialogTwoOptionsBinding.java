/*
 * Binds the dialog_two_options layout, a RelativeLayout root holding a frame, a close image and
 * four text views, to typed fields. inflate builds the view tree and hands it to bind. bind finds
 * each child by id in a fixed order and either returns a fully populated instance or throws,
 * naming the first id it could not find. A caller that already has the inflated view can call bind
 * directly.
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

public final class DialogTwoOptionsBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final RelativeLayout dialogFrameView;

  @androidx.annotation.NonNull
  public final ImageView topBtnClose;

  @androidx.annotation.NonNull
  public final TextView tvBtnLeft;

  @androidx.annotation.NonNull
  public final TextView tvBtnRight;

  @androidx.annotation.NonNull
  public final TextView tvContent;

  @androidx.annotation.NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after all six lookups have returned non-null views.
   */
  private DialogTwoOptionsBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull RelativeLayout dialogFrameView,
      @androidx.annotation.NonNull ImageView topBtnClose, @androidx.annotation.NonNull TextView tvBtnLeft,
      @androidx.annotation.NonNull TextView tvBtnRight, @androidx.annotation.NonNull TextView tvContent,
      @androidx.annotation.NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dialogFrameView = dialogFrameView;
    this.topBtnClose = topBtnClose;
    this.tvBtnLeft = tvBtnLeft;
    this.tvBtnRight = tvBtnRight;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static DialogTwoOptionsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the view itself. The parent only supplies layout params, and addView
   * does the attaching afterwards, so passing true with a null parent fails at addView.
   */
  @androidx.annotation.NonNull
  public static DialogTwoOptionsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_two_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DialogTwoOptionsBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out to the code after this block. Lookups after the failing one
    // are never tried, so one exception reports one missing id even if several are absent.
    missingId: {
      id = R.id.dialog_frame_view;
      RelativeLayout dialogFrameView = rootView.findViewById(id);
      if (dialogFrameView == null) {
        break missingId;
      }

      id = R.id.top_btn_close;
      ImageView topBtnClose = rootView.findViewById(id);
      if (topBtnClose == null) {
        break missingId;
      }

      id = R.id.tv_btn_left;
      TextView tvBtnLeft = rootView.findViewById(id);
      if (tvBtnLeft == null) {
        break missingId;
      }

      id = R.id.tv_btn_right;
      TextView tvBtnRight = rootView.findViewById(id);
      if (tvBtnRight == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself is not looked up. It is cast to RelativeLayout, so a layout with a
      // different root type throws ClassCastException here.
      return new DialogTwoOptionsBinding((RelativeLayout) rootView, dialogFrameView, topBtnClose,
          tvBtnLeft, tvBtnRight, tvContent, tvTitle);
    }
    // Reached only after a null lookup. getResourceName turns the numeric id into its full
    // package:type/entry name, which makes the missing view identifiable in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
