/*
 * Binds the panel_filter_change layout: a RelativeLayout root with two image buttons, a SeekBar
 * and two TextViews. inflate builds the tree and passes the root to bind. bind finds each child by
 * id in turn and throws at the first one missing, naming its id. Only when all five are found does
 * it return a binding whose final fields are all non-null.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class PanelFilterChangeBinding implements ViewBinding {

  @androidx.annotation.NonNull
  private final RelativeLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView closeBtn;

  @androidx.annotation.NonNull
  public final ImageView doneBtn;

  /**
   * Typed as a SeekBar. The find in bind assigns to this type, so a filter_bar view of another
   * class throws ClassCastException at that point.
   */
  @androidx.annotation.NonNull
  public final SeekBar filterBar;

  @androidx.annotation.NonNull
  public final TextView progressText;

  @androidx.annotation.NonNull
  public final TextView title;

  private PanelFilterChangeBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull ImageView closeBtn, @androidx.annotation.NonNull ImageView doneBtn,
      @androidx.annotation.NonNull SeekBar filterBar, @androidx.annotation.NonNull TextView progressText,
      @androidx.annotation.NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.doneBtn = doneBtn;
    this.filterBar = filterBar;
    this.progressText = progressText;
    this.title = title;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static PanelFilterChangeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static PanelFilterChangeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves the root detached even when a parent supplies its layout params. The next step
    // attaches it only if asked, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.panel_filter_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static PanelFilterChangeBinding bind(@androidx.annotation.NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Because id is reassigned before each search, a missing done_btn leaves id at R.id.done_btn
      // with close_btn already found, and filter_bar onward are skipped.
      id = R.id.close_btn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageView doneBtn = rootView.findViewById(id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.filter_bar;
      SeekBar filterBar = rootView.findViewById(id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Runs only when every lookup returned non-null. The cast requires the root to be a
      // RelativeLayout.
      return new PanelFilterChangeBinding((RelativeLayout) rootView, closeBtn, doneBtn, filterBar,
          progressText, title);
    }
    // The numeric id becomes a name of the form package:id/done_btn, which is the text the
    // exception carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
