/*
 * LinearLayoutManager whose smooth scrolls put the target item's center on the list's center.
 * smoothScrollToPosition starts a CappedSmoothScroller that computes that centering distance and
 * clamps each scroll time the library asks for to 50–190 ms.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager1 extends LinearLayoutManager {
    Context context;

    public CenterLayoutManager1(Context context) {
        super(context);
        this.context = context;
    }

    public CenterLayoutManager1(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public CenterLayoutManager1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CappedSmoothScroller extends LinearSmoothScroller {

        CappedSmoothScroller(Context context) {
            super(context);

        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // The library's time for dx pixels is clamped, so a computed 400 ms becomes 190 and 20
            // ms becomes 50; short hops stay visible and long jumps stay quick.
            int superTime = super.calculateTimeForScrolling(dx);
            int maxTime = 190;

            int minTime = 50;
            int time = Math.max(superTime,minTime);
            time = Math.min(time,maxTime);
            String message = "calculateTimeForScrolling: "+dx+" "+superTime+" "+time;
            return time;
        }



        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Box 0..1000 and view 700..900 give 500 - 800 = -300, moving the item 300 px toward
            // the start so its center lands at 500; odd widths truncate by half a pixel.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
