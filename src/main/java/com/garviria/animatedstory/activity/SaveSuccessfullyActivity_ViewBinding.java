/*
 * Fills the activity's view fields by id from a root view and clears them again;
 * ButterKnife.bind(activity) uses this type for SaveSuccessfullyActivity. Each lookup goes through
 * findRequiredViewAsType, which fails when the id is missing or the view has another type. unbind
 * nulls every field it set, so code in the activity that runs after onDestroy sees null views.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.sprylab.android.widget.TextureVideoView;

public class SaveSuccessfullyActivity_ViewBinding implements Unbinder {
  private SaveSuccessfullyActivity target;

  @UiThread
  public SaveSuccessfullyActivity_ViewBinding(SaveSuccessfullyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveSuccessfullyActivity_ViewBinding(SaveSuccessfullyActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.ivInstagram = Utils.findRequiredViewAsType(source, R.id.iv_instagram, "field 'ivInstagram'", ImageView.class);
    target.ivFacebook = Utils.findRequiredViewAsType(source, R.id.iv_facebook, "field 'ivFacebook'", ImageView.class);
    target.ivSnapchat = Utils.findRequiredViewAsType(source, R.id.iv_snapchat, "field 'ivSnapchat'", ImageView.class);
    target.ivWhatapp = Utils.findRequiredViewAsType(source, R.id.iv_whatapp, "field 'ivWhatapp'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    target.ivEtc = Utils.findRequiredViewAsType(source, R.id.iv_etc, "field 'ivEtc'", ImageView.class);
    target.tvvContent = Utils.findRequiredViewAsType(source, R.id.tvv_content, "field 'tvvContent'", TextureVideoView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", RelativeLayout.class);
    target.cardViewWatermark = Utils.findRequiredViewAsType(source, R.id.cardViewWatermark, "field 'cardViewWatermark'", CardView.class);
    target.ivSelectorWatermark = Utils.findRequiredViewAsType(source, R.id.ivSelectorWatermark, "field 'ivSelectorWatermark'", ImageView.class);
  }

  /**
   * The target is cleared first, so a second call throws IllegalStateException instead of clearing
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SaveSuccessfullyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivHome = null;
    target.ivInstagram = null;
    target.ivFacebook = null;
    target.ivSnapchat = null;
    target.ivWhatapp = null;
    target.ivSave = null;
    target.ivEtc = null;
    target.tvvContent = null;
    target.adLayout = null;
    target.cardViewWatermark = null;
    target.ivSelectorWatermark = null;
  }
}
