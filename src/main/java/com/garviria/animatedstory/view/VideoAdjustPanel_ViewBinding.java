/*
 * Wires a VideoAdjustPanel to the views inside a given source view and undoes that wiring on
 * demand, following ButterKnife's Unbinder contract. The constructor runs on the UI thread. It
 * looks up each required view by id and casts it into the matching field of the target. For the
 * five clickable views it also attaches a debouncing click listener that calls the target's
 * handler. It keeps its own reference to each clickable view, so unbind() can remove those
 * listeners after nulling every target field. unbind() may succeed only once per instance.
 */
package com.garviria.animatedstory.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.AttachBar;

public class VideoAdjustPanel_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind(); a null value marks the bindings as already
     * released.
     */
    private VideoAdjustPanel target;

    /**
     * Holds the view whose click listener was set for btnClose, kept only so unbind() can detach
     * that listener; the next four fields do the same for btnDone, btnPlay, tvAuto and tvManual.
     */
    private View view7f0800ab;

    private View view7f0800b0;

    private View view7f0800ca;

    private View view7f080415;

    private View view7f080459;

    @UiThread
    public VideoAdjustPanel_ViewBinding(VideoAdjustPanel target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method in that error. castView then throws if the view is not of the
        // field's type.
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onCloseClick'");
        target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
        view7f0800ab = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
        // been dispatched, so quick repeated taps do not call onCloseClick several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
        target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", ImageView.class);
        view7f0800b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlayClick'");
        target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageView.class);
        view7f0800ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auto, "field 'tvAuto' and method 'onAutoClick'");
        target.tvAuto = Utils.castView(view, R.id.tv_auto, "field 'tvAuto'", TextView.class);
        view7f080415 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAutoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_manual, "field 'tvManual' and method 'onManualClick'");
        target.tvManual = Utils.castView(view, R.id.tv_manual, "field 'tvManual'", TextView.class);
        view7f080459 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManualClick();
            }
        });
        // The remaining views get no listener; videoTotalView and the two time indicators stay
        // plain View, and the others are looked up and cast in one step.
        target.videoTotalView = Utils.findRequiredView(source, R.id.video_total_view, "field 'videoTotalView'");
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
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
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoAdjustPanel target = this.target;
        // A second unbind() call fails here, because this.target is cleared before any field is
        // touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's fields lets the views be collected even if the target outlives its
        // layout.
        target.btnClose = null;
        target.btnDone = null;
        target.btnPlay = null;
        target.tvAuto = null;
        target.tvManual = null;
        target.videoTotalView = null;
        target.tvTotal = null;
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

        // Removing the listeners drops the reference each anonymous listener holds back to the
        // target.
        view7f0800ab.setOnClickListener(null);
        view7f0800ab = null;
        view7f0800b0.setOnClickListener(null);
        view7f0800b0 = null;
        view7f0800ca.setOnClickListener(null);
        view7f0800ca = null;
        view7f080415.setOnClickListener(null);
        view7f080415 = null;
        view7f080459.setOnClickListener(null);
        view7f080459 = null;
    }
}
