/*
 * Fades the text in, holds it, then fades it out over the times in ALPHA_TIME, while showing a
 * single one-line window centred in the view. Until TEXT_TRANSLATION_TOTAL_TIME the lines scroll
 * through that window in a loop, one line per TEXT_TRANSLATION_PER_TIME of eased time, slowing
 * toward the end; after that a fixed line is shown. The constructor starts the list empty and
 * onInitLayout fills it, so drawing before layout does nothing.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation51 extends BaseAnimTextAnimation {
    /***
     * 文字透明度开始时由 0 渐变到 1，结束前再由 1 渐变到 0。
     */
    private static final float ALPHA_TIME[] = new float[] {0, 125000f, 2.416666E06f, 2.708333E06f};

    /**
     * 歌词在固定时长内竖直方向循环滚动，每行滚动 0.25s；滚动结束后停留显示固定一行。
     */
    private static final long TEXT_TRANSLATION_START_TIME = 0;
    private static final long TEXT_TRANSLATION_TOTAL_TIME = 1708333;
    private static final long TEXT_TRANSLATION_PER_TIME = 250000;

    private RectF rectF;
    private float lineHeight; // 每行文字高度
    private float lineBaseline;
    private List<DisplayLine> lines;

    public StoryArtTextAnimation51(View view, long playLength) {
        super(view, playLength);
        rectF = new RectF();
        lines = new ArrayList<>();
    }

    /**
     * Plain ratio without clamping; every caller passes a time between 0 and totalTime.
     */
    private float getProgress(float time, float totalTime) {
        return time / totalTime;
    }

    /**
     * Both bounds are inclusive, so at exactly ALPHA_TIME[1] the fade-in branch runs with progress
     * 1.
     */
    private boolean inAlphaInterval(float animTime, int index1, int index2) {
        return ALPHA_TIME[index1] <= animTime && animTime <= ALPHA_TIME[index2];
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long animTime = (long) (playTime - startTime);
        // Nothing is drawn before the start, after the fade-out has finished, or when there are no lines.
        if (animTime < 0 || animTime > ALPHA_TIME[3] || lines.isEmpty()) {
            return;
        }

        float alpha = 255;
        // 透明度动画：在 (0, 1) 区间渐变显示，在 (2, 3) 区间渐变消失。
        if (inAlphaInterval(animTime, 0, 1)) {
            alpha = easeInCubic(0, 255, getProgress(animTime - ALPHA_TIME[0], ALPHA_TIME[1] - ALPHA_TIME[0]));
        } else if (inAlphaInterval(animTime, 2, 3)) {
            alpha = easeInCubic(255, 0, getProgress(animTime - ALPHA_TIME[2], ALPHA_TIME[3] - ALPHA_TIME[2]));
        }

        textPaint.setAlpha((int) alpha); // 透明度设置，实现文字渐变效果。

        float offsetY = (textStickView.getHeight() - lineHeight) / 2f; // 这里计算文字的 Y 方向偏移量。
        if (animTime < TEXT_TRANSLATION_TOTAL_TIME) {
            // 滚动阶段：歌词循环滚动，每句滚动时间 0.25s。
            long time = (long) easeOutQuad(TEXT_TRANSLATION_START_TIME, TEXT_TRANSLATION_TOTAL_TIME, getProgress(animTime, TEXT_TRANSLATION_TOTAL_TIME));

            rectF.set(TEXT_TRANSLATION_START_TIME, offsetY, textStickView.getWidth(), lineHeight + offsetY);
            // Limits drawing to the one-line band, so the two lines sliding through it are cut at
            // its edges.
            canvas.clipRect(rectF);

            // Wraps the index around the lines. The list is never empty here.
            int index = (int) (time / TEXT_TRANSLATION_PER_TIME) % lines.size(); // 获取当前滚动文字索引。
            DisplayLine line1 = lines.get(index);
            DisplayLine line2 = lines.get((index + 1) % lines.size());
            // 当前句内的滚动进度。
            time = time % TEXT_TRANSLATION_PER_TIME;
            float y = linear(TEXT_TRANSLATION_START_TIME, line1.bottom - line1.top, getProgress(time, TEXT_TRANSLATION_PER_TIME));
            float y1 = offsetY + y; // 当前绘制歌词的 Y 坐标。
            // The next line is drawn at the window's offset plus y, and the current line one line
            // height below it, so as y grows both move down together.
            canvas.drawText(line2.words, line2.charX[0], y1, textPaint);

            y1 += line1.bottom - line1.top;
            canvas.drawText(line1.words, line1.charX[0], y1, textPaint);
        } else {
            // 滚动结束后不再滚动，固定显示一行歌词。
            int index = 6 % lines.size();
            DisplayLine line = lines.get((index + 1) % lines.size());
            canvas.drawText(line.words, line.charX[0], lineBaseline + offsetY, textPaint);
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin);
                lines.add(line);
            }
        }

        // The first line's height and baseline place the window and the fixed line for every line.
        lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
        lineBaseline = layout.getLineBaseline(0);
    }

    public static class DisplayLine extends  Line {
        public String words;

        public DisplayLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);
            words = String.valueOf(this.chars);
        }
    }

}
