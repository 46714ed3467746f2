/*
 * Typewriter effect with a cursor: a short white line blinks beside the text while characters
 * appear one at a time, and then the whole text is shown. onInitLayout builds per-character
 * records with a running begin and end x from the alignment, and spreads the duration minus
 * lastFrameTime evenly over the characters. onDrawText picks the newest visible character from the
 * local time, draws earlier lines in full, draws the current line's prefix from that character's
 * begin x, and draws the cursor at its end x in every other charTime slot. Until 10 ms only a
 * centred cursor stub shows, and a closing window draws every line in full.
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
 * 打字机效果介绍：出现闪烁的光标，字符被逐个打出
 */
public class TypeTextAnimation extends BaseAnimTextAnimation {
    /**
     * Milliseconds per character, set in onInitLayout from the duration and the character count.
     */
    private long charTime;
    private float beginWidth;
    private float endWidth;
    private int lineNum;
    private int beginChar;
    private List<Line> lines;
    private List<MyChar> myChars;
    /**
     * White 5 px stroke used for the cursor; the path is rebuilt and reset for every cursor draw.
     */
    private Paint paintLine;
    private Path path;
    /**
     * Time reserved at the end for the complete text; the full-text branch begins this many ms
     * plus 100 before the duration ends.
     */
    private long lastFrameTime;
    public TypeTextAnimation(View view, long duration) {
        super(view, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
        lastFrameTime = 1200;//结尾完整显示文字的时长
    }

    /**
     * Appends a MyChar for each character with a running begin and end x set by the alignment,
     * restarting from the fields for each line. E.g. left-aligned from a padding of 16 with widths
     * 10 and 12, the begin stays at 16 while the ends are 26, then 38.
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
        //字符还没开始打出
        if (localTime <= 10) {
            path.moveTo(width / 2 - 10, myChars.get(0).baseline);
            path.lineTo(width / 2 + 10, myChars.get(0).baseline);
            if (localTime > 5) {
                canvas.drawPath(path, paintLine);
            }
            path.reset();
        } else {//字符逐个打出
            if (localTime < charTime * myChars.size() + 10) {
                beginChar = 0;
                // E.g. with 200 ms per character, at 610 ms the index is (610 - 10) / 200 = 3.
                int nowIndex = (int) ((localTime - 10) / charTime);
                nowIndex = Math.max(0, Math.min(myChars.size() - 1, nowIndex));
                if (myChars.size() <= 0) { return; }
                if (lineNum != myChars.get(nowIndex).lineNum) { lineNum = myChars.get(nowIndex).lineNum; }
                for (int i = 0; i < lineNum; i++) {
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length;
                }
                if (lineNum < lines.size() && myChars.size() > 0) {
                    // The prefix is drawn from the newest character's begin x; with left alignment
                    // that stays at the start position for the whole line.
                    canvas.drawText(lines.get(lineNum).chars, 0, nowIndex + 1 - beginChar, myChars.get(nowIndex).beginWidth,
                                    myChars.get(nowIndex).baseline, textPaint);
                }
                // The cursor blinks: it shows while localTime / charTime is even, e.g. at 0 to 199
                // and 400 to 599 ms with 200 ms per character, and is drawn 20 px long from the
                // newest character's end x.
                if ((localTime / charTime) % 2 == 0) {
                    path.moveTo(myChars.get(nowIndex).endWidth, myChars.get(nowIndex).baseline);
                    path.lineTo(myChars.get(nowIndex).endWidth + 20, myChars.get(nowIndex).baseline);
                    canvas.drawPath(path, paintLine);
                    path.reset();
                }
            } else {//文字已经全部打完
                // Reached once every character has had its slot but the closing window has not
                // started yet.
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
        // Spreads the time before the closing hold over all characters, e.g. (5000 - 1200) / 19 =
        // 200 ms each.
        charTime = (long) ((getDuration() - lastFrameTime) * 1.0f / myChars.size());
        // Resetting the progress fields lets a new layout start typing from the first line.
        lineNum = 0;
        beginChar = 0;
    }

    /**
     * Glyph, its box on its line, its line index, and the begin and end x that onDrawText uses to
     * place the text and the cursor.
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
