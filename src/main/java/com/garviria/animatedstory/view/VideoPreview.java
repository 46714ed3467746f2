/*
 * Full-screen preview overlay that hosts a caller-supplied video view, a segmented progress bar,
 * and cancel, save and layout-mode buttons. init() inflates the layout into this frame, wires the
 * buttons and starts in full-screen mode. bindVideoView() then sizes the container from the screen
 * and video size, inserts the video view and chooses which controls show. Cancel and save taps go
 * to the registered Callback. Progress and segment count pass straight to the progress bar.
 * unbindVideoView() removes the view that bindVideoView() added.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garviria.animatedstory.databinding.ViewVideoPreviewBinding;
import com.person.hgylib.util.DisplayUtils;

public class VideoPreview extends FrameLayout {

    public interface Callback {
        void onCancel();

        void onSave();
    }

    private Callback callback;

    /**
     * Last chosen layout mode; bindVideoView() reapplies it for square videos, so a mode picked
     * before binding survives.
     */
    private boolean isShowIns;

    private ViewVideoPreviewBinding binding;

    public VideoPreview(@NonNull Context context) {
        this(context, null);
    }

    public VideoPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Consumes every touch, so gestures do not reach views underneath the overlay.
        setOnTouchListener((v, e) -> true);
        binding = ViewVideoPreviewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.ivCancel.setOnClickListener(this::onCancel);
        binding.ivSave.setOnClickListener(this::onSave);
        binding.ivFullScreen.setOnClickListener(v -> showIns(false));
        binding.ivIns.setOnClickListener(v -> showIns(true));
        // Starts in full-screen mode: the ins bars are hidden and ivFullScreen is selected.
        showIns(false);
    }

    /**
     * Taps are dropped while no callback is set.
     */
    private void onCancel(View v) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void onSave(View v) {
        if (callback != null) {
            callback.onSave();
        }
    }

    private void showIns(boolean isIns) {
        this.isShowIns = isIns;
        // INVISIBLE rather than GONE keeps the bars taking part in layout while hidden.
        binding.insTop.setVisibility(isIns ? VISIBLE : INVISIBLE);
        binding.insBottom.setVisibility(isIns ? VISIBLE : INVISIBLE);
        binding.ivFullScreen.setSelected(!isIns);
        binding.ivIns.setSelected(isIns);
    }

    public void bindVideoView(View videoView, int videoWidth, int videoHeight) {
        // The cast requires videoContainer to sit in a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.videoContainer.getLayoutParams();
        RectF displayRect = new RectF(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        // cropRectFToFill adjusts the screen-sized rect for the video's width and height, and the
        // resulting width and height, truncated to int, become the container's size.
        DisplayUtils.cropRectFToFill(displayRect, videoWidth, videoHeight);
        lp.width = (int) displayRect.width();
        lp.height = (int) displayRect.height();
        binding.videoContainer.setLayoutParams(lp);
        // Index 0 puts the video first in drawing order, under the container's other children, and
        // it fills the container.
        binding.videoContainer.addView(videoView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only a square video, for example 1080 by 1080, offers the full-screen/ins toggle; any
        // other ratio forces full-screen mode, hides the toggle and shows the top and bottom
        // shadows.
        if (videoWidth == videoHeight) {
            showIns(isShowIns);
            binding.ivFullScreen.setVisibility(VISIBLE);
            binding.ivIns.setVisibility(VISIBLE);
            binding.ivShadowTop.setVisibility(INVISIBLE);
            binding.ivShadowBottom.setVisibility(INVISIBLE);
            ConstraintLayout.LayoutParams progressBarLp = (ConstraintLayout.LayoutParams) binding.progressBar.getLayoutParams();
            // anchor to the parent
            progressBarLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            showIns(false);
            binding.ivFullScreen.setVisibility(INVISIBLE);
            binding.ivIns.setVisibility(INVISIBLE);
            binding.ivShadowTop.setVisibility(VISIBLE);
            binding.ivShadowBottom.setVisibility(VISIBLE);
            ConstraintLayout.LayoutParams progressBarLp = (ConstraintLayout.LayoutParams) binding.progressBar.getLayoutParams();
            // For non-square videos the progress bar's bottom is tied to the video container's
            // bottom instead of the parent's.
            progressBarLp.bottomToBottom = binding.videoContainer.getId();
        }
        // Keeps ivSave drawn above the video view just inserted.
        binding.videoContainer.bringChildToFront(binding.ivSave);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSegmentCount(int segmentCount) {
        binding.progressBar.setSegmentCount(segmentCount);
    }

    /**
     * Pass the same view that was given to bindVideoView(); the container keeps the size set
     * there.
     */
    public void unbindVideoView(View videoView) {
        binding.videoContainer.removeView(videoView);
    }

    public void updateProgress(float progress) {
        binding.progressBar.updateProgress(progress);
    }
}
