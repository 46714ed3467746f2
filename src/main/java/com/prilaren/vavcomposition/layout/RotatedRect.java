/*
 * Describes a box given by its top-left x, y, its width and height, a rotation in degrees and a
 * pivot point, with setters that return this for chaining. Scaling goes through transform, which
 * maps the unrotated corners and the pivot through the shared matrix and rebuilds the box from
 * them. fillRotated is a separate static path: it re-expresses a rotated box in the space of a
 * translated and rotated document and writes the result into another instance.
 */
package com.prilaren.vavcomposition.layout;

import android.graphics.Matrix;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.vavcomposition.util.MathUtil;

import java.util.Objects;

/**
 * 带旋转角度和 pivot 的矩形
 */

public class RotatedRect {

    public float x;
    public float y;

    public float width;
    public float height;

    public float rotation;

    public float pivotX;
    public float pivotY;

    //-------------- 避免分配内存

    @JsonIgnore
    public Matrix matrix = new Matrix();

    /**
     * Scratch buffers kept out of Jackson serialization along with the matrix. point receives the
     * width and height computed for setArea, and corners holds four corners plus the pivot for
     * transform.
     */
    @JsonIgnore
    private final float[] point = new float[2];

    @JsonIgnore
    private final float[] corners = new float[10];

    public RotatedRect() {

    }

    /**
     * Copies the seven geometric fields only; the new instance keeps its own scratch matrix and
     * buffers.
     */
    public RotatedRect(RotatedRect rotatedRect) {
        this.x = rotatedRect.x;
        this.y = rotatedRect.y;
        this.width = rotatedRect.width;
        this.height = rotatedRect.height;
        this.rotation = rotatedRect.rotation;
        this.pivotX = rotatedRect.pivotX;
        this.pivotY = rotatedRect.pivotY;
    }

    public void copyFrom(RotatedRect rotatedRect) {
        this.x = rotatedRect.x;
        this.y = rotatedRect.y;
        this.width = rotatedRect.width;
        this.height = rotatedRect.height;
        this.rotation = rotatedRect.rotation;
        this.pivotX = rotatedRect.pivotX;
        this.pivotY = rotatedRect.pivotY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getXInt() {
        return (int) getX();
    }

    public int getYInt() {
        return (int) getY();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getCenterXInt() {
        return (int) getCenterX();
    }

    public float getCenterX() {
        return x + width / 2f;
    }

    public float getCenterY() {
        return y + height / 2f;
    }

    public int getCenterYInt() {
        return (int) getCenterY();
    }

    public int getWidthInt() {
        return (int) getWidth();
    }

    public int getHeightInt() {
        return (int) getHeight();
    }

    public float getArea() {
        return getWidth() * getHeight();
    }

    public float getAspectRatio() {
        return getWidth() * 1f / getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (null == obj || this.getClass() != obj.getClass()) return false;
        RotatedRect that = (RotatedRect) obj;
        return Float.compare(that.x, x) == 0 &&
                Float.compare(that.y, y) == 0 &&
                Float.compare(that.width, width) == 0 &&
                Float.compare(that.height, height) == 0 &&
                Float.compare(that.rotation, rotation) == 0 &&
                Float.compare(that.pivotX, pivotX) == 0 &&
                Float.compare(that.pivotY, pivotY) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height, rotation, pivotX, pivotY);
    }

    // ---------- 变更矩形边界区域

    public RotatedRect translate(float offsetX, float offsetY) {
        this.x += offsetX;
        this.y += offsetY;
        return this;
    }

    public float getPivotX() {
        return pivotX;
    }

    public RotatedRect setPivotX(float pivotX) {
        this.pivotX = pivotX;
        return this;
    }

    public float getPivotY() {
        return pivotY;
    }

    public RotatedRect setPivotY(float pivotY) {
        this.pivotY = pivotY;
        return this;
    }

    public float getRotation() {
        return rotation;
    }

    public RotatedRect setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public RotatedRect rotateBy(float rotation) {
        this.rotation += rotation;
        return this;
    }

    public RotatedRect scale(float scaleX, float scaleY) {
        return transform(scaleX, scaleY, getPivotX(), getPivotY());
    }

    /**
     * Scales about the pivot passed in, which may differ from the stored pivot; rotation is
     * untouched and the unrotated corners are used. Example: box 0,0,10,20 scaled 2,2 about (5,10)
     * maps (0,0) to (-5,-10) and (10,20) to (15,30), giving x -5, y -10, width 20, height 40.
     */
    public RotatedRect transform(float scaleX, float scaleY, float pivotX, float pivotY) {
        // 四个角点 + pivot坐标
        corners[0] = x;
        corners[1] = y;
        corners[2] = x + getWidth();
        corners[3] = y;
        corners[4] = x + getWidth();
        corners[5] = y + getHeight();
        corners[6] = x;
        corners[7] = y + getHeight();
        corners[8] = getPivotX();
        corners[9] = getPivotY();
        matrix.reset();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        matrix.mapPoints(corners);
        // Only the top-left point, the right x and the bottom y are read back. A negative scale
        // makes width or height negative, because right then lies left of left.
        float left = corners[0];
        float top = corners[1];
        float right = corners[2];
        float bottom = corners[5];
        this.x = left;
        this.y = top;
        this.width = right - left;
        this.height = bottom - top;
        // The stored pivot is scaled too, so scale(), which passes the stored pivot, leaves the
        // pivot fixed.
        this.pivotX = corners[8];
        this.pivotY = corners[9];
        return this;
    }

    public RotatedRect setArea(float area) {
        // Negative areas are rejected before any change. The current width-to-height ratio is
        // handed to MathUtil, which fills point, and point[0] and point[1] become the new width
        // and height.
        if (area < 0) throw new IllegalArgumentException("area->" + area);
        MathUtil.fillFloatArrayFromArea(point, area, getAspectRatio());
        return setSize(point[0], point[1]);
    }

    public RotatedRect setCenter(float centerX, float centerY) {
        // Uses the current width and height, so set the size first when changing both, as
        // fillRotated does.
        this.x = centerX - width / 2f;
        this.y = centerY - height / 2f;
        return this;
    }

    public RotatedRect setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        return this;
    }

    public RotatedRect setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public RotatedRect setSize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 将旋转后的矩形映射到文档矩阵的逆变换坐标系中，
     * 把所得的宽高、中心点和旋转角度写入 outMinContainer
     */
    public static void fillRotated(
            RotatedRect outMinContainer,
            float offsetX, float offsetY, float documentRotation,
            float documentPivotX, float documentPivotY,
            float x, float y, float width, float height, float rotation) {
        Matrix documentMatrix = new Matrix();
        Matrix systemMatrix = new Matrix();
        Matrix rotatedMatrix = new Matrix();
        float[] topLeft = new float[2];
        float[] bottomLeft = new float[2];
        float[] topRight = new float[2];
        float[] center = new float[2];

        documentMatrix.reset();
        documentMatrix.postTranslate(offsetX, offsetY);
        // 画布绕 pivot 旋转
        documentMatrix.postRotate(documentRotation, documentPivotX, documentPivotY);
        // A translation followed by a rotation is always invertible; systemMatrix undoes the
        // offset and the document rotation.
        documentMatrix.invert(systemMatrix);

        topLeft[0] = x;
        topLeft[1] = y;
        bottomLeft[0] = x;
        bottomLeft[1] = y + height;
        topRight[0] = x + width;
        topRight[1] = y;
        center[0] = x + width / 2f;
        center[1] = y + height / 2f;

        rotatedMatrix.reset();
        // Each point is first rotated about the box's own center, then passed through the inverse
        // document transform, in that order.
        rotatedMatrix.postRotate(rotation, center[0], center[1]);
        rotatedMatrix.postConcat(systemMatrix);

        rotatedMatrix.mapPoints(topLeft);
        rotatedMatrix.mapPoints(bottomLeft);
        rotatedMatrix.mapPoints(topRight);
        rotatedMatrix.mapPoints(center);

        // Angle of the mapped top edge in degrees, between -180 and 180. Example: zero offset,
        // document rotated 90 about (0,0) and box rotation 0: the top edge direction (1,0) maps to
        // (0,-1), giving -90.
        float rotatedRotation = (float) Math.toDegrees(Math.atan2(topRight[1] - topLeft[1], topRight[0] - topLeft[0]));
        // Both steps are rigid, so width and height equal the inputs apart from float rounding;
        // only position and angle change.
        float rotatedWidth = (float) Math.hypot(topRight[0] - topLeft[0], topRight[1] - topLeft[1]);
        float rotatedHeight = (float) Math.hypot(topLeft[0] - bottomLeft[0], topLeft[1] - bottomLeft[1]);
        float rotatedCenterX = center[0];
        float rotatedCenterY = center[1];

        // Size is set before the center because setCenter derives x and y from the current size;
        // the output's pivot is left as it was.
        outMinContainer.setSize(rotatedWidth, rotatedHeight);
        outMinContainer.setCenter(rotatedCenterX, rotatedCenterY);
        outMinContainer.setRotation(rotatedRotation);


    }
}
