/*
 * Connects MusicEditPanel's annotated fields and click methods to the views of its inflated
 * layout, and undoes that in unbind. The constructor looks up each required view by id and stores
 * it in the panel. For the five clickable views it also keeps the view and attaches a debouncing
 * listener that calls the panel's handler. unbind clears the panel fields and removes those
 * listeners. ButterKnife.bind in the panel finds this class by its name.
 */
package com.garviria.animatedstory.modules.musiclibrary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.modules.musiclibrary.sub.CropView;
import com.garviria.animatedstory.modules.musiclibrary.sub.VolumeView;

public class MusicEditPanel_ViewBinding implements Unbinder {
  private MusicEditPanel target;

  /**
   * These five fields keep the clickable views, so unbind can still remove their listeners after
   * the panel's own fields are cleared.
   */
  private View view2131231254;

  private View view2131231233;

  private View view2131231234;

  private View view2131231004;

  private View view2131231948;

  @UiThread
  public MusicEditPanel_ViewBinding(MusicEditPanel target) {
    // The panel inflates its layout into itself, so it serves as both the target and the root for
    // every lookup.
    this(target, target);
  }

  @UiThread
  public MusicEditPanel_ViewBinding(final MusicEditPanel target, View source) {
    this.target = target;

    View view;
    // Each quoted description names the field or method in the error the library raises when a
    // required view is missing or has the wrong type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlayClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    view2131231254 = view;
    // DebouncingOnClickListener ignores a click that follows too closely on an earlier one, so a
    // rapid double tap reaches the panel's handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_fadein, "field 'ivFadeIn' and method 'onSwitchFadeIn'");
    target.ivFadeIn = Utils.castView(view, R.id.iv_fadein, "field 'ivFadeIn'", ImageView.class);
    view2131231233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchFadeIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fadeout, "field 'ivFadeOut' and method 'onSwitchFadeOut'");
    target.ivFadeOut = Utils.castView(view, R.id.iv_fadeout, "field 'ivFadeOut'", ImageView.class);
    view2131231234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchFadeOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.crop_view, "field 'cropView' and method 'onExpandCropView'");
    target.cropView = Utils.castView(view, R.id.crop_view, "field 'cropView'", CropView.class);
    view2131231004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandCropView();
      }
    });
    view = Utils.findRequiredView(source, R.id.volume, "field 'volumeView' and method 'onExpandVolumeView'");
    target.volumeView = Utils.castView(view, R.id.volume, "field 'volumeView'", VolumeView.class);
    view2131231948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandVolumeView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicEditPanel target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivPlay = null;
    target.ivLock = null;
    target.tvTitle = null;
    target.tvLink = null;
    target.ivFadeIn = null;
    target.ivFadeOut = null;
    target.cropView = null;
    target.volumeView = null;

    // Removing each listener drops the view's reference back to the panel.
    view2131231254.setOnClickListener(null);
    view2131231254 = null;
    view2131231233.setOnClickListener(null);
    view2131231233 = null;
    view2131231234.setOnClickListener(null);
    view2131231234 = null;
    view2131231004.setOnClickListener(null);
    view2131231004 = null;
    view2131231948.setOnClickListener(null);
    view2131231948 = null;
  }
}
