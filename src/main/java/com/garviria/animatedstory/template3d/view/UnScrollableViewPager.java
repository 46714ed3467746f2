/*
 * A ViewPager whose swipe paging can be switched off. While pagingEnabled is false, the overrides
 * return false without calling ViewPager's handlers, so ViewPager never sees the touch and page
 * changes by swipe stop.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UnScrollableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public UnScrollableViewPager(Context context) {
        super(context);
    }

    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit skips super entirely when disabled.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enable){
        pagingEnabled = enable;
    }

}
