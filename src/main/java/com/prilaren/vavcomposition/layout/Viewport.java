/*
 * Computes the rectangle that content of a given aspect ratio occupies in a layout space. cover
 * fills the whole space and may overflow it, while letterbox fits the content entirely inside.
 * Results go into the four public int fields, and invalid input yields an all-zero rectangle.
 */
package com.prilaren.vavcomposition.layout;

/**
 * 视口区域：偏移量和宽高
 */

public class Viewport {

    private static final String TAG = "Viewport";

    //-----------4个核心变量

    public int offsetX;
    public int offsetY;

    public int width;
    public int height;

    public Viewport() {

    }

    public Viewport(int offsetX, int offsetY, int width, int height) {
        setBounds(offsetX, offsetY, width, height);
    }

    public void setBounds(int offsetX, int offsetY, int width, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    /**
     * 填充式
     */
    public void cover(final int layoutSpaceWidth,
                      final int layoutSpaceHeight,
                      final double aspectRatio) {
        // A zero or negative space, or a NaN, zero or negative ratio, resets every field to 0
        // instead of dividing.
        if (layoutSpaceWidth <= 0 || layoutSpaceHeight <= 0
                || Double.isNaN(aspectRatio) || aspectRatio <= 0) {
            setBounds(0, 0, 0, 0);
            return;
        }
        double containerRatio = 1d * layoutSpaceWidth / layoutSpaceHeight;
        if (aspectRatio > containerRatio) { // 比较宽，上下铺满
            offsetY = 0;
            height = layoutSpaceHeight;
            // Example: a 1000x500 space with ratio 4 (greater than 2) gives height 500, width 2000
            // and offsetX -500, centering the overflow; the casts truncate toward zero.
            width = (int) (layoutSpaceHeight * aspectRatio);
            offsetX = (layoutSpaceWidth - width) / 2;
        } else { // 比较窄，左右铺满
            offsetX = 0;
            width = layoutSpaceWidth;
            height = (int) (layoutSpaceWidth / aspectRatio);
            offsetY = (layoutSpaceHeight - height) / 2;
        }
    }

    /**
     * 拟合式
     */
    public void letterbox(final int layoutSpaceWidth,
                          final int layoutSpaceHeight,
                          final double aspectRatio) {
        if (layoutSpaceWidth <= 0 || layoutSpaceHeight <= 0
                || Double.isNaN(aspectRatio) || aspectRatio <= 0) {
            setBounds(0, 0, 0, 0);
            return;
        }
        double containerRatio = 1d * layoutSpaceWidth / layoutSpaceHeight;
        if (aspectRatio > containerRatio) { // 比较宽，上下空白
            offsetX = 0;
            width = layoutSpaceWidth;
            // The same 1000x500 space with ratio 4 gives width 1000, height 250 and offsetY 125,
            // leaving equal bands above and below.
            height = (int) (layoutSpaceWidth / aspectRatio);
            offsetY = (layoutSpaceHeight - height) / 2;
        } else { // 比较窄，左右空白
            offsetY = 0;
            height = layoutSpaceHeight;
            width = (int) (layoutSpaceHeight * aspectRatio);
            // An odd leftover width loses its half pixel to integer division.
            offsetX = (layoutSpaceWidth - width) / 2;
        }
    }
}
