/*
 * Reveals the text as typing: each frame draws the finished lines whole, the current line up to
 * the character chosen by elapsed time, and the next character at an alpha that rises through its
 * time slot. onInitLayout sets the alignment-based starting extent and builds the non-empty Lines
 * plus a flat MyChar list, with each character tagged by its layout line index. Only the typed
 * characters appear while typing is in progress. After that, and during the last lastFrameTime +
 * 100 of the duration, the whole text is drawn.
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

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView441_2 extends BaseAnimTextAnimation {
    /**
     * Duration of one character's slot, 80 in getLocalTime units, assigned in onInitLayout.
     */
    private long charTime;
    private List<MyChar> myChars;
    private List<Line> lines;
    private Paint paintLine;
    private Path path;
    private float beginWidth;
    private float endWidth;


    public TemplateTextAnimationView441_2(View view, long duration, float ratio) {
        super(view, duration);


        // Provisional values from the base class's width; onInitLayout replaces them for the
        // actual alignment.
        this.beginWidth = width / 2;
        this.endWidth = width / 2;
    }

    /**
     * Line being typed, kept between frames and moved forward when the indexed character belongs
     * to another line.
     */
    private int lineNum;

    /**
     * Characters counted in the finished lines, so the current line's position can be derived from
     * the global index.
     */
    private int beginChar;

    /**
     * Length of the closing hold; the hold begins lastFrameTime + 100 before getDuration().
     */
    private long lastFrameTime = 1200;

    /**
     * Character box copied from a Line, with the aligned extent reached at that character.
     */
    public static class MyChar {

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

        private float beginWidth;
        private float endWidth;
        private char mChar;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
        private float width;
        private int lineNum;

        /**
         * Takes the i-th character, its left edge and advance from the Line arrays, and the line's
         * top, bottom and baseline.
         */
        public MyChar(Line line, int i, int lineNum) {
            mChar = line.chars.charAt(i);
            left = line.charX[i];
            top = line.top;
            right = line.charX[i] + line.charWidth[i];
            width = line.charWidth[i];
            bottom = line.bottom;
            baseline = line.baseline;
            this.lineNum = lineNum;
        }
    }

    /**
     * Accumulates a running extent per character from the class's start values. Example, centered
     * with width 200 and widths 10 and 20: after the first character begin 95 and end 105, after
     * the second begin 85 and end 115.
     */
    public void addMyChar(Line line, int lineNum) {
        float beginWidth = this.beginWidth;
        float endWidth = this.endWidth;
        for (int i = 0; i < line.endIndex - line.startIndex; i++) {
            MyChar myChar = new MyChar(line, i, lineNum);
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
            myChars.add(myChar);
        }
    }

    @Override
    public float easeOutQuart(float x) {
        // Quartic ease-out; x 0.5 gives 0.9375 and x 1 gives 1.
        return (float) (1 - Math.pow(1 - x, 4));
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();

        //最后停留时间段
        if (localTime >= getDuration() - lastFrameTime - 100) {
            //全部显示
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        } else if (localTime > 10) {
            // Window for typing: charTime per character after the first 10; five characters at 80
            // end at 410.
            if (localTime < charTime * myChars.size() + 10) {
                beginChar = 0;

                //输入时间段
                int index = (int) ((localTime - 10) / charTime);
                // Example: localTime 170 gives (160 / 80) = 2; clamped to the last character when
                // time runs past it.
                index = Math.max(0, Math.min(myChars.size() - 1, index));


                if (myChars.size() <= 0) return;
                if (this.lineNum != myChars.get(index).lineNum) {

                    this.lineNum = myChars.get(index).lineNum;
                }

                // Each earlier line is drawn whole while its character count is summed into
                // beginChar.
                for (int i = 0; i < this.lineNum; i++) {
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length;
                }
                if (this.lineNum < lines.size() && myChars.size() > 0) {
                    //添加当前行打字效果
                    canvas.drawText(lines.get(this.lineNum).chars, 0, index - beginChar + 1, lines.get(this.lineNum).charX[0], myChars.get(index).baseline, textPaint);

                    // Draws the extended prefix again at an alpha equal to the slot's elapsed
                    // fraction times 255 (slot time 20 of 80 gives 63), making the next character
                    // fade in. The pass is skipped once the extended prefix would reach the line's
                    // length, and alpha is set back to 255 afterwards.
                    if (lines.get(this.lineNum).chars.length() > index - beginChar + 2) {
                        //渐变输入
                        textPaint.setAlpha((int) ((localTime - 10) % charTime / (float) charTime * 255));
                        canvas.drawText(lines.get(this.lineNum).chars, 0, index - beginChar + 2, lines.get(this.lineNum).charX[0], myChars.get(index).baseline, textPaint);
                        textPaint.setAlpha(255);
                    }
                }
            } else {
                // Typing is over but the hold has not begun: the full text is drawn.
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
            }
        }
    }


    @Override
    protected void onInitLayout(Layout layout) {
        // addMyChar reads these, so they must be set before any line is added: center starts at
        // half the width, normal at paddingLeft, opposite at textBounds.right.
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
            // Lines with no characters are left out, while the layout index i is still passed on
            // as the character's line number.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            Line line = new Line(layout, i, textOrigin);
            lines.add(line);
            addMyChar(line, i);


        }

        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);


        path = new Path();

        // Fresh start for each layout: character slot of 80, typing from the first line.
        charTime = 80;
        lineNum = 0;
        beginChar = 0;
    }


}
