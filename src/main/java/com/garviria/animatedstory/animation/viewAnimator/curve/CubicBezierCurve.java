/*
 * Samples a cubic Bézier curve whose two end points are fixed, at (0,0) and (1,1), or at (0,1) and
 * (1,0) when reversed, and whose two inner control points come from the caller. setControls places
 * the caller's values between the fixed ends in an eight-float array, then update evaluates the
 * curve at t = i / pointCount and fills the parallel x and y sample arrays. getY answers a query
 * by binary-searching the x samples and averaging the y values of the two bracketing samples. The
 * sample arrays must exist before update writes into them, so every path allocates first and
 * resamples second.
 */
package com.garviria.animatedstory.animation.viewAnimator.curve;

import android.graphics.PointF;

/**
 * @描述 三阶贝塞尔
 */
public class CubicBezierCurve {
    private static final int DEGREE = 3;    //三阶贝塞尔
    private float[] pointsX = null;
    private float[] pointsY = null;

    /**
     * Layout is x0,y0,x1,y1,x2,y2,x3,y3. Indices 0, 1, 6 and 7 are always overwritten with the
     * fixed end points.
     */
    private float[] controlPoints = null;//控制点坐标，x0,y0,x1,y1,x2,y2,x3,y3

    private boolean reverse = false;//是否翻转
    /**
     * With the default 1000, samples are taken at t = 0, 0.001, … 0.999, so t = 1 itself is never
     * sampled.
     */
    private int pointCount = 1000;   // 控制曲线平滑度，坐标点的数量为pointCount个

    public CubicBezierCurve(float x1, float y1, float x2, float y2, boolean relese) {
        this(new float[]{x1, y1, x2, y2}, relese);
    }

    public CubicBezierCurve(float[] controls, boolean relese) {
        reverse = relese;
        setControls(controls);
    }

    /**
     * 初始化坐标数组
     */
    private void initPointsArray() {
        // Reallocates only when the size differs, so calling setControls again with an unchanged
        // pointCount reuses both arrays.
        if (pointsX == null || pointsX.length != pointCount)
            pointsX = new float[pointCount];
        if (pointsY == null || pointsY.length != pointCount)
            pointsY = new float[pointCount];
    }


    /**
     * @return 贝塞尔曲线坐标点的数量
     */
    public int getPointCount() {
        return pointCount;
    }

    /**
     * Returns the raw x sample at index i, with no bounds check beyond the array's own.
     */
    public float getXTest(int i) {
        return pointsX[i];
    }

    /**
     * @param x x坐标
     * @return
     */
    public float getY(float x) {
        // The exact ends bypass the search and return the first and last stored y samples.
        if (x == 0) return pointsY[0];
        if (x == 1) return pointsY[pointsY.length - 1];
        // Example: if x lies between pointsX[400] and pointsX[401], the search returns {400, 401}
        // and the result is the mean of pointsY[400] and pointsY[401]. On an exact hit, both
        // indices are equal.
        int[] xs = binarySearch(x);
        // The search can return high = length when x exceeds every sample, so both indices are
        // clamped to the last slot.
        float yValue1 = pointsY[Math.min(xs[0], pointsY.length - 1)];
        float yValue2 = pointsY[Math.min(xs[1], pointsY.length - 1)];
        return (yValue1 + yValue2) / 2;
    }

    public float getYTest(int i) {
        return pointsY[i];
    }

    /**
     * @return 返回控制点是否逆转，如果逆转，y轴需要用 1-y
     */
    public boolean isReverse() {
        return reverse;
    }

    public boolean setControls(float[] controls) {
        // Fewer than four values leaves the existing samples untouched and reports false.
        if (controls.length < DEGREE + 1) {
            return false;
        }
        initPointsArray();
        initControlsArray(controls);
        boolean result = update();
        return result;
    }

    public void setPointCount(int pointCount) {
        // A new count reallocates both arrays and resamples them with the control points already
        // stored.
        this.pointCount = pointCount;
        initPointsArray();
        update();
    }

    /**
     * 初始化控制点
     */
    private void initControlsArray(float[] controls) {
        if (controls.length < DEGREE + 1) {
            return;
        }
        controlPoints = new float[(DEGREE + 1) * 2];
        // The caller's values go in starting at slot 2. With exactly four values they fill the
        // inner points x1,y1,x2,y2.
        System.arraycopy(controls, 0, controlPoints, 2, (int) (controls.length));

        if (reverse) {
            controlPoints[0] = 0;
            controlPoints[1] = 1;
            controlPoints[controlPoints.length - 2] = 1;
            controlPoints[controlPoints.length - 1] = 0;
        } else {
            controlPoints[0] = 0;
            controlPoints[1] = 0;
            controlPoints[controlPoints.length - 2] = 1;
            controlPoints[controlPoints.length - 1] = 1;
        }
    }

    public void test() {
        for (int i = 0; i < pointsX.length; i++) {
        }
    }

    /**
     * 计算曲线坐标集合点
     *
     * @return true 成功
     */
    private boolean update() {
        PointF controlPoint = null;
        for (int i = 0; i < pointCount; i++) {
            // The float cast keeps i / pointCount from becoming integer division, which would
            // yield 0 for every i below pointCount.
            float t = (float) i / pointCount;//行程值 t, 范围0~1
            controlPoint = cubicBezierPoint(t);
            if (controlPoint != null) {
                pointsX[i] = controlPoint.x;
                pointsY[i] = controlPoint.y;

            } else {
                // Stops at the first missing point, so the arrays may be left partly updated when
                // false is returned.
                return false;
            }
        }
        return true;
    }

    /**
     * 计算三阶曲线上一点的坐标
     *
     * @param t 值范围为0-1
     * @return 曲线上的点, 控制点未初始化时为null
     */
    private PointF cubicBezierPoint(float t) {
        PointF result;
        float x, y;
        // All eight coordinates must be present before evaluating; otherwise null tells update to
        // fail.
        if (controlPoints != null && controlPoints.length >= (DEGREE + 1) * 2) {
            x = cubicBezierX(t, controlPoints[0], controlPoints[2], controlPoints[4], controlPoints[6]);
            y = cubicBezierY(t, controlPoints[1], controlPoints[3], controlPoints[5], controlPoints[7]);
            result = new PointF(x, y);
        } else {
            return null;
        }
        return result;
    }

    /**
     * 公式求X
     *
     * @param t 值范围为0-1
     * @return Bx
     */
    private float cubicBezierX(float t, float p0, float p1, float p2, float p3) {
        //B(t) = x0*(1-t)^3+3*x1*t(1-t)^2+3x2*t^2(1-t)+x3*t^3
        return (float) ((p0 * Math.pow(1 - t, 3)
                + p1 * 3 * Math.pow(1 - t, 2) * t
                + p2 * 3 * (1 - t) * Math.pow(t, 2)
                + p3 * Math.pow(t, 3)));
    }

    /**
     * 公式求Y
     *
     * @param t 值范围为0-1
     * @return By
     */
    private float cubicBezierY(float t, float p0, float p1, float p2, float p3) {
        //B(t) = y0*(1-t)^3+3*y1*t(1-t)^2+3y2*t^2(1-t)+y3*t^3
        return (float) ((p0 * Math.pow(1 - t, 3)
                + p1 * 3 * Math.pow(1 - t, 2) * t
                + p2 * 3 * (1 - t) * Math.pow(t, 2)
                + p3 * Math.pow(t, 3)));
    }

    /**
     * 二分法查找该点；
     *
     * @param f
     * @return
     */
    private int[] binarySearch(float f) {
        int low = 0;
        // high starts one past the last index, so the loop keeps the invariant low < high. This
        // relies on pointsX being ascending.
        int high = pointsX.length;

        while (high - low > 1) {
            int mid = (low + high) / 2;
            if (f < pointsX[mid]) high = mid;
            else if (f > pointsX[mid]) low = mid;
            else return new int[]{mid, mid};
        }
        // When there is no exact match, low and high are adjacent samples that bracket f.
        return new int[]{low, high};
    }
}
