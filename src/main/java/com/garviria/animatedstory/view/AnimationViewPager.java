/*
 * ViewPager whose paging can be switched off. While off, it never steals touches from its pages
 * and consumes touches on itself without paging. Exceptions from the base touch handling are
 * swallowed and reported as unhandled.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class AnimationViewPager extends ViewPager {
    private static final String TAG = "AnimationViewPager";
    private boolean isSlide=true;
    public AnimationViewPager(@NonNull Context context) {
        super(context);
    }

    public AnimationViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // While sliding is off, the base pager is not consulted at all.
            return isSlide&&super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // 禁止滑动时消费事件
            return !isSlide||super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    public void setSlide(boolean slide){
        isSlide=slide;
    }
}
