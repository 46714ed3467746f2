/*
 * Binds a HomeView's view fields to views found under a source view, wires click handlers on three
 * of them, and undoes it all on unbind. The constructor looks up each required view by id, casts
 * it to the field's type and stores it on the target. Clickable views are also kept here so unbind
 * can detach their listeners. unbind works once per binding; a second call throws.
 */
package com.garviria.animatedstory.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.MyRecyclerView;
import com.garviria.animatedstory.xmas.ChristmasGiftView;

public class HomeView_ViewBinding implements Unbinder {
  private HomeView target;

  /**
   * Held only so unbind can clear this view's click listener, like the next two fields.
   */
  private View view2131230854;

  private View view2131230851;

  private View view2131231882;

  @UiThread
  public HomeView_ViewBinding(HomeView target) {
    // Uses the target itself as the root searched for views.
    this(target, target);
  }

  @UiThread
  public HomeView_ViewBinding(HomeView target, View source) {
    this.target = target;

    View view;
    target.homeRecycle = Utils.findRequiredViewAsType(source, R.id.home_recycle, "field 'homeRecycle'", MyRecyclerView.class);
    // findRequiredView throws when the id is absent, and the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.bt_vip, "field 'btVip' and method 'onVipClick'");
    target.btVip = Utils.castView(view, R.id.bt_vip, "field 'btVip'", ImageView.class);
    view2131230854 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one is
    // handled, so rapid taps reach onVipClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_settings, "field 'btSettings' and method 'onSettingClick'");
    target.btSettings = Utils.castView(view, R.id.bt_settings, "field 'btSettings'", ImageView.class);
    view2131230851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    target.btnChristmasGiftView = Utils.findRequiredViewAsType(source, R.id.btn_christmas_gift, "field 'btnChristmasGiftView'", ChristmasGiftView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'title' and method 'onTitleClick'");
    target.title = Utils.castView(view, R.id.tv_title, "field 'title'", TextView.class);
    view2131231882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeView target = this.target;
    // A null target means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeRecycle = null;
    target.btVip = null;
    target.btSettings = null;
    target.btnChristmasGiftView = null;
    target.title = null;

    // Removing the listeners drops the anonymous classes that still reference the target.
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131230851.setOnClickListener(null);
    view2131230851 = null;
    view2131231882.setOnClickListener(null);
    view2131231882 = null;
  }
}
