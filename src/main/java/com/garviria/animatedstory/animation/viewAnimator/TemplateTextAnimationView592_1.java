/*
 * Types text out one character at a time, over one TIME_UNIT in total. onInitLayout gives every
 * character an equal share of that time and builds a DisplayLine, with its start time, for each
 * non-empty line. Each DisplayLine precomputes when each of its characters appears. onUpdate
 * stores the elapsed time and invalidates, and onDrawText draws every character that is due.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView592_1 extends BaseAnimTextAnimation {
    private final float TIME_UNIT = 1000000;
    private final float totalDuration = 1 * TIME_UNIT;
    private float curTime;
    private List<DisplayLine> lines;
    private float charDuration;

    public TemplateTextAnimationView592_1(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // Begin times rise across lines and characters, so the first line or character that is
            // not yet due ends its loop.
            if (curTime > line.lineBeginTime) {
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    if (curTime >= line.wordBeginTimes[j]) {
                        // Each character is drawn separately at its own x position, so the spacing
                        // follows the layout.
                        canvas.drawText(line.words[j], line.charX[j], line.baseline, textPaint);
                    } else {
                        break;
                    }
                }
            } else {
                break;
            }
        }
    }


    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        //画背景
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int numOfLines = layout.getLineCount();
        // getLineStart at the line count is the end of the text, so 20 characters give a
        // charDuration of 50000. charDuration must be set here, before any DisplayLine is built,
        // because their constructors read it.
        charDuration = totalDuration / layout.getLineStart(layout.getLineCount());
        int startIndex;
        int endIndex;
        float startTime = 0;
        for (int i = 0; i < numOfLines; i++) {
            startIndex = layout.getLineStart(i);
            endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                lines.add(new DisplayLine(layout, i, textOrigin, startTime));
                // The next line starts after this line's characters; a 5-character line starting
                // at 0 moves the next line to 250000.
                startTime += (endIndex - startIndex) * charDuration;
            }
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Every character's appearance time is at most the total character count times
        // charDuration, so one past totalDuration leaves the full text showing.
        curTime = totalDuration + 1;
        view.invalidate();
    }


    public class DisplayLine extends Line {

        public String[] words;

        public float lineBeginTime;
        public float[] wordDurations;
        public float[] wordBeginTimes;
        public float lineWidth;


        public DisplayLine(Layout layout, int line, PointF origin, float lineBeginTime) {
            super(layout, line, origin);
            this.lineBeginTime = lineBeginTime;
            this.lineWidth = this.charX[this.chars.length() - 1] + this.charWidth[this.chars.length() - 1] - this.charX[0];
            words = new String[this.chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];

            for (int i = 0; i < chars.length(); i++) {
                // The first character appears one charDuration after the line begins, not at its
                // start.
                wordBeginTimes[i] = lineBeginTime + (i + 1) * charDuration;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
