package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

/**
 * Thumbnail of one solid colour.
 */
public class SolidColorThumb extends StaticFrameThumb {
    private final int color;

    public SolidColorThumb(int color) {
        this.color = color;
    }

    @Override
    protected Bitmap createFrame(int thumbArea) {
        // The picture is square, so a thumbArea of 2,500 gives 50 × 50.
        int[] size = sizeForArea(thumbArea, 1.0);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        // The colour is written as given, alpha included.
        bitmap.eraseColor(color);
        return bitmap;
    }
}
