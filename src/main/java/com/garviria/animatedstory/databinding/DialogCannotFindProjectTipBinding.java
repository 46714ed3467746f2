/*
 * Binds the three views of the dialog_cannot_find_project_tip layout to typed fields. inflate
 * builds the tree and hands its root to bind, which looks up btn_ok, tv1 and tv2 in that order.
 * bind constructs the binding only when all three are present, and otherwise throws with the
 * missing id's resource name.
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

public final class DialogCannotFindProjectTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private DialogCannotFindProjectTipBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnOk, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCannotFindProjectTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCannotFindProjectTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout root that bind expects. Calling with
    // attachToParent true and a null parent fails in addView.
    View root = inflater.inflate(R.layout.dialog_cannot_find_project_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCannotFindProjectTipBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the exception after a break names the first absent view.
    // For example, if btn_ok exists but tv1 does not, the message names tv1 and tv2 is never
    // looked up.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      return new DialogCannotFindProjectTipBinding((RelativeLayout) rootView, btnOk, tv1, tv2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
