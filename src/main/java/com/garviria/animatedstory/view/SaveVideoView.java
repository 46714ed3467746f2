/*
 * A VideoView that toggles an overlay of controls on each finger lift, asking a
 * VideoViewTouchListener to show the controls on one tap and hide them on the next.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

public class SaveVideoView extends VideoView {

    /**
     * Starts false, so the first tap shows the controls.
     */
    private boolean showOprate = false;
    private VideoViewTouchListener videoViewTouchListener;

    public SaveVideoView(Context context) {
        super(context);
    }

    public SaveVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SaveVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
            if (showOprate) {
                videoViewTouchListener.hideOprateView();
            } else {
                videoViewTouchListener.showOprateView();
            }
            showOprate = !showOprate;
        }
        // Returning true for every event, including ACTION_DOWN, is what keeps the later ACTION_UP
        // of the gesture coming to this view.
        return true;
    }

    public void setVideoViewTouchListener(VideoViewTouchListener listener) {
        this.videoViewTouchListener = listener;
    }

    public interface VideoViewTouchListener {
        void showOprateView();
        void hideOprateView();
    }
}
