/*
 * Horizontal scroll view that forwards scroll positions to a listener and runs an onScrollFinish
 * callback once scrolling has been quiet for 200 ms after the finger lifts. Touch events maintain
 * the touching and scrolledWhileTouching flags. onScrollChanged restarts the timer for movement
 * that continues without a finger, so a fling keeps deferring the callback until it stops. Scrolls
 * made through scrollTo skip both the listener and the timer.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {

    private ScrollListener scrollListener;
    private CountDownTimer scrollTimer;
    private boolean touching;
    private boolean scrolledWhileTouching;
    private boolean scrollDisabled = false;
    private Runnable onScrollFinish;
    private boolean programmaticScroll = false;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CountDownTimer createScrollTimer() {
        // Total time and interval are both 200 ms, so only onFinish matters: it fires 200 ms after
        // the last start unless cancelled first.
        return new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // not used
            }

            @Override
            public void onFinish() {
                if (onScrollFinish != null) {
                    onScrollFinish.run();
                }
            }
        };
    }

    private void restartScrollTimer() {
        // Restarting reuses the timer. For example, scroll changes every 16 ms keep cancelling it,
        // and the callback runs 200 ms after the last change.
        if (scrollTimer != null) {
            scrollTimer.cancel();
        } else {
            scrollTimer = createScrollTimer();
        }
        scrollTimer.start();
    }

    /**
     * Also forgets the callback, so setOnScrollFinish must be called again before another finish
     * is reported.
     */
    public void cancelScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        onScrollFinish = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (programmaticScroll) return;

        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }

        if (!touching) {
            restartScrollTimer();
        }
        // Set on any change, whether touching or not; only its value since the last ACTION_DOWN is
        // read.
        scrolledWhileTouching = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed and skips the flag updates.
        if (scrollDisabled) return false;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            scrolledWhileTouching = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A tap with no scroll in between starts no timer, so onScrollFinish fires only after
            // real movement.
            if (scrolledWhileTouching) {
                restartScrollTimer();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The flag makes onScrollChanged return early for scrolls driven through this method.
        programmaticScroll = true;
        super.scrollTo(x, y);
        programmaticScroll = false;
    }

    public void setDisableScroll(boolean disableScroll) {
        scrollDisabled = disableScroll;
    }

    public void setOnScrollFinish(Runnable onScrollFinish) {
        this.onScrollFinish = onScrollFinish;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * Receives the new left and top followed by the old left and top, not deltas.
         */
        void onScrolled(int dx, int dy, int oldX, int oldY);
    }

}
