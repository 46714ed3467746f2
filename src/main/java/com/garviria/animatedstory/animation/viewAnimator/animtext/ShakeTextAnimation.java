/*
 * Draws each non-empty text line whole and, on frames whose local time in ms is a multiple of 5,
 * shifts it 5px left and up to make it jitter.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShakeTextAnimation extends BaseAnimTextAnimation {
    private List<Line> lines;

    public ShakeTextAnimation(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onDrawText (Canvas canvas) {
        long time = getLocalTime();
        for (Line line : lines) {
            // Frame times land on arbitrary milliseconds, so the shifted frames come irregularly
            // rather than on a fixed beat.
            if (time % 5 == 0) {
                canvas.drawText(line.chars.toString(), line.charX[0] - 5, line.baseline - 5, textPaint);
            } else {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Empty layout lines are skipped, so each Line drawn has characters.
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                // exclude empty lines
                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
            }
        }
    }
}
