/*
 * Plays each layout line word by word inside a centred background band: words drop into the line
 * slot from above, staggered, and later fall away downward. Over the first 300 ms the band opens,
 * first widening and then growing taller. It then tracks the width of the current line and closes
 * in reverse over the last 300 ms. onInitLayout spreads the lines evenly over the time in between
 * and gives every word a start, a duration and an x position, which onDrawText reads each frame.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class DisplayTextAnimation extends BaseAnimTextAnimation {

    private List<DisplayLine> lines;
    private Paint bgPaint;
    private long lineDuration;
    private float lineHeight;
    private int backgroundColor = Color.WHITE;
    private float lineBaseline;
    private static float bgPadding;
    private static float minBgHeight;

    public DisplayTextAnimation(View view, long duration) {
        super(view, duration);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long t = getLocalTime();
        float bgTop = (textStickView.getHeight() - lineHeight) / 2f;
        bgTop -= bgPadding;
        float bgBottom = (textStickView.getHeight() - lineHeight) / 2f + bgPadding + lineHeight;
        float bgWidth;
        // Over firstDelay (300 ms) the band widens to the first line's padded width at
        // minBgHeight, then grows to full height. At 75 ms the rate is 0.25, so the width is half.
        if (t < DisplayLine.firstDelay) {                       // first stage
            float rate = t * 1f / DisplayLine.firstDelay;
            bgWidth = lines.get(0).lineWidth + bgPadding * 2;   // 第一行宽度

            if (rate < 0.5f) {                              // 0 ~ 0.5 扩大宽度
                bgWidth *= rate * 2;
                bgBottom = bgTop + minBgHeight;             // min height

            } else {                                        // 0.5 ~ 1 扩大高度
                bgBottom = bgTop + minBgHeight + (bgBottom - bgTop - minBgHeight) * (rate - 0.5f) * 2;
            }
        } else if (t > getDuration() - DisplayLine.firstDelay) {    // last stage
            long tLast = t - getDuration() + DisplayLine.firstDelay;
            float rate = tLast * 1f / DisplayLine.firstDelay;

            bgWidth = lines.get(lines.size() - 1).lineWidth + bgPadding * 2;

            if (rate < 0.5f) {                              // 0 ~ 0.5 缩小高度
                bgTop = bgTop + (bgBottom - bgTop - minBgHeight) * rate * 2;

            } else {                                        // 0.5 ~ 1 缩小宽度
                bgTop = bgBottom - minBgHeight;
                bgWidth *= (1 - (rate - 0.5f) * 2);
            }
        } else {                                    // normal stage
            bgWidth = 0f;
            for (int i = 0; i < lines.size(); i++) {
                DisplayLine line = lines.get(i);
                // A line that splits into no words, such as one made only of spaces, is skipped
                // because it has no wordBeginTimes[0].
                if (line.words.length == 0) continue;
                long beginTime = line.wordBeginTimes[0] - 60;
                if (t >= beginTime) {
                    bgWidth = line.lineWidth + bgPadding * 2;

                    if (t <= beginTime + 100) {
                        if (--i > -1) {
                            float lastBgWidth = lines.get(i).lineWidth + bgPadding * 2;
                            float rate = 1f * (t - beginTime) / 100;
                            bgWidth = lastBgWidth + (bgWidth - lastBgWidth) * rate;
                        }
                        break;
                    }
                }
            }
        }
        canvas.drawRect(textStickView.getWidth() / 2 - bgWidth / 2, bgTop, textStickView.getWidth() / 2 + bgWidth / 2, bgBottom, bgPaint);

        canvas.clipRect(textStickView.getWidth() / 2 - bgWidth / 2, (textStickView.getHeight() - lineHeight) / 2f,
                textStickView.getWidth() / 2 + bgWidth / 2, (textStickView.getHeight() - lineHeight) / 2f + lineHeight);

        for (DisplayLine line : this.lines) {
            // 逐词动画
            for (int i = 0; i < line.words.length; i++) {
                // Each word starts 60 ms before its wordBeginTimes and leaves lineDuration later,
                // so words exit with the same 50 ms stagger they entered with.
                long beginTime = line.wordBeginTimes[i] - 60;
                if (t < beginTime)
                    continue;

                if (t < beginTime + lineDuration) {
                    float rate = (t - beginTime) * 1f / line.wordDurations[i];
                    if (rate > 1f) {
                        rate = 1f;
                    }

                    // Subtracting 1 turns the eased value into an offset in line heights: a full
                    // line height above the slot at 0, none at 1.
                    rate = (float) (QuadraticEaseInOut(rate) - 1f);
                    float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 + lineHeight * rate;
                    canvas.drawText(line.words[i], line.wordX[i], baseline, textPaint);
                } else {
                    // The exit moves the word down by its eased fraction of a line height. The
                    // word stops being drawn once its own wordDurations has passed.
                    float rate = (t - beginTime - lineDuration - 0) * 1f / line.wordDurations[i];
                    if (rate > 1f)
                        continue;

                    rate = (float) QuadraticEaseOut(rate);
                    float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 + lineHeight * rate;
                    canvas.drawText(line.words[i], line.wordX[i], baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        bgPaint.setColor(backgroundColor);
        textStickView.setOnSuperDraw(true);
        canvas.drawRect(0, 0, textStickView.getWidth(), textStickView.getHeight(), bgPaint);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    /**
     * lineDuration splits the time between opening and closing across all layout lines, empty ones
     * included. With a duration of 3600 and three lines it is 1000, so the lines start at 300,
     * 1300 and 2300.
     */
    @Override
    protected void onInitLayout(Layout layout) {

        // 逐行动画
        lineDuration = (getDuration() - DisplayLine.firstDelay * 2) / layout.getLineCount();
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            DisplayLine line = new DisplayLine(layout, i, textOrigin, lineDuration * i + DisplayLine.firstDelay);
            lines.add(line);
        }
        lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
        lineBaseline = layout.getLineBaseline(0);
        bgPadding = 10 * textStickView.getResources().getDisplayMetrics().density;
        minBgHeight = 3 * textStickView.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setColor(int color) {
        if (color == 0) {
            backgroundColor = Color.WHITE;
        } else {
            backgroundColor = color;
        }
        if (bgPaint != null) {
            bgPaint.setColor(backgroundColor);
        }
    }

    /**
     * 单行文本
     */
    public static class DisplayLine extends Line {
        public static long firstDelay = 300;
        public long lineBeginTime;
        public long[] wordBeginTimes;
        public long[] wordDurations;
        public String[] words;
        public float lineWidth;
        public float[] wordX;

        public DisplayLine(Layout layout, int line, PointF origin, long beginDelay) {
            super(layout, line, origin);
            lineBeginTime = beginDelay;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            // Consecutive spaces produce empty words, and each still advances charIndex by one, so
            // every word's x stays aligned with its characters.
            words = chars.toString().split(" ");


            // 逐词动画
            wordBeginTimes = new long[words.length];
            wordDurations = new long[words.length];

            wordX = new float[words.length];

            for (int i = 0, charIndex = 0; i < words.length; i++) {
                wordBeginTimes[i] = beginDelay + 50 * i;
                // Durations rise toward 200 ms for the last word, and starts are 50 ms apart. With
                // three words the durations are 146, 173 and 200 ms.
                wordDurations[i] = (long) ((0.6f + 0.4 * (i + 1) / words.length) * 200);
                wordX[i] = charX[charIndex];
                // The + 1 steps over the space that split removed.
                charIndex += words[i].length() + 1;
            }
        }
    }
}
