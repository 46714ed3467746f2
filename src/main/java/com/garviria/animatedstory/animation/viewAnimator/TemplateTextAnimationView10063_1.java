/*
 * Types a text in one character at a time, each new character shrinking from three times its size
 * to normal while fading in with a cubic ease-in. onInitLayout splits a fixed 500,000-unit budget
 * evenly over all characters of the layout. It builds one DisplayLine per non-empty layout line,
 * holding each character's start time and x. onDrawText compares the elapsed time with those start
 * times on every frame, so onInitLayout must have assigned lines before drawing.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView10063_1 extends BaseAnimTextAnimation {
    private static final long TEXT_TOTAL_TIME = 500 * 1000;
    private static final float TEXT_SIZE_SCALE = 3.0f;
    private List<DisplayLine> lines;
    /**
     * Per-character animation time; DisplayLine reads it in its constructor, so onInitLayout
     * assigns it before creating any line.
     */
    private long wordDuration;

    public class DisplayLine extends Line {

        public float lineWidth;
        public long lineBeginTime;
        public long[] wordBeginTimes;
        public long[] wordDurations;
        public String[] words;
        public float[] wordX;

        public DisplayLine(Layout layout, int line, PointF origin, long lineBeginTime) {
            super(layout, line, origin);
            this.lineBeginTime = lineBeginTime;
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];

            int index = 0;
            for (int i = 0; i < chars.length(); i++) {
                // Start times step by wordDuration from the line's own start, so the characters of
                // one line follow each other without gaps.
                wordBeginTimes[i] = lineBeginTime + wordDuration * i;
                wordDurations[i] = wordDuration;
                wordX[i] = charX[index];
                words[i] = chars.charAt(i) + "";
                index++;
            }
        }
    }

    public TemplateTextAnimationView10063_1(View view, long animationWidthTime) {
        super(view, animationWidthTime);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        float baseTextSize = textPaint.getTextSize();
        long currTime = (long) (playTime - startTime);
        for (DisplayLine displayLine : lines) {
            for (int i = 0; i < displayLine.words.length; i++) {
                long wordBeginTime = displayLine.wordBeginTimes[i];
                if (currTime < wordBeginTime)
                    continue;
                // Characters inside their window are drawn scaled and faded; characters whose
                // window has passed are drawn plainly with the unchanged paint.
                if (currTime < wordBeginTime + wordDuration) {
                    float ratio = 1.0f * (currTime - wordBeginTime) / displayLine.wordDurations[i];
                    if (ratio > 1) ratio = 1;
                    float targetRatio = CubicEaseIn(ratio);
                    // If linear interpolates from its first to its second argument, size falls
                    // from 3 to 1; at half the window the cubic gives 0.125, so the character is
                    // still drawn at 2.75 times its size.
                    float size = linear(TEXT_SIZE_SCALE, 1, targetRatio);
                    float alpha = linear(0, 255, targetRatio);

                    textPaint.setAlpha((int) alpha);
                    textPaint.setTextSize(baseTextSize * size);
                    canvas.drawText(displayLine.words[i], displayLine.wordX[i], displayLine.baseline, textPaint);
                    // Restoring base size and full alpha keeps later characters and lines from
                    // inheriting this character's values.
                    textPaint.setTextSize(baseTextSize);
                    textPaint.setAlpha(255);
                } else {
                    canvas.drawText(displayLine.words[i], displayLine.wordX[i], displayLine.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        int characterNumber = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            characterNumber += lineEnd - lineStart;
        }
        // A layout with no characters returns here before lines or wordDuration is assigned.
        if (characterNumber <= 0) {
            return;
        }
        // Integer division: 10 characters give 50,000 each, and any remainder of the budget is
        // dropped.
        wordDuration = TEXT_TOTAL_TIME / characterNumber;
        long lineBeginTIme = 0;
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            if (lineStart == lineEnd)
                continue;
            lines.add(new DisplayLine(layout, i, textOrigin, lineBeginTIme));
            // With that example, a first line of 4 characters moves the next line's start to
            // 200,000, so lines play one after another.
            lineBeginTIme += wordDuration * (lineEnd - lineStart);
        }
    }

    float CubicEaseIn(float t) {
        return t * t * t;
    }
}
