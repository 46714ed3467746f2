/*
 * Traces each line's glyph outlines with a white stroke over a fixed total time, shared out by
 * character count. onInitLayout splits TEXT_TOTAL_TIME evenly per character and gives each
 * non-empty line a start time after all earlier lines' characters. It also fills each line's path
 * with the text outline. onDrawText fills every outline with the text paint, then strokes the part
 * reached so far, walking contours in order with one shared PathMeasure.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation54 extends BaseAnimTextAnimation {
    /**
     * Total stroke time for all text, split evenly by character, in the same units as playTime -
     * startTime.
     */
    private static final long TEXT_TOTAL_TIME = 2291666;

    private List<DisplayLine> lines;
    /**
     * Scratch path reused for every stroked segment, reset before each getSegment.
     */
    private Path path;
    private PathMeasure measure;
    private Paint paint;
    private long perWordTime;
    private int wordNum;

    public StoryArtTextAnimation54(View targetView, long textStartTime) {
        super(targetView, textStartTime);
        path = new Path();
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long currentScaledTime = (long) ((playTime - startTime));

        lineLoop:
        for (DisplayLine line : lines) {
            measure.setPath(line.path, false);
            long lineStartTime = line.lineBeginTime;
            // The filled outline is drawn for every line even before its trace starts, so the text
            // stays visible and the stroke goes on top.
            canvas.drawPath(line.path, textPaint);
            if (currentScaledTime < lineStartTime) {
                continue;
            }

            //所有轮廓的总长度
            float ce = 0;
            // Sums every contour's length to get the line's full outline length; the measure must
            // be reset afterwards because nextContour has moved it past the last contour.
            do {
                ce += measure.getLength();
            } while (measure.nextContour());
            measure.setPath(line.path, false);

            long endTime = lineStartTime + perWordTime * (line.endIndex - line.startIndex);
            if (currentScaledTime < endTime) {

                // Fraction of the line's own slot that has elapsed; a 4-char line with perWordTime
                // 100000 that began 200000 ago is at 0.5.
                float percent = (currentScaledTime - lineStartTime) * 1.f / (perWordTime * (line.endIndex - line.startIndex));
                int distance = (int) (percent * ce);
                int drawn = 0;
                // Strokes whole contours while the remaining distance exceeds the current one;
                // with contours of 100, 120 and 80 and a distance of 150, the first is drawn whole
                // and 50 units of the second. If the contours run out, the loop moves to the next
                // line.
                while (distance - drawn > measure.getLength()) {
                    path.reset();
                    measure.getSegment(0, measure.getLength(), path, true);
                    canvas.drawPath(path, paint);
                    drawn += measure.getLength();
                    if (!measure.nextContour()) {
                        continue lineLoop;
                    }
                }

                path.reset();
                // Partial segment from the start of the current contour up to the remaining
                // distance.
                measure.getSegment(0, distance - drawn, path, true);
                canvas.drawPath(path, paint);

            } else {
                // Past the line's slot, the whole outline is stroked.
                canvas.drawPath(line.path, paint);

            }
        }

    }


    @Override
    protected void onInitLayout(Layout textLayout) {
        measure = new PathMeasure();

        // Counts characters from every line, including lines later skipped as empty, which add
        // zero.
        wordNum = 0;

        for (int i = 0; i < textLayout.getLineCount(); i++) {

            int textStartIndex = textLayout.getLineStart(i);
            int textEndIndex = textLayout.getLineEnd(i);
            wordNum += (textEndIndex - textStartIndex);
        }

        // With no characters it returns before lines or perWordTime are set.
        if (wordNum <= 0) {
            return;
        }

        // Integer division: 10 characters give 229166 each, so the last line ends a few units
        // before TEXT_TOTAL_TIME.
        perWordTime = TEXT_TOTAL_TIME / wordNum;
        lines = new ArrayList<>();
        long lineStartTime = 0;
        for (int i = 0; i < textLayout.getLineCount(); i++) {

            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            if (lineStart == lineEnd) {
                //不存在文字
                continue;
            }

            DisplayLine line = new DisplayLine(textLayout, i, textOrigin, lineStartTime);
            lines.add(line);
            // Turns the line's text into an outline placed at the first char's x and the baseline,
            // stored in the line's path for PathMeasure.
            textPaint.getTextPath(line.chars.toString(), 0, line.chars.length(), line.charX[0], line.baseline, line.path);
            lineStartTime += perWordTime * (lineEnd - lineStart);
        }
    }

    public static class DisplayLine extends Line {

        public float lineWidth;
        public String[] words;
        public Path path;
        public long lineBeginTime;


        public DisplayLine(Layout layout, int line, PointF textOrigin, long lineStartTime) {
            super(layout, line, textOrigin);
            lineBeginTime = lineStartTime;
            path = new Path();

            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];

            for (int i = 0; i < chars.length(); i++) {
                words[i] = String.valueOf(chars.charAt(i));
            }
        }
    }
}
