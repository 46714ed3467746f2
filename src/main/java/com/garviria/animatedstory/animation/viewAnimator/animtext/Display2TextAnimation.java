/*
 * Shows a layout one line at a time in a single slot at the vertical centre of the view, on a
 * padded background band whose width follows the current line. onInitLayout chains the lines so
 * that each starts after the previous one has dropped in, held still and bobbed. Each frame,
 * onDrawText picks the newest started line, sizes and draws the band, clips to it and places the
 * line for its current stage. Over the first 500 ms it also scales, rotates and fades the whole
 * view in.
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

public class Display2TextAnimation extends BaseAnimTextAnimation {

    private List<DisplayLine> lines;
    private Paint bgPaint;
    private long textDelay;
    private float lineHeight;
    private int backgroundColor = Color.BLACK;
    private float lineBaseline;
    /**
     * These fields are static, so all instances share them, and each onInitLayout overwrites them
     * using its own view's density.
     */
    private static float bgPadding;
    private static float minBgHeight;

    public Display2TextAnimation(View view, long duration) {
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
        // For the first 750 ms (textDelay 250 plus firstDelay 500) the band spans the full view
        // width. After that it fits the current line.
        if (t < textDelay + DisplayLine.firstDelay) {
            bgWidth = textStickView.getWidth();
        } else {
            bgWidth = 0f;
            for (int i = 0; i < lines.size(); i++) {
                DisplayLine line = lines.get(i);
                // The band starts adapting 60 ms before a line appears and takes 100 ms to blend
                // from the previous line's padded width. Going from 200 px to 300 px, it is 250 px
                // at 50 ms. The first line has no predecessor, so it jumps straight to its own
                // width.
                long beginTime = line.wordBeginTimes - 60;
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
        canvas.drawRect(textStickView.getWidth() / 2f - bgWidth / 2, bgTop, textStickView.getWidth()/2f + bgWidth/2, bgBottom, bgPaint);


        // Clipping to the band hides the part of a line that is still above the slot while it
        // drops in.
        canvas.clipRect(textStickView.getWidth()/2f - bgWidth / 2, (textStickView.getHeight() - lineHeight) / 2f,
                textStickView.getWidth()/2f + bgWidth/2, (textStickView.getHeight() - lineHeight) / 2f + lineHeight);

        for (DisplayLine line : lines) {
            if (t < line.wordBeginTimes) {
                continue;
            }
            // Only the newest started line is drawn; once the next line has begun, this one is
            // skipped.
            int next = lines.indexOf(line) + 1;
            if (next < lines.size() && t >= lines.get(next).wordBeginTimes) {
                continue;
            }
            // For wordDurations (500 ms) the line drops from one line height above into place
            // while fading in. It then holds still for another 500 ms.
            if (t < line.wordBeginTimes + line.wordDurations) {
                // first stage
                float rate = (t - line.wordBeginTimes) * 1f / line.wordDurations;
                if (rate > 1f) {
                    rate = 1f;
                }
                float offsetY = -lineHeight * (1 - rate);
                float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 + offsetY;
                textPaint.setAlpha((int) (rate * 255));
                canvas.drawText(line.words, line.wordX, baseline, textPaint);
            } else if (t < line.wordBeginTimes + line.wordDurations + line.wordDurations) {
                // second stage
                float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2;
                textPaint.setAlpha(255);
                canvas.drawText(line.words, line.wordX, baseline, textPaint);
            } else if (t < line.wordBeginTimes + line.wordDurations + line.wordDurations + 3600) {
                textPaint.setAlpha(255);
                // third stage
                float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2;
                long progress = (t - line.wordBeginTimes + line.wordDurations + line.wordDurations) % 1200;
                // Each 1200 ms cycle raises the baseline 10 px over 100 ms, then swings between
                // +10 and -10 px in 200 ms steps and settles back by 800 ms. It rests until the
                // cycle ends; at progress 200 it is back at 0.
                if (progress < 100) {
                    baseline = baseline - progress / 100f * 10f;
                } else if (progress < 300) {
                    baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 - 10 +
                            ((progress - 100f) * 20 / 200f);
                } else if (progress < 500) {
                    baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 + 10 -
                            (progress - 300) * 20 / 200f;
                } else if (progress < 700) {
                    baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 - 10 +
                            (progress - 500) * 20 / 200f;
                } else if (progress < 800) {
                    baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2 + 10 -
                            (progress - 700) * 10 / 100f;
                }
                canvas.drawText(line.words, line.wordX, baseline, textPaint);
            } else {
                float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2;
                textPaint.setAlpha(255);
                canvas.drawText(line.words, line.wordX, baseline, textPaint);
            }
        }

        // Progress is clamped at 1 after firstDelay. Its easeOutQuart value sets the scale and
        // alpha and turns the rotation from -180 degrees toward upright.
        float scaleX = t * 1.0f / DisplayLine.firstDelay;
        if (scaleX > 1) {
            scaleX = 1;
        }
        float rate = easeOutQuart(scaleX);
        textStickView.setScaleX(rate);
        textStickView.setScaleY(rate);
        textStickView.setRotation(-180 + 180 * rate);
        textStickView.setAlpha(rate);
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        bgPaint.setColor(backgroundColor);
        // The flag is raised only while textStickView draws itself over the solid fill, and it is
        // cleared right after.
        textStickView.setOnSuperDraw(true);
        canvas.drawRect(0, 0, textStickView.getWidth(), textStickView.getHeight(), bgPaint);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        textDelay = 250;
        lines = new ArrayList<>();
        long beginDelay = textDelay + DisplayLine.firstDelay;
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            DisplayLine line = new DisplayLine(layout, i, textOrigin, beginDelay);
            lines.add(line);
            // Each line starts 4600 ms after the previous one (500 entry, 500 hold, 3600 bobbing).
            // With the first line at 750, the second starts at 5350.
            beginDelay = line.wordBeginTimes + line.wordDurations + line.wordDurations + 3600;
        }
        lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
        lineBaseline = layout.getLineBaseline(0);
        bgPadding = 10 * textStickView.getResources().getDisplayMetrics().density;
        minBgHeight = 3 * textStickView.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setColor(int color) {
        // A colour of 0 selects white rather than the field's default of black.
        if (color == 0) {
            backgroundColor = Color.WHITE;
        } else {
            backgroundColor = color;
        }
        // bgPaint is assigned only after the super constructor returns; a call made before then
        // just stores the colour.
        if (bgPaint != null) {
            bgPaint.setColor(backgroundColor);
        }
    }

    /**
     * 单行文本
     */
    public static class DisplayLine extends Line {
        public static long firstDelay = 500;
        public long lineBeginTime;
        public long wordBeginTimes;
        public long wordDurations;
        public String words;
        public float lineWidth;
        public float wordX;

        public DisplayLine(Layout layout, int line, PointF origin, long beginDelay) {
            super(layout, line, origin);
            lineBeginTime = beginDelay;
            // The width runs from the first character's x to the right edge of the last character,
            // which requires chars to be non-empty.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = chars.toString();

            wordBeginTimes = beginDelay;
            wordDurations = 500;
            wordX =  charX[0];
        }
    }
}
