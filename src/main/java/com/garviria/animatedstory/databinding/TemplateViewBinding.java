/*
 * Binds the template view layout. It exposes a video view, content, ad and pro images, a pie
 * progress view with a text label, and an edit button with its label. inflate builds the tree and
 * passes it to bind. bind resolves seven children by id in order and throws for the first one
 * missing. The extra rootFrame field is not found by id; it is the root view itself, so it is
 * always present.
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
import com.garviria.animatedstory.view.dialog.ProgressPieView;
import com.sprylab.android.widget.TextureVideoView;

public final class TemplateViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final RelativeLayout btnEdit;

  /**
   * rootFrame refers to the same object that getRoot returns, only as a public field.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final ImageView proImage;

  @NonNull
  public final ProgressPieView progressView;

  @NonNull
  public final TextView editText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextureVideoView videoView;

  private TemplateViewBinding(@NonNull FrameLayout root, @NonNull RelativeLayout btnEdit,
      @NonNull FrameLayout rootFrame, @NonNull ImageView adImage, @NonNull ImageView contentImage,
      @NonNull ImageView proImage, @NonNull ProgressPieView progressView, @NonNull TextView editText,
      @NonNull TextView progressText, @NonNull TextureVideoView videoView) {
    this.root = root;
    this.btnEdit = btnEdit;
    this.rootFrame = rootFrame;
    this.adImage = adImage;
    this.contentImage = contentImage;
    this.proImage = proImage;
    this.progressView = progressView;
    this.editText = editText;
    this.progressText = progressText;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static TemplateViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form gives the root no layout parameters from a parent. Use the
    // three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false in this call, so the view is attached only by the addView below. That
    // call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateViewBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first missing one is reported by its id.
    int id;
    // The labeled block sends any failed lookup to the error path with id still set to the view
    // not found. For example, a missing tv_edit leaves id as R.id.tv_edit and skips tv_progress
    // and videoView.
    missingId: {
      id = R.id.btn_edit;
      RelativeLayout btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      // This line does no lookup and does not change id. Because it comes after the btn_edit
      // check, a layout whose root is not a FrameLayout but that lacks btn_edit reports the
      // missing id, not a cast error.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.iv_ad;
      ImageView adImage = rootView.findViewById(id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.iv_content;
      ImageView contentImage = rootView.findViewById(id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.iv_pro;
      ImageView proImage = rootView.findViewById(id);
      if (proImage == null) {
        break missingId;
      }

      id = R.id.progress;
      // progress must be a ProgressPieView in the layout, and videoView below must be a
      // TextureVideoView. A different class makes the assignment throw ClassCastException.
      ProgressPieView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.videoView;
      TextureVideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // rootView is cast again here, so root and rootFrame end up as the same FrameLayout.
      return new TemplateViewBinding((FrameLayout) rootView, btnEdit, rootFrame, adImage,
          contentImage, proImage, progressView, editText, progressText, videoView);
    }
    // Only a break reaches this line, so id names the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
