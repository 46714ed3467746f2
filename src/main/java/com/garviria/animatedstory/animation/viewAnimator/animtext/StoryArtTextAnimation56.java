/*
 * Drops characters in from above while fading them in, each starting at an independent random
 * time. Each DisplayLine gives every character a random start within TEXT_TOTAL_TIME and a random
 * upward offset. Over PER_WORD_TIME, onDrawText eases each character with CubicEaseOut from that
 * offset down to the baseline and from alpha 0 to 255, then draws it in place. Starts are drawn
 * separately, so two characters can share one.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//无序，每个字从上方落下并淡入
public class StoryArtTextAnimation56 extends BaseAnimTextAnimation {
    private static final long TEXT_TOTAL_TIME = 1041666;
    /**
     * Every character animates for this fixed span whatever the character count, so the last can
     * finish as late as TEXT_TOTAL_TIME plus this.
     */
    private static final long PER_WORD_TIME = 500000;

    private List<DisplayLine> lines;

    private Random random;

    public StoryArtTextAnimation56(View targetView, long textStartTime) {
        super(targetView, textStartTime);
        random = new Random();
    }

    private long getNextStartTime() {
        // Uniform in [0, TEXT_TOTAL_TIME).
        int offset = random.nextInt((int) TEXT_TOTAL_TIME);
        return offset;
    }

    @Override
    protected void onDrawText(Canvas canvas) {

        long currentScaledTime = (long) ((playTime - startTime));

        for (DisplayLine line : lines) {
            for (int i = 0; i < line.words.length; i++) {
                long wordStartTime = line.wordBeginTimes[i];
                if (currentScaledTime < wordStartTime) {
                    continue;
                }
                if (currentScaledTime < wordStartTime + PER_WORD_TIME) {

                    float value = (currentScaledTime - wordStartTime) * 1f / PER_WORD_TIME;
                    value = value > 1 ? 1 : value;
                    //缓动动画
                    float percent = CubicEaseOut(value);
                    //alpha 0->255
                    float a = linear(0, 255, percent);
                    //用translationY控制
                    float translationY = linear(line.translationY[i], 0, percent);
                    textPaint.setAlpha((int) a);
                    // The offset moves from its start value toward zero as percent grows, so the
                    // character settles onto the baseline.
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline + translationY, textPaint);
                    textPaint.setAlpha(255);
                } else {
                    // After its span the character is drawn at the baseline at full alpha with no
                    // offset.
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                }

            }
        }

    }

    @Override
    protected void onInitLayout(Layout textLayout) {

        lines = new ArrayList<>();
        for (int i = 0; i < textLayout.getLineCount(); i++) {

            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            if (lineStart == lineEnd) {
                //不存在文字
                continue;
            }

            DisplayLine line = new DisplayLine(textLayout, i, textOrigin);
            lines.add(line);
        }
    }

    /**
     * Non-static so its constructor can use the enclosing random.
     */
    public class DisplayLine extends Line {

        public float lineWidth;
        public String[] words;
        public long[] wordBeginTimes;
        public float[] wordX;
        public float[] translationY;


        public DisplayLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);

            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordX = new float[chars.length()];
            translationY = new float[chars.length()];
            int wordIndex = 0;
            for (int i = 0; i < chars.length(); i++, wordIndex++) {
                wordBeginTimes[i] = getNextStartTime();
                wordX[i] = charX[wordIndex];
                words[i] = String.valueOf(chars.charAt(i));
                // (top - bottom) is negative when top lies above bottom, so the start sits between
                // 0 and 2.5 line heights higher; a 40 px line with nextFloat 0.5 gives -50.
                translationY[i] = (random.nextFloat()) * (top - bottom) * 2.5f;
            }
        }
    }


}
