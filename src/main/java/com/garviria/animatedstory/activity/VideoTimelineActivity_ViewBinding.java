/*
 * Connects VideoTimelineActivity's layout views to its fields and click handlers, then releases
 * them. The constructor finds each required view under the source view, casts it where a typed
 * field needs it and assigns it to the activity. It attaches debounced listeners for play, auto,
 * manual, done and close, keeping those five clicked views so unbind can detach them. unbind
 * clears target first, then nulls every bound activity field and listener reference.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.AttachBar;
import com.garviria.animatedstory.view.CustomHScrollView;

public class VideoTimelineActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that were already cleared.
   */
  private VideoTimelineActivity target;

  /**
   * Each clicked view is retained only so unbind can remove its listener; done and close have no
   * matching activity field.
   */
  private View btnPlayView;

  private View tvAutoView;

  private View tvManualView;

  private View btnDoneView;

  private View btnCloseView;

  @UiThread
  public VideoTimelineActivity_ViewBinding(VideoTimelineActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoTimelineActivity_ViewBinding(final VideoTimelineActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequired calls throw if the id is missing from the layout; the quoted
    // description only names the field or method in that error.
    target.rlContain = Utils.findRequiredViewAsType(source, R.id.rl_contain, "field 'rlContain'", RelativeLayout.class);
    View view;
    // The same found view goes into the activity field and gets the listener, so btn_play must be
    // an ImageView or the cast throws.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlayClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    btnPlayView = view;
    // DebouncingOnClickListener drops further clicks until its reset is posted to the main thread,
    // so rapid taps reach onPlayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto, "field 'tvAuto' and method 'onAutoClick'");
    target.tvAuto = Utils.castView(view, R.id.tv_auto, "field 'tvAuto'", TextView.class);
    tvAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manual, "field 'tvManual' and method 'onManualClick'");
    target.tvManual = Utils.castView(view, R.id.tv_manual, "field 'tvManual'", TextView.class);
    tvManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManualClick();
      }
    });
    target.videoTotalView = Utils.findRequiredView(source, R.id.video_total_view, "field 'videoTotalView'");
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvTotal1 = Utils.findRequiredViewAsType(source, R.id.tv_total1, "field 'tvTotal1'", TextView.class);
    target.videoRightCursor = Utils.findRequiredViewAsType(source, R.id.video_right_cursor, "field 'videoRightCursor'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomHScrollView.class);
    target.llScale = Utils.findRequiredViewAsType(source, R.id.ll_scale, "field 'llScale'", LinearLayout.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currentTime, "field 'tvCurrentTime'", TextView.class);
    target.bubbleContainer = Utils.findRequiredViewAsType(source, R.id.main_bubbleContainer, "field 'bubbleContainer'", FrameLayout.class);
    target.attachBar = Utils.findRequiredViewAsType(source, R.id.main_attachBar, "field 'attachBar'", AttachBar.class);
    target.timeIndicatorLeft = Utils.findRequiredView(source, R.id.time_indicator_left, "field 'timeIndicatorLeft'");
    target.timeIndicatorRight = Utils.findRequiredView(source, R.id.time_indicator_right, "field 'timeIndicatorRight'");
    target.timeLabelRight = Utils.findRequiredViewAsType(source, R.id.time_label_right, "field 'timeLabelRight'", TextView.class);
    target.timeLabelLeft = Utils.findRequiredViewAsType(source, R.id.time_label_left, "field 'timeLabelLeft'", TextView.class);
    target.rlSurfaceView = Utils.findRequiredViewAsType(source, R.id.rl_surfaceview, "field 'rlSurfaceView'", RelativeLayout.class);
    // Done and close are bound to methods only, so no activity field is assigned for them.
    view = Utils.findRequiredView(source, R.id.btn_video_done, "method 'onDoneClick'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video_close, "method 'onCloseClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTimelineActivity target = this.target;
    // Reading and clearing target first makes a second unbind throw instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContain = null;
    target.btnPlay = null;
    target.tvAuto = null;
    target.tvManual = null;
    target.videoTotalView = null;
    target.tvTotal = null;
    target.tvTotal1 = null;
    target.videoRightCursor = null;
    target.scrollView = null;
    target.llScale = null;
    target.tvCurrentTime = null;
    target.bubbleContainer = null;
    target.attachBar = null;
    target.timeIndicatorLeft = null;
    target.timeIndicatorRight = null;
    target.timeLabelRight = null;
    target.timeLabelLeft = null;
    target.rlSurfaceView = null;

    // Detaching listeners stops the retained views from calling into the activity after unbinding.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    tvAutoView.setOnClickListener(null);
    tvAutoView = null;
    tvManualView.setOnClickListener(null);
    tvManualView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
