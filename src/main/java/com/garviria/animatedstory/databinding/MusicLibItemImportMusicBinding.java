/*
 * Wraps the musiclib_item_importmusic layout, which exposes no named child views, so the binding
 * carries only its FrameLayout root. inflate produces the root, and bind only checks it for null
 * before casting.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class MusicLibItemImportMusicBinding implements ViewBinding {
@androidx.annotation.NonNull private final FrameLayout rootView;

  private MusicLibItemImportMusicBinding(@androidx.annotation.NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static MusicLibItemImportMusicBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static MusicLibItemImportMusicBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards when asked, matching the other bindings.
    View root = inflater.inflate(R.layout.musiclib_item_importmusic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static MusicLibItemImportMusicBinding bind(@androidx.annotation.NonNull View rootView) {
    // No view lookups are made here, so a null root is the only case rejected, with the exception
    // message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails this cast with a ClassCastException.
    return new MusicLibItemImportMusicBinding((FrameLayout) rootView);
  }
}
