/*
 * Shows the laid-out text one character at a time, fades in the character after the newest one,
 * and then shows the whole text until the end. onInitLayout must run before onDrawText. It
 * rebuilds lines and myChars from the non-empty layout lines, sets charTime and resets the shared
 * counters lineNum and beginChar. On each frame onDrawText turns the local time into a global
 * character index. It draws the earlier lines whole, draws the current line up to that index, and
 * partly draws the next character.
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

/**
 * 打字机
 * 单个字符依次出现
 */
public class TemplateTextAnimationView444_1 extends BaseAnimTextAnimation {
    private Paint paintLine;
    //绘图路径
    private Path path;
    private List<MyChar> myChars;
    private List<Line> lines;
    /**
     * These are the points the per-line extents in addMyChar grow from. onInitLayout replaces the
     * constructor's values according to the alignment.
     */
    private float beginWidth, endWidth;
    private int lineNum = 0;
    private int beginChar = 0;
    //一个字出现的时间
    private long charTime;
    //已完成字体显示 停留的时间
    private long lastFrameTime = 1200L;

    public TemplateTextAnimationView444_1(View textStickView, long duration) {
        super(textStickView, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
    }

    /**
     * Adds one MyChar per character of the line, each holding the running left and right edges of
     * the line's text so far. Both edges restart from beginWidth and endWidth on every call.
     * Centered text grows outward by half a width on each side: from 100, with widths 10 and then
     * 20, the edges become 95..105 and then 85..115. Normal alignment grows only the right edge
     * and opposite alignment only the left.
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
        // The local time picks the phase: nothing up to 10 ms, then typing, then the whole text.
        // The whole text also shows during the closing hold, and that check comes before the
        // others. With a 3000 ms duration, the hold of 1200 + 100 ms starts at 1700 ms.
        long time = getLocalTime();
        //结束时给全部显示
        if (time >= getDuration() - lastFrameTime - 100L) {
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }

        if (time <= 10) {
            //渲染全空
            return;
        }
        // Typing takes charTime per character after the 10 ms blank start. With 30 ms and 50
        // characters it ends at 1510 ms.
        if (time < charTime * myChars.size() + 10) {
            beginChar = 0;
            // 绘制行数
            long temp = time - 10;

            // This is the global index of the newest solid character. At 115 ms, (115 - 10) / 30
            // gives 3, so characters 0..3 are solid.
            int charNum = (int) (temp / charTime);
            charNum = Math.max(0, Math.min(myChars.size() - 1, charNum));
            // Keeps the get calls below from running on an empty list, where the clamp above still
            // yields 0.
            if (myChars.size() <= 0) return;

            if (lineNum != myChars.get(charNum).lineNum) {
                lineNum = myChars.get(charNum).lineNum;
            }

            for (int i = 0; i < lineNum; i++) {
                // Lines that are already finished are drawn at their own charX[0].
                canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                // Summing line lengths makes beginChar the count of characters before the current
                // line, so charNum - beginChar indexes within it. The reset to 0 at the top of
                // this branch stops the sum from carrying over between frames.
                beginChar = beginChar + lines.get(i).charX.length;
            }

            if (lineNum < lines.size()) {
                if (myChars.size() <= 0) {
                    return;
                }

                //绘制当前行
                canvas.drawText(lines.get(lineNum).chars, 0, charNum + 1 - beginChar, lines.get(lineNum).charX[0], myChars.get(charNum).baseline, textPaint);

                // The solid draw's end index is exclusive, so it includes charNum. The next
                // character is drawn faded only when another character follows it on the line. Its
                // alpha is the fraction of charTime spent so far: at 115 ms, (105 % 30) / 30 × 255
                // gives 0.
                if (lines.get(lineNum).chars.length() > charNum + 1 - beginChar + 1){
                    // 当前渐变的字
                    textPaint.setAlpha((int) ((time - 10) % charTime / (float) charTime * 255));
                    canvas.drawText(lines.get(lineNum).chars, charNum + 1 - beginChar, charNum + 1 - beginChar + 1, lines.get(lineNum).charX[charNum + 1 - beginChar], myChars.get(charNum).baseline, textPaint);

                    // Restores full opacity, because every later draw shares textPaint.
                    textPaint.setAlpha(255);
                }
            }
        } else {
            // Between the end of typing and the closing hold, the whole text is drawn just as in
            // the hold.
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        }
    }


    @Override
    protected void onInitLayout(Layout layout) {
        // Picks where the extents grow from: the view's horizontal middle, the left padding, or
        // the right edge of textBounds.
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
            // An empty layout line gets no Line and no MyChar entries.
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

        // Milliseconds per character. onDrawText divides by it, so it has to be set before the
        // first frame.
        charTime = 30;

        lineNum = 0;
        beginChar = 0;

    }


    /**
     * Copies one character's box and baseline from its Line, together with the line index and the
     * extents set by addMyChar. onDrawText reads lineNum and baseline from it.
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
         * Index i must lie within the line's charX and charWidth arrays. right is charX[i] plus
         * that character's width.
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
