package com.garviria.animatedstory.adapter;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PagerTransformer implements ViewPager.PageTransformer {
    private static final String TAG = "PagerTransfomer4";

    @Override
    public void transformPage(@NonNull View view, float position) {
        ViewParent parent = view.getParent();
        // Pages without a parent are skipped.
        if (parent == null) {
            return;
        }
        // 检测是否为ViewPager
        if (parent instanceof ViewPager) {
            ViewGroup viewPager = (ViewPager) parent;
            int scrollX = viewPager.getScrollX();
            int pagerPaddingLeft = viewPager.getPaddingLeft();
            int pagerPaddingRight = viewPager.getPaddingRight();
            // Position times the inner width gives the page offset in pixels; dividing by the
            // width again gives pageOffset.
            int pagerWidthWithoutPadding = viewPager.getMeasuredWidth() - pagerPaddingLeft - pagerPaddingRight;
            float left = position * pagerWidthWithoutPadding + scrollX;
            // With no padding, pageOffset works out to the position; left padding shifts it by paddingLeft
            // / width.
            int offsetPx = (int) left - pagerPaddingLeft - scrollX;

            // A zero inner width, before layout, gives a division by zero and pageOffset becomes NaN or
            // infinite.
            float pageOffset = (offsetPx) / (float) pagerWidthWithoutPadding;
            if (pageOffset > 0 && pageOffset <= 1) {
                applyPositionRight(view, pageOffset);
            } else if (pageOffset < 0 && pageOffset >= -1) {
                applyPositionLeft(view, pageOffset);
            }

            // 缩放
            view.setPivotX(pageOffset > 0 ? 0 : view.getWidth());
            view.setPivotY(view.getHeight() / 2.0f);
            try {
                // Scale is held at 0.9 or more, e.g. pageOffset = 0.04 gives 0.96.
                float scale = Math.max(1 - Math.abs(pageOffset), 0.9f);
                view.setScaleY(scale);
                view.setScaleX(scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyPositionLeft(View pageView, float pageOffset) {

    }

    private void applyPositionRight(View pageView, float pageOffset) {

    }

}
