/*
 * Draws a rounded-rectangle outline, inset by half the stroke width so the whole line stays inside
 * the view. Color, width and corner radius come from StrokeView attributes or from the setters. An
 * optional dash pattern is set as a path effect on the same paint. The color, width and dash
 * setters redraw at once, while setRadius only stores the value.
 */
package com.garviria.animatedstory.hgy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;

public class StrokeView extends View {

    /**
     * Alternating on and off lengths in pixels, 3 then 2, in the form DashPathEffect takes.
     */
    static final float DASH_INTERVALS[] = new float[]{3f, 2f};

    Paint strokePaint;
    private float radius;

    public StrokeView(Context context) {
        this(context, null);
    }

    public StrokeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(1);
        // Defaults are set first, so a view built without attributes draws a black, 1-pixel,
        // square-cornered outline.
        radius = 0;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeView);
            int strokeColor = ta.getColor(0, Color.BLACK);
            // Indices 0, 2 and 1 are positions in the StrokeView styleable array for color, width
            // and radius; a missing width falls back to 1 pixel.
            int strokeWidth = ta.getDimensionPixelSize(2, 1);
            float radius = ta.getDimensionPixelSize(1, 0);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            this.radius = radius;
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the path, so insetting by half its width keeps it in bounds:
        // width 4 on a 100x50 view gives a rect from (2,2) to (98,48), and the line covers 0 to 4
        // and 96 to 100 horizontally; padding is ignored.
        float offsetLeft = strokePaint.getStrokeWidth() / 2f;
        float offsetTop = strokePaint.getStrokeWidth() / 2f;
        float offsetRight = getWidth() - offsetLeft;
        float offsetBottom = getHeight() - offsetTop;
        canvas.drawRoundRect(
                offsetLeft, offsetTop, offsetRight, offsetBottom,
                radius, radius, strokePaint);
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        setStrokeColor(color);
    }

    /**
     * Null removes any dashing. Otherwise DashPathEffect needs an even count of at least two
     * lengths, and a phase of 0 starts the pattern on an "on" segment.
     */
    public void setDashPathInterval(float[] intervals) {
        if (intervals == null) {
            strokePaint.setPathEffect(null);
        } else {
            PathEffect effect = new DashPathEffect(intervals, 0);
            strokePaint.setPathEffect(effect);
        }
        invalidate();
    }

    public void setRadius(float radius) {
        // Only stores the value; the corner change shows at the next redraw.
        this.radius = radius;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int w) {
        strokePaint.setStrokeWidth(w);
        invalidate();
    }

}
