/*
 * A ViewPager that turns a short horizontal tap into a click on the page under the finger. It
 * records the raw X of each press, and on release compares it with the release X. If the finger
 * moved less than 20 pixels, it hit-tests the children in screen coordinates and calls the
 * matching child's click listener. Exceptions thrown by the base pager's intercept and touch
 * handling are caught so a touch gesture cannot crash the view.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {
    private float downX;
    private float downY;
    /**
     * Halved tap threshold: the release check uses DISTANCE * 2, so a tap must move less than 20
     * raw pixels horizontally.
     */
    private static final float DISTANCE = 10;

    public GalleryViewPager(Context context) {
        super(context);
    }


    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first child, in child order, whose on-screen rectangle strictly contains the
     * event's raw point, so a touch exactly on an edge matches nothing; returns null if no child
     * matches. Each child's tag must hold an Integer because it is cast on every pass.
     */
    private View viewOfClickOnScreen(MotionEvent event) {
        int childCount = getChildCount();
        int currentItem = getCurrentItem();
        int[] location = new int[2];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int i1 = (int) child.getTag();
            child.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = location[0] + child.getWidth();
            int bottom = location[1] + child.getHeight();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared without masking, so pointer-down/up and cancel events fall
        // through to the final super call.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // a release close to the press point counts as a click on the page under the finger
            if (Math.abs(ev.getRawX() - downX) < DISTANCE * 2) {
                // Example: press at rawX 100, release at 115 gives 15 < 20, so this is a click; a
                // release at 125 gives 25 and goes to super instead.
                View view = viewOfClickOnScreen(ev);
                if (view != null) {
                    view.callOnClick();
                }
                // The UP is consumed here even when no child was hit, and super never receives it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception from the base interception is swallowed and reported as "not intercepted",
        // so the children keep receiving the gesture.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only IllegalArgumentException is caught here; the event is then reported as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
