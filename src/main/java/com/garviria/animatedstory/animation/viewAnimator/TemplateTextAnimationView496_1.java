/*
 * Draws text with a white outline and a glow tinted by the text color, and writes it out one
 * character at a time in reading order before showing the whole text for a final stretch.
 * onInitLayout must run first. It builds the non-empty lines, one MyChar per character with its
 * line index and running extent, and the per-character step charTime. onDrawText turns the local
 * time into a character index j and draws every earlier line whole plus a prefix of the current
 * line. Each pass draws the outline paint first and the text paint over it, and updateBorderPaint
 * rebuilds the outline paint from textPaint before every draw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

/**
 * 样式编号 496
 */
public class TemplateTextAnimationView496_1 extends BaseAnimTextAnimation {

    /**
     * Time given to each character of the reveal, in the units of getDuration(); set in
     * onInitLayout and never above 100.
     */
    private long charTime;

    /**
     * Non-empty layout lines in order, rebuilt by onInitLayout.
     */
    private List<Line> lines;
    /**
     * One entry per character across all lines in reading order, so a flat index j reaches its
     * line through the entry's lineNum.
     */
    private List<MyChar> myChars;

    private Paint paintLine;
    private Path path;

    /**
     * Starting point for the extents built in addMyChar, chosen by alignment in onInitLayout.
     */
    private float beginWidth; // 最左边（第一个字母的左边缘）
    private float endWidth; // 最右边

    /**
     * Line holding the character now being written; every line before it is drawn whole.
     */
    private int lineNum;
    /**
     * Sum of the charX lengths of the lines before lineNum, so j + 1 - beginChar is how many
     * characters of the current line to draw.
     */
    private int beginChar;

    /**
     * Outline paint, rebuilt from textPaint by updateBorderPaint before each draw.
     */
    private Paint borderPaint = new Paint();

    /**
     * Subtracted from the duration both for the reveal budget in onInitLayout and for the point
     * where onDrawText switches to the whole text.
     */
    private long lastFrameTime = 1200L; // 最后一帧时长

    public TemplateTextAnimationView496_1(View textStickView, long totalTime) {
        super(textStickView, totalTime);
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
    }


    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        reset();

        updateBorderPaint();
        for (Line line : lines) {
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, borderPaint);
            // The outline is drawn first so the text paint covers its inner part and only the
            // white rim and the glow stay visible.
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        }

    }

    @Override
    protected void onDrawText(Canvas canvas) {
        updateBorderPaint();

        final long localTime = getLocalTime();
        // The whole text shows for the last lastFrameTime plus 100 of the duration; with a
        // duration of 5000, any local time from 3700 on draws every line.
        if (localTime >= getDuration() - lastFrameTime - 100L) {
            // draw
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, borderPaint);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);

            }
            return;
        }
        // Up to 10 nothing is drawn, because the reveal starts 10 into the local time.
        if (localTime > 10L) {
            // The reveal lasts charTime per character; 20 characters at 100 each end it at 2010,
            // after which every line is drawn whole.
            if (localTime < charTime  * myChars.size() + 10L) {


                beginChar = 0;

                // j is the character now being written: with charTime 100, local time 355 gives
                // (355 - 10) / 100 = 3, the fourth character.
                int j = (int) ((localTime - 10L) / charTime);
                j = Math.max(0, Math.min(myChars.size() - 1,j));   //最多写到最后一个字

                if(myChars.size() <= 0){
                    return;
                }

                if (lineNum != myChars.get(j).lineNum){
                    lineNum = myChars.get(j).lineNum;
                }

                // Lines of 5 and 4 characters with j = 6 put lineNum at 1 and beginChar at 5, so 2
                // characters of the second line are drawn.
                for (int i = 0;i < lineNum;i++) {

                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, borderPaint);
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length;
                }

                if (lineNum < lines.size()) {
                    if(myChars.size() > 0){
                        // Draws the prefix of the current line from its first character's x on
                        // character j's baseline, outline then text.
                        canvas.drawText(lines.get(lineNum).chars, 0, j + 1 - beginChar, lines.get(lineNum).charX[0], myChars.get(j).baseline,borderPaint);
                        canvas.drawText(lines.get(lineNum).chars, 0, j + 1 - beginChar, lines.get(lineNum).charX[0], myChars.get(j).baseline,textPaint);
                    }
                }

                //使用j，计算当前行数以及影响是否需要开启新行渲染

            } else {
                // draw
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, borderPaint);
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
            }
        }

    }

    @Override
    public void resetInitial() {
        super.resetInitial();
    }

    private void updateBorderPaint(){
        // Reading the color from the view on every call keeps the fill and the glow in step with
        // color changes.
        textPaint.setColor(textStickView.getCurrentTextColor());
        // set copies textPaint's settings, such as size and typeface, before the outline changes
        // its color, style and stroke.
        borderPaint.set(textPaint);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float textSize = textPaint.getTextSize();
        // Stroke and glow scale with text size: at size 150 the stroke is 6.5 and the shadow
        // radius 30.
        borderPaint.setStrokeWidth(textSize / 150f * 6.5f);

        // The shadow keeps the RGB of the text color with alpha forced to 0xaa.
        borderPaint.setShadowLayer(textSize / 150f * 30f, 0, 0, 0x00000000 | 0x00ffffff & textStickView.getCurrentTextColor() | 0xaa000000);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Alignment picks the anchor the extents grow from: the middle for centered text, the left
        // padding for normal, the right edge of textBounds for opposite.
        Layout.Alignment alignment = this.alignment;
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            beginWidth = width / 2;
            endWidth = width / 2;
        } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            beginWidth = paddingLeft;
            endWidth = beginWidth;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            beginWidth = textBounds.right;
            endWidth = beginWidth;
        }

        // Both lists are built anew, so a second call replaces the earlier layout.
        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int beginLine = layout.getLineStart(i);
            int endLine = layout.getLineEnd(i);
            // Lines with no characters are skipped and get no MyChar entries.
            if (beginLine != endLine) {
                Line line = new Line(layout, i, textOrigin);
                // add char
                lines.add(line);
                addMyChar(line, i);
            }
        }

        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);
        path = new Path();

        // Spreads the smaller of 3000 and the duration less lastFrameTime over all characters, at
        // most 100 each; 20 characters with a duration of 5000 give min(3000 / 20, 100) = 100.
        charTime = Math.min((long)((Math.min(this.getDuration() - lastFrameTime,3000L) * 1.0f) / myChars.size()),100L);
        lineNum = 0;
        beginChar = 0;

    }

    /**
     * Appends one MyChar per character of the line, each holding the running extent of the line up
     * to and including it.
     */
    public void addMyChar(Line line, int lineNum) {
        // Local copies restart the extent at the anchor for each line.
        float beginWidth = this.beginWidth;
        float endWidth = this.endWidth;
        for (int j = 0; j < line.endIndex - line.startIndex; j++) {
            MyChar myChar;
            // The last character gets the same extent update as the others, only in its own
            // branch.
            if (j == line.endIndex - line.startIndex - 1) {
                // 最后一个字
                myChar = new MyChar(line, j, lineNum);
                Layout.Alignment alignment = this.alignment;
                if (alignment == Layout.Alignment.ALIGN_CENTER) {
                    beginWidth -= myChar.width / 2;
                    endWidth += myChar.width / 2;
                } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                    endWidth += myChar.width;
                } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                    beginWidth -= myChar.width;
                }
                myChar.setBeginWidth(beginWidth);
                myChar.setEndWidth(endWidth);
                this.myChars.add(myChar);
                continue;
            } else {
                myChar = new MyChar(line, j, lineNum);
            }
            Layout.Alignment alignment = this.alignment;
            // Centered text grows both ways by half of each width: from anchor 100, two characters
            // of width 20 give 90..110, then 80..120.
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                beginWidth -= myChar.width / 2;
                endWidth += myChar.width / 2;
            } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                endWidth += myChar.width;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                beginWidth -= myChar.width;
            }
            myChar.setBeginWidth(beginWidth);
            myChar.setEndWidth(endWidth);
            this.myChars.add(myChar);
        }

    }

    /**
     * Position and extent of one character; the Line constructor fills width and lineNum, while
     * the other leaves them at 0.
     */
    public static class MyChar {

        private char mChar;
        private float left;
        private float top;
        private float right;
        private float width;
        private float bottom;
        private float beginWidth;
        private float endWidth;
        private float baseline;
        private int lineNum;

        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public void setBeginWidth(float beginWidth) {
            this.beginWidth = beginWidth;
        }

        public void setEndWidth(float endWidth) {
            this.endWidth = endWidth;
        }

        /**
         * Takes the character, its x and its width at index from the line; top, bottom and
         * baseline are the line's own.
         */
        public MyChar(Line line, int index, int lineNum) {
            super();
            this.mChar = line.chars.charAt(index);
            this.left = line.charX[index];
            this.top = line.top;
            this.right = line.charX[index]+line.charWidth[index];
            this.width = line.charWidth[index];
            this.bottom = line.bottom;
            this.baseline = line.baseline;
            this.lineNum = lineNum;
        }
    }
}
