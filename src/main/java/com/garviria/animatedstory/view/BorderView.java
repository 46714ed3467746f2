/*
 * Draws a stroked outline of the view's bounds, or only part of it: onDraw builds a rectangle or
 * rounded rectangle path, measures its length and strokes just the first progress fraction of it.
 * The paint is shared state, updated in place by setColor and setBorderWidth, which also redraw;
 * radius, direction and progress are only read at the next onDraw, so callers must trigger a
 * redraw after changing them.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class BorderView extends TextBgView{
    /**
     * Starts as 0, a fully transparent colour, so nothing shows until setColor is called.
     */
    private int color = 0;
    private float borderWidth;
    private float radius;
    /**
     * Fraction of the outline's length that is drawn, 1 meaning the whole outline.
     */
    private float progress = 1f;
    private Paint paint;

    private Path path;
    private Path dstPath;
    private Path.Direction direction = Path.Direction.CCW;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        dstPath = new Path();
        path = new Path();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        dstPath.reset();
        path.reset();
        // A positive radius selects a rounded outline inset by borderWidth on every side;
        // otherwise the plain rectangle spans the full bounds.
        if(radius > 0) {
            path.addRoundRect(borderWidth,borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, radius, radius, direction);
            PathMeasure pathMeasure = new PathMeasure(path, false);
            // Example: a path 400 px long with progress 0.25 copies the segment from 0 to 100 px
            // into dstPath.
            pathMeasure.getSegment(0.0f, pathMeasure.getLength() * progress, dstPath, true);
            canvas.drawPath(dstPath, paint);
        }else {
            path.addRect(0f,0f,getWidth(),getHeight(),direction);
            PathMeasure pathMeasure = new PathMeasure(path, false);
            pathMeasure.getSegment(0.0f, pathMeasure.getLength() * progress, dstPath, true);
            String message = "onDraw: " + progress;
            canvas.drawPath(dstPath, paint);
        }

    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        paint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setCornerRadius(float radius) {
        this.radius = radius;
    }

    public void setDirection(Path.Direction direction){
        this.direction = direction;
    }

    public void updateProgress(float progress){
        this.progress = progress;
    }


}
