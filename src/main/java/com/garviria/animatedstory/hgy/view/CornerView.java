/*
 * Fills one rounded rectangle over the padded area, with the same radius on every corner. Fill
 * color and radius can come from the CornerView layout attributes or from the setters.
 * setFillColor stores the color, updates the paint and redraws. setRadius only stores the value,
 * which takes effect at the next draw.
 */
package com.garviria.animatedstory.hgy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.R;

public class CornerView extends View {

    private int fillColor;
    private float radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CornerView(@NonNull Context context) {
        this(context, null);
    }

    public CornerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // Views created in code have no attributes, so they keep a color of 0 and a radius of 0
        // until the setters run.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornerView);
            // Indices 0 and 1 are positions in the CornerView styleable array, so reordering its
            // attributes changes which value each read returns; color defaults to transparent.
            int fillColor = ta.getColor(0, Color.TRANSPARENT);
            // The dimension is rounded to whole pixels, then widened to float; missing means
            // square corners.
            float radius = ta.getDimensionPixelSize(1, 0);
            setFillColor(fillColor);
            setRadius(radius);
            // Recycled only after both values have been read and applied.
            ta.recycle();
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right and bottom edges subtract only the far padding from the full size.
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(),
                radius, radius, paint);
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sends the color to the fill paint, so the view background itself is left unchanged.
        setFillColor(color);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        paint.setColor(fillColor);
        invalidate();
    }

    /**
     * Unlike setFillColor, this stores the value without invalidating, so the new radius appears
     * only when something else triggers a draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

}
