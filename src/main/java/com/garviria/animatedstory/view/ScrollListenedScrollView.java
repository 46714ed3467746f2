/*
 * A ScrollView that reports each scroll change to an optional OnScrollListener, passing only the
 * new horizontal and vertical offsets.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenedScrollView extends ScrollView {

    private OnScrollListener listener;

    public ScrollListenedScrollView(Context context) {
        super(context);
    }

    public ScrollListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the scroll state is up to date when the listener is
        // called; with no listener set, nothing is reported.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t);
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY);
    }
}
