/*
 * Recolours a bitmap through a colour lookup table image laid out as an 8×8 grid of 64×64 tiles.
 * Each source channel is cut from 0–255 down to 0–63. Blue then picks the tile, red gives the
 * column inside it and green the row. The RGB of that LUT pixel replaces the source colour, and
 * alpha is kept. The result is a new bitmap with the same size and config, so the input is left as
 * it was. colorToFloats separately turns a colour int into red, green and blue values in the 0–1
 * range.
 */
package com.garviria.animatedstory.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapLut {

    // 64乘8
    static final int tileWidth = 64;
    static final int tileHeight = 64;

    static final int tilesPerRow = 8;
    static final int tilesPerColumn = 8;

    /**
     * 256 / 64 = 4, so every channel value is divided by 4 before the lookup.
     */
    static final int shrinkFactor = 256 / tileWidth;

    public static Bitmap applyLut(Bitmap bitmap, Bitmap lutBitmap) {
        if (bitmap == null) {
            return null;
        }
        if (lutBitmap == null) {
            // With no LUT, the same instance is returned rather than a copy.
            return bitmap;
        }
        int[] lutData = new int[lutBitmap.getWidth() * lutBitmap.getHeight()];
        lutBitmap.getPixels(lutData, 0, lutBitmap.getWidth(), 0, 0, lutBitmap.getWidth(), lutBitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);//获取像素
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {

                int idx = h * width + w;

                // Example: red 200 becomes 200 / 4 = 50, and red 255 becomes 63, the last column
                // in a tile.
                int red = ((pixels[idx] >> 16) & 0x000000FF) / shrinkFactor;
                int green = ((pixels[idx] >>  8) & 0x000000FF) / shrinkFactor;
                int blue = ((pixels[idx] >>  0) & 0x000000FF) / shrinkFactor;

                // Alpha is kept at full precision and written back unchanged after the lookup.
                int alpha = ((pixels[idx] >> 24) & 0x000000FF);

                // The row stride is the LUT's real width. With 8 tiles of 64 pixels the LUT must
                // be at least 512×512, or the index runs past lutData.
                int lutIndex = lutIndex(lutBitmap.getWidth(), red, green, blue);
                red = (lutData[lutIndex] >> 16) & 0x000000FF;
                green = (lutData[lutIndex] >> 8) & 0x000000FF;
                blue = lutData[lutIndex] & 0x000000FF;

                pixels[idx] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
        }

        Bitmap lutResult = Bitmap.createBitmap(width, height, bitmap.getConfig());
        lutResult.setPixels(pixels, 0, width, 0, 0, width, height);
        return lutResult;
    }

    private static int lutIndex(int width, int red, int green, int blue) {
        // Example with red 50, green 10, blue 13 on a 512-wide LUT: xPix = (13 % 8) * 64 + 50 =
        // 370, yPix = (13 / 8) * 64 + 10 = 74, index = 74 * 512 + 370.
        int xPix = (blue % tilesPerRow)* tileWidth + red;
        int yPix = (blue / tilesPerColumn) * tileHeight + green;
        return yPix * width + xPix;
    }

    public static float[] colorToFloats(int color) {
        float[] floats = new float[3];
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Integer channels 0–255 are divided by 255f, so 255 gives 1.0 and 0 gives 0.0.
        floats[0] = red / 255f;
        floats[1] = green / 255f;
        floats[2] = blue / 255f;
        return floats;
    }

}
