/*
 * Brings a text in one character at a time, each new character sliding leftward into place while
 * fading in with a cubic ease-in. onInitLayout divides a fixed 500,000-unit budget evenly over all
 * characters and builds one DisplayLine per non-empty layout line with each character's start time
 * and resting x. onDrawText compares the elapsed time with those start times on every frame. lines
 * is only assigned by onInitLayout, which must run before drawing.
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

public class TemplateTextAnimationView10063_2 extends BaseAnimTextAnimation {
    private static final long TEXT_TOTAL_TIME = 500 * 1000;
    private static final float TEXT_DX = 3.0f;
    private List<DisplayLine> lines;
    /**
     * Per-character time, read by the DisplayLine constructor, so it must be set before any line
     * is built.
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
            // Width from the first character's x to the right edge of the last; DisplayLine is
            // only built for lines whose start and end differ.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];

            int index = 0;
            for (int i = 0; i < chars.length(); i++) {
                // With 500,000 over 20 characters wordDuration is 25,000, so the third character
                // of a line starting at 100,000 begins at 150,000.
                wordBeginTimes[i] = lineBeginTime + wordDuration * i;
                wordDurations[i] = wordDuration;
                wordX[i] = charX[index];
                words[i] = chars.charAt(i) + "";
                index++;
            }
        }
    }

    public TemplateTextAnimationView10063_2(View view, long animationWidthTime) {
        super(view, animationWidthTime);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long currTime = (long) (playTime - startTime);
        for (DisplayLine displayLine : lines) {
            for (int i = 0; i < displayLine.words.length; i++) {
                long wordBeginTime = displayLine.wordBeginTimes[i];
                // Characters whose start time has not come are left out entirely, so the text
                // grows from the first character onward.
                if (currTime < wordBeginTime)
                    continue;
                if (currTime < wordBeginTime + wordDuration) {
                    float ratio = 1.0f * (currTime - wordBeginTime) / displayLine.wordDurations[i];
                    if (ratio > 1) ratio = 1;
                    float targetRatio = CubicEaseIn(ratio);
                    float shift = linear(1, 0, targetRatio);
                    // The offset is the view's height times a factor that falls to 0 as the eased
                    // ratio reaches 1: with a height of 120 a character starts up to 120 pixels
                    // right of its resting x and ends exactly on it.
                    float dx = textStickView.getHeight() * shift;
                    float alpha = linear(0, 255, targetRatio);
                    textPaint.setAlpha((int) alpha);
                    canvas.drawText(displayLine.words[i],displayLine.wordX[i] + dx, displayLine.baseline, textPaint);
                    // Only alpha changes in this class, so resetting it to 255 is enough for the
                    // next character.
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
        if (characterNumber <= 0) {
            return;
        }
        // Integer division spreads the budget evenly; the remainder is dropped.
        wordDuration = TEXT_TOTAL_TIME / characterNumber;
        long lineBeginTIme = 0;
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            if (lineStart == lineEnd)
                continue;
            lines.add(new DisplayLine(layout, i, textOrigin, lineBeginTIme));
            // Each line starts when the previous line's characters have all had their window.
            lineBeginTIme += wordDuration * (lineEnd - lineStart);
        }
    }

    float CubicEaseIn(float t) {
        return t * t * t;
    }
}
