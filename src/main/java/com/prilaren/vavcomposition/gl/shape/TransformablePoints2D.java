/*
 * Holds four 2D points in the same corner order as FullScreenQuad. They are set either directly or
 * from a rectangle that an android.graphics.Matrix rotates and scales into 0–1 units. The Matrix
 * and the coords scratch array are reused on every call rather than allocated.
 */
package com.prilaren.vavcomposition.gl.shape;

import android.graphics.Matrix;

import com.prilaren.vavcomposition.layout.Area2;

public class TransformablePoints2D extends Points2D{

    private static final String TAG = "VPoints2D";
    private final float[] coords;
    private final Matrix matrix;


    private TransformablePoints2D() {
        super(4);
        coords = new float[8];
        matrix = new Matrix();
    }

    /**
     * Corners (0,0), (0,1), (1,0), (1,1), matching FullScreenQuad's bottom-left, top-left,
     * bottom-right, top-right order.
     */
    public static TransformablePoints2D unitSquare() {
        TransformablePoints2D quad = new TransformablePoints2D();
        quad.data[0] = quad.data[1] = 0f;
        quad.data[2] = 0f;
        quad.data[3] = 1f;
        quad.data[4] = 1f;
        quad.data[5] = 0f;
        quad.data[6] = 1f;
        quad.data[7] = 1f;
        quad.buffer.put(quad.data).position(0);
        return quad;
    }

    /**
     * Same corners as unitSquare with y swapped, so each vertex gets 1 - y.
     */
    public static TransformablePoints2D flippedUnitSquare() {
        TransformablePoints2D quad = new TransformablePoints2D();
        quad.data[0] = 0f;
        quad.data[1] = 1f;
        quad.data[2] = 0f;
        quad.data[3] = 0f;
        quad.data[4] = 1f;
        quad.data[5] = 1f;
        quad.data[6] = 1f;
        quad.data[7] = 0f;
        quad.buffer.put(quad.data).position(0);
        return quad;
    }

    // x0, y0, x1, y1, x2, y2 ... 归一化坐标
    public void setCoords(float x0, float y0, float x1, float y1,
                          float x2, float y2, float x3, float y3) {
        data[0] = x0;
        data[1] = y0;
        data[2] = x1;
        data[3] = y1;
        data[4] = x2;
        data[5] = y2;
        data[6] = x3;
        data[7] = y3;
        buffer.put(data).position(0);
    }

    /**
     * Places the view's corners relative to the rect's bottom-left corner, rotates them about the
     * rect centre, then divides by the rect size. Example: vWidth = vHeight = 100, left = top =
     * 25, width = height = 50, rotation 0 gives the points (-0.5,-0.5), (-0.5,1.5), (1.5,-0.5),
     * (1.5,1.5).
     */
    public void setRotatedRect(int vWidth, int vHeight, float left, float top,
                               float width, float height, float rotation) {
        coords[0] = -left;
        coords[1] = -(vHeight - top - height);
        coords[2] = coords[0];
        coords[3] = top + height;
        coords[4] = vWidth - left;
        coords[5] = coords[1];
        coords[6] = coords[4];
        coords[7] = coords[3];
        matrix.reset();
        // The centre is (width/2, height/2) because coords are measured from the rect's own
        // corner.
        matrix.setRotate(rotation, width / 2f, height / 2f);
        matrix.mapPoints(coords);
        for (int i = 0; i < coords.length; i += 2) {
            data[i] = coords[i] / width;
        }
        for (int i = 1; i < coords.length; i += 2) {
            data[i] = coords[i] / height;
        }
        buffer.put(data).position(0);
    }

    public void setFromTransform(int vWidth, int vHeight, Area2 transform) {
        setRotatedRect(vWidth, vHeight,
                transform.getLeft(), transform.getTop(), transform.getWidth(), transform.getHeight(),
                transform.getRotation());
    }

    public void setTransformedRect(float fW, float fH,
                                   float left, float top, float width, float height, float rotation, float px, float py) {
        data[0] = left;
        data[1] = top + height;
        data[2] = left;
        data[3] = top;
        data[4] = left + width;
        data[5] = top + height;
        data[6] = left + width;
        data[7] = top;
        matrix.reset();
        matrix.setRotate(rotation, px, py);
        // 临时换Y坐标系
        matrix.postScale(1f, -1f, 0f, fH / 2f);
        // The rotation runs first, then the flip about y = fH/2, then this scale. Example: fW = fH
        // = 100 with a full 100x100 rect and no rotation turns (0,100), (0,0), (100,100), (100,0)
        // into (0,0), (0,1), (1,0), (1,1).
        matrix.postScale(1f / fW, 1f / fH, 0f, 0f);
        matrix.mapPoints(data);
        buffer.put(data).position(0);
    }
}
