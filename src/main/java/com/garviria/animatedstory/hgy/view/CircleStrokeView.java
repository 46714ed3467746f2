/*
 * Draws one anti-aliased ring centered in the view, sized to the shorter side. The paint starts
 * black at width 1, and each setter changes it and then redraws. setBackgroundColor is routed to
 * the ring color, so this call never paints a background.
 */
package com.garviria.animatedstory.hgy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleStrokeView extends View {

    Paint strokePaint;

    public CircleStrokeView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public CircleStrokeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;
        // Uses the shorter side so the ring fits both ways; a 100x60 view gives radius 30, and
        // padding is not taken into account.
        float radius = Math.min(width, height) / 2f;
        // Inset by half the stroke so the ring stays inside the view bounds
        canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2f, strokePaint);
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the color goes only to the stroke paint.
        setStrokeColor(color);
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
