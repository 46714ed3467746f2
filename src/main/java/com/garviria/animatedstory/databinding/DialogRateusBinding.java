/*
 * Binds the rate-us dialog layout, dialog_rateus, to typed fields for its two text buttons and its
 * content text. It uses the same inflate-then-bind flow as the other bindings: inflate builds the
 * view tree, bind looks up each id in turn, and a missing view ends in a NullPointerException that
 * names its resource.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogRateusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView btnRateUs;

  @NonNull
  public final TextView content;

  private DialogRateusBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnLater,
      @NonNull TextView btnRateUs, @NonNull TextView content) {
    this.root = rootView;
    this.btnLater = btnLater;
    this.btnRateUs = btnRateUs;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogRateusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rateus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up btn_later, btn_rate_us and content in that order and casts the root to
   * RelativeLayout; a view of the wrong class under one of these ids gives a ClassCastException
   * instead.
   */
  @NonNull
  public static DialogRateusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_later;
      TextView btnLater = (TextView) rootView.findViewById(id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_rate_us;
      TextView btnRateUs = (TextView) rootView.findViewById(id);
      if (btnRateUs == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      return new DialogRateusBinding((RelativeLayout) rootView, btnLater, btnRateUs, content);
    }
    // Reached only after a break, so id still holds the first of the three ids that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
