/*
 * Binds the item_qa layout, a LinearLayout root with an expand image and question and answer text
 * views, to typed fields. inflate creates the tree and passes it to bind. bind looks up each child
 * by id and returns an instance only when all three are present, otherwise it throws, naming the
 * missing id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class ItemQaBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final ImageView ivExpand;

  @androidx.annotation.NonNull
  public final TextView tvAnswer;

  @androidx.annotation.NonNull
  public final TextView tvQuestion;

  /**
   * Reached only from bind, once all three views have been found.
   */
  private ItemQaBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull ImageView ivExpand, @androidx.annotation.NonNull TextView tvAnswer,
      @androidx.annotation.NonNull TextView tvQuestion) {
    this.rootView = rootView;
    this.ivExpand = ivExpand;
    this.tvAnswer = tvAnswer;
    this.tvQuestion = tvQuestion;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ItemQaBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated without attaching. The parent only supplies layout params, and addView
   * attaches afterwards when requested, which requires a non-null parent.
   */
  @androidx.annotation.NonNull
  public static ItemQaBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ItemQaBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup first stores its id, so a missing view can be named in the exception.
    int id;
    // A null result breaks out to the throw below, carrying the id of the view that failed. For
    // example, if iv_expand is absent, tv_answer and tv_question are never searched.
    missingId: {
      id = R.id.iv_expand;
      ImageView ivExpand = rootView.findViewById(id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = rootView.findViewById(id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = rootView.findViewById(id);
      if (tvQuestion == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemQaBinding((LinearLayout) rootView, ivExpand, tvAnswer, tvQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
