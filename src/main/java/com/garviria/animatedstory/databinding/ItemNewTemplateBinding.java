/*
 * Binds the item_new_template layout, a FrameLayout holding a content image, a shader image and a
 * TextureVideoView, to typed fields. inflate builds the tree, optionally attaches it to a parent
 * and passes it to bind. bind finds each view by id in order and either builds the binding or
 * throws a NullPointerException naming the first missing id.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.sprylab.android.widget.TextureVideoView;

public final class ItemNewTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final ImageView ivShader;

  @NonNull
  public final TextureVideoView videoView;

  private ItemNewTemplateBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivContent,
      @NonNull ImageView ivShader, @NonNull TextureVideoView videoView) {
    this.root = rootView;
    this.ivContent = ivContent;
    this.ivShader = ivShader;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemNewTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so that a parent can supply LayoutParams while attaching stays
    // under the caller's control through attachToParent.
    View root = inflater.inflate(R.layout.item_new_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_content;
      ImageView ivContent = (ImageView) rootView.findViewById(id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.iv_shader;
      ImageView ivShader = (ImageView) rootView.findViewById(id);
      if (ivShader == null) {
        break missingId;
      }

      id = R.id.videoView;
      // Cast to the library's TextureVideoView, so the layout must declare that exact class, or a
      // subclass of it, under videoView.
      TextureVideoView videoView = (TextureVideoView) rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new ItemNewTemplateBinding((FrameLayout) rootView, ivContent, ivShader, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
