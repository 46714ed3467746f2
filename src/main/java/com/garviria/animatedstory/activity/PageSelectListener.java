/*
 * Keeps EditActivity's indicator row, current page, arrow buttons and sticker visibility in step
 * with the ViewPager, and mirrors the selected position into AnimationPagerView.currentItem.
 */
package com.garviria.animatedstory.activity;

import androidx.viewpager.widget.ViewPager;

import com.garviria.animatedstory.view.AnimationPagerView;

class PageSelectListener implements ViewPager.OnPageChangeListener {
    final EditActivity activity;

    PageSelectListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt returns null for an index with no indicator child, so the resulting exception
        // is swallowed and every later step is skipped.
        try {
            activity.viewPagerLine.getChildAt(activity.currentPage).setSelected(false);
            activity.viewPagerLine.getChildAt(position).setSelected(true);
        // This check must run before currentPage is overwritten below, so the text sticker is
        // hidden only on a real page change.
        if (position != activity.currentPage) {
            activity.hideTextSticker();
        }
        activity.currentPage = position;
        activity.updateArrowButtons(true);

        activity.stickerLayer.updateStickerShowOnPager();

        AnimationPagerView.currentItem = position;
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
