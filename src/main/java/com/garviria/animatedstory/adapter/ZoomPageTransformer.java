/*
 * Shrinks ViewPager pages to 1 - |offset|, never below 0.9. Right-side pages pivot on their left
 * edge and the rest on their right edge, so they shrink toward the center page.
 */
package com.garviria.animatedstory.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float v) {
        //变量Math.abs(v)这个过程中变化的百分比
        //  如果滑动方向向左，v的取值是左图-1~0，右图1~0
        //  如果是向右滑动，v的取值是左图0~1，右图0~-1

        //滑动时候进行缩小
        view.setScaleX((float) (1 - Math.abs(v) < 0.9 ? 0.9 : 1 - Math.abs(v)));
        view.setScaleY((float) (1 - Math.abs(v) < 0.9 ? 0.9 : 1 - Math.abs(v)));

        //设置如何缩小
        view.setPivotX(v > 0 ? 0 : view.getWidth());
        view.setPivotY(view.getHeight() / 2);
    }
}
