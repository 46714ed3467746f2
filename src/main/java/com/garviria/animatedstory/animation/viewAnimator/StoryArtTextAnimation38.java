/*
 * Reveals text word by word. onInitLayout splits each non-empty layout line on whitespace, records
 * where each word starts in the line, and gives the words start times wordDuration apart,
 * continuing from line to line. onDrawText works out the elapsed time itself on every draw. Each
 * word that has started slides up from below the baseline while fading in over wordDuration, and
 * is drawn at rest once finished. Words are placed at the x of their first character, found
 * through wordsIndex.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation38 extends BaseAnimTextAnimation {

    private final float TIME_UNIT = 1000000f;
    private float FRAME_RATE = 24f;

    private List<DisplayLine> lines;

    /**
     * Each word's fade-and-rise lasts 0.12 * 1,000,000 = 120000 units, which is also the gap
     * between word starts.
     */
    private float wordDuration = 0.12f * TIME_UNIT;

    private int curStamp;
    private float curTime;
    private Rect aRect = new Rect();

    public StoryArtTextAnimation38(View textView, long duration) {
        super(textView, duration);
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // Elapsed time is computed here rather than in onUpdate, so each draw uses the current
        // play position.
        curTime = playTime - startTime;
        curStamp = (int) (curTime / TIME_UNIT * FRAME_RATE);
        textPaint.getTextBounds("A", 0, 1, aRect);
        float singleCharHeight = aRect.height();
        for (int i = 0; i < lines.size(); i++) {
            DisplayLine line = lines.get(i);
            float lineEndTime = line.lineBeginTime + wordDuration * line.chars.length();
            for (int idx = 0; idx < line.words.length; idx++) {
                float beginTime = line.wordBeginTimes[idx];
                float endTime = beginTime + line.wordDurations[idx];
                if (curTime >= endTime) {
                    canvas.drawText(line.words[idx], line.charX[line.wordsIndex[idx]], line.baseline, textPaint);
                } else if (curTime >= beginTime && curTime < endTime) {
                    // Example: begin 0, end 120000 and curTime 30000 give dy 0.25, so alpha is 63
                    // and the word sits 0.6 of a letter height below the baseline.
                    float dy = getProgress(beginTime, endTime, curTime);
                    textPaint.setAlpha((int) (255 * dy));
                    canvas.drawText(line.words[idx], line.charX[line.wordsIndex[idx]], line.baseline + 0.8f * singleCharHeight * (1 - dy), textPaint);
                    // Alpha is restored so that words drawn after this one, and later frames, are
                    // fully opaque.
                    textPaint.setAlpha(255);
                } else {
                    // Words start in order, so the first word that has not started ends this line;
                    // later lines are still checked.
                    break;
                }
            }

        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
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
            // The next line starts once all of this line's words have started; for example, 3
            // words add 360000.
            beginTime += line.words.length * wordDuration; //每个单词延后传入
        }
    }

    /**
     * One laid-out line split into whitespace-separated words, with each word's start offset and
     * start time.
     */
    public class DisplayLine extends Line {
        public float lineBeginTime;
        public float lineWidth;

        public String[] words;
        public int[] wordsIndex;
        public float[] wordBeginTimes;
        public float[] wordDurations;

        public DisplayLine(Layout layout, final int line, PointF textOrigin, float beginTime) {
            super(layout, line, textOrigin);
            lineBeginTime = beginTime;
            lineWidth = this.charX[chars.length() - 1] + this.charWidth[chars.length() - 1] - this.charX[0];

            String string = chars.toString();
            words = string.split("\\s+");
            wordsIndex = new int[words.length];

            // Word 0 is taken to start at index 0, and every later word starts where a non-space
            // follows a space. Example: "ab cd" gives the words ab and cd and wordsIndex [0, 3].
            // The loop stops once every slot is filled.
            if (wordsIndex.length > 0) {
                int wordsIdx = 0;
                wordsIdx++;
                wordsIndex[0] = 0;
                for (int i = 1; i < string.length() && wordsIdx < wordsIndex.length; i++) {
                    if (string.charAt(i) != ' ' && string.charAt(i - 1) == ' ') {
                        wordsIndex[wordsIdx] = i;
                        wordsIdx++;
                    }
                }
            }

            wordBeginTimes = new float[words.length];
            wordDurations = new float[words.length];

            for (int i = 0; i < words.length; i++) {
                wordBeginTimes[i] = beginTime + i * wordDuration;
                wordDurations[i] = wordDuration;
            }
        }
    }

    /**
     * Fraction of the way from b to e, clamped to 0 at or before b and to 1 at or after e.
     */
    private float getProgress(final float b, final float e, final float cur) {
        if (cur <= b) {
            return 0.0f;
        }
        if (cur >= e) {
            return 1.0f;
        }
        float progress = cur - b;
        float duration = e - b;
        return progress / duration;
    }

}
