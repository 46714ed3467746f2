/*
 * Types the text one character at a time, line by line, fading in the next character over each
 * character's time slot, on top of a faint full copy of the text at alpha 20. onInitLayout builds
 * the non-empty Lines and one flat MyChar list across them, each tagged with its layout line
 * index. onDrawText uses that list to find the character being typed from the elapsed time. Unless
 * the final hold has begun, nothing is drawn up to localTime 10; after the typing window the whole
 * text shows, as it also does during the last lastFrameTime + 100 of the duration.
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

public class TemplateTextAnimationView441_1 extends BaseAnimTextAnimation {
    /**
     * Time slot for one character, set to 80 in onInitLayout, in getLocalTime units.
     */
    private long charTime;
    private List<MyChar> myChars;
    private List<Line> lines;
    private Paint paintLine;
    private Path path;
    private float beginWidth;
    private float endWidth;


    public TemplateTextAnimationView441_1(View view, long duration, float ratio) {
        super(view, duration);


        // width comes from the base class; onInitLayout recomputes both values from the alignment.
        this.beginWidth = width / 2;
        this.endWidth = width / 2;
    }

    /**
     * Index of the line currently being typed, carried from frame to frame.
     */
    private int lineNum;

    /**
     * Number of characters in the lines before lineNum, rebuilt each frame.
     */
    private int beginChar;

    /**
     * Length of the final full-text hold, which actually starts 100 earlier than this before the
     * end.
     */
    private long lastFrameTime = 1200;

    /**
     * Box of one character within its line, plus the extent the line has reached up to and
     * including this character for the current alignment.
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
         * Copies the i-th character's box from line; width is its charWidth entry.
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
     * Grows a running extent that starts from the class's beginWidth and endWidth. Center
     * alignment widens both sides by half of each character width, normal widens the right and
     * opposite widens the left. Each MyChar stores the extent after itself; for example, normal
     * with paddingLeft 10 and widths 8 and 6 gives endWidth 18, then 24.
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
        // 1 - (1 - x)^4; x 0.5 gives 0.9375.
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
            // Typing takes charTime per character after the offset of 10; 12 characters at
            // charTime 80 end at 970.
            if (localTime < charTime * myChars.size() + 10) {
                beginChar = 0;

                //输入时间段
                int index = (int) ((localTime - 10) / charTime);
                // Example: localTime 250 gives index 240 / 80 = 3; the clamp keeps index inside
                // myChars.
                index = Math.max(0, Math.min(myChars.size() - 1, index));


                if (myChars.size() <= 0) return;
                if (this.lineNum != myChars.get(index).lineNum) {

                    this.lineNum = myChars.get(index).lineNum;
                }

                // Lines before the current one are drawn whole, and beginChar adds up their
                // character counts, so index - beginChar becomes the position inside the current
                // line.
                for (int i = 0; i < this.lineNum; i++) {
                    // Finished lines are drawn from their own x position.
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length;
                }
                if (this.lineNum < lines.size() && myChars.size() > 0) {
                    //添加当前行打字效果
                    canvas.drawText(lines.get(this.lineNum).chars, 0, index - beginChar + 1, lines.get(this.lineNum).charX[0], myChars.get(index).baseline, textPaint);

                    // The prefix up to and including index was drawn opaque. This pass draws the
                    // prefix with one more character at an alpha that grows through the slot; 40
                    // of 80 gives 127. It runs only while the line is longer than that extended
                    // prefix.
                    if (lines.get(this.lineNum).chars.length() > index - beginChar + 2) {
                        //渐变输入
                        textPaint.setAlpha((int) ((localTime - 10) % charTime / (float) charTime * 255));
                        canvas.drawText(lines.get(this.lineNum).chars, 0, index - beginChar + 2, lines.get(this.lineNum).charX[0], myChars.get(index).baseline, textPaint);
                        textPaint.setAlpha(255);
                    }
                }

                // Faint alpha-20 copy of all the text, drawn over the typed part; alpha goes back
                // to 255 for the draws that follow.
                for (Line line : lines) {
                    textPaint.setAlpha(20);
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                    textPaint.setAlpha(255);
                }
            } else {
                // Typing is finished but the final hold has not begun: the whole text is drawn
                // opaque.
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
            }
        }
    }


    @Override
    protected void onInitLayout(Layout layout) {
        // Sets the starting extent for each alignment; addMyChar reads these fields, so this must
        // run before the loop.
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
            // Empty lines are skipped, but addMyChar receives the layout index i, so
            // MyChar.lineNum still counts them.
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

        charTime = 80;
        // Clearing lineNum and beginChar makes a new layout start typing from its first line.
        lineNum = 0;
        beginChar = 0;
    }


    @Override
    public void reset() {
        super.reset();
    }
}
