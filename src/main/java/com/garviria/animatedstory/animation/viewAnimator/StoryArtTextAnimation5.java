/*
 * Draws a text animation lasting 1.5 seconds: a colored line grows outward from the top center,
 * the text lines slide down into place one after another, and a second line then grows along the
 * bottom. onInitLayout must run before drawing, because it builds the DisplayLine list and splits
 * the total time into phases based on the line count. onDrawText derives every position from the
 * time since startTime, so frames can be drawn in any order. onDrawTextBackground draws both lines
 * at full width, in pathColor, behind the text.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation5 extends BaseAnimTextAnimation {
    /**
     * Total length in microseconds: 1.5 seconds.
     */
    private static final float TEXT_TOTAL_TIME = 1.5f * 1e6f;
    /**
     * onInitLayout overwrites both entries: the end of the top line's growth and the start of the
     * bottom line's growth.
     */
    private float[] LINE_STAMP = new float[]{this.lineDuration, TEXT_TOTAL_TIME - this.lineDuration};
    //the text max width
    private float maxTextWidth;
    //standard text height
    private float standardHeight;
    //line display duration
    private float lineDuration;
    /**
     * Time each text line takes to slide in; consecutive lines start this far apart.
     */
    private float textLineDuration;

    private float lineTopOffset;
    private float lineBottomOffset;

    private Path topPath;
    private Path bottomPath;
    private Paint pathPaint;

    private float textMargin;

    private int pathColor = Color.parseColor("#FFC00B");
    private float strokeWidth = 10f;

    private List<DisplayLine> lines;

    /**
     * One laid-out text line, with its measured width and its characters split out one per entry.
     */
    public class DisplayLine extends Line {

        //when the line begin to display
        public float lineBeginTime;

        //the line measure width
        public float lineWidth;

        public String[] words;

        public float[] wordX;

        /**
         * Requires at least one character, since the width reads the last character; onInitLayout
         * only builds lines whose start and end differ.
         */
        public DisplayLine(Layout layout, int line, PointF textOffset, float lineBeginTime) {
            super(layout, line, textOffset);
            this.lineBeginTime = lineBeginTime;
            // Span from the first character's left edge to the last character's right edge, e.g.
            // first x 10, last x 90 with width 12 gives 92.
            lineWidth = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];

            words = new String[chars.length()];
            wordX = new float[chars.length()];

            int count = 0;
            // count always equals i, so each entry pairs one character with its own x position.
            for (int i = 0; i < chars.length(); i++) {
                wordX[i] = charX[count];
                words[i] = String.valueOf(chars.charAt(i));
                count++;
            }

        }
    }

    public StoryArtTextAnimation5(View textView, long startTime) {
        super(textView, startTime);

        textMargin = ScreenUtils.dpToPx(10f);
        initPath();
    }

    /**
     * Clamps to 0..1, so lines whose slot has not begun stay at their starting offset and finished
     * lines stay at rest.
     */
    private float adjust(float fraction) {
        return Math.min(1f, Math.max(0f, fraction));
    }

    private void initPath() {
        topPath = new Path();
        bottomPath = new Path();

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long playTime = (long) (this.playTime - startTime);

        pathPaint.setColor(pathColor);
        topPath.reset();
        bottomPath.reset();

        float centerX = textStickView.getWidth() / 2f;
        float centerY = textStickView.getHeight();

        // Lines may grow to the view width minus the margin on both sides.
        maxTextWidth = textStickView.getWidth() - textMargin * 2;

        //在开始时显示上划线
        float topWidth = (float) easeOutSine(0, 1, Math.min(1, 1f * playTime / LINE_STAMP[0])) * maxTextWidth;
        topPath.moveTo(centerX - topWidth / 2f, 0);
        topPath.lineTo(centerX + topWidth / 2f, 0);
        canvas.drawPath(topPath, pathPaint);

        //在播放完成后显示下划线
        if (playTime > LINE_STAMP[1]) {
            float bottomWidth = (float) easeOutSine(0, 1, Math.min(1, 1f * (playTime - LINE_STAMP[1]) / lineDuration)) * maxTextWidth;
            bottomPath.moveTo(centerX - bottomWidth / 2f, textStickView.getHeight());
            bottomPath.lineTo(centerX + bottomWidth / 2f, textStickView.getHeight());
            canvas.drawPath(bottomPath, pathPaint);
        }

        if (playTime >= LINE_STAMP[0]) {

            //draw text
            for (int i = 0; i < lines.size(); i++) {
                DisplayLine line = lines.get(i);

                // Line i starts i * textLineDuration after the first phase; the offset raises the
                // text by up to standardHeight, and as it shrinks to zero the line slides down
                // onto its baseline.
                float offset = standardHeight * (1f - (float) easeOutCubic(0, 1,
                        adjust((playTime - LINE_STAMP[0] - i * textLineDuration) / textLineDuration)));

                canvas.save();
                // The clip keeps each line's text inside its own box, so raised glyphs stay hidden
                // above it.
                canvas.clipRect(line.charX[0], line.top, line.charX[0] + line.lineWidth, line.bottom);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline - offset, textPaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textView) {
        // The flag is switched on only while textView.draw runs here and cleared right after.
        textView.setOnSuperDraw(true);

        pathPaint.setColor(pathColor);
        canvas.drawLine(textMargin, 0, textView.getWidth() - textMargin, 0, pathPaint);
        canvas.drawLine(textMargin, textView.getHeight(), textView.getWidth() - textMargin, textView.getHeight(), pathPaint);
        textView.draw(canvas);

        textView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        Rect rect = new Rect();
        textPaint.getTextBounds("A", 0, 1, rect);
        // Slide distance is one and a half times the height of a capital A in the current text
        // paint.
        standardHeight = (rect.bottom - rect.top) * 1.5f;

        lines = new ArrayList<>();

        // Time is split into line count + 2 equal parts; with 3 lines, 1.5e6 / 5 gives 300000 for
        // the top line, each text line and the bottom line.
        float lineBeginTime = TEXT_TOTAL_TIME / (layout.getLineCount() + 2);
        lineDuration = lineBeginTime;
        LINE_STAMP[0] = lineDuration;
        LINE_STAMP[1] = TEXT_TOTAL_TIME - lineDuration;

        // Divides by every layout line, empty ones included, while only non-empty lines are added
        // below.
        textLineDuration = (TEXT_TOTAL_TIME - lineDuration * 2) / layout.getLineCount();

        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                DisplayLine line = new DisplayLine(layout, i, textOrigin, lineBeginTime);
                lines.add(line);
                lineBeginTime += textLineDuration;
            }
        }
        lineBottomOffset = lineTopOffset = ScreenUtils.dpToPx(10f) - 3;
    }

    @Override
    public void setColor(int color) {
        // 0 is ignored, so the current color is kept.
        if (color != 0) {
            pathColor = color;
        }
    }
}
