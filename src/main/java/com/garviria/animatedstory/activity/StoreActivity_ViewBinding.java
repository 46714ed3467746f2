/*
 * Fills StoreActivity's bound view fields by looking up each id under a source view and casting it
 * to the field's type, and clears those fields again in unbind. The fields are package-private,
 * which lets this class assign them directly.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.xmas.ChristmasGiftView;

public class StoreActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private StoreActivity target;

  /**
   * Uses the window's decor view as the lookup root, so it only finds views after the activity has
   * set its content view.
   */
  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target, View source) {
    this.target = target;

    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.btBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'btBack'", ImageView.class);
    target.btnLearnMore = Utils.findRequiredViewAsType(source, R.id.btn_learn_more, "field 'btnLearnMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.btnMonth = Utils.findRequiredViewAsType(source, R.id.btn_monthly, "field 'btnMonth'", LinearLayout.class);
    target.btnYear = Utils.findRequiredViewAsType(source, R.id.btn_yearly, "field 'btnYear'", RelativeLayout.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.tvMonthPro = Utils.findRequiredViewAsType(source, R.id.tv_month_pro, "field 'tvMonthPro'", TextView.class);
    target.tvYearPro = Utils.findRequiredViewAsType(source, R.id.tv_year_pro, "field 'tvYearPro'", TextView.class);
    target.btnForever = Utils.findRequiredViewAsType(source, R.id.btn_forever, "field 'btnForever'", RelativeLayout.class);
    target.tvHottset = Utils.findRequiredViewAsType(source, R.id.tv_hottset, "field 'tvHottset'", TextView.class);
    target.tvForeverPro = Utils.findRequiredViewAsType(source, R.id.tv_forever_pro, "field 'tvForeverPro'", TextView.class);
    target.rlMostoryPro = Utils.findRequiredViewAsType(source, R.id.rl_mostory_pro, "field 'rlMostoryPro'", RelativeLayout.class);
    target.rlPro = Utils.findRequiredViewAsType(source, R.id.rl_pro, "field 'rlPro'", RelativeLayout.class);
    target.christmasGift = Utils.findRequiredViewAsType(source, R.id.christmas_gift, "field 'christmasGift'", ChristmasGiftView.class);
  }

  /**
   * Clears target before the fields, so a second call throws IllegalStateException. Nulling each
   * field releases the views; any StoreActivity handler that runs after unbind would then see null
   * fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    StoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMain = null;
    target.btBack = null;
    target.btnLearnMore = null;
    target.recyclerView = null;
    target.btnMonth = null;
    target.btnYear = null;
    target.tvDiscount = null;
    target.tvMonthPro = null;
    target.tvYearPro = null;
    target.btnForever = null;
    target.tvHottset = null;
    target.tvForeverPro = null;
    target.rlMostoryPro = null;
    target.rlPro = null;
    target.christmasGift = null;
  }
}
