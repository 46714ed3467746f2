/*
 * Draws a waveform from line segments, plus a horizontal baseline, across the vertical middle of
 * the view. setLines stores the segment array and requests a redraw; nothing is drawn until an
 * array is given.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.attachment.AttachViewHolder;
import com.strange.androidlib.util.AppContextHolder;

public class AttachPcmView extends View {

    public final static float PCM_LINE_WIDTH = AppContextHolder.dpToPx(2f);

    private float[] lines;
    private Paint paint;

    public AttachPcmView(Context context) {
        super(context);
    }

    public AttachPcmView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created on the first draw that has lines. Segment coordinates are relative
        // to an origin moved right by AttachViewHolder.MARGIN and down to half the height, an
        // integer division, so a height of 41 puts it at 20. The baseline ends MARGIN short of the
        // right edge.
        if (lines == null) return;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xFFF97718);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(PCM_LINE_WIDTH);
        }
        canvas.translate(AttachViewHolder.MARGIN, getHeight() / 2);
        canvas.drawLines(lines, 0, lines.length, paint);
        canvas.drawLine(0, 0, getWidth() - AttachViewHolder.MARGIN * 2, 0, paint);
    }

    /**
     * The array is kept by reference, not copied, so later changes to it appear on the next draw.
     */
    public void setLines(float[] lines) {
        this.lines = lines;
        invalidate();
    }
}
