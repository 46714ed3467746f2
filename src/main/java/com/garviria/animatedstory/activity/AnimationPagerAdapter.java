/*
 * Supplies the edit screen's pager with pages from the activity's pagerViews list. getCount reads
 * that list's size, instantiateItem adds the view at a position to the container and returns it as
 * the page key, destroyItem removes it again, and isViewFromObject relies on the key being that
 * same view.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garviria.animatedstory.view.AnimationPagerView;

class AnimationPagerAdapter extends PagerAdapter {
    final EditActivity activity;

    AnimationPagerAdapter(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        return activity.pagerViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        try {
            v = activity.pagerViews.get(position);
            container.addView(v);
        } catch (Exception e) {
            // If the lookup or addView throws, a blank view is returned without being added to the
            // container.
            v = new View(activity);
        }
        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
