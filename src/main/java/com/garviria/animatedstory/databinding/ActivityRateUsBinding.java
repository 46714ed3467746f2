/*
 * Binds the views of the activity_rate_us layout to typed fields. Either inflate overload builds
 * the view tree and hands its root to bind. bind looks up the eleven required children by ID and
 * passes them, with the root, to the private constructor. The object only stores references, so
 * callers read views through the public fields and show getRoot(). A binding is created only when
 * every child is present; otherwise bind throws before construction.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.sprylab.android.widget.TextureVideoView;

public final class ActivityRateUsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up under the bt_back ID rather than an iv_ name, so renaming that ID in the layout
   * means changing the lookup in bind.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout btGoView;

  @NonNull
  public final FrameLayout btMonth;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final LinearLayout leftLine;

  /**
   * Its class comes from an external widget library; the view with ID textureVideoView must be
   * that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextureVideoView textureVideoView;

  @NonNull
  public final TextView tv2Text;

  @NonNull
  public final TextView tvGive;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvOr;

  @NonNull
  public final TextView tvRate;

  private ActivityRateUsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull FrameLayout btGoView, @NonNull FrameLayout btMonth, @NonNull ImageView ivSave,
      @NonNull LinearLayout leftLine, @NonNull TextureVideoView textureVideoView, @NonNull TextView tv2Text,
      @NonNull TextView tvGive, @NonNull TextView tvMonth, @NonNull TextView tvOr, @NonNull TextView tvRate) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.btGoView = btGoView;
    this.btMonth = btMonth;
    this.ivSave = ivSave;
    this.leftLine = leftLine;
    this.textureVideoView = textureVideoView;
    this.tv2Text = tv2Text;
    this.tvGive = tvGive;
    this.tvMonth = tvMonth;
    this.tvOr = tvOr;
    this.tvRate = tvRate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater gives the root no container layout params and attaches
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRateUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching still lets the inflater build the root's layout
    // params from parent; addView then attaches, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRateUsBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // Each break skips the return and lands on the throw with id still set to the failed lookup;
    // e.g. if bt_month is absent, id equals R.id.bt_month and the later lookups never run.
    missingId: {
      id = R.id.bt_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.bt_go_view;
      FrameLayout btGoView = rootView.findViewById(id);
      if (btGoView == null) {
        break missingId;
      }

      id = R.id.bt_month;
      FrameLayout btMonth = rootView.findViewById(id);
      if (btMonth == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = rootView.findViewById(id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.left_line;
      LinearLayout leftLine = rootView.findViewById(id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.textureVideoView;
      TextureVideoView textureVideoView = rootView.findViewById(id);
      if (textureVideoView == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2Text = rootView.findViewById(id);
      if (tv2Text == null) {
        break missingId;
      }

      id = R.id.tv_give;
      TextView tvGive = rootView.findViewById(id);
      if (tvGive == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = rootView.findViewById(id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_or;
      TextView tvOr = rootView.findViewById(id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.tv_rate;
      TextView tvRate = rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a RelativeLayout, otherwise
      // ClassCastException is thrown here.
      return new ActivityRateUsBinding((RelativeLayout) rootView, ivBack, btGoView, btMonth, ivSave,
          leftLine, textureVideoView, tv2Text, tvGive, tvMonth, tvOr, tvRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
