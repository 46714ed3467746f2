/*
 * Models a rectangle given by left, top, width and height plus a rotation in degrees about its own
 * center, and keeps two derived views of it: the four rotated corner points and the axis-aligned
 * box around them. Each method that changes the shape sets the defining fields and then calls
 * refresh, which rebuilds the corners from those fields and then the bounds from the corners.
 * Instance methods change one area in place and return it for chaining. Static helpers test
 * containment, express one area in another's rotated frame, and grow or move a subject area
 * against a container. Scratch matrices and arrays, some of them static, are reused between calls.
 */
package com.prilaren.vavcomposition.layout;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.functional.CollectionUtils;

import java.util.List;

public final class Area2 {
    /**
     * The defining fields are public, so writing them directly leaves corners and bounds stale
     * until a method that calls refresh runs.
     */
    public float left;
    public float top;
    public float width;
    public float height;
    /**
     * Degrees, applied about the center (left + width / 2, top + height / 2) by
     * android.graphics.Matrix.setRotate.
     */
    public float rotation;

    // rotated bounds in parents' coordinates
    public float boundsLeft;
    /**
     * Only updateBounds derives these from the corners; the copy constructor and copyFrom copy
     * them, but their refresh call recomputes them at once.
     */
    public float boundsTop;
    public float boundsWidth;
    public float boundsHeight;

    // [0, 1, 2, 3, ... ] -> [l, t, r, t, r, b ...]
    public float[] corners = new float[8];
    /**
     * Scratch matrix reused by updateCorners, scaleAround and containsPoint, so after any call it
     * holds whatever that method last set; Jackson skips it.
     */
    @JsonIgnore
    public Matrix rotationMatrix = new Matrix();
    /**
     * Receives two values from MathUtil.fillFloatArrayFromArea in setArea and setAspect, read back
     * as width then height.
     */
    @JsonIgnore
    private final float[] tmpPoint = new float[2];

    /**
     * Holds the unrotated corners during scaleAround so that corners keeps the rotated ones until
     * refresh replaces them.
     */
    @JsonIgnore
    private final float[] scaledCorners = new float[8];

    /**
     * The point that containsPoint maps into the unrotated frame.
     */
    @JsonIgnore
    private final float[] hitPoint = new float[2];

    /**
     * Corners are not copied but rebuilt by refresh, so the new instance shares no array or matrix
     * with other.
     */
    public Area2(Area2 other) {
        left = other.left;
        top = other.top;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
        boundsLeft = other.boundsLeft;
        boundsTop = other.boundsTop;
        boundsWidth = other.boundsWidth;
        boundsHeight = other.boundsHeight;
        refresh();
    }

    /**
     * Every field starts at zero, and the zeroed corners and bounds already agree with a zero-size
     * area at the origin.
     */
    public Area2() {
    }

    /**
     * Same copying as the copy constructor, but into an existing instance; returns this.
     */
    public Area2 copyFrom(Area2 other) {
        left = other.left;
        top = other.top;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
        boundsLeft = other.boundsLeft;
        boundsTop = other.boundsTop;
        boundsWidth = other.boundsWidth;
        boundsHeight = other.boundsHeight;
        refresh();
        return this;
    }

    /**
     * Writes the unrotated rectangle as top-left, top-right, bottom-right, bottom-left, then
     * rotates all four in place about the center. Example: left 0, top 0, 10x4, rotation 90 gives
     * center (5,2), and top-left (0,0) becomes (7,-3).
     */
    private void updateCorners() {
        corners[0] = left;
        corners[1] = top;

        corners[2] = left + width;
        corners[3] = top;

        corners[4] = left + width;
        corners[5] = top + height;

        corners[6] = left;
        corners[7] = top + height;

        rotationMatrix.reset();
        rotationMatrix.setRotate(rotation, left + width / 2f, top + height / 2f);
        rotationMatrix.mapPoints(corners);
    }

    /**
     * Order matters: updateBounds reads the corners that updateCorners has just written.
     */
    private void refresh() {
        updateCorners();
        updateBounds();
    }

    /**
     * Continuing the 10x4 example rotated by 90, corners (7,-3), (7,7), (3,7), (3,-3) give
     * boundsLeft 3, boundsTop -3, boundsWidth 4, boundsHeight 10.
     */
    private void updateBounds() {
        boundsLeft = MathUtil.minOfFloats(corners[0], corners[2], corners[4], corners[6]);

        boundsTop = MathUtil.minOfFloats(corners[1], corners[3], corners[5], corners[7]);

        boundsWidth = MathUtil.maxOfFloats(corners[0], corners[2], corners[4], corners[6]) - boundsLeft;

        boundsHeight = MathUtil.maxOfFloats(corners[1], corners[3], corners[5], corners[7]) - boundsTop;
    }

    /**
     * Scaling about the center keeps the center, and so the rotation pivot, where it was.
     */
    public Area2 scaleAtCenter(float sX, float sY) {
        return scaleAround(sX, sY, getCenterX(), getCenterY());
    }

    /**
     * Scales the unrotated rectangle, with the pivot in the same unrotated coordinates as left and
     * top, and keeps rotation. Example: left 0, width 10, sX 2, pivotX 5 maps x 0 to -5 and x 10
     * to 15, so left becomes -5 and width 20.
     */
    public Area2 scaleAround(float sX, float sY, float pivotX, float pivotY) {
        scaledCorners[0] = left;
        scaledCorners[1] = top;
        scaledCorners[2] = left + getWidth();
        scaledCorners[3] = top;
        scaledCorners[4] = left + getWidth();
        scaledCorners[5] = top + getHeight();
        scaledCorners[6] = left;
        scaledCorners[7] = top + getHeight();

        rotationMatrix.reset();
        rotationMatrix.setScale(sX, sY, pivotX, pivotY);
        rotationMatrix.mapPoints(scaledCorners);

        left = scaledCorners[0];
        top = scaledCorners[1];
        width = scaledCorners[2] - left;
        height = scaledCorners[5] - top;
        refresh();
        return this;
    }

    /**
     * Adds degrees without wrapping, so rotation can pass 360 or fall below zero.
     */
    public Area2 rotateBy(float r) {
        rotation += r;
        refresh();
        return this;
    }

    /**
     * Rotates the corners about the outside pivot (px, py) and moves the area so its center lands
     * where the rotated center went; the rotation field is left as it was, so only the position
     * changes. Example: center (5,2) rotated 90 about (0,0) moves to (-2,5).
     */
    public Area2 rotateAround(float r, float px, float py) {
        updateCorners();
        rotationMatrix.setRotate(r, px, py);
        rotationMatrix.mapPoints(corners);

        // (corners[0], corners[1]) and (corners[4], corners[5]) are opposite corners, so their
        // midpoint gives the new center.
        float newCenterX = (corners[0] + corners[4]) / 2f;
        float newCenterY = (corners[1] + corners[5]) / 2f;
        setCenter(newCenterX, newCenterY);
        updateBounds();
        return this;
    }

    /**
     * Zero is accepted and only negatives throw; the aspect is taken from the current size, and
     * setSize keeps left and top, so the center shifts.
     */
    public Area2 setArea(float area) {
        if (area < 0) {
            throw new IllegalArgumentException("area->" + area);
        }
        MathUtil.fillFloatArrayFromArea(tmpPoint, area, getAspect());
        return setSize(tmpPoint[0], tmpPoint[1]);
    }

    /**
     * Example: width 10, height 4 and center (5,2) give left 0, top 0.
     */
    public Area2 setCenter(float centerX, float centerY) {
        left = centerX - width / 2f;
        top = centerY - height / 2f;
        refresh();
        return this;
    }

    public Area2 setPosition(float leftPosition, float topPosition) {
        left = leftPosition;
        top = topPosition;
        refresh();
        return this;
    }

    /**
     * Left and top stay fixed, so resizing grows or shrinks away from the top-left corner.
     */
    public Area2 setSize(float w, float h) {
        width = w;
        height = h;
        refresh();
        return this;
    }

    /**
     * The center is read before setSize, which keeps left and top and so moves the center;
     * setCenter then puts it back. Zero aspect passes and only negatives throw.
     */
    public Area2 setAspect(float aspect) {
        if (aspect < 0) {
            throw new IllegalArgumentException("aspect->" + aspect);
        }
        MathUtil.fillFloatArrayFromArea(tmpPoint, getArea(), aspect);
        float oldCX = getCenterX();
        float oldCY = getCenterY();
        setSize(tmpPoint[0], tmpPoint[1]);
        setCenter(oldCX, oldCY);
        return this;
    }

    public float getWidth() {
        return width;
    }

    /**
     * The int getters cast, which truncates toward zero: -2.7 becomes -2, not -3.
     */
    public int getWidthInt() {
        return (int) width;
    }

    public float getLeft() {
        return left;
    }

    public int getLeftInt() {
        return (int) left;
    }

    public float getTop() {
        return top;
    }

    public int getTopInt() {
        return (int) top;
    }

    public float getArea() {
        return width * height;
    }

    /**
     * Multiplying by 1.0 makes the division double; a zero height gives infinity, or NaN when
     * width is also zero.
     */
    public double getAspect() {
        return 1.0 * width / height;
    }

    /**
     * Covers the container with the given aspect and centers it. Example: container 100x50 has
     * aspect 2, so aspect 4 takes the first branch: height 50, width 200, left -50, top 0.
     */
    public Area2 fitInside(float cWidth, float cHeight, double aspect) {
        // NaN is checked on its own because NaN <= 0 is false.
        if (cWidth <= 0 || cHeight <= 0 || Double.isNaN(aspect) || aspect <= 0) {
            throw new RuntimeException("containerW->" + cWidth + ", containerH->" + cHeight + " a->" + aspect);
        }
        double subjectAspect = aspect;
        double containerAspect = 1.0 * cWidth / cHeight;
        if (subjectAspect > containerAspect) {
            top = 0f;
            height = cHeight;
            width = (float) (subjectAspect * height);
            left = (cWidth - width) / 2f;
        } else {
            left = 0f;
            width = cWidth;
            height = (float) (width / subjectAspect);
            top = (cHeight - height) / 2f;
        }
        refresh();
        return this;
    }

    /**
     * Places the given aspect wholly within the container and centers it. Example: container
     * 100x50 with aspect 4 gives width 100, height 25, top 12.5, left 0.
     */
    public Area2 fitOutside(float cWidth, float cHeight, double aspect) {
        if (cWidth <= 0 || cHeight <= 0 || Double.isNaN(aspect) || aspect <= 0) {
            throw new RuntimeException("containerW->" + cWidth + ", containerH->" + cHeight + " a->" + aspect);
        }
        double subjectAspect = aspect;
        double containerAspect = 1.0 * cWidth / cHeight;
        if (subjectAspect > containerAspect) {
            left = 0f;
            width = cWidth;
            height = (float) (width / subjectAspect);
            top = (cHeight - height) / 2f;
        } else {
            top = 0f;
            height = cHeight;
            width = (float) (height * subjectAspect);
            left = (cWidth - width) / 2f;
        }
        refresh();
        return this;
    }


    /**
     * Rotates the point by minus the rotation about the center, which takes it into the unrotated
     * frame, then tests it against the plain edges, inclusive. Example: for the 10x4 area rotated
     * 90, point (7,7) maps back to (10,0) and is inside. The shared rotationMatrix is overwritten.
     */
    public boolean containsPoint(float x, float y) {
        hitPoint[0] = x;
        hitPoint[1] = y;

        rotationMatrix.reset();
        rotationMatrix.setRotate(-this.rotation, getCenterX(), getCenterY());
        rotationMatrix.mapPoints(hitPoint);

        return hitPoint[0] >= getLeft() && hitPoint[0] <= getLeft() + getWidth() &&
                hitPoint[1] >= getTop() && hitPoint[1] <= getTop() + getHeight();
    }

    // tests against the axis-aligned bounds, ignoring rotation
    public boolean containsPointUnrotated(float x, float y) {
        // Edges count as inside.
        return x >= getBoundsLeft() && x <= getBoundsLeft() + getBoundsWidth() &&
                y >= getBoundsTop() && y <= getBoundsTop() + getBoundsHeight();
    }

    public float getBoundsHeight() {
        return boundsHeight;
    }

    public float getBoundsWidth() {
        return boundsWidth;
    }

    public float getBoundsLeft() {
        return boundsLeft;
    }

    public float getBoundsTop() {
        return boundsTop;
    }

    public float getRotation() {
        return rotation;
    }

    public Area2 setRotation(float rotation) {
        this.rotation = rotation;
        refresh();
        return this;
    }

    /**
     * Only the position changes; size and rotation are kept.
     */
    public Area2 translateBy(float dx, float dy) {
        left += dx;
        top += dy;
        refresh();
        return this;
    }

    @Override
    public String toString() {
        return "Area{x=" + left + ", y=" + top + ", width=" + width + ", height=" + height + ", r=" + rotation + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Area2 area = (Area2) o;

        return
                MathUtil.Precision.equalFloat(area.left, this.left) &&
                        MathUtil.Precision.equalFloat(area.top, this.top) &&
                        MathUtil.Precision.equalFloat(area.width, this.width) &&
                        MathUtil.Precision.equalFloat(area.height, this.height) &&
                        MathUtil.Precision.equalFloat(area.rotation, this.rotation);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return CollectionUtils.hash(left, top, width, height, rotation);
    }


    /**
     * The unrotated center is also the rotated one, since rotation turns about this point.
     */
    public float getCenterX() {
        return left + width / 2f;
    }

    public int getCenterXInt() {
        return (int) getCenterX();
    }

    public float getCenterY() {
        return top + height / 2f;
    }

    public int getCenterYInt() {
        return (int) getCenterY();
    }

    public float getHeight() {
        return height;
    }

    public int getHeightInt() {
        return (int) height;
    }


    /**
     * Checks the four rotated corners of insider against the rotated container; since a rectangle
     * is convex, all four corners inside means the whole insider is inside.
     */
    public static boolean containsArea(Area2 insider, Area2 container) {
        return
                container.containsPoint(insider.corners[0], insider.corners[1]) &&
                        container.containsPoint(insider.corners[2], insider.corners[3]) &&
                        container.containsPoint(insider.corners[4], insider.corners[5]) &&
                        container.containsPoint(insider.corners[6], insider.corners[7]);
    }

    /**
     * Static scratch shared by every instance; each mapRelativeTo call overwrites them.
     */
    private static Matrix intermediateA = new Matrix();
    private static Matrix intermediateB = new Matrix();

    private static final float[] pointA = new float[2];
    private static final float[] pointB = new float[2];
    private static final float[] pointC = new float[2];
    private static final float[] pointD = new float[2];
    private static final Matrix relativeMatrix = new Matrix();

    // expresses source in the coordinate space of the translated and rotated frame and stores the result in target
    public static void mapRelativeTo(@NonNull Area2 target, @NonNull Area2 frame, @NonNull Area2 source, float frameCenterX, float frameCenterY) {
        // intermediateA maps frame-local coordinates to the parent by translating by the frame's
        // left and top and then rotating about the given frame center; intermediateB is its
        // inverse, from the parent into the frame.
        intermediateA.reset();
        intermediateA.postTranslate(frame.getLeft(), frame.getTop());
        intermediateA.postRotate(frame.getRotation(), frameCenterX, frameCenterY);
        intermediateA.invert(intermediateB);

        // Top-left, bottom-left, top-right and center of the unrotated source; two edge vectors
        // and the center are enough to rebuild size, angle and position.
        pointA[0] = source.getLeft();
        pointA[1] = source.getTop();
        pointB[0] = source.getLeft();
        pointB[1] = source.getTop() + source.getHeight();
        pointC[0] = source.getLeft() + source.getWidth();
        pointC[1] = source.getTop();
        pointD[0] = source.getCenterX();
        pointD[1] = source.getCenterY();

        // The source's own rotation is applied first, taking the points to the parent, and
        // intermediateB then takes them into the frame.
        relativeMatrix.reset();
        relativeMatrix.postRotate(source.getRotation(), source.getCenterX(), source.getCenterY());
        relativeMatrix.postConcat(intermediateB);
        relativeMatrix.mapPoints(pointA);
        relativeMatrix.mapPoints(pointB);
        relativeMatrix.mapPoints(pointC);
        relativeMatrix.mapPoints(pointD);

        // The top edge gives the angle and width, the left edge the height. Example: frame at
        // (10,20) with no rotation and a 4x2 source at (15,25) with no rotation give A (5,5), C
        // (9,5), angle 0, width 4, height 2, center (7,6).
        float angle = (float) Math.toDegrees(Math.atan2((pointC[1] - pointA[1]), (pointC[0] - pointA[0])));
        float width = (float) Math.hypot(pointA[0] - pointC[0], pointA[1] - pointC[1]);
        float height = (float) Math.hypot(pointA[0] - pointB[0], pointA[1] - pointB[1]);
        // setSize must come before setCenter, which derives left and top from the current width
        // and height.
        target.setSize(width, height);
        target.setCenter(pointD[0], pointD[1]);
        target.setRotation(angle);
    }

    /**
     * Builds the axis-aligned box around the rotated bounds of every given area; a null or empty
     * list throws.
     */
    public void unionOf(List<Area2> areas) {
        if (areas == null || areas.size() <= 0) {
            throw new IllegalArgumentException("args empty");
        }

        // Edges start at the extreme float values so only the given areas shape the union.
        left = Float.MAX_VALUE;
        top = Float.MAX_VALUE;
        // r and b track the right and bottom edges. Example: bounds (0,0,10,10) and (5,-2,10,4)
        // give left 0, top -2, r 15, b 10, so width 15, height 12.
        float r = -Float.MAX_VALUE;
        float b = -Float.MAX_VALUE;

        for (Area2 area : areas) {
            left = this.left < area.getBoundsLeft() ? this.left : area.getBoundsLeft();
            top = this.top < area.getBoundsTop() ? this.top : area.getBoundsTop();
            r = r > area.getBoundsLeft() + area.getBoundsWidth() ? r : area.getBoundsLeft() + area.getBoundsWidth();
            b = b > area.getBoundsTop() + area.getBoundsHeight() ? b : area.getBoundsTop() + area.getBoundsHeight();
        }
        width = r - left;
        height = b - top;
        // The union is axis-aligned, so rotation is reset to zero.
        rotation = 0;
        refresh();
    }

    // scales subject around its center until its edges reach every corner of container
    public static void scaleToFitInside(Area2 subject, Area2 container) {
        // Nothing changes when the container already lies within the subject.
        if (Area2.containsArea(container, subject)) {
            return;
        }
        // The L, T, R and B points are the corners in the corners array order: top-left,
        // top-right, bottom-right, bottom-left.
        PointF subjectCenter = new PointF(subject.getCenterX(), subject.getCenterY());
        PointF subjectL = new PointF(subject.corners[0], subject.corners[1]);
        PointF subjectT = new PointF(subject.corners[2], subject.corners[3]);
        PointF subjectR = new PointF(subject.corners[4], subject.corners[5]);
        PointF subjectB = new PointF(subject.corners[6], subject.corners[7]);
        PointF containerL = new PointF(container.corners[0], container.corners[1]);
        PointF containerT = new PointF(container.corners[2], container.corners[3]);
        PointF containerR = new PointF(container.corners[4], container.corners[5]);
        PointF containerB = new PointF(container.corners[6], container.corners[7]);
        PointF intersectA = new PointF();
        PointF intersectB = new PointF();
        PointF intersectC = new PointF();
        PointF intersectD = new PointF();

        // The four edges of the subject, each as a pair of consecutive corners.
        PointF[][] sides = {
                {subjectL, subjectT},
                {subjectT, subjectR},
                {subjectR, subjectB},
                {subjectB, subjectL},
        };

        // For each container corner, looks for where the segment from the subject center to that
        // corner crosses a subject edge; the first edge that MathUtil.intersectSegments reports
        // wins, and its point is written into the matching intersect variable.
        boolean aIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectA, side[0], side[1], subjectCenter, containerL)) {
                aIntersect = true;
                break;
            }
        }
        // A null point marks a corner with no crossing, and that corner then adds nothing to the
        // scale.
        if (!aIntersect) intersectA = null;

        boolean bIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectB, side[0], side[1], subjectCenter, containerT)) {
                bIntersect = true;
                break;
            }
        }
        if (!bIntersect) intersectB = null;

        boolean cIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectC, side[0], side[1], subjectCenter, containerR)) {
                cIntersect = true;
                break;
            }
        }
        if (!cIntersect) intersectC = null;

        boolean dIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectD, side[0], side[1], subjectCenter, containerB)) {
                dIntersect = true;
                break;
            }
        }
        if (!dIntersect) intersectD = null;

        // Each ratio is distance to the container corner over distance to the crossing. Example:
        // corner at 15, crossing at 10 gives 1.5. Starting at 1 means the subject never shrinks.
        float scale = 1;
        if (intersectA != null) {
            scale = Math.max(scale, MathUtil.distanceOfPoints(subjectCenter, containerL) / MathUtil.distanceOfPoints(subjectCenter, intersectA));
        }
        if (intersectB != null) {
            scale = Math.max(scale, MathUtil.distanceOfPoints(subjectCenter, containerT) / MathUtil.distanceOfPoints(subjectCenter, intersectB));
        }
        if (intersectC != null) {
            scale = Math.max(scale, MathUtil.distanceOfPoints(subjectCenter, containerR) / MathUtil.distanceOfPoints(subjectCenter, intersectC));
        }
        if (intersectD != null) {
            scale = Math.max(scale, MathUtil.distanceOfPoints(subjectCenter, containerB) / MathUtil.distanceOfPoints(subjectCenter, intersectD));
        }
        // Uniform scaling about the center keeps the center and rotation.
        subject.scaleAround(scale, scale, subject.getCenterX(), subject.getCenterY());
    }


    // moves subject towards container's center by the largest overshoot of container's corners beyond subject's edges
    public static void separateFrom(Area2 subject, Area2 container) {
        // Same early return and crossing search as scaleToFitInside; only the last step differs.
        if (Area2.containsArea(container, subject)) {
            return;
        }
        PointF subjectCenter = new PointF(subject.getCenterX(), subject.getCenterY());
        PointF containerCenter = new PointF(container.getCenterX(), container.getCenterY());

        PointF subjectL = new PointF(subject.corners[0], subject.corners[1]);
        PointF subjectT = new PointF(subject.corners[2], subject.corners[3]);
        PointF subjectR = new PointF(subject.corners[4], subject.corners[5]);
        PointF subjectB = new PointF(subject.corners[6], subject.corners[7]);
        PointF containerL = new PointF(container.corners[0], container.corners[1]);
        PointF containerT = new PointF(container.corners[2], container.corners[3]);
        PointF containerR = new PointF(container.corners[4], container.corners[5]);
        PointF containerB = new PointF(container.corners[6], container.corners[7]);
        PointF intersectA = new PointF();
        PointF intersectB = new PointF();
        PointF intersectC = new PointF();
        PointF intersectD = new PointF();

        PointF[][] sides = {
                {subjectL, subjectT},
                {subjectT, subjectR},
                {subjectR, subjectB},
                {subjectB, subjectL},
        };

        boolean aIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectA, side[0], side[1], subjectCenter, containerL)) {
                aIntersect = true;
                break;
            }
        }
        if (!aIntersect) intersectA = null;

        boolean bIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectB, side[0], side[1], subjectCenter, containerT)) {
                bIntersect = true;
                break;
            }
        }
        if (!bIntersect) intersectB = null;

        boolean cIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectC, side[0], side[1], subjectCenter, containerR)) {
                cIntersect = true;
                break;
            }
        }
        if (!cIntersect) intersectC = null;

        boolean dIntersect = false;
        for (PointF[] side : sides) {
            if (MathUtil.intersectSegments(intersectD, side[0], side[1], subjectCenter, containerB)) {
                dIntersect = true;
                break;
            }
        }
        if (!dIntersect) intersectD = null;

        // Starts at Float.MIN_VALUE, the smallest positive float, so with no crossings the move is
        // about 1.4e-45 long.
        float maxDis = Float.MIN_VALUE;
        if (intersectA != null) {
            // Each candidate is the MathUtil.projectionLength of the container corner minus that
            // of the crossing, both from the subject center with the container center as third
            // argument.
            maxDis = Math.max(maxDis,
                    MathUtil.projectionLength(subjectCenter, containerL, containerCenter) -
                            MathUtil.projectionLength(subjectCenter, intersectA, containerCenter));
        }
        if (intersectB != null) {
            maxDis = Math.max(maxDis,
                    MathUtil.projectionLength(subjectCenter, containerT, containerCenter) -
                            MathUtil.projectionLength(subjectCenter, intersectB, containerCenter));
        }
        if (intersectC != null) {
            maxDis = Math.max(maxDis,
                    MathUtil.projectionLength(subjectCenter, containerR, containerCenter) -
                            MathUtil.projectionLength(subjectCenter, intersectC, containerCenter));
        }
        if (intersectD != null) {
            maxDis = Math.max(maxDis,
                    MathUtil.projectionLength(subjectCenter, containerB, containerCenter) -
                            MathUtil.projectionLength(subjectCenter, intersectD, containerCenter));
        }
        // Moves along the direction from the subject center to the container center. Example:
        // container center straight to the right gives angle 0, so dx is maxDis and dy is 0.
        double angler = Math.atan2(containerCenter.y - subjectCenter.y, containerCenter.x - subjectCenter.x);
        float dx = (float) Math.cos(angler) * maxDis;
        float dy = (float) Math.sin(angler) * maxDis;
        subject.translateBy(dx, dy);
    }

}
