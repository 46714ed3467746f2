/*
 * A LinearLayoutManager whose layout pass cannot throw. Any exception from the base child layout
 * is caught; an index-out-of-bounds error is logged, and every other exception is dropped without
 * a trace.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.common.LogHelper;

public class LLinearLayoutManager extends LinearLayoutManager {

    public LLinearLayoutManager(Context context) {
        super(context);
    }

    public LLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When super throws, the pass ends early and leaves the children as far as it had got;
        // nothing is retried.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogHelper.log("RecyclerView onLayoutChildren error");
        } catch (Exception e) {
            // other layout errors are ignored
        }
    }
}
