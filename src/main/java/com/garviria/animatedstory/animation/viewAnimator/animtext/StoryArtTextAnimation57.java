/*
 * Shows each line whole for a fixed span, starting the lines one after another with a short
 * stagger, then hides them. onInitLayout gives the first non-empty line TEXT_START_TIME and each
 * later one TEXT_DELAY_TIME more. onDrawText draws a line only while elapsed time is inside its
 * span.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

//每行依次出现，出现后消失
public class StoryArtTextAnimation57 extends BaseAnimTextAnimation {
    private static final long PER_TEXT_TIME = 1125000;
    private static final long TEXT_START_TIME = 83333;
    private static final long TEXT_DELAY_TIME = 83333;

    private List<DisplayLine> lines;

    public StoryArtTextAnimation57(View targetView, long textStartTime) {
        super(targetView, textStartTime);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long currentScaledTime = (long) ((playTime - startTime));

        for (DisplayLine line : lines) {
            long lineStartTime = line.lineBeginTime;

            if (currentScaledTime < lineStartTime) {
                continue;
            }
            // Each line vanishes PER_TEXT_TIME after its start; the first stops showing at
            // 1208333.
            if (currentScaledTime < lineStartTime + PER_TEXT_TIME) {
                canvas.drawText(line.words, line.charX[0], line.baseline, textPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        lines = new ArrayList<>();
        // Empty lines are skipped without advancing the stagger, so the first three non-empty
        // lines start at 83333, 166666 and 249999.
        long lineStartTime = TEXT_START_TIME;
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            if (lineStart == lineEnd) {
                //不存在文字
                continue;
            }

            DisplayLine line = new DisplayLine(textLayout, i, textOrigin, lineStartTime);
            lines.add(line);

            lineStartTime += TEXT_DELAY_TIME;
        }
    }

    public static class DisplayLine extends Line {

        public String words;
        public long lineBeginTime;

        public DisplayLine(Layout layout, int line, PointF textOrigin, long lineStartTime) {
            super(layout, line, textOrigin);

            lineBeginTime = lineStartTime;
            words = String.valueOf(chars);
        }

    }
}
