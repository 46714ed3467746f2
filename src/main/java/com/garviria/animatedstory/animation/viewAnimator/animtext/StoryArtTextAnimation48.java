/*
 * Brings lines in one after another. Each line zooms up from nothing about the horizontal centre
 * of its baseline while sliding down from one line height above into place, then stays drawn. Each
 * line's animation lasts lineDuration, and the next line begins halfway through it, so
 * neighbouring lines overlap.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation48 extends BaseAnimTextAnimation {
    private long lineDuration;
    private static final long TEXT_TOTAL_TIME = 625000;
    private List<DisplayLine> lines;// 每行文字

    public StoryArtTextAnimation48(View view, long playLength) {
        super(view, playLength);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long animTime = (long) (playTime - startTime);
        for (DisplayLine line : lines) {
            if (animTime < line.lineBeginTime) {
                continue;
            }
            if (animTime < line.lineBeginTime + lineDuration) {
                canvas.save();
                float progress = (animTime - line.lineBeginTime) * 1.0f / lineDuration;
                if (progress > 1) {
                    progress = 1;
                }
                // The eased progress is used as the scale factor, running from 0 to 1.
                float scale = CubicEaseIn(progress);
                scale = linear(0, 1, scale);// 当前行文字的缩放比例。

                // Starts one line height above the resting position and eases out to 0.
                float offsetY = easeOutCubic(-(line.bottom - line.top), 0, progress);// 整行文字的竖直偏移量。
                canvas.scale(scale, scale, canvas.getWidth() / 2f, line.baseline);

                // Because the translate follows the scale, the offset is applied in scaled
                // coordinates.
                canvas.translate(0, offsetY);

                canvas.drawText(line.words, line.charX[0], line.baseline, textPaint);
                canvas.restore();
            } else {
                canvas.drawText(line.words, line.charX[0], line.baseline, textPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Division comes first: 4 lines give 625000 / 4 × 2 = 312500, with starts at 0, 156250,
        // 312500 and 468750. Empty lines count here but get no start time.
        lineDuration = TEXT_TOTAL_TIME / layout.getLineCount() * 2;

        long lineTime = 0; // 当前行开始播放的时间点。
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, lineTime);
                lines.add(line);
                lineTime += lineDuration / 2; // 下一行在当前行播放到一半时开始
            }
        }

    }

    public static class DisplayLine extends  Line {
        public String words;
        public long lineBeginTime;

        public DisplayLine(Layout layout, int line, PointF textOrigin, long beginTime) {
            super(layout, line, textOrigin);
            this.lineBeginTime = beginTime;
            words = String.valueOf(this.chars);
        }

    }
}
