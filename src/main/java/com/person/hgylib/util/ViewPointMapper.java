package com.person.hgylib.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewParent;

/**
 * Maps points between the local coordinates of two views of one window, taking each view's
 * position, scroll, translation, scale and rotation into account.
 */
public class ViewPointMapper {

    /** Maps point (in from's coordinates) in place into to's coordinates. */
    public static void mapPointBetweenViews(PointF point, View from, View to) {
        float[] p = {point.x, point.y};
        mapPointsBetweenViews(p, from, to);
        point.set(p[0], p[1]);
    }

    public static void mapPoint(PointF point, View from, View to) {
        mapPointBetweenViews(point, from, to);
    }

    public static void mapPointToView(PointF point, View from, View to) {
        mapPointBetweenViews(point, from, to);
    }

    /** Maps x,y pairs (in from's coordinates) in place into to's coordinates. */
    public static void mapPointsBetweenViews(float[] points, View from, View to) {
        // from to the root, then the root to to through the inverse of to's chain.
        Matrix m = toRootMatrix(from);
        Matrix inverse = new Matrix();
        // If to's chain cannot be inverted (e.g. a scale of 0), inverse stays the identity and the
        // points end up in root coordinates.
        toRootMatrix(to).invert(inverse);
        m.postConcat(inverse);
        m.mapPoints(points);
    }

    /** True when the point, in the view's own coordinates, lies inside its bounds. */
    public static boolean isPointInView(View view, float x, float y) {
        // The right and bottom edges are outside.
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    public static boolean containsPoint(View view, float x, float y) {
        return isPointInView(view, x, y);
    }

    private static Matrix toRootMatrix(View view) {
        Matrix m = new Matrix();
        View v = view;
        while (v != null) {
            // The view's own translation, scale and rotation about its pivot come before its
            // offset in the parent.
            m.postConcat(v.getMatrix());
            m.postTranslate(v.getLeft(), v.getTop());
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) parent;
                // Children are drawn shifted by the parent's scroll, so it is taken off.
                m.postTranslate(-v.getScrollX(), -v.getScrollY());
            } else {
                // The walk stops at the first parent that is not a View, so both views must share
                // that root.
                v = null;
            }
        }
        return m;
    }
}
