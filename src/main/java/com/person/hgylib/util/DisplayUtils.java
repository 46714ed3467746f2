package com.person.hgylib.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.util.DisplayMetrics;

/**
 * Display helpers: dp to px, screen size and density, the widest line of a text layout, and fitting
 * a rect to an aspect ratio. The metrics are the display's, so they are available before any
 * Context is set.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel; 1.5dp at density 2.75 is 4.125, giving 4.
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Width of the widest line of the layout. */
    public static float getMaxLineWidth(Layout layout) {
        // 0 for a layout with no lines.
        float max = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            max = Math.max(max, layout.getLineWidth(i));
        }
        return max;
    }

    /**
     * Shrinks the rect, about its centre, to the largest one of ratio width:height that lies inside
     * it; e.g. 1080x1920 with 1:1 becomes 1080x1080.
     */
    public static void cropRectToFill(Rect rect, int width, int height) {
        RectF r = new RectF(rect);
        cropRectFToFill(r, width, height);
        // Each edge is rounded separately, so the size can differ from the exact ratio by a pixel.
        rect.set(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public static void cropRectFToFill(RectF rect, float width, float height) {
        float ratio = width / height;
        float w = rect.width();
        float h = rect.height();
        // A rect wider than the ratio loses width, otherwise it loses height; 1080x1920 at 1:1
        // gives 0.5625 < 1, so h = 1080.
        if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        float cx = rect.centerX();
        float cy = rect.centerY();
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /**
     * Same as cropRectToFill.
     */
    public static void fitRect(Rect rect, int width, int height) {
        cropRectToFill(rect, width, height);
    }

    /**
     * Same as cropRectFToFill.
     */
    public static void fitRect(RectF rect, float width, float height) {
        cropRectFToFill(rect, width, height);
    }

    /**
     * Same as cropRectFToFill.
     */
    public static void fitRectF(RectF rect, float width, float height) {
        cropRectFToFill(rect, width, height);
    }

    /**
     * Grows the rect, about its centre, to the smallest one of ratio width:height that covers it.
     */
    public static void fillRectF(RectF rect, float width, float height) {
        float ratio = width / height;
        float w = rect.width();
        float h = rect.height();
        // The opposite of cropRectFToFill: the short side grows. 1080x1920 at 1:1 becomes
        // 1920x1920.
        if (w / h > ratio) {
            h = w / ratio;
        } else {
            w = h * ratio;
        }
        float cx = rect.centerX();
        float cy = rect.centerY();
        rect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }
}
