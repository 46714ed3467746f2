/*
 * Geometry and parameter helpers for rendering: fitting a rectangle of a given width-to-height
 * ratio over or into an area, mapping filter values to slider percentages and back, rotating
 * points, counting changed filter parameters, and building 4x4 column-major OpenGL matrices with
 * android.opengl.Matrix. Every fit variant delegates to fitInside or fitOutside and then shifts
 * the result by the container origin. The matrix builders either fill a caller's float[16] or
 * return a new one. FloatRect and SizeF2 are the plain mutable holders these methods take and
 * return.
 */
package com.garviria.animatedstory.util;

import android.graphics.PointF;
import android.opengl.Matrix;

import com.garviria.animatedstory.bean.FilterParam;

import java.io.Serializable;

public class LayoutUtils {

    /**
     * 最少占满
     */
    public static FloatRect fitInside(float width, float height, float ratio) {
        // ratio is width over height. The result is a centered rect of that ratio that covers the
        // whole area and spills past one side: width 100, height 50, ratio 1 gives (0, -25, 100,
        // 100); width 50, height 100, ratio 1 gives (-25, 0, 100, 100).
        if (width / height > ratio) {
            // 按照高度
            float newHeight = width / ratio;
            return new FloatRect(0, height / 2 - newHeight / 2, width, newHeight);
        } else {
            // 按照宽度
            float newWidth = height * ratio;
            return new FloatRect(width / 2 - newWidth / 2, 0, newWidth, height);
        }
    }

    public static FloatRect fitInsideRect(FloatRect rect, float ratio) {
        // fitInside returns a new rect, so shifting it by the container origin leaves the input
        // rect untouched.
        FloatRect floatRect = fitInside(rect.width, rect.height, ratio);
        floatRect.x += rect.x;
        floatRect.y += rect.y;
        return floatRect;
    }

    public static FloatRect fitInsideSize(SizeF2 sizeF2, float ratio) {
        // Same as fitInside with the area placed at the origin.
        return fitInside(sizeF2.width, sizeF2.height, ratio);
    }

    /**
     * 最多占满
     */
    public static FloatRect fitOutside(float width, float height, float ratio) {
        // Opposite of fitInside: the centered rect of the ratio lies fully within the area and
        // leaves bars on two sides. Width 100, height 50, ratio 1 gives (25, 0, 50, 50).
        if (width / height > ratio) {
            // 按照宽度
            float newWidth = height * ratio;
            return new FloatRect(width / 2 - newWidth / 2, 0, newWidth, height);
        } else {
            // 按照高度
            float newHeight = width / ratio;
            return new FloatRect(0, height / 2 - newHeight / 2, width, newHeight);
        }
    }

    public static FloatRect fitOutsideRect(FloatRect rect, float ratio) {
        FloatRect floatRect = fitOutside(rect.width, rect.height, ratio);
        floatRect.x += rect.x;
        floatRect.y += rect.y;
        return floatRect;
    }

    public static FloatRect fitOutsideSize(SizeF2 sizeF2, float ratio) {
        return fitOutside(sizeF2.width, sizeF2.height, ratio);
    }

    /**
     * Maps a filter value linearly onto a slider percentage, each case being the inverse of the
     * same case in percentToValue. For example, exposure 0 gives 50 and sewen 5500 gives 50. The
     * int cast truncates toward zero and nothing clamps, so values outside a filter's range give
     * percentages outside 0..100. Types match case-sensitively, and a null type throws
     * NullPointerException from the string switch.
     */
    public static int valueToPercent(String type, float value) {
        switch (type) {
            case "exposure":
                return (int) ((value + 0.5f) / 1f * 100);
            case "contrast":
                return (int) ((value - 0.7f) / 1f * 100);
            case "saturation":
                return (int) (value / 2f * 100);
            case "sewen":
                return (int) ((value - 4000) / 3000f * 100);
            case "sediao":
                return (int) ((value + 100) / 200f * 100);
            case "vignette":
                return (int) ((value - 0.25f) / 0.5f * 100);
            case "gaoguang":
                return (int) ((value + 1f) / 2f * 100);
            case "yinying":
                return (int) ((value + 0.5f) / 1f * 100);
            case "Ambiance":
                return (int) ((value + 0.2f) / 0.4f * 100);
            case "Bright":
                return (int) ((value + 1f) / 2f * 100);
            case "Grain":
                return (int) (value / 20f * 100);
            // Blur runs backwards: value -1 maps to 100 and value 2 maps to 0.
            case "Blur":
                return (int) (100 - (value + 1) / 3f * 100);
            case "Fade":
                return (int) (value * 100);
        }
        // Unknown types give 100 here but 0 from percentToValue, so they do not round-trip.
        return 100;
    }

    /**
     * Inverse of valueToPercent: exposure 50 gives 0, sewen 50 gives 5500, and Blur 100 gives -1.
     */
    public static float percentToValue(String type, int percent) {
        switch (type) {
            case "exposure":
                return percent / 100f * 1f - 0.5f;
            case "contrast":
                return percent / 100f * 1f + 0.7f;
            case "saturation":
                return percent / 100f * 2;
            case "sewen":
                return percent / 100f * 3000 + 4000;
            case "sediao":
                return percent / 100f * 200 - 100;
            case "vignette":
                return percent / 100f * 0.5f + 0.25f;
            case "gaoguang":
                return percent / 100f * 2f + -1f;
            case "yinying":
                return -0.5f + percent / 100f * 1f;
            case "Ambiance":
                return -0.2f + percent / 100f * 0.4f;
            case "Bright":
                return percent / 100f * 2f + -1f;
            case "Grain":
                return percent/100f*20f;
            case "Blur":
                return (100-percent)/100f*3f + -1;
            case "Fade":
                return percent/100f;
        }
        return 0;
    }

    /**
     * Serializable mutable rectangle that stores only origin and size; right and bottom are
     * computed from them on each call.
     */
    public static class FloatRect implements Serializable {
        public float x;
        public float y;
        public float width;
        public float height;

        public float getBottom() {
            return y + height;
        }

        public FloatRect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * Refills an existing rect in place so callers can reuse one object instead of allocating.
         */
        public void init(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public float getLeft() {
            return x;
        }

        public float getRight() {
            return x + width;
        }

        public float getTop() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return String.format("[%.2f,%.2f, %.2f,%.2f]", x, y, width, height);
        }

        public FloatRect() {
        }
    }

    public static class SizeF2 {
        public float width;
        public float height;

        public SizeF2(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Rotates (x, y) about (cx, cy) by angle degrees with the standard rotation formula; in y-down
     * screen coordinates a positive angle turns clockwise. Example: center (0, 0), point (1, 0),
     * angle 90 gives about (0, 1).
     */
    public static PointF rotatePoint(float cx, float cy, float x, float y, float angle) {
        double radian = Math.toRadians(angle);
        float x1 = (float) ((x - cx) * Math.cos(radian) - (y - cy) * Math.sin(radian) + cx);
        float y1 = (float) ((x - cx) * Math.sin(radian) + (y - cy) * Math.cos(radian) + cy);
        return new PointF(x1, y1);
    }

    private static boolean nearlyEqual(float v1, float v2) {
        // Absolute tolerance of 1e-5, the same for every parameter whatever its range.
        return Math.abs(v1 - v2) < 1e-5f;
    }

    public static int countChangedParams(FilterParam fp1, FilterParam fp2) {
        // Compares the twelve filter fields one by one and returns how many differ beyond the
        // tolerance, so 0 means the two parameter sets match. Both arguments must be non-null.
        int result = 0;
        //1.曝光
        if (!nearlyEqual(fp1.exposureVlaue, fp2.exposureVlaue)) {
            result++;
        }
        //2.对比度
        if (!nearlyEqual(fp1.contrastValue, fp2.contrastValue)) {
            result++;
        }
        //3.饱和度
        if (!nearlyEqual(fp1.saturationValue, fp2.saturationValue)) {
            result++;
        }
        //4.色温
        if (!nearlyEqual(fp1.seWenValue, fp2.seWenValue)) {
            result++;
        }
        //5.色调
        if (!nearlyEqual(fp1.seDiaoValue, fp2.seDiaoValue)) {
            result++;
        }
        //6.晕映
        if (!nearlyEqual(fp1.vignetteValue, fp2.vignetteValue)) {
            result++;
        }
        //7.高光
        if (!nearlyEqual(fp1.gaoGuangValue, fp2.gaoGuangValue)) {
            result++;
        }
        //8.阴影
        if (!nearlyEqual(fp1.yinYingValue, fp2.yinYingValue)) {
            result++;
        }
        //9.氛围
        if (!nearlyEqual(fp1.fenWeiValue, fp2.fenWeiValue)) {
            result++;
        }
        //10.亮度
        if (!nearlyEqual(fp1.liangDuValue, fp2.liangDuValue)) {
            result++;
        }
        //11.颗粒
        if (!nearlyEqual(fp1.keliValue, fp2.keliValue)) {
            result++;
        }
        //12.锐度
        if (!nearlyEqual(fp1.ruiDuValue, fp2.ruiDuValue)) {
            result++;
        }

        return result;
    }

    public static void initRotationMatrix(float[] matModelRotate, int rotation) {
        // 初始化矩阵，以在0.5，0.5点旋转
        Matrix.setIdentityM(matModelRotate, 0);
        // The matrix is translate times rotate, so a point is rotated first and then shifted,
        // keeping the unit square inside [0,1]. 90 maps (x, y) to (1 - y, x), 180 to (1 - x, 1 -
        // y), and 270 to (y, 1 - x). Any other rotation leaves the identity, because the method
        // returns before rotateM.
        if (rotation == 90) {
            Matrix.translateM(matModelRotate, 0, 1, 0, 0);
        } else if (rotation == 180) {
            Matrix.translateM(matModelRotate, 0, 1, 1, 0);
        } else if (rotation == 270) {
            Matrix.translateM(matModelRotate, 0, 0, 1, 0);
        } else {
            return;
        }
        Matrix.rotateM(matModelRotate, 0, rotation, 0, 0, 1);
    }

    /**
     * 初始化旋转矩阵，旋转后平移回 width x height 的区域内。
     *
     * @param rotationMatrix out
     * @param rotation       旋转角度
     * @param width          宽
     * @param height         高
     */
    public static void initRotationMatrixForSize(float[] rotationMatrix, int rotation, int width, int height) {
        //重置为单位矩阵
        Matrix.setIdentityM(rotationMatrix, 0);
        // Same scheme as initRotationMatrix in pixel units: 90 maps (x, y) to (height - y, x), 180
        // to (width - x, height - y), and 270 to (y, width - x). Unlike that method, other angles
        // get no translation but still reach rotateM, so 0 yields the identity and 45 a plain
        // rotation about the origin.
        if (rotation == 90) {
            Matrix.translateM(rotationMatrix, 0, height, 0, 0);
        } else if (rotation == 180) {
            Matrix.translateM(rotationMatrix, 0, width, height, 0);
        } else if (rotation == 270) {
            Matrix.translateM(rotationMatrix, 0, 0, width, 0);
        }
        Matrix.rotateM(rotationMatrix, 0, rotation, 0, 0, 1);
    }

    /**
     * 按区域在尺寸中的归一化位置与大小生成变换矩阵
     *
     * @param va 区域
     * @param ta 尺寸
     * @return float[16]
     */
    public static float[] createTransformMatrix(FloatRect va, SizeF2 ta) {
        float[] transform = new float[16];
        Matrix.setIdentityM(transform, 0);
        // Scale is applied to a point before the translation. va (100, 50, 200, 100) in a 400 x
        // 200 ta gives scale 0.5 and offset 0.25, so the unit square maps to [0.25, 0.75] on both
        // axes.
        Matrix.translateM(transform, 0, va.x / ta.width, va.y / ta.height, 0);
        Matrix.scaleM(transform, 0, va.width / ta.width, va.height / ta.height, 1);
        return transform;
    }
}
