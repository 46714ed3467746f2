/*
 * Fills one circle centered in the padded content area, with a radius of half the shorter padded
 * side. The fill starts at Paint's default color until setFillColor or setBackgroundColor sets it
 * and redraws.
 */
package com.garviria.animatedstory.hgy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleView extends View {

    Paint fillPaint;

    public CircleView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public CircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked example: a 120x80 view with padding 10 on every side leaves 100x60, so the circle
        // is centered at (60,40) with radius 30.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + cx, getPaddingTop() + cy, radius, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color goes to the fill paint instead of the view background, since super is not
        // called.
        setFillColor(color);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

}
