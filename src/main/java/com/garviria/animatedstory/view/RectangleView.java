/*
 * Draws a solid, optionally rounded rectangle in a settable color, then erases the MaskConfig
 * rectangles from it, and finally lets the inherited customBgDraw draw on top. Color changes
 * repaint at once; the radius and mask are read on the next draw.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.animation.entity.MaskConfig;

public class RectangleView extends TextBgView {
    private Paint paint;
    private int color = 0;
    private float radius;
    private Xfermode xfermode;

    private MaskConfig maskConfig;

    public RectangleView(Context context) {
        this(context, null);
    }

    public RectangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the pixels that were already drawn wherever each mask rectangle is
        // painted.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (radius > 0) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        // cut the mask rectangles out of the filled shape
        if (null != maskConfig && null != maskConfig.rectFS && maskConfig.rectFS.size() > 0) {
            paint.setXfermode(xfermode);
            for (RectF r : maskConfig.rectFS) {
                canvas.drawRect(r, paint);
            }
            // The paint is shared between frames, so the mode is reset here; otherwise the next
            // fill would itself be drawn in erase mode.
            paint.setXfermode(null);
        }

        if (customBgDraw != null) {
            customBgDraw.onDraw(canvas);
        }

    }

    @Override
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setCornerRadius(float radius) {
        // No invalidate here, so the new radius appears on the next redraw; any value of 0 or less
        // draws square corners.
        this.radius = radius;
    }

    public void setMaskConfig(MaskConfig maskConfig) {
        this.maskConfig = maskConfig;
    }
}
