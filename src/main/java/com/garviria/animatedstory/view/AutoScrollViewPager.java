package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for endless banners: its adapter reports a huge count and the real number of items
 * in getTemplatesCount. startPlay moves to the next page every PLAY_INTERVAL ms until stopPlay.
 * Page selections and scroll states go to the OnPagerSelectedListener.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long PLAY_INTERVAL = 3000;

    private OnPagerSelectedListener onPagerSelectedListener;
    private boolean playing;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AutoScrollViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onPagerSelectedListener != null) {
                    onPagerSelectedListener.onPagerItemSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPagerSelectedListener != null) {
                    onPagerSelectedListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * An endless adapter starts on its first real item in the middle of its range, so the pages on
     * both sides exist.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AutoScrollPagerAdapter && ((AutoScrollPagerAdapter) adapter).getTemplatesCount() > 0) {
            int middle = adapter.getCount() / 2;
            setCurrentItem(middle - middle % ((AutoScrollPagerAdapter) adapter).getTemplatesCount(), false);
        }
    }

    public PagerAdapter getRealAdapter() {
        return getAdapter();
    }

    public void setOnPagerSelectedListener(OnPagerSelectedListener onPagerSelectedListener) {
        this.onPagerSelectedListener = onPagerSelectedListener;
    }

    /**
     * Public so that an adapter can add its page views without a layout pass per page.
     */
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    public void startPlay() {
        removeCallbacks(playRunnable);
        playing = true;
        postDelayed(playRunnable, PLAY_INTERVAL);
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(playRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }

    public interface OnPagerSelectedListener {
        void onPagerItemSelected(int position);

        default void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Adapter of an endless pager; getTemplatesCount is the number of real items.
     */
    public abstract static class AutoScrollPagerAdapter extends PagerAdapter {
        public abstract int getTemplatesCount();
    }
}
