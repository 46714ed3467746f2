/*
 * Types text onto a TextStickView one character at a time, with no motion. onInitLayout gives each
 * non-empty layout line a start time, and onUpdate refreshes the elapsed time and invalidates the
 * view. onDrawText draws every character whose start time has passed, or the whole line once all
 * of them have. Characters appear every charDuration, and each line starts where the previous
 * line's character span ends.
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

public class StoryArtTextAnimation37  extends BaseAnimTextAnimation {

    private final float TIME_UNIT = 1000000f;
    private float FRAME_RATE = 24f;

    private List<DisplayLine> lines;

    /**
     * Each character appears 0.13 * 1,000,000 = 130000 units after the previous one.
     */
    private float charDuration = 0.13f * TIME_UNIT;

    private int curStamp;
    private float curTime;

    public StoryArtTextAnimation37(View textView, long duration) {
        super(textView, duration);
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            // A line is complete after one charDuration per character; for example, 5 characters
            // starting at time 0 finish at 650000.
            float lineEndTime = line.lineBeginTime + charDuration * line.chars.length();
            if (curTime >= lineEndTime) { //整行显示完毕
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            } else if (curTime > line.lineBeginTime && curTime < lineEndTime) { //正在显示中
                for (int idx = 0; idx < line.wordBeginTimes.length; idx++) {
                    // Start times rise along the line, so the first character that has not started
                    // ends the loop.
                    if (curTime < line.wordBeginTimes[idx]) {
                        break;
                    }
                    canvas.drawText(line.words[idx], line.charX[idx], line.baseline, textPaint);
                }
            } else {
                // Later lines start later, so none of them can have begun either.
                return;
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
        // The flag is set only for this draw call and cleared right after it.
        view.setOnSuperDraw(true);
        view.draw(canvas);
        view.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();

        int lineCount = layout.getLineCount();
        float beginTime = 0f; //第一个文字延后0s开始显示

        for (int i = 0; i < lineCount; i++) {
            int s = layout.getLineStart(i);
            int e = layout.getLineEnd(i);
            if (s == e) {
                continue;
            }
            DisplayLine line = new DisplayLine(layout, i, textOrigin, beginTime);
            lines.add(line);
            // The next line starts after this line's character span (e - s) times charDuration;
            // for example, a span of 5 adds 650000.
            beginTime += (e - s) * charDuration; //每个文字延后传入
        }
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // Elapsed time converted to a frame index at 24 per second.
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        if (textStickView != null) {
            textStickView.invalidate();
        }
    }

    /**
     * Line split into one-character strings whose start times are charDuration apart, beginning at
     * the line's start time.
     */
    public class DisplayLine extends Line {
        public float lineBeginTime;
        public float lineWidth;

        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public DisplayLine(Layout layout, final int line, PointF textOrigin, float beginTime) {
            super(layout, line, textOrigin);
            lineBeginTime = beginTime;
            lineWidth = this.charX[chars.length() - 1] + this.charWidth[chars.length() - 1] - this.charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordDurations = new float[chars.length()];

            for (int i = 0; i < chars.length(); i++) {
                wordBeginTimes[i] = beginTime + i * charDuration;
                wordDurations[i] = charDuration;
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }

}
