/*
 * Binds ColorPanel's views from a layout source. It looks up required views by id, stores them in
 * the panel's fields, and sends clicks on the two tab buttons, shuffle, cancel and done to the
 * panel's handler methods through debouncing listeners. The clicked views are kept so unbind can
 * detach their listeners. unbind clears everything and may run only once.
 */
package com.garviria.animatedstory.panels.color;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.NoScrollViewPager;

public class ColorPanel_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings are already cleared.
   */
  private ColorPanel target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View favoriteTabView;

  private View featureTabView;

  private View shuffleView;

  private View cancelView;

  private View doneView;

  @UiThread
  public ColorPanel_ViewBinding(ColorPanel target) {
    // Uses the panel itself as the view to search.
    this(target, target);
  }

  @UiThread
  public ColorPanel_ViewBinding(final ColorPanel target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.fl_panel_color_main, "field 'mainView'", FrameLayout.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_color_panel_favorite_tab_btn, "field 'textViewFavoriteTab' and method 'onClickFavoriteTab'");
    target.textViewFavoriteTab = Utils.castView(view, R.id.tv_color_panel_favorite_tab_btn, "field 'textViewFavoriteTab'", TextView.class);
    favoriteTabView = view;
    // Drops rapid repeated clicks, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFavoriteTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_color_panel_feature_tab_btn, "field 'textViewFeatureTab' and method 'onClickFeatureTab'");
    target.textViewFeatureTab = Utils.castView(view, R.id.tv_color_panel_feature_tab_btn, "field 'textViewFeatureTab'", TextView.class);
    featureTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeatureTab();
      }
    });
    target.scrollViewPager = Utils.findRequiredViewAsType(source, R.id.scrollView_color_panel, "field 'scrollViewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_color_panel_shuffle_btn, "field 'llShuffleBtn' and method 'onClickShuffle'");
    target.llShuffleBtn = Utils.castView(view, R.id.ll_color_panel_shuffle_btn, "field 'llShuffleBtn'", LinearLayout.class);
    shuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShuffle();
      }
    });
    // Cancel and done are wired for clicks only; no panel field holds these views.
    view = Utils.findRequiredView(source, R.id.iv_color_panel_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_color_panel_done, "method 'onDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of repeating the teardown.
    ColorPanel target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mainView = null;
    target.contentView = null;
    target.textViewFavoriteTab = null;
    target.textViewFeatureTab = null;
    target.scrollViewPager = null;
    target.llShuffleBtn = null;

    // Removing the listeners stops the views from calling back into the panel after unbind.
    favoriteTabView.setOnClickListener(null);
    favoriteTabView = null;
    featureTabView.setOnClickListener(null);
    featureTabView = null;
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
