/*
 * Reveals text one character at a time in reading order. Each character, treated as a word, starts
 * at three times the text size and fully transparent, and eases to normal size and full opacity
 * within its slot, then stays drawn. onInitLayout sets wordDuration to TEXT_TOTAL_TIME divided by
 * the total character count before building lines, since each DisplayLine reads it to time its
 * characters. Each line starts once every character of the previous line has had its slot.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation47 extends BaseAnimTextAnimation {
    private static final float TEXT_SIZE_SCALE = 3;
    private static final long TEXT_TOTAL_TIME = 1708333;

    private long wordDuration; // 词中每个单词播放的时长。
    private List<DisplayLine> lines; // 每行包含的 Word。
    public StoryArtTextAnimation47(View view, long playLength) {
        super(view, playLength);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        float progress;
        float scale;
        float alpha;
        float textSize = textPaint.getTextSize();
        // Elapsed time since this animation's start; characters whose start time is later are not
        // drawn yet.
        long animTime = (long) (playTime - startTime);
        for (DisplayLine line : lines) {
            for (int i = 0; i < line.words.length; i++) {
                long wordTime = line.wordBeginTimes[i]; // 每个单词开始播放的时间点。
                if (animTime >= wordTime) {
                    if (animTime < wordTime + wordDuration) { // 当前单词播放期间的动画特效。
                        // Fraction of the character's slot used so far, clamped to 1 and then
                        // eased in cubically, so the change is slow at first and fast at the end.
                        progress = (animTime - wordTime) * 1.0f / line.wordDurations[i];
                        if (progress > 1) {
                            progress = 1;
                        }
                        progress = CubicEaseIn(progress);
                        scale = linear(TEXT_SIZE_SCALE, 1, progress);
                        alpha = linear(0, 255f, progress);
                        textPaint.setAlpha((int) alpha);
                        textPaint.setTextSize(textSize * scale);
                        canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                        // Size and alpha are put back so characters past their slot are drawn at
                        // normal size and full opacity.
                        textPaint.setTextSize(textSize);
                        textPaint.setAlpha(255);
                    } else {
                        canvas.drawText(line.words[i], line.wordX[i], line.baseline, textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        int charCount = 0; // 总字符数。
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            charCount += (endIndex - startIndex);
        }

        // Returning here keeps the division below from dividing by zero; lines then stays unset.
        if (charCount <= 0) {
            return;
        }
        // Integer division: 20 characters give 1708333 / 20 = 85416 per character.
        wordDuration = TEXT_TOTAL_TIME / charCount;

        long lineTime = 0; // 当前行开始播放的时间点。
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                // A line of 5 characters starting at 0 moves the next line's start to 5 × 85416 =
                // 427080.
                DisplayLine line = new DisplayLine(layout, i, textOrigin, lineTime);
                lines.add(line);

                //下一行从本行所有字符播放完后开始
                lineTime += (endIndex - startIndex) * wordDuration;
            }
        }
    }

    /**
     * Inner, not static, so it can read the enclosing wordDuration; every character becomes a
     * one-character word with its own start time, duration and x.
     */
    public class DisplayLine extends Line {
        public long lineBeginTime; // 当前行播放时刻。
        public float[] wordX;
        public String[] words; // 当前行包含的单词（此处每个字即代表一个单词）。
        public long[] wordBeginTimes; // 每个单词的播放时刻。
        public long[] wordDurations; // 每个单词的播放时长。
        public float lineWidth;

        public DisplayLine(Layout layout, int line, PointF textOrigin, long beginTime) {
            super(layout, line, textOrigin);
            this.lineBeginTime = beginTime;

            // Spans from the first character's left edge to the last character's right edge; lines
            // are only built when non-empty, so both indexes exist.
            this.lineWidth = this.charX[chars.length() - 1] + this.charWidth[chars.length() - 1] - this.charX[0];
            words = new String[chars.length()];
            wordBeginTimes = new long[chars.length()];
            wordDurations = new long[chars.length()];
            wordX = new float[chars.length()];
            for (int index = 0, wordIndex = 0; index < chars.length(); index++, wordIndex++) {
                wordBeginTimes[index] = beginTime + index * wordDuration;
                wordDurations[index] = wordDuration;
                wordX[index] = charX[wordIndex];
                words[index] = String.valueOf(chars.charAt(index));
            }
        }
    }
}
