/*
 * GridLayoutManager that keeps a failing layout pass from crashing the app. onLayoutChildren runs
 * the normal grid layout, ignores IndexOutOfBoundsException without a trace, and prints then
 * swallows any other Exception.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OGridLayoutManager extends GridLayoutManager {

    public OGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public OGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public OGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A throw stops the pass part-way, so children can stay incompletely laid out until
            // the next pass; Errors are not caught and still propagate.
            super.onLayoutChildren(recycler, state);
        }  catch (IndexOutOfBoundsException e) {
            // index errors raised during layout are ignored
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
