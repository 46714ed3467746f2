/*
 * Shows the text one line at a time in the same spot: each line is visible for lineDuration, then
 * hidden as the next takes over, and after the last window nothing is drawn. Every line is drawn
 * on one shared baseline taken from the first layout line and centred in the view's height.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation49 extends BaseAnimTextAnimation {
    private long lineDuration;
    private float lineHeight;
    private float lineBaseline;
    private static final long TEXT_TOTAL_TIME = 2666666;
    private List<DisplayLine> lines;

    public StoryArtTextAnimation49(View view, long playLength) {
        super(view, playLength);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long animTime = (long) (playTime - startTime); // 当前动画时间点。
        // Centres one line height in the view, e.g. view height 300, line height 60 and first
        // baseline 45 give 45 + 120 = 165.
        float baseline = lineBaseline + (textStickView.getHeight() - lineHeight) / 2f; // 修正 Y 轴基线。
        for (DisplayLine line : lines) {
            if (animTime < line.lineBeginTime) {
                continue;
            }
            if (animTime < line.lineBeginTime + lineDuration) {
                // Lines whose window has passed fall through without drawing, so only one line
                // shows at a time.
                canvas.drawText(line.words, line.charX[0], baseline, textPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {

        // 4 lines give 2666666 / 4 = 666666 each, starting at 0, 666666, 1333332 and 1999998;
        // empty lines count here but get no window, which shortens the total.
        lineDuration = TEXT_TOTAL_TIME / layout.getLineCount();

        long lineTime = 0; // 当前行开始播放的时间点。
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int startIndex = layout.getLineStart(i);
            int endIndex = layout.getLineEnd(i);
            if (startIndex != endIndex) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, lineTime);
                lines.add(line);
                lineTime += lineDuration;
            }
        }

        lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
        lineBaseline = layout.getLineBaseline(0);
    }

    public static class DisplayLine extends Line {
        public String words;
        public long lineBeginTime;

        public DisplayLine(Layout layout, int line, PointF textOrigin, long beginTime) {
            super(layout, line, textOrigin);
            this.lineBeginTime = beginTime;
            words = String.valueOf(this.chars);
        }

    }
}
