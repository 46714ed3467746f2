/*
 * LinearLayoutManager whose smooth scrolls stop the target item a fixed distance before the list's
 * center. smoothScrollToPosition starts a CenterSmoothScroller, which measures the gap between box
 * center and item center, shortens it by a quarter of the screen width minus 69 dp, and moves at
 * 100 ms per inch.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.strange.androidlib.util.AppContextHolder;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Integer math with truncation. For example, with box 0..1080 and view 100..300 the
            // centers are 540 and 200, giving 340. If the screen is 1080 px wide and dp2px(69) is
            // 207, the offset is 873/4 = 218, so the result 122 leaves the item's center 218 px
            // before the box center.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
                    - ((AppContextHolder.getScreenWidth() - AppContextHolder.dp2px(69.0F))/4);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel; at 480 dpi this is about 0.21 ms, so one inch of travel
            // takes 100 ms.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
