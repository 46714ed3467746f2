/*
 * Reveals the laid-out text one character at a time and then shows it all, with the time per
 * character taken from the duration and capped at 100 ms. onInitLayout collects each non-empty
 * line and its characters and computes that time. onDrawText converts the local time into the
 * index of the newest visible character, draws the lines before that character's line in full, and
 * draws its own line up to it. After the typing span, and in a closing window before the end of
 * the duration, every line is drawn whole.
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
 * 打字机效果3介绍：字符被逐个打出
 */
public class TypeText3Animation extends BaseAnimTextAnimation {
    /**
     * Milliseconds per character: the typing budget (duration minus lastFrameTime, at most 3000)
     * divided over the characters, and never more than 100.
     */
    private long charTime;
    private float beginWidth;
    private float endWidth;
    /**
     * Layout line index of the newest visible character, refreshed from that character each frame.
     */
    private int lineNum;
    /**
     * Characters on finished lines, recounted from 0 each frame and subtracted to index within the
     * current line.
     */
    private int beginChar;
    private List<Line> lines;
    private List<MyChar> myChars;
    private Paint paintLine;
    private Path path;
    /**
     * Time reserved at the end for the complete text; the full-text branch begins this many ms
     * plus 100 before the duration ends.
     */
    private long lastFrameTime;
    public TypeText3Animation(View view, long duration) {
        super(view, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
        lastFrameTime = 1200;//结尾完整显示文字的时长
    }

    /**
     * Appends a MyChar for each character with a running begin and end x set by the alignment,
     * restarting from the fields for each line. E.g. right-aligned from 300 with widths 10 and 20,
     * the begins are 290 then 270 while the ends stay at 300.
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
            // With charTime 100 and 25 characters, typing runs from 10 to 2510 ms.
            if (localTime < charTime * myChars.size() + 10) {
                beginChar = 0;
                // E.g. with 60 ms per character, at 250 ms the index is (250 - 10) / 60 = 4.
                int nowIndex = (int) ((localTime - 10) / charTime);
                nowIndex = Math.max(0, Math.min(myChars.size() - 1, nowIndex));
                if (myChars.size() <= 0) { return; }
                // lineNum follows the newest character, so the loop below draws every earlier line
                // in full.
                if (lineNum != myChars.get(nowIndex).lineNum) { lineNum = myChars.get(nowIndex).lineNum; }
                for (int i = 0; i < lineNum; i++) {
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length;
                }
                if (lineNum < lines.size() && myChars.size() > 0) {
                    // Only the current line's prefix, up to and including the newest character, is
                    // drawn, starting at the line's first x.
                    canvas.drawText(lines.get(lineNum).chars, 0,
                                    nowIndex + 1 - beginChar, lines.get(lineNum).charX[0],
                                    myChars.get(nowIndex).baseline, textPaint);
                }
            } else {//文字已经全部打完
                // Reached once every character has had its slot but the closing window has not
                // started yet.
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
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
        long charTimeLimit = 100;
        // E.g. with a duration of 5000 and 20 characters, min(3800, 3000) / 20 = 150, which the
        // cap cuts to 100; with 50 characters it is 60. With no characters the float division
        // gives infinity, whose long cast is Long.MAX_VALUE, so the cap gives 100.
        charTime = Math.min((long) (Math.min(getDuration() - lastFrameTime, 3000L) * 1.0f / myChars.size()), charTimeLimit);
        // Resetting the progress fields lets a new layout start typing from the first line.
        lineNum = 0;
        beginChar = 0;
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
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
