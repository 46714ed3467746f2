/*
 * Makes each word jump up into its line from below, word by word and line by line, then fades all
 * text out over the final 600 ms. onInitLayout builds a JumpLine per non-empty layout line holding
 * word strings, x positions and start times. onDrawText either draws every word at its baseline
 * with falling alpha, or moves each started word toward its baseline inside a clip for its line.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JumpTextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "JumpTextAnimation";

    private List<JumpLine> lines;
    private long totalShowTime;

    public JumpTextAnimation(final View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        if (time > getDuration() - 600) {
            // Alpha falls linearly from 255 to 0: duration 3000 and time 2700 give 127.
            textPaint.setAlpha((int) (255 * (1f - 1f * (time - getDuration() + 600) / 600)));
            for (JumpLine line : lines) {
                for (int i = 0; i < line.words.length; i++) {
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                }
            }
        } else {
            textPaint.setAlpha(255);
            for (JumpLine line : lines) {
                canvas.save();
                // The clip spans one line height above the top down to the bottom, so words below
                // the line stay hidden while a word above its baseline still shows.
                canvas.clipRect(0, 2 * line.top - line.bottom, textStickView.getWidth(), line.bottom);
                for (int i = 0; i < line.words.length; i++) {

                    long wordBeginTime = line.wordBeginTimes[i];
                    if (time >= wordBeginTime) {
                        // Progress is clamped to 1; BackEaseOut shapes it, and the word sits line
                        // height times one minus that value below its baseline.
                        float progress = 1f * (time - wordBeginTime) / JumpLine.wordDuration;
                        if (progress > 1) {
                            progress = 1;
                        }
                        progress = 1 - BackEaseOut(progress);
                        float realBaseLine = line.baseline + (line.bottom - line.top) * progress;
                        canvas.drawText(line.words[i], line.wordX[i], realBaseLine, textPaint);
                    }
                }
                canvas.restore();
            }
        }

    }

    @Override
    protected void onInitLayout(Layout layout) {

        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                JumpLine line = new JumpLine(layout, i, textOrigin);
                if (line.words.length > 0) {
                    lines.add(line);
                    // totalShowTime keeps the latest end time of the last word across lines.
                    long endTime = line.wordBeginTimes[line.words.length - 1] + JumpLine.wordDuration;
                    if (totalShowTime < endTime) totalShowTime = endTime;
                }
            }
        }
    }

    public static class JumpLine extends Line {
        public static long wordDuration = 680;
        public long lineBeginTime;
        public String[] words;
        public long[] wordBeginTimes;
        public float[] wordX;

        public JumpLine(Layout layout, int line, PointF origin) {
            super(layout, line, origin);
            // Start is 200 ms per layout line index, and that index counts skipped empty lines.
            lineBeginTime = line * 200;
            // Splits on single spaces; j steps over each word plus one space to reach its first
            // character, so "hi you" gives wordX charX[0] and charX[3] and start times +0 and
            // +100.
            words = chars.toString().split(" ");
            wordBeginTimes = new long[words.length];
            wordX = new float[words.length];
            for (int i = 0, j = 0; i < words.length; j += words[i].length() + 1, i++) {
                wordBeginTimes[i] = lineBeginTime + 100 * i;
                wordX[i] = charX[j];
            }
        }
    }

    @Override
    public void resetInitial() {
        textPaint.setAlpha(255);
        textStickView.invalidate();
    }
}
