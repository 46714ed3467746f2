/*
 * Types the laid-out text slowly, one character at a time with no fade, and then shows the
 * complete text. onInitLayout must run before drawing. It fills lines and myChars from the
 * non-empty layout lines, sets charTime to 277 ms and resets lineNum and beginChar. On each frame
 * onDrawText maps the local time to a global character index. It draws finished lines whole and
 * the current line up to that index.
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

public class TemplateTextAnimationView449_3 extends BaseAnimTextAnimation {
    private Paint paintLine;
    //绘图路径
    private Path path;
    private List<MyChar> myChars;
    private List<Line> lines;
    /**
     * onInitLayout replaces the constructor's centered starting edges according to the alignment.
     */
    private float beginWidth, endWidth;
    private int lineNum = 0;
    private int beginChar = 0;
    //一个字出现的时间
    private long charTime;
    //已完成字体显示 停留的时间
    private long lastFrameTime = 1200L;

    public TemplateTextAnimationView449_3(View textStickView, long duration) {
        super(textStickView, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
    }

    /**
     * Records for each character the running left and right edges of its line's text, which start
     * again from beginWidth and endWidth on each call. With opposite alignment, a start of 300 and
     * widths 10 and 15, right stays at 300 while left becomes 290 and then 275.
     */
    public void addMyChar(Line line, int lineNum) {
        float left = beginWidth;
        float right = endWidth;
        for (int i = 0; i < line.endIndex - line.startIndex; i++) {
            MyChar myChar = new MyChar(line, i, lineNum);
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                left = left - myChar.width / 2;
                right = right + myChar.width / 2;
            } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                right = right + myChar.width;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                left = left - myChar.width;
            }
            myChar.setBeginWidth(left);
            myChar.setEndWidth(right);
            myChars.add(myChar);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // The closing hold covers the last 1300 ms and is checked first. With 277 ms per
        // character, ten characters would need 2780 ms, so with a 4000 ms duration the full text
        // replaces the typing from 2700 ms on.
        long time = getLocalTime();
        //结束时给全部显示
        if (time >= getDuration() - lastFrameTime - 100L) {
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }

        // Nothing is drawn during the first 10 ms.
        if (time <= 10) {
            //渲染全空
            return;
        }
        if (time < charTime * myChars.size() + 10) {
            beginChar = 0;
            // 绘制行数
            long temp = time - 10;

            // At 600 ms, (600 - 10) / 277 gives 2, so characters 0 to 2 are visible. The clamp
            // keeps the index inside myChars.
            int charNum = (int) (temp / charTime);
            charNum = Math.max(0, Math.min(myChars.size() - 1, charNum));
            // Keeps get from running on an empty myChars.
            if (myChars.size() <= 0) return;

            // The newest character's line becomes lineNum, the bound for drawing finished lines.
            if (lineNum != myChars.get(charNum).lineNum) {
                lineNum = myChars.get(charNum).lineNum;
            }

            for (int i = 0; i < lineNum; i++) {
                // Finished lines are drawn at their own x, and their lengths are added to
                // beginChar.
                canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                beginChar = beginChar + lines.get(i).charX.length;
            }

            if (lineNum < lines.size()) {
                if (myChars.size() <= 0) {
                    return;
                }

                // The end index charNum + 1 - beginChar is exclusive, which makes the character at
                // charNum the last one drawn on the current line.
                canvas.drawText(lines.get(lineNum).chars, 0, charNum + 1 - beginChar, lines.get(lineNum).charX[0], myChars.get(charNum).baseline, textPaint);
            }
        } else {
            // After typing and before the closing hold, all lines are drawn whole.
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        }
    }


    @Override
    protected void onInitLayout(Layout layout) {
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
        for (int i = 0; i < layout.getLineCount(); ++i) {
            // Empty layout lines produce no Line and no characters.
            if (layout.getLineStart(i) == layout.getLineEnd(i)) {
                continue;
            }
            Line line = new Line(layout, i, textOrigin);
            lines.add(line);
            addMyChar(line, i);
        }

        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5f);

        path = new Path();

        // Milliseconds per character, used as a divisor in onDrawText.
        charTime = 277;

        lineNum = 0;
        beginChar = 0;

    }


    /**
     * Keeps one character's box, baseline and line index from its Line, plus the extents from
     * addMyChar. onDrawText reads lineNum and baseline.
     */
    public static class MyChar {
        private char mChar;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
        private float width;
        private int lineNum;
        //每个字最终的位置
        private float beginWidth, endWidth;

        public MyChar(char myChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = myChar;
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
         * i must index the line's charX and charWidth arrays.
         */
        public MyChar(Line line, int i, int lineNum) {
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

}
