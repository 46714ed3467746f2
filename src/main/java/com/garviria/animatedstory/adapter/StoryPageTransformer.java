/*
 * Scales ViewPager pages as they move off-centre, pivoting on the page edge nearest the centre
 * page, with a floor of 0.9 scale. Its left-page and right-page hooks are empty, so scaling is its
 * only effect.
 */
package com.garviria.animatedstory.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

@RequiresApi(api = 21)
public class StoryPageTransformer implements ViewPager.PageTransformer {
    private static final String TAG = "StoryPagerTransfomer";

    @Override
    public void transformPage(@NonNull View page, float position) {
        //假设position在(0,1]
        if(position > 0f && position <= 1f) {
            transformRightPage(page, position);
        } else if(position < 0 && position>= -1f) {
            transformLeftPage(page, position);
        }

        // Pages to the right pivot on their left edge; the centre page and pages to the left pivot
        // on their right edge.
        page.setPivotX(position > 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() /2);
        try {
            // The scale is 1 - |position| but never below 0.9. For example, position 0.05 gives
            // 0.95, while position 0.5 gives 0.5, which is clamped to 0.9.
            page.setScaleY(1 - Math.abs(position) < 0.9 ? (float) 0.9 : (float) (1 - Math.abs(position)));
            page.setScaleX(1 - Math.abs(position) < 0.9 ? (float) 0.9 : (float) (1 - Math.abs(position)));

        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    private void transformRightPage(View view, float position) {
    }

    private void transformLeftPage(View view, float position) {
    }
}
