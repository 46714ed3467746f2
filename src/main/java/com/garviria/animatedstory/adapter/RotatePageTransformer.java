package com.garviria.animatedstory.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager transformer that swings neighbouring pages on the Y axis around their inner edge.
 */
public class RotatePageTransformer implements ViewPager.PageTransformer {
    private void rotateLeft(View page, float position) {
        page.setPivotX(page.getWidth());
        page.setPivotY(page.getMeasuredHeight() * 0.5f);
        // Pivot at the right edge; position -1 gives -60 degrees, so pages rotate up to 60
        // degrees.
        page.setRotationY(position * 60);
    }

    private void rotateRight(View page, float position){
        page.setPivotX(0);
        page.setPivotY(page.getMeasuredHeight() * 0.5f);
        page.setRotationY(position * 60);
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages outside [-1, 1] are left untouched, so they keep any rotation set earlier; the
        // centered page at 0 gets zero rotation.
        if (position >= 0 && position <= 1) {
            rotateRight(page, position);
        } else if (position < 0 && position >= -1) {
            rotateLeft(page, position);
        }
    }
}
