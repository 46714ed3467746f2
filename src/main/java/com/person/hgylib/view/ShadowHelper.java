package com.person.hgylib.view;

import android.view.View;

public class ShadowHelper {

    /**
     * Gives the view a rounded background of the colour; its outline follows the rounded shape,
     * so any elevation of the view casts a rounded shadow.
     */
    public static void setShadow(View view, float radius, int color) {
        // The rounding lives in the background, so replacing the background later also drops the
        // rounded outline.
        ViewUtils.setRoundBackground(view, radius, color);
    }
}
