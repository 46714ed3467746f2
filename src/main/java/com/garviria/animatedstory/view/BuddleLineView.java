/*
 * Strokes three edges of the view, left, top and right, with a 1 dp line, leaving the bottom edge
 * open.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garviria.animatedstory.R;
import com.prilaren.utils.AppHolder;
import com.strange.androidlib.util.AppContextHolder;

public class BuddleLineView extends View {
    /**
     * The default colour comes from a resource through AppHolder.context, so that context must be
     * set before this view is constructed.
     */
    private int color = ContextCompat.getColor(AppHolder.context, R.color.attach_text);
    private Paint paint;

    public BuddleLineView(Context context) {
        this(context, null);
    }

    public BuddleLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuddleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppContextHolder.dpToPx(1.0f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Down the left edge, across the top, then down the right edge, forming a frame open at
        // the bottom.
        canvas.drawLine(0, 0, 0, getHeight(), paint);
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
    }

    /**
     * Replaces the default resource colour and redraws.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }
}
