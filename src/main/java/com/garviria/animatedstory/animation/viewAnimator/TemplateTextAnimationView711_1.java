/*
 * Reveals text character by character, each character fading in over 0.3 TIME_UNIT while it moves
 * up from one line height below its baseline. onInitLayout must run first and gives characters
 * start times 0.06 TIME_UNIT apart; onDrawText then draws against elapsed play time. The start
 * counter is set to 2 after each line, so every later line restarts its timing instead of
 * continuing from where the previous line ended.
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

public class TemplateTextAnimationView711_1 extends BaseAnimTextAnimation {
    private final float TIME_UNIT = 1000000L;
    private List<DisplayLine> lines;
    private final float PER_WORD_TIME = 0.3f * TIME_UNIT;

    public TemplateTextAnimationView711_1(View view, long startTime) {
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
                    // Example: 0.15 TIME_UNIT after a character's start, t = 0.5, which gives half
                    // alpha and half the line-height offset.
                    float alpha = linear(0f, 255f, t);
                    float translationY = linear(line.translationY[i], 0f, t);
                    textPaint.setAlpha((int) alpha);
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline + translationY, textPaint);
                    // Full opacity is restored so that finished characters are not drawn at this
                    // character's alpha.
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
            // Empty lines are skipped because DisplayLine indexes charX at chars.length() - 1,
            // which needs at least one character.
            if (lineStart != lineEnd) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin);
                for (int j = 0; j < line.wordBeginTimes.length; j++) {
                    line.wordBeginTimes[j] = chars * getNextStartTime();
                    chars++;
                }
                // Example: the first line's characters start at 0, 0.06, 0.12 and so on; each
                // later line restarts at 2 × 0.06 = 0.12 TIME_UNIT and then steps by 0.06, so it
                // animates alongside the first line.
                chars = 2;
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
                // The rise distance is the full line height, bottom minus top.
                translationY[i] = (bottom - top);
                step++;
            }
        }
    }

    private float getNextStartTime() {
        float deltaTime = 0.06f * TIME_UNIT;
        return deltaTime;
    }
}
