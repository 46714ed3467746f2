/*
 * Binds the views of the activity_video_time_line layout, which has 21 required children under a
 * RelativeLayout root, into one holder of final references. inflate builds the tree, adds it to a
 * parent only on request, and passes the root to bind. bind looks up every child by id in a fixed
 * order and stops at the first one it cannot find, throwing with that id's resource name. The
 * holder is built only when every lookup has returned a view, so each public field is non-null for
 * the life of the binding.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.attachment.AttachBar;
import com.garviria.animatedstory.view.CustomHScrollView;

/**
 * The binding stores references only; it registers no listeners and keeps no playback or timeline
 * state.
 */
public final class VideoTimeLineBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Backing field for getRoot; bind sets it from the same view it searched.
     */
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final ImageView btnPlay;
    @androidx.annotation.NonNull
    public final ImageView btnVideoClose;
    @androidx.annotation.NonNull
    public final ImageView btnVideoDone;
    @androidx.annotation.NonNull
    public final LinearLayout llScale;
    @androidx.annotation.NonNull
    public final AttachBar mainAttachBar;
    @androidx.annotation.NonNull
    public final FrameLayout mainBubbleContainer;
    @androidx.annotation.NonNull
    public final RelativeLayout mainThumbBar;
    @androidx.annotation.NonNull
    public final RelativeLayout rlContain;
    @androidx.annotation.NonNull
    public final RelativeLayout rlSurfaceview;
    @androidx.annotation.NonNull
    public final CustomHScrollView scrollView;
    /**
     * Typed as plain View, so only View methods are available on it without a cast; the same holds
     * for timeIndicatorRight and videoTotalView.
     */
    @androidx.annotation.NonNull
    public final View timeIndicatorLeft;
    @androidx.annotation.NonNull
    public final View timeIndicatorRight;
    @androidx.annotation.NonNull
    public final TextView timeLabelLeft;
    @androidx.annotation.NonNull
    public final TextView timeLabelRight;
    @androidx.annotation.NonNull
    public final TextView tvAuto;
    @androidx.annotation.NonNull
    public final TextView tvCurrentTime;
    @androidx.annotation.NonNull
    public final TextView tvManual;
    @androidx.annotation.NonNull
    public final TextView tvTotal;
    /**
     * tvTotal and tvTotal1 come from two different ids, tv_total and tv_total1, so they are
     * separate views.
     */
    @androidx.annotation.NonNull
    public final TextView tvTotal1;
    @androidx.annotation.NonNull
    public final ImageView videoRightCursor;
    @androidx.annotation.NonNull
    public final View videoTotalView;

    /**
     * Private, with 22 arguments in the same order as the fields; bind is the only caller and
     * passes them in that order.
     */
    private VideoTimeLineBinding(@androidx.annotation.NonNull RelativeLayout rootView,
            @androidx.annotation.NonNull ImageView btnPlay,
            @androidx.annotation.NonNull ImageView btnVideoClose,
            @androidx.annotation.NonNull ImageView btnVideoDone,
            @androidx.annotation.NonNull LinearLayout llScale,
            @androidx.annotation.NonNull AttachBar mainAttachBar,
            @androidx.annotation.NonNull FrameLayout mainBubbleContainer,
            @androidx.annotation.NonNull RelativeLayout mainThumbBar,
            @androidx.annotation.NonNull RelativeLayout rlContain,
            @androidx.annotation.NonNull RelativeLayout rlSurfaceview,
            @androidx.annotation.NonNull CustomHScrollView scrollView,
            @androidx.annotation.NonNull View timeIndicatorLeft,
            @androidx.annotation.NonNull View timeIndicatorRight,
            @androidx.annotation.NonNull TextView timeLabelLeft,
            @androidx.annotation.NonNull TextView timeLabelRight,
            @androidx.annotation.NonNull TextView tvAuto,
            @androidx.annotation.NonNull TextView tvCurrentTime,
            @androidx.annotation.NonNull TextView tvManual,
            @androidx.annotation.NonNull TextView tvTotal,
            @androidx.annotation.NonNull TextView tvTotal1,
            @androidx.annotation.NonNull ImageView videoRightCursor,
            @androidx.annotation.NonNull View videoTotalView) {
        this.rootView = rootView;
        this.btnPlay = btnPlay;
        this.btnVideoClose = btnVideoClose;
        this.btnVideoDone = btnVideoDone;
        this.llScale = llScale;
        this.mainAttachBar = mainAttachBar;
        this.mainBubbleContainer = mainBubbleContainer;
        this.mainThumbBar = mainThumbBar;
        this.rlContain = rlContain;
        this.rlSurfaceview = rlSurfaceview;
        this.scrollView = scrollView;
        this.timeIndicatorLeft = timeIndicatorLeft;
        this.timeIndicatorRight = timeIndicatorRight;
        this.timeLabelLeft = timeLabelLeft;
        this.timeLabelRight = timeLabelRight;
        this.tvAuto = tvAuto;
        this.tvCurrentTime = tvCurrentTime;
        this.tvManual = tvManual;
        this.tvTotal = tvTotal;
        this.tvTotal1 = tvTotal1;
        this.videoRightCursor = videoRightCursor;
        this.videoTotalView = videoTotalView;
    }

    /**
     * Returns the RelativeLayout that bind cast and stored.
     */
    @androidx.annotation.NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and attachToParent false.
     */
    @androidx.annotation.NonNull
    public static VideoTimeLineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so the parent only supplies layout params, then adds the root itself when
     * attachToParent is true; a null parent in that case fails in addView with a
     * NullPointerException.
     */
    @androidx.annotation.NonNull
    public static VideoTimeLineBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_video_time_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every lookup searches the subtree of rootView, and the first null result breaks out with id
     * still set to that lookup's id; for example, if ll_scale is missing, the three lookups before
     * it have passed and none after it run.
     */
    @androidx.annotation.NonNull
    public static VideoTimeLineBinding bind(@androidx.annotation.NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.btn_play;
            ImageView btnPlay = rootView.findViewById(id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.btn_video_close;
            ImageView btnVideoClose = rootView.findViewById(id);
            if (btnVideoClose == null) {
                break missingId;
            }

            id = R.id.btn_video_done;
            ImageView btnVideoDone = rootView.findViewById(id);
            if (btnVideoDone == null) {
                break missingId;
            }

            id = R.id.ll_scale;
            LinearLayout llScale = rootView.findViewById(id);
            if (llScale == null) {
                break missingId;
            }

            // findViewById returns whatever type is assigned, so a view with this id that is not
            // an AttachBar throws ClassCastException here instead of returning null; the same
            // holds for the CustomHScrollView lookup.
            id = R.id.main_attachBar;
            AttachBar mainAttachBar = rootView.findViewById(id);
            if (mainAttachBar == null) {
                break missingId;
            }

            id = R.id.main_bubbleContainer;
            FrameLayout mainBubbleContainer = rootView.findViewById(id);
            if (mainBubbleContainer == null) {
                break missingId;
            }

            id = R.id.main_thumbBar;
            RelativeLayout mainThumbBar = rootView.findViewById(id);
            if (mainThumbBar == null) {
                break missingId;
            }

            // R.id values are shared across the app's layouts, so the same id can appear in other
            // layouts; this lookup only sees views inside rootView.
            id = R.id.rl_contain;
            RelativeLayout rlContain = rootView.findViewById(id);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.rl_surfaceview;
            RelativeLayout rlSurfaceview = rootView.findViewById(id);
            if (rlSurfaceview == null) {
                break missingId;
            }

            id = R.id.scrollView;
            CustomHScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.time_indicator_left;
            View timeIndicatorLeft = rootView.findViewById(id);
            if (timeIndicatorLeft == null) {
                break missingId;
            }

            id = R.id.time_indicator_right;
            View timeIndicatorRight = rootView.findViewById(id);
            if (timeIndicatorRight == null) {
                break missingId;
            }

            id = R.id.time_label_left;
            TextView timeLabelLeft = rootView.findViewById(id);
            if (timeLabelLeft == null) {
                break missingId;
            }

            id = R.id.time_label_right;
            TextView timeLabelRight = rootView.findViewById(id);
            if (timeLabelRight == null) {
                break missingId;
            }

            id = R.id.tv_auto;
            TextView tvAuto = rootView.findViewById(id);
            if (tvAuto == null) {
                break missingId;
            }

            id = R.id.tv_currentTime;
            TextView tvCurrentTime = rootView.findViewById(id);
            if (tvCurrentTime == null) {
                break missingId;
            }

            id = R.id.tv_manual;
            TextView tvManual = rootView.findViewById(id);
            if (tvManual == null) {
                break missingId;
            }

            id = R.id.tv_total;
            TextView tvTotal = rootView.findViewById(id);
            if (tvTotal == null) {
                break missingId;
            }

            id = R.id.tv_total1;
            TextView tvTotal1 = rootView.findViewById(id);
            if (tvTotal1 == null) {
                break missingId;
            }

            id = R.id.video_right_cursor;
            ImageView videoRightCursor = rootView.findViewById(id);
            if (videoRightCursor == null) {
                break missingId;
            }

            id = R.id.video_total_view;
            View videoTotalView = rootView.findViewById(id);
            if (videoTotalView == null) {
                break missingId;
            }

            // Reached only after all 21 lookups found a view; the root is cast here, so a root
            // that is not a RelativeLayout throws ClassCastException at this point.
            return new VideoTimeLineBinding((RelativeLayout) rootView, btnPlay, btnVideoClose,
                    btnVideoDone, llScale, mainAttachBar, mainBubbleContainer, mainThumbBar,
                    rlContain, rlSurfaceview, scrollView, timeIndicatorLeft, timeIndicatorRight,
                    timeLabelLeft, timeLabelRight, tvAuto, tvCurrentTime, tvManual, tvTotal,
                    tvTotal1, videoRightCursor, videoTotalView);
        }
        // Converts the failing id into its package:type/entry resource name so the message shows a
        // readable name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means callers never receive a binding with a missing view; bind has no
        // partial result.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
