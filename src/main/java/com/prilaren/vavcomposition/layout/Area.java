/*
 * Models a rectangle with integer position and size plus a rotation about its centre. It keeps
 * derived data in step: the four rotated corners and the axis-aligned integer bounds around them.
 * Every setter that changes position, size or rotation ends in refresh(), so corners and bounds
 * always match the stored fields. Other operations are built on that derived data: hit tests,
 * fitting into a container, scaling about a pivot, union of several areas, and the relative
 * transform between areas. Each instance reuses one Matrix and scratch arrays, so calls on the
 * same instance must not overlap.
 */
package com.prilaren.vavcomposition.layout;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.functional.CollectionUtils;

import java.util.List;

/**
 * 有位置（中心点）、尺寸（宽高）信息的“区域”，有以下功能：
 * - 支持旋转
 * - 使用位置与尺寸计算出能够算出tightly fit内容的边框bounds
 * - 判断点是否在区域内与判断点是否在边框内
 * - 从原始宽高比/区域计算出裁剪后的宽高比/区域
 * - 两个区域进行相对的位置、尺寸、角度的转换，即相减操作
 */
public final class Area {
    // get or set anytime
    private int left;
    private int top;
    private int width;
    private int height;
    // 角度，getter与setter，控制的旋转角度
    private float rotation;

    // read-only
    // 角的顺序是 左上，右上，右下，左下（视图平面）
    private final float[] corners = new float[8];
    /**
     * The bounds are the axis-aligned box around the rotated corners. They are recomputed by
     * updateBounds and never set directly, except when copyFrom copies another area's values.
     */
    private int boundsLeft;
    private int boundsTop;
    private int boundsWidth;
    private int boundsHeight;

    /**
     * The matrix is shared scratch state. Each use resets it first, so no transform carries over
     * between calls.
     */
    @JsonIgnore
    private final Matrix matrix = new Matrix();
    @JsonIgnore
    private final int[] tmpInts = new int[2];
    @JsonIgnore
    private final float[] tmpCorners = new float[8];
    @JsonIgnore
    private final float[] tmpPoint = new float[2];

    // rotation
    // 旋转改变后
    private void updateCorners() {
        corners[0] = left;
        corners[1] = top;
        corners[2] = left + width;
        corners[3] = top;
        corners[4] = left + width;
        corners[5] = top + height;
        corners[6] = left;
        corners[7] = top + height;

        matrix.reset();
        // The rotation is in degrees about the unrotated centre, which keeps the centre fixed as
        // the corners move.
        matrix.setRotate(rotation, left + width / 2f, top + height / 2f);
        matrix.mapPoints(corners);
    }

    // size & position & rotation
    // 更新角与bounds
    private void refresh() {
        // The order matters, because the bounds are computed from the freshly rotated corners.
        updateCorners();
        updateBounds();
    }

    // bounds
    // 角变化后
    private void updateBounds() {
        // The int casts truncate toward zero, so a corner at -3.7 gives a boundsLeft of -3. Width
        // and height are measured from that truncated left and top.
        boundsLeft = (int) MathUtil.minOfFloats(corners[0], corners[2], corners[4], corners[6]);
        boundsTop = (int) MathUtil.minOfFloats(corners[1], corners[3], corners[5], corners[7]);
        boundsWidth = (int) (MathUtil.maxOfFloats(corners[0], corners[2], corners[4], corners[6]) - boundsLeft);
        boundsHeight = (int) (MathUtil.maxOfFloats(corners[1], corners[3], corners[5], corners[7]) - boundsTop);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public Area() {
    }

    public Area(@NonNull Area a) {
        copyFrom(a);
    }

    /**
     * 以refModifiedTarget与reference的中心差作为中心、refModifiedTarget的尺寸作为尺寸、
     * 两者的角度差作为角度，设置到targetToModify上
     */
    public static void applyRelativeTransform(@NonNull Area targetToModify, @NonNull Area reference, @NonNull Area refModifiedTarget) {
        // The centre differences are truncated to whole pixels. A reference centre of (100, 100)
        // and a modified centre of (150.5, 90) give (50, -10).
        float tdx = (int) (refModifiedTarget.getCenterX() - reference.getCenterX());
        float tdy = (int) (refModifiedTarget.getCenterY() - reference.getCenterY());
        // setCenter uses the current size, so the size is set first and the left and top it sets
        // reflect the new width and height.
        targetToModify.setSize(refModifiedTarget.getWidth(), refModifiedTarget.getHeight());
        targetToModify.setCenter((int) tdx, (int) tdy);
        targetToModify.setRotation(refModifiedTarget.getRotation() - reference.getRotation());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public Area setArea(int pixelNum) {
        if (pixelNum < 0) {
            throw new IllegalArgumentException("area->" + pixelNum);
        }
        // The helper writes the new width and height into tmpInts[0] and [1] from the pixel count
        // and the current aspect ratio.
        MathUtil.fillIntArrayFromArea(tmpInts, pixelNum, getAspectRatio());
        return setSize(tmpInts[0], tmpInts[1]);
    }

    public Area setCenter(int cx, int cy) {
        // Integer halving drops the odd pixel. A width of 5 centred at 10 gives left 8, so
        // getCenterX reports 10.5.
        left = cx - width / 2;
        top = cy - height / 2;
        refresh();
        return this;
    }

    public Area setPosition(int x, int y) {
        left = x;
        top = y;
        refresh();
        return this;
    }

    public Area setSize(int w, int h) {
        width = w;
        height = h;
        refresh();
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getArea() {
        return width * height;
    }

    public double getAspectRatio() {
        return 1.0 * width / height;
    }

    /**
     * Only the five stored fields are compared. Corners and bounds follow from them. hashCode uses
     * the same five fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Area area = (Area) o;

        if (left != area.left) return false;
        if (top != area.top) return false;
        if (width != area.width) return false;
        if (height != area.height) return false;
        return Float.compare(area.rotation, rotation) == 0;
    }

    public Area fitInside(int w, int h, double aspectRatio) {
        if (w <= 0 || h <= 0 || Double.isNaN(aspectRatio) || aspectRatio <= 0) {
            throw new RuntimeException("containerW->" + w + ", containerH->" + h + " a->" + aspectRatio);
        }

        double srcAspect = aspectRatio;
        double dstAspect = 1.0 * w / h;
        // A narrower source fills the height and is centred horizontally. In a 1920x1080 container
        // with ratio 1.0, the result is 1080x1080 at left 420.
        if (srcAspect < dstAspect) {
            top = 0;
            height = h;
            width = (int) (height * srcAspect);
            left = (w - width) / 2;
        } else {
            left = 0;
            width = w;
            height = (int) (width / srcAspect);
            top = (h - height) / 2;
        }
        refresh();
        return this;
    }

    /**
     * 判断视图坐标四边型rect是否包含坐标点(x, y)
     * <p>
     * 先将点绕区域中心反向旋转，再与未旋转的矩形比较
     */
    public boolean containsPoint(int x, int y) {

        tmpPoint[0] = x;
        tmpPoint[1] = y;
        matrix.reset();
        matrix.setRotate(-rotation, getCenterX(), getCenterY());
        matrix.mapPoints(tmpPoint);

        // Edges count as inside, as they do in containsBoundsPoint.
        if (tmpPoint[0] < getLeft()) return false;
        if (tmpPoint[0] > getLeft() + getWidth()) return false;
        if (tmpPoint[1] < getTop()) return false;
        return !(tmpPoint[1] > getTop() + getHeight());
    }

    /**
     * The derived fields are copied instead of recomputed, so no refresh is needed and the copy
     * equals the source exactly.
     */
    public Area copyFrom(Area another) {
        left = another.left;
        top = another.top;
        width = another.width;
        height = another.height;

        rotation = another.rotation;
        boundsLeft = another.boundsLeft;
        boundsTop = another.boundsTop;
        boundsWidth = another.boundsWidth;
        boundsHeight = another.boundsHeight;

        System.arraycopy(another.corners, 0, corners, 0, corners.length);
        return this;
    }

    @Override
    public int hashCode() {
        return CollectionUtils.hash(left, top, width, height, rotation);
    }

    /**
     * Only the int accessors of the source are read, then corners and bounds are rebuilt from
     * them.
     */
    public Area setFrom(Area2 src) {
        left = src.getLeftInt();
        top = src.getTopInt();
        width = src.getWidthInt();
        height = src.getHeightInt();
        rotation = src.getRotation();
        refresh();
        return this;
    }

    public float getCenterX() {
        return left + width / 2f;
    }

    public float getCenterY() {
        return top + height / 2f;
    }

    public Area coverContainer(int w, int h, double aspectRatio) {
        if (w <= 0 || h <= 0 || Double.isNaN(aspectRatio) || aspectRatio <= 0) {
            throw new RuntimeException("containerW->" + w + ", containerH->" + h + " a->" + aspectRatio);
        }

        double srcAspect = aspectRatio;
        double dstAspect = 1.0 * w / h;
        // In a 1000x1000 container with ratio 2.0, this branch gives width 1000, height 500 and
        // top 250.
        if (srcAspect > dstAspect) {
            left = 0;
            width = w;
            height = (int) (width / srcAspect);
            top = (h - height) / 2;
        } else {
            top = 0;
            height = h;
            width = (int) (height * srcAspect);
            left = (w - width) / 2;
        }
        refresh();
        return this;
    }

    public int getHeight() {
        return height;
    }

    public Area translate(int dx, int dy) {
        left += dx;
        top += dy;
        refresh();
        return this;
    }

    public boolean containsBoundsPoint(int x, int y) {
        return x >= getBoundsLeft() && x <= getBoundsLeft() + getBoundsWidth() && y >= getBoundsTop() && y <= getBoundsTop() + getBoundsHeight();
    }

    public int getBoundsHeight() {
        return boundsHeight;
    }

    public void setToUnionOf(List<Area> areaList) {
        if (areaList == null || areaList.size() <= 0) throw new IllegalArgumentException("args empty");
        int r = Integer.MIN_VALUE, b = Integer.MIN_VALUE;
        left = Integer.MAX_VALUE;
        top = Integer.MAX_VALUE;
        for (Area a : areaList) {
            // left and top start from the extreme values, so only the listed areas set them.
            left = left < a.getBoundsLeft() ? left : a.getBoundsLeft();
            top = top < a.getBoundsTop() ? top : a.getBoundsTop();
            int rn = a.getBoundsLeft() + a.getBoundsWidth();
            // Right and bottom start at the lowest value, so only the listed areas set them.
            r = r <= rn ? rn : r;
            int bn = a.getBoundsTop() + a.getBoundsHeight();
            b = b > bn ? b : bn;
        }
        // The union uses each area's bounds, so rotated areas contribute their enclosing box.
        // Bounds (0,0,10,10) and (5,-5,10,10) give left 0, top -5 and a 15x15 size. The result is
        // always unrotated.
        width = r - left;
        height = b - top;
        rotation = 0;
        refresh();
    }

    public int getBoundsWidth() {
        return boundsWidth;
    }

    public int getBoundsLeft() {
        return boundsLeft;
    }

    public int getBoundsTop() {
        return boundsTop;
    }

    @Override
    public String toString() {
        return "Area{" +
                "x=" + left +
                ", y=" + top +
                ", width=" + width +
                ", height=" + height +
                ", r=" + rotation +
                '}';
    }

    public float getRotation() {
        return rotation;
    }

    public Area setRotation(float rotation) {
        this.rotation = rotation;
        refresh();
        return this;
    }

    public Area rotateBy(float dr) {
        return setRotation(this.rotation + dr);
    }

    public Area scale(float sx, float sy) {
        // The pivot is the centre truncated to int, so an odd size scales about a point half a
        // pixel off the true centre.
        return scaleAt(sx, sy, (int) getCenterX(), (int) getCenterY());
    }

    public Area scaleAt(float sx, float sy, int px, int py) {
        // Only the unrotated rectangle is scaled. The rotation is kept and reapplied by refresh.
        tmpCorners[0] = left;
        tmpCorners[1] = top;
        tmpCorners[2] = left + getWidth();
        tmpCorners[3] = top;
        tmpCorners[4] = left + getWidth();
        tmpCorners[5] = top + getHeight();
        tmpCorners[6] = left;
        tmpCorners[7] = top + getHeight();
        matrix.reset();
        matrix.setScale(sx, sy, px, py);
        matrix.mapPoints(tmpCorners);
        // Width and height are taken after left and top are rounded, then rounded themselves.
        // Scaling a 10x10 area at the origin by 2 about (5,5) gives left -5, top -5, size 20x20.
        left = Math.round(tmpCorners[0]);
        top = Math.round(tmpCorners[1]);
        width = Math.round(tmpCorners[2] - left);
        height = Math.round(tmpCorners[5] - top);
        refresh();
        return this;
    }
}
