/*
 * Draws audio samples as a row of vertical bars BAR_WIDTH apart, each centred vertically with
 * height proportional to the sample's magnitude. setSampledData supplies the samples, updateRange
 * chooses which slice of them spans the clip, and updateBars chooses the bar range and count from
 * the clip's on-screen geometry. Both update methods do nothing until samples are set.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.person.hgylib.util.DisplayUtils;

public class SoundWaveView extends View {

    private static final int BAR_WIDTH = DisplayUtils.dpToPx(3);

    private Paint paint;
    private short[] samples;
    private int sampleOffset;
    private int sampleSpan;
    private int firstBar;
    private int barCount;
    private int samplesPerBar;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF579049);
        paint.setStrokeWidth(DisplayUtils.dpToPx(1));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void updateBars(int clipShowX, int clipStartX, int clipShowWidth) {
        if (samples == null || samples.length <= 0) return;

        // Number of bars that fit across the clip width. For example, with BAR_WIDTH at 9 px a 900
        // px clip gives 100, and a clip scrolled to x 450 starts at bar 50.
        samplesPerBar = Math.round(1f * clipShowWidth / BAR_WIDTH);
        firstBar = Math.round(1f * clipShowX / clipShowWidth * samplesPerBar);
        int extraRenderWidth = DisplayUtils.getScreenWidth() * 2;
        // Drawing is capped at twice the screen width in bars; a 900 px clip on a 1080 px screen
        // stays under 2160 and draws 100 bars.
        barCount = Math.round((clipShowWidth >= extraRenderWidth ? extraRenderWidth : clipShowWidth) / (float) BAR_WIDTH);
        post(() -> {
            invalidate();
        });
    }

    public void updateRange(long frameTime, long visibleOffset, long visibleDuration) {
        if (samples == null) return;

        // Converts times to sample indices by their share of visibleDuration. With 1000 samples,
        // frameTime 2000, visibleOffset 6000 and visibleDuration 10000, sampleOffset is 200 and
        // sampleSpan is 600 - 200 = 400. Does not invalidate, so the new range shows on the next
        // draw.
        sampleOffset = (int) ((double) frameTime / visibleDuration * samples.length);
        sampleSpan = (int) ((double) visibleOffset / visibleDuration * samples.length) - sampleOffset;

        if (sampleSpan < 0) {
            sampleSpan = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (samples == null || samples.length <= 0) return;

        int maxHeight = getHeight();

        // The bound is inclusive, so barCount + 1 bars are tried. x is measured from bar 0 of the
        // clip, not from firstBar.
        for (int barIndex = firstBar; barIndex <= firstBar + barCount; barIndex++) {
            int sampleIndex = sampleOffset + Math.round(1f * barIndex * sampleSpan / samplesPerBar);
            // Indices outside the sample array are skipped instead of drawn.
            if (sampleIndex < 0 || sampleIndex >= samples.length) continue;

            float x = barIndex * BAR_WIDTH;
            // Magnitude divided by Short.MAX_VALUE, plus 2 dp so silent samples still show a short
            // line. For example, 16384 in a 100 px view gives about 50 px plus 2 dp.
            float barHeight = Math.abs(samples[sampleIndex] / (float) Short.MAX_VALUE) * maxHeight + DisplayUtils.dpToPx(2);
            float y = (maxHeight - barHeight) / 2f;
            canvas.drawLine(x, y, x, y + barHeight, paint);
        }
    }

    public void setSampledData(short[] samples) {
        this.samples = samples;
    }

    public void setWaveColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }
}
