/*
 * Reveals the laid-out text one character at a time at a fixed 250 ms per character, then shows
 * all of it. onInitLayout collects each non-empty line and its characters. onDrawText turns the
 * local time into the index of the newest visible character, draws the lines before that
 * character's line in full, and draws its own line up to it. After typing ends, and in a closing
 * window before the end of the duration, every line is drawn whole; otherwise nothing appears
 * until 10 ms.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 打字机效果2介绍：字符被逐个打出
 */
public class TypeText2Animation extends BaseAnimTextAnimation {
    /**
     * Milliseconds each character takes to appear; set to 250 in onInitLayout.
     */
    private long charTime;
    /**
     * Starting x for the running begin and end positions of each line; chosen from the alignment
     * in onInitLayout.
     */
    private float beginWidth;
    private float endWidth;
    /**
     * Layout line index of the character being typed; it is taken from that character each frame
     * and used to index lines.
     */
    private int lineNum;
    /**
     * Number of characters on finished lines, recomputed from 0 each frame; subtracting it turns
     * the global index into an index within the current line.
     */
    private int beginChar;
    private List<Line> lines;
    private List<MyChar> myChars;
    private Paint paintLine;
    private Path path;
    /**
     * Time reserved at the end for the complete text; the full-text branch starts at the duration
     * minus this value minus a further 100 ms.
     */
    private long lastFrameTime;
    public TypeText2Animation(View view, long duration) {
        super(view, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
        lastFrameTime = 1200;//结尾完整显示文字的时长
    }

    /**
     * Appends a MyChar for each character of the line with a running begin and end x: left
     * alignment grows only the end, centre moves both outward by half a width, and opposite moves
     * only the begin leftward. Each call restarts from the fields. E.g. centred from 100 with
     * widths 10 and 20, the characters get 95 to 105, then 85 to 115.
     */
    public void addMyChar(Line line, int lineNum) {
        //同一行内的起止位置逐字累加
        float beginwidth = beginWidth;
        float endwidth = endWidth;
        for (int i = 0; i < line.endIndex - line.startIndex; i++) {
            MyChar myChar = new MyChar(line, i, lineNum);
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                endwidth += myChar.width;
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                beginwidth -= myChar.width / 2;
                endwidth += myChar.width / 2;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                beginwidth -= myChar.width;
            }
            myChar.setBeginWidth(beginwidth);
            myChar.setEndWidth(endwidth);
            myChars.add(myChar);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        //结尾字体出来
        if (localTime >= getDuration() - lastFrameTime - 100) {
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }
        if (localTime > 10) {
            // Typing lasts charTime per character after the 10 ms delay: with 12 characters, from
            // 10 to 3010 ms.
            if (localTime < charTime * myChars.size() + 10) {
                beginChar = 0;
                // E.g. at 1010 ms, (1010 - 10) / 250 = 4, so the fifth character is the newest one
                // shown; the clamp keeps the index inside the list.
                int nowIndex = (int) ((localTime - 10) / charTime);
                nowIndex = Math.max(0, Math.min(myChars.size() - 1, nowIndex));
                if (myChars.size() <= 0) { return; }
                if (lineNum != myChars.get(nowIndex).lineNum) { lineNum = myChars.get(nowIndex).lineNum; }
                for (int i = 0; i < lineNum; i++) {
                    // Finished lines are drawn from their own x.
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    // Each finished line adds the length of its charX array to beginChar.
                    beginChar += lines.get(i).charX.length;
                }
                if (lineNum < lines.size() && myChars.size() > 0) {
                    canvas.drawText(lines.get(lineNum).chars, 0, nowIndex + 1 - beginChar, lines.get(lineNum).charX[0],
                                    myChars.get(nowIndex).baseline, textPaint);
                }
            } else {//文字已经全部打完
                // Reached between the end of typing and the start of the closing window.
                for (Line line : lines) { canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint); }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // The base x is the view centre, the left padding, or the right edge of textBounds,
        // depending on the alignment.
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
        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);//行在text的位置
            int end = layout.getLineEnd(i);
            if (start != end) {
                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
                addMyChar(line, i);
            }
        }
        paintLine = new Paint();
        paintLine.setColor(0xffffffff);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5f);
        path = new Path();
        // This rate does not depend on getDuration, so the typing span grows with the text length
        // alone.
        charTime = 250;
        // Resetting the progress fields lets a new layout start typing from the first line.
        lineNum = 0;
        beginChar = 0;
    }

    /**
     * Glyph, its box on its line, its line index, and the running begin and end x that addMyChar
     * assigns.
     */
    public static class MyChar {
        private char mChar;
        private int lineNum;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
        private float width;
        private float beginWidth;
        private float endWidth;

        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public void setBeginWidth(float beginWidth) { this.beginWidth = beginWidth; }

        public void setEndWidth(float endWidth) { this.endWidth = endWidth; }

        /**
         * Builds a character from a line and an index within it; only this constructor sets width
         * and lineNum, which addMyChar and onDrawText read.
         */
        public MyChar(Line line, int index, int lineNum) {
            mChar = line.chars.charAt(index);
            left = line.charX[index];
            top = line.top;
            right = line.charX[index] + line.charWidth[index];
            width = line.charWidth[index];
            bottom = line.bottom;
            baseline = line.baseline;
            this.lineNum = lineNum;
        }

    }
}
