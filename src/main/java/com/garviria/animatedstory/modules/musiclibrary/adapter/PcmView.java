/*
 * Draws a range of 16-bit PCM samples as a centered waveform: one vertical line per sample,
 * mirrored around the horizontal middle, plus a baseline across the full width. setSamples stores
 * the samples and range and computes the line endpoints ahead of time. onDraw then draws only the
 * stored range with a lazily created orange stroke.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.person.hgylib.util.DisplayUtils;

public class PcmView extends View {

    /**
     * One dp in pixels, used both as the x step between samples and as the stroke width, so
     * neighboring lines touch.
     */
    public static final float LINE_WIDTH = DisplayUtils.getDensity();
    /**
     * Distance in pixels from the center line that a sample equal to max reaches.
     */
    public static final float MAX_AMPLITUDE_PADDING = DisplayUtils.dpToPx(25);
    private Paint paint;
    private short[] samples;
    private float[] points;
    private int sampleMax;
    private int startIndex, endIndex;

    public PcmView(Context context) {
        super(context);
    }

    public PcmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSamples(short[] samples, int max, int start, int end) {

        this.samples = samples;
        this.sampleMax = max;
        this.startIndex = start;
        this.endIndex = end;
        // An out-of-range request still stores its arguments and redraws, but without computing
        // new points.
        if (samples == null  || start >= samples.length  ||  end > samples.length) {
            invalidate();
            return;
        }

        // each sample is one vertical line segment: 4 floats (x0, y0, x1, y1)
        if (points == null || points.length < samples.length * 4)
            points = new float[samples.length * 4];

        for (int i = start; i < end; i++) {

            short sample = samples[i];
            // Points go at the sample's own index times 4, while x restarts at 0 for index start.
            points[i * 4] = (i - start) * LINE_WIDTH;
            // For example, sample 16384 with max 32768 spans from -12.5dp to +12.5dp around the
            // center; a negative sample only swaps the two ends.
            points[i * 4 + 1] = -sample * 1.0f / max * MAX_AMPLITUDE_PADDING;
            points[i * 4 + 2] = (i - start) * LINE_WIDTH;
            points[i * 4 + 3] = sample * 1.0f / max * MAX_AMPLITUDE_PADDING;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xFFFF803B);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(LINE_WIDTH);
        }

        // Moves y = 0 to the vertical middle so the mirrored endpoints from setSamples land above
        // and below it.
        canvas.translate(0, getHeight() / 2f);

        // drawLines takes its offset and count in floats, hence the factor of 4 per sample.
        if (samples != null  &&  points != null) {
            // draw wave line
            if (startIndex * 4 < points.length  &&  endIndex * 4 <= points.length)
                canvas.drawLines(points, startIndex * 4, (endIndex - startIndex) * 4, paint);

        }

        canvas.drawLine(0, 0, getWidth(), 0, paint);
    }
}
