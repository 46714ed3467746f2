/*
 * Scales each ViewPager page from full size at the center down to 90 percent one page away.
 */
package com.garviria.animatedstory.adapter;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import androidx.viewpager.widget.ViewPager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private void raiseTranslationZ(View page, float position) {
        // z = 70 + 70 * position, e.g. -0.5 gives 35.
        final float z = 70 + 70 * position;
        page.setTranslationZ(z);
    }

    private void lowerTranslationZ(View page, float position) {
        final float z = 70 - 70 * position;
        page.setTranslationZ(z);
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // After clamping to [-1, 1] this is 1 - |position|, and scale = 0.9 + 0.1 times that: 0
        // gives 1, 0.5 gives 0.95, and ±1 or beyond gives 0.9.
        final float normalizedPosition = Math.abs(Math.abs(position) - 1);
        view.setScaleX(normalizedPosition * (1 - 0.9f) + 0.9f);
        view.setScaleY(normalizedPosition * (1 - 0.9f) + 0.9f);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // on older platforms the parent is laid out again so the pages are redrawn
            view.getParent().requestLayout();
        }
    }
}
