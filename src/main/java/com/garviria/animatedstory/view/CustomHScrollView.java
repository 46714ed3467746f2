/*
 * A horizontal scroll view that can be switched off, caps its offset with a caller-supplied
 * maximum and tells a listener whether a touch preceded each scroll change. dispatchTouchEvent
 * marks a touch, onScrollChanged passes that flag on and clears it, and onTouchEvent reports when
 * a gesture ends.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {

    private OnScrollChangeListener listener;
    private OnScrollTouchUpListener upListener;
    private boolean isInTouch = false;
    private boolean canScroll = true;
    private Supplier<Integer> maxScrollXSupplier;

    public CustomHScrollView(Context context) {
        super(context);
        // Scroll position is not saved or restored with the instance state.
        setSaveEnabled(false);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(false);
    }

    public void clearTouchState() {
        isInTouch = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Set for every event, including the final up, so the next scroll change, such as the
        // first step of a fling, still reports a touch.
        isInTouch = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two pointers or scrolling disabled, super still sees the event to keep its
        // tracking, but returning false leaves the gesture to the children.
        if (ev.getPointerCount() == 2) {
            super.onInterceptTouchEvent(ev);
            return false;
        } else if (!canScroll) {
            super.onInterceptTouchEvent(ev);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        try {
            super.onScrollChanged(x, y, oldX, oldY);
            // A null supplier means no limit; with a maximum of 300, scrolling to x 350 is pulled
            // back to 300.
            int maxScrollX = maxScrollXSupplier == null ? Integer.MAX_VALUE : maxScrollXSupplier.get();
            if (x > maxScrollX) {
                scrollTo(maxScrollX, y);
            }
        } catch (IndexOutOfBoundsException ignored){

        }

        if (listener != null) {
            listener.onScrollChanged(isInTouch, x, y, oldX, oldY);
            // Cleared only when a listener exists, so later scrolls report false until the next
            // touch event.
            isInTouch = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        // super has already handled the event; when disabled, the up listener is skipped and false
        // is returned.
        if (!canScroll) {
            return false;
        }

        if (upListener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                upListener.onScrollTouchUp();
            }

        }
        return res;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setMaxScrollXSupplier(Supplier<Integer> maxScrollXSupplier) {
        this.maxScrollXSupplier = maxScrollXSupplier;
    }

    public void setOnScrollListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTouchUpListener(OnScrollTouchUpListener upListener) {
        this.upListener = upListener;
    }

    public interface OnScrollTouchUpListener {
        void onScrollTouchUp();
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(boolean isInTouch, int x, int y, int oldX, int oldY);
    }

    public interface Supplier<T> {
        T get();
    }

}
