/*
 * Builds the arrow outline from the view's current size on every draw and strokes it with one
 * shared paint. setBorderWidth and setColor only change that paint, and borderWidth, and then
 * invalidate, so the next onDraw picks up the change. Any customBgDraw paints over the arrow
 * afterwards.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Text background of the "uparrow" type: the outline of an upward arrow (a triangle head over a
 * shaft) stroked with the border width.
 */
public class TextUpArrowView extends TextBgView {
    private Paint paint;
    private Path path;
    /**
     * Kept beside the paint's stroke width because onDraw needs it to work out the inset.
     */
    private float borderWidth;

    public TextUpArrowView(Context context) {
        this(context, null);
    }

    public TextUpArrowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextUpArrowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The MITER join keeps the tip and the head corners sharp instead of rounding them.
        paint.setStrokeJoin(Paint.Join.MITER);
        // Colour 0 is fully transparent, so nothing shows until setColor is called.
        paint.setColor(0);
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Inset by half the stroke so the whole outline stays inside the view.
        float inset = borderWidth / 2f;
        float left = inset, top = inset, right = getWidth() - inset, bottom = getHeight() - inset;
        // Example: a 100x200 view with border 4 gives an inset of 2, so left 2, top 2, right 98
        // and bottom 198; headBottom = 2 + 196 * 0.4 = 80.4, shaftLeft = 2 + 96 * 0.25 = 26,
        // shaftRight = 98 - 24 = 74.
        float headBottom = top + (bottom - top) * 0.4f;
        float shaftLeft = left + (right - left) * 0.25f;
        float shaftRight = right - (right - left) * 0.25f;
        // The path is reused between draws, so without this reset each frame would append another
        // outline.
        path.reset();
        // Seven points are traced from the tip: down the right side of the head, along the shaft
        // and back up to the left head corner. close() joins that corner to the tip.
        path.moveTo((left + right) / 2f, top);
        path.lineTo(right, headBottom);
        path.lineTo(shaftRight, headBottom);
        path.lineTo(shaftRight, bottom);
        path.lineTo(shaftLeft, bottom);
        path.lineTo(shaftLeft, headBottom);
        path.lineTo(left, headBottom);
        path.close();
        canvas.drawPath(path, paint);
        if (customBgDraw != null) {
            customBgDraw.onDraw(canvas);
        }
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        paint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
