/*
 * Reveals characters one at a time in a random order, each fading in over its own slot.
 * onInitLayout counts the characters and splits TEXT_TOTAL_TIME into that many equal slots. As
 * each DisplayLine is built, every character draws a random unused slot from wordIndexArray.
 * onDrawText skips characters whose slot has not started, fades those in progress from alpha 0 to
 * 255 with CubicEaseIn, and draws finished ones opaque.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//逐个画出来，无序
public class StoryArtTextAnimation55 extends BaseAnimTextAnimation {
    private static final long TEXT_TOTAL_TIME = 1041666;

    private List<DisplayLine> lines;
    private long perWordTime;
    private int wordNum;
    /**
     * Slot indices not yet handed out, with keys and values both 0..wordNum-1; filled by
     * initWordIndexSet and drained by getNextStartTime.
     */
    private SparseIntArray wordIndexArray;
    private Random random;

    public StoryArtTextAnimation55(View targetView, long textStartTime) {
        super(targetView, textStartTime);
        wordIndexArray = new SparseIntArray();
        random = new Random();
    }

    //获取下一个不相同的开始时间
    private long getNextStartTime() {
        // Picks a random remaining slot and removes it, so no two characters share a start; at
        // least one slot must be left, as Random.nextInt(0) throws. With perWordTime 208333 and
        // slot 3 drawn, the start is 624999.
        int randomKeyIndex = random.nextInt(wordIndexArray.size());
        int wordIndex = wordIndexArray.keyAt(randomKeyIndex);
        wordIndexArray.delete(wordIndex);
        return wordIndex * perWordTime;
    }

    private void initWordIndexSet() {
        for (int i = 0; i < wordNum; i++) {
            wordIndexArray.put(i, i);
        }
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
                if (currentScaledTime < wordStartTime + perWordTime) {

                    float value = (currentScaledTime - wordStartTime) * 1f / perWordTime;
                    // Clamp only; the enclosing check already keeps value below 1.
                    value = value > 1 ? 1 : value;
                    //缓动动画
                    float percent = CubicEaseIn(value);
                    //alpha 0-255
                    float a = linear(0, 255, percent);
                    // Alpha is restored right after each faded draw because textPaint is shared by
                    // all characters.
                    textPaint.setAlpha((int) a);
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                    textPaint.setAlpha(255);
                } else {
                    canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        // wordNum is reset here, so a second layout call counts the chars afresh.
        wordNum = 0;
        // Drops slots left over from an earlier layout so they do not mix with the new count's
        // slots.
        wordIndexArray.clear();
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            int textStartIndex = textLayout.getLineStart(i);
            int textEndIndex = textLayout.getLineEnd(i);
            wordNum += (textEndIndex - textStartIndex);
        }
        if (wordNum <= 0) {
            return;
        }
        initWordIndexSet();
        // Integer division: 5 characters give 208333 each.
        perWordTime = TEXT_TOTAL_TIME / wordNum;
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
     * Non-static so its constructor can call the enclosing getNextStartTime; onInitLayout must
     * therefore fill wordIndexArray before any line is built.
     */
    public class DisplayLine extends Line {

        public float lineWidth;
        public String[] words;
        public long[] wordBeginTimes;
        public float[] wordX;

        public DisplayLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);

            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordX = new float[chars.length()];
            int wordIndex = 0;
            for (int i = 0; i < chars.length(); i++, wordIndex++) {
                // Slots are drawn in the order characters are visited across lines, but which slot
                // each one gets is random.
                wordBeginTimes[i] = getNextStartTime();
                wordX[i] = charX[wordIndex];
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
