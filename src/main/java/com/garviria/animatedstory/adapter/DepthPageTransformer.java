/*
 * Gives ViewPager pages a stacked look while swiping: the page nearest the center gets the highest
 * elevation, and every page shrinks toward the center page, never below 90 percent of its size.
 */
package com.garviria.animatedstory.adapter;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private void raiseTranslationZ(View page, float position) {
        // Position is in [-1, 0) here, so z falls from 70 to 0 as a page moves left, e.g. -0.5
        // gives 35.
        final float z = 70 + 70 * position;
        page.setTranslationZ(z);
    }

    private void lowerTranslationZ(View page, float position) {
        // Position is in (0, 1] here, so z falls from 70 to 0 as a page moves right, e.g. 0.5
        // gives 35.
        final float z = 70 - 70 * position;
        page.setTranslationZ(z);
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        // ViewPager线性布局，position表示当前View跟选中View的距离，中心为0，范围：右为+1~0，左为-1~0

        // 页面位置发生变化，动态设置高度
        // 控制滑动页面的TranslationZ叠加效果
        if (position > 0 && position <= 1) {
            lowerTranslationZ(view, position);
        } else if (position < 0 && position >= -1) {
            raiseTranslationZ(view, position);
        } else if (position == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setTranslationZ(70);
            }
        }

        // 缩放
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(view.getHeight() / 2);
        try {
            // Scale is 1 - |position| held at 0.9 or above, e.g. 0.05 gives 0.95 and 0.3 gives
            // 0.9.
            view.setScaleY((float) (1 - Math.abs(position) < 0.9 ? 0.9 : 1 - Math.abs(position)));
            view.setScaleX((float) (1 - Math.abs(position) < 0.9 ? 0.9 : 1 - Math.abs(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
