/*
 * Draws text one character at a time, each character fading in while it rises into place from one
 * line height below its baseline. onInitLayout must run before onDrawText. It builds a DisplayLine
 * for each non-empty layout line and gives every character a start time 0.1 TIME_UNIT after the
 * previous one, counting across lines. On each frame, onDrawText compares elapsed play time
 * against those start times.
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

public class TemplateTextAnimationView702_1 extends BaseAnimTextAnimation {
    private final float TIME_UNIT = 1000000L;
    private List<DisplayLine> lines;
    /**
     * Fade length per character; with starts 0.1 TIME_UNIT apart, about two characters are
     * mid-fade at any moment.
     */
    private final float PER_WORD_TIME = 0.2f * TIME_UNIT;

    public TemplateTextAnimationView702_1(View view, long startTime) {
        super(view, startTime);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long curTime = (long) (playTime - startTime);
        for (DisplayLine line : lines) {
            for (int i = 0; i < line.words.length; i++) {
                if (curTime < line.wordBeginTimes[i]) {
                    // 还没到
                } else if (curTime < line.wordBeginTimes[i] + PER_WORD_TIME) {
                    // 正在渐变
                    float t = (curTime - line.wordBeginTimes[i]) * 1f / PER_WORD_TIME;
                    if (t > 1f) {
                        t = 1f;
                    }
                    // Example: a character starting at 0.3 TIME_UNIT and drawn at 0.4 TIME_UNIT
                    // gets t = 0.5, so its alpha is halfway to 255 and it sits half a line height
                    // below the baseline.
                    float alpha = linear(0f, 255f, t);
                    float translationY = linear(line.translationY[i], 0f, t);
                    textPaint.setAlpha((int) alpha);
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline + translationY, textPaint);
                    // Full opacity is restored so that characters whose fade has finished are not
                    // drawn at this character's alpha.
                    textPaint.setAlpha(255);
                }else{
                    // 已经渐完
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        int chars = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Empty lines are skipped because DisplayLine reads charX at chars.length() - 1, which
            // needs at least one character.
            if (lineStart != lineEnd) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin);
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    // chars keeps counting across lines, so the fifth character overall starts at
                    // 4 × 0.1 = 0.4 TIME_UNIT, whichever line holds it.
                    line.wordBeginTimes[j] = chars * getNextStartTime();
                    chars++;
                }
                lines.add(line);
            }
        }
    }

    public class DisplayLine extends Line {
        public float lineWidth;
        public String[] words;
        public float[] wordBeginTimes;
        public float[] wordX;
        public float[] translationY;

        public DisplayLine(Layout layout, int lineNum, PointF textOrigin) {
            super(layout, lineNum, textOrigin);
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new float[chars.length()];
            wordX = new float[chars.length()];
            translationY = new float[chars.length()];
            int step = 0;
            for (int i = 0; i < chars.length(); i++) {
                wordX[i] = charX[step];
                words[i] = String.valueOf(chars.charAt(i));
                // Each character starts its rise one full line height (bottom - top) below the
                // baseline.
                translationY[i] = (bottom - top);
                step++;
            }
        }
    }

    private float getNextStartTime() {
        float deltaTime = 0.1f * TIME_UNIT;
        return deltaTime;
    }
}
