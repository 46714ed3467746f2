/*
 * Reveals lines one after another by sliding each one down into its own band from above, and near
 * the end of the duration slides them down out of the band faster, in the same order. onInitLayout
 * gives each non-empty line a begin time and works out totalShowTime. onDrawText maps the local
 * time to an eased progress per line, and drawLine turns that progress into a vertical offset.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PointBlankTextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "PointBlankTextAnimation";

    private List<PointBlankLine> lines;
    private long delay;
    private long lineDuration;
    private long totalShowTime;
    private float disappearSpeed = 1.6f;

    public PointBlankTextAnimation(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        int lineCount = layout.getLineCount();

        // Timing shrinks by sqrt(5 / lines) when there are more than five lines: up to five lines
        // give a 200 ms delay and 500 ms per line, while twenty lines give 100 and 250.
        delay = (long) (Math.sqrt(5.0 / Math.max(lineCount, 5)) * 200);
        lineDuration = (long) (Math.sqrt(5.0 / Math.max(lineCount, 5)) * 500);

        lines = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            // 过滤无效行
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                long minBeginTime = 0;
                // A line may not begin before the line two rows up has finished, e.g. with a 200
                // ms delay and a 500 ms duration row 2 starts at 500 instead of 400.
                if (i > 1) {
                    minBeginTime = lines.get(i - 2).beginTime + lineDuration;
                }
                PointBlankLine line = new PointBlankLine(layout, i, textOrigin);
                lines.add(line);
                line.beginTime = i * delay;
                if (line.beginTime < minBeginTime) {
                    line.beginTime = minBeginTime;
                }
                // totalShowTime ends up as the latest finish time of any line.
                if (line.beginTime + lineDuration > totalShowTime) {
                    totalShowTime = line.beginTime + lineDuration;
                }
            }
        }
    }

    private void drawLine(Canvas canvas, PointBlankLine line, float p) {
        // p = 0 shifts the baseline up by one line height so the text sits above its band, p = 1
        // leaves it in place and p = 2 puts it one line height lower; the clip shows only the part
        // inside the band.
        float baseline = line.top + (line.bottom - line.top) * p + line.baseline - line.bottom;
        canvas.save();
        canvas.clipRect(0, line.top, textStickView.getWidth(), line.bottom);
        canvas.drawText(line.chars.toString(), line.charX[0], baseline, textPaint);
        canvas.restore();
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        // The exit phase starts totalShowTime / 1.6 before the end, e.g. 625 ms before it when
        // totalShowTime is 1000.
        if (time > getDuration() - (totalShowTime / disappearSpeed)) {
            long disappear = time - getDuration() + (long) (totalShowTime / disappearSpeed);
            for (PointBlankLine line : lines) {
                // Each line starts leaving at beginTime / 1.6 into the exit phase and takes
                // lineDuration / 1.6. Lines already gone, with p above 1, are skipped, and lines
                // not yet leaving stay at rest. The + 1 moves the eased value into the range 1 to
                // 2.
                float p = (disappear - line.beginTime / disappearSpeed) * 1.0f / lineDuration * disappearSpeed;
                if (p > 1) continue;
                if (p < 0) p = 0;
                drawLine(canvas, line, QuadraticEaseInOut(p) + 1);
            }
        } else {
            for (PointBlankLine line : lines) {
                // Lines that have not started yet are not drawn, and finished ones are held at p =
                // 1.
                if (time < line.beginTime) continue;
                float p = (time - line.beginTime) * 1.0f / lineDuration;
                if (p > 1) p = 1;
                drawLine(canvas, line, QuadraticEaseInOut(p));
            }
        }
    }

    public static class PointBlankLine extends Line {
        public long beginTime;

        public PointBlankLine(Layout layout, int row, PointF origin) {
            super(layout, row, origin);
        }
    }
}
