/*
 * Draws a waveform from a flat array of line segments, plus a horizontal center line. setLines
 * stores the array and requests a redraw; onDraw draws nothing until an array has been set.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.strange.androidlib.util.AppContextHolder;

public class PcmView extends View {

    /**
     * Worked out once when the class loads, from the screen width minus 100dp.
     */
    public static final int CELL_WIDTH = AppContextHolder.getScreenWidth() - AppContextHolder.dpToPx(100);
    /**
     * A stroke of one density unit, i.e. 1dp in pixels.
     */
    public static final float PCM_LINE_WIDTH = AppContextHolder.density;

    private Paint paint;
    private float[] lines;

    public PcmView(Context context) {
        super(context);
    }

    public PcmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(null == lines) {
            return;
        }
        if(null == paint) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#FF51EEA5"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(PCM_LINE_WIDTH);
        }
        canvas.translate(0, getHeight()/2.0f);
        canvas.drawLines(lines, paint);
        canvas.drawLine(0, 0, getWidth(), 0, paint);

    }

    public void setLines(float[] lines) {
        this.lines = lines;
        invalidate();
    }
}
