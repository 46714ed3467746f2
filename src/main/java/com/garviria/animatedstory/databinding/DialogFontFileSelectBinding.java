/*
 * Binds the dialog_font_file_select layout to typed fields. The inflate overloads build the tree
 * and call bind, which finds the five required children in a fixed order and passes them with the
 * RelativeLayout root to the private constructor. No lookups happen after construction, so the
 * fields stay tied to the views found at bind time.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogFontFileSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton cancelBtn;

  @NonNull
  public final ImageButton doneBtn;

  @NonNull
  public final FrameLayout flParent;

  /**
   * A RelativeLayout inside the root, separate from rootView even though both share that type.
   */
  @NonNull
  public final RelativeLayout loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  private DialogFontFileSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton cancelBtn, @NonNull ImageButton doneBtn, @NonNull FrameLayout flParent,
      @NonNull RelativeLayout loadingView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.doneBtn = doneBtn;
    this.flParent = flParent;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFontFileSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFontFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root here; attaching happens in
    // the next step and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_font_file_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFontFileSelectBinding bind(@NonNull View rootView) {
    // Looks up every required child; on a miss, id holds the missing view's ID.
    int id;
    // Lookups run cancel_btn, done_btn, fl_parent, loading_view, recycler_view in that order, so
    // only the first absent view is reported; with both done_btn and fl_parent missing, the error
    // names done_btn.
    missingId: {
      id = R.id.cancel_btn;
      ImageButton cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageButton doneBtn = rootView.findViewById(id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.fl_parent;
      FrameLayout flParent = rootView.findViewById(id);
      if (flParent == null) {
        break missingId;
      }

      id = R.id.loading_view;
      RelativeLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogFontFileSelectBinding((RelativeLayout) rootView, cancelBtn, doneBtn,
          flParent, loadingView, recyclerView);
    }
    // The integer ID becomes a name like package:id/fl_parent so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
