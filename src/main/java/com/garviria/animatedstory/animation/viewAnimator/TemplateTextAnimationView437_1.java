/*
 * Typewriter text animation: the text appears one character at a time, line by line, then stays
 * whole. onInitLayout gathers the non-empty layout lines into Line objects. For each line,
 * addMyChar records one MyChar holding the character's geometry, line number and its running
 * extent for the chosen alignment. onDrawText maps local time to the index of the last visible
 * character. It draws every earlier line whole and a prefix of the current line. Near the end of
 * the duration it draws all text at once.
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

public class TemplateTextAnimationView437_1 extends BaseAnimTextAnimation {
    private Path path;
    private List<Line> lines;
    private List<MyChar> myChars;

    private Paint paintLine;

    private long charTime;

    private int beginChar;
    private int lineNum;

    private float beginWidth;
    private float endWidth;
    private long lastFrameTime;

    public TemplateTextAnimationView437_1(View targetView, long duration) {
        super(targetView, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
        // 40 * 30 is 1200. onDrawText adds 100 to this, so all text is drawn during the final 1300
        // units of the duration.
        lastFrameTime = 40 * 30;

    }

    /**
     * Runs once per line, each time starting again from the alignment anchor. The extents
     * accumulate over the line's characters: centered text grows both ways, normal text grows
     * rightward, and opposite text grows leftward.
     */
    public void addMyChar(Line line, int lineIndex) {
        //计算每个字的边界
        float start = beginWidth;
        float end = endWidth;
        for (int i = 0; i < line.endIndex - line.startIndex; i++) {
            MyChar myChar = new MyChar(line, i, lineIndex);
            // For example, with anchor 100 and widths 10 then 20, the extents go 95..105 and then
            // 85..115.
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                start = start - myChar.width / 2;
                end = end + myChar.width / 2;
            } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                end = end + myChar.width;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                start = start - myChar.width;
            }
            myChar.setBeginWidth(start);
            myChar.setEndWidth(end);
            myChars.add(myChar);

        }
    }



    /**
     * Per-character record with box, baseline and line number. The Line-based constructor copies
     * these from the Line's arrays. The other constructor leaves width and lineNum at 0.
     */
    public static class MyChar {
        private char mChar;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
        private float beginWidth;
        private float endWidth;
        private float width;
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
        public MyChar(Line line, int i , int lineNum) {
            this.mChar = line.chars.charAt(i);
            this.left = line.charX[i];
            this.top = line.top;
            this.right = line.charX[i] + line.charWidth[i];
            this.width = line.charWidth[i];
            this.bottom = line.bottom;
            this.baseline = line.baseline;

            this.lineNum = lineNum;
        }

    }

    @Override
    protected void onDrawText(Canvas mCanvas) {
        long playTime = getLocalTime();

        //接近结束时直接绘制全部文字
        if (playTime >= getDuration() - lastFrameTime - 100) {
            // The full-text branch starts at getDuration() - lastFrameTime - 100, so the last
            // frames always show all the text whatever the per-character timing gives.
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                mCanvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }

        // At a local time of 10 or less nothing is drawn.
        if (playTime > 10) {
            //逐字显示
            if (playTime < charTime * myChars.size() +10) {
                beginChar = 0;
                // The first character shows after 10 units and then one more every charTime. With
                // charTime 100, a playTime of 260 gives (250 / 100) = 2, the third character. The
                // clamp keeps the index inside myChars.
                int currentIndex = (int) ((playTime - 10) / charTime);
                int index = Math.max(0, Math.min(myChars.size() - 1, currentIndex));
                if (myChars.size() > 0) {
                    if (lineNum != myChars.get(index).lineNum) {
                        lineNum = myChars.get(index).lineNum;
                    }
                } else {
                    return;
                }

                // Lines before the current one are drawn whole. beginChar counts their characters
                // so that the current line's prefix length can be found.
                for (int i = 0; i < lineNum; i++) {
                    mCanvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar = beginChar+lines.get(i).charX.length;
                }

                if (lineNum < lines.size()&&myChars.size()>0) {
                    mCanvas.drawText(lines.get(lineNum).chars,0,(index+1 -beginChar),lines.get(lineNum).charX[0], myChars.get(index).baseline, textPaint);


                }
            } else {
                // Once every character has had its slot, all lines are drawn in full.
                for (int i = 0; i < lines.size(); i++) {
                    Line line = lines.get(i);
                    mCanvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }

            }
        }

    }

    @Override
    protected void onInitLayout(Layout staticLayout) {
        // Sets the anchor that addMyChar grows from: the view's center, the left padding, or the
        // right edge of the text bounds.
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            beginWidth = width / 2;
            endWidth = width / 2;
        } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            beginWidth = paddingLeft;
            endWidth = paddingLeft;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            beginWidth = textBounds.right;
            endWidth = textBounds.right;
        }

        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            // Lines with no characters get no Line or MyChar, so they take no typing time.
            if (staticLayout.getLineStart(i) == staticLayout.getLineEnd(i)) {
                continue;
            }
            Line line = new Line(staticLayout, i, textOrigin);
            lines.add(line);
            addMyChar(line, i);
        }


        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);

        path = new Path();

        // One character per 100 units of local time. The counters restart so a new layout types
        // from the first line.
        charTime = 100;
        lineNum = 0;
        beginChar = 0;
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
    }
}
