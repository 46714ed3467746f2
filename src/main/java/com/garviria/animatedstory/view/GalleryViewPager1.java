/*
 * A ViewPager that turns a short horizontal tap into a click on the page under the finger. It
 * stores the raw X on press and measures the horizontal distance on release. Under 20 pixels, it
 * finds the child under the release point in screen coordinates and fires its click listener.
 * Exceptions from the base pager's touch handling are not caught here.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager1 extends ViewPager {
    private float downX;
    private float downY;
    /**
     * The release check doubles this, giving a 20-pixel tap tolerance along X only; vertical
     * movement is ignored.
     */
    private static final float DISTANCE = 10;

    public GalleryViewPager1(Context context) {
        super(context);
    }


    public GalleryViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Strict inequalities exclude edge pixels; null means the release landed outside every child.
     * Every child's tag must be an Integer because of the cast.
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
        // Only the raw X of the press is kept; it is the reference for the release test below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // a release close to the press point counts as a click on the page under the finger
            if (Math.abs(ev.getRawX() - downX) < DISTANCE * 2) {
                View view = viewOfClickOnScreen(ev);
                if (view != null) {
                    view.callOnClick();
                }
                // The release is consumed without reaching super, whether or not a child was
                // clicked.
                return true;
            }
        }
        // Reached by UPs that moved 20 or more pixels and by unmasked actions such as cancel or
        // pointer changes.
        return super.dispatchTouchEvent(ev);
    }
}
