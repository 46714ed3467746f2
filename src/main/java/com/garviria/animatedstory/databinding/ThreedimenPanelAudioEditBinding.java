/*
 * Binds the audio edit panel layout, threedimen_panel_audio_edit, to typed fields covering a
 * CropView, a VolumeView, the add and edit music frames, the author info block and two text views.
 * inflate creates the view tree from the layout resource and passes it to bind. bind resolves each
 * id in order into its declared class. If every view is found, it passes them to the private
 * constructor. Otherwise it throws a NullPointerException naming the first id that was not found.
 * Callers attach getRoot to their hierarchy and read the fields directly.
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
import com.garviria.animatedstory.modules.musiclibrary.sub.CropView;
import com.garviria.animatedstory.modules.musiclibrary.sub.VolumeView;

public final class ThreedimenPanelAudioEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CropView cropViewMusicSelect;

  @NonNull
  public final FrameLayout flAddMusic;

  @NonNull
  public final RelativeLayout flAuthorInfo;

  @NonNull
  public final FrameLayout flEditMusic;

  @NonNull
  public final ImageView ivAuthorThumb;

  @NonNull
  public final VolumeView ivMusicVolumeBtn;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvMusicReplaceBtn;

  /**
   * Only bind calls this, with views already checked to be non-null and found under the one root
   * passed as rootView.
   */
  private ThreedimenPanelAudioEditBinding(@NonNull FrameLayout rootView,
      @NonNull CropView cropViewMusicSelect, @NonNull FrameLayout flAddMusic,
      @NonNull RelativeLayout flAuthorInfo, @NonNull FrameLayout flEditMusic,
      @NonNull ImageView ivAuthorThumb, @NonNull VolumeView ivMusicVolumeBtn,
      @NonNull TextView tvAuthorName, @NonNull TextView tvMusicReplaceBtn) {
    this.root = rootView;
    this.cropViewMusicSelect = cropViewMusicSelect;
    this.flAddMusic = flAddMusic;
    this.flAuthorInfo = flAuthorInfo;
    this.flEditMusic = flEditMusic;
    this.ivAuthorThumb = ivAuthorThumb;
    this.ivMusicVolumeBtn = ivMusicVolumeBtn;
    this.tvAuthorName = tvAuthorName;
    this.tvMusicReplaceBtn = tvMusicReplaceBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ThreedimenPanelAudioEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreedimenPanelAudioEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies LayoutParams here; addView below attaches the view when
    // requested and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.threedimen_panel_audio_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreedimenPanelAudioEditBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from crop_view_music_select to tv_music_replace_btn; any null breaks out at
    // once, so later ids are never searched and id keeps the failing value.
    missingId: {
      id = R.id.crop_view_music_select;
      CropView cropViewMusicSelect = (CropView) rootView.findViewById(id);
      if (cropViewMusicSelect == null) {
        break missingId;
      }

      id = R.id.fl_add_music;
      FrameLayout flAddMusic = (FrameLayout) rootView.findViewById(id);
      if (flAddMusic == null) {
        break missingId;
      }

      id = R.id.fl_author_info;
      RelativeLayout flAuthorInfo = (RelativeLayout) rootView.findViewById(id);
      if (flAuthorInfo == null) {
        break missingId;
      }

      id = R.id.fl_edit_music;
      FrameLayout flEditMusic = (FrameLayout) rootView.findViewById(id);
      if (flEditMusic == null) {
        break missingId;
      }

      id = R.id.iv_author_thumb;
      ImageView ivAuthorThumb = (ImageView) rootView.findViewById(id);
      if (ivAuthorThumb == null) {
        break missingId;
      }

      id = R.id.iv_music_volume_btn;
      VolumeView ivMusicVolumeBtn = (VolumeView) rootView.findViewById(id);
      if (ivMusicVolumeBtn == null) {
        break missingId;
      }

      id = R.id.tv_author_name;
      TextView tvAuthorName = (TextView) rootView.findViewById(id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tv_music_replace_btn;
      TextView tvMusicReplaceBtn = (TextView) rootView.findViewById(id);
      if (tvMusicReplaceBtn == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's top element is
      // another type; this happens only after every child lookup has succeeded.
      return new ThreedimenPanelAudioEditBinding((FrameLayout) rootView, cropViewMusicSelect,
          flAddMusic, flAuthorInfo, flEditMusic, ivAuthorThumb, ivMusicVolumeBtn, tvAuthorName,
          tvMusicReplaceBtn);
    }
    // Converts the failed numeric id into its resource name so the thrown message names the view,
    // for example iv_author_thumb if that view were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
