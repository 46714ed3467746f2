package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports scrolling in three steps: start (leaving the idle state), each
 * scroll step with its deltas, and stop (back to idle).
 */
public class MyRecyclerView extends RecyclerView {
    private OnScrollListener onScrollListener;

    public MyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (onScrollListener != null) {
                    if (lastState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                        onScrollListener.onScrollStart();
                    } else if (newState == SCROLL_STATE_IDLE && lastState != SCROLL_STATE_IDLE) {
                        onScrollListener.onScrollStop();
                    }
                }
                lastState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(dx, dy);
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int dx, int dy);

        void onScrollStart();

        void onScrollStop();
    }
}
