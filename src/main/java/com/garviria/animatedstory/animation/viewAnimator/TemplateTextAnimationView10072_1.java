/*
 * Writes a text like a typewriter: characters appear one after another at a fixed rate, the next
 * one fading in during its slot, and the whole text is shown near the end of the animation.
 * onInitLayout builds a Line per non-empty layout line plus one MyChar per character, recording
 * its line number and positions, and sets charTime from the animation's duration and text length.
 * onDrawText maps the local time to a character index, draws the finished lines in full, the
 * current line up to that index, and the following character with partial alpha. lineNum and
 * beginChar are recomputed while drawing, and onInitLayout resets them.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * 打字机
 */
public class TemplateTextAnimationView10072_1 extends BaseAnimTextAnimation {
    private List<Line> lines;

    private List<MyChar> myChars;  //每个字的绘制坐标信息集合
    private int beginChar; //当前行第一个字的索引

    private float beginWidth;  //每行开始绘制的x
    private float endWidth;  //每行结束绘制的x
    private int lineNum; //绘制到的行号
    /**
     * Set in onInitLayout; with a duration of 5000 and 19 characters it is (5000 - 1200 - 1000) /
     * 19 = 147.
     */
    private long charTime; //每个字创建 显示的时间

    private Paint paintLine;
    private Path path;
    /**
     * Time kept at the end of the animation; onDrawText shows the whole text from the duration
     * minus this value minus 100 onward.
     */
    private long lastFrameTime; //最后一帧的写进时间

    public TemplateTextAnimationView10072_1(View view, long animationWidthTime) {
        super(view, animationWidthTime);
        // Centered starting point; onInitLayout replaces it according to alignment.
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
        lastFrameTime = 1200;
    }


    public static class MyChar {
        private char mChar;     // 这个字是
        private float left;   // 字的左边x
        private float top;   // 字的y  同行都一样
        private float right;   //  字的右边x
        private float bottom;   // 字的下面y 同行都一样
        private float width;    // 字的宽度
        private float baseline;
        private float beginWidth;
        private float endWidth;
        private int lineNum; //  这个字 所在的字符串列表的第几行（行号）

        public MyChar(char c, float left, float top, float right, float bottom, float baseline) {
            this.mChar = c;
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

    /**
     * Grows a span from beginWidth and endWidth according to alignment, starting over for each
     * line, and gives every MyChar the span covered by the characters so far. Centered, with a
     * start of 200 and widths 20 and 30, the spans are 190 to 210 and then 175 to 225.
     */
    public void addMyChar(Line line, int lineIndex) {
        float baseLeft = beginWidth;
        float baseRight = endWidth;
        for (int j = 0; j < line.endIndex - line.startIndex; j++) {
            MyChar char_info = new MyChar(line, j, lineIndex);
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                baseLeft -= char_info.width / 2;
                baseRight += char_info.width / 2;
            } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                baseRight += char_info.width;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                baseLeft -= char_info.width;
            }
            char_info.setBeginWidth(baseLeft);
            char_info.setEndWidth(baseRight);
            myChars.add(char_info);
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long currTime = getLocalTime();
        float tween;

        // Once local time reaches this point every line is drawn in full, whatever the typing
        // progress.
        long endLeftTime = getDuration() - lastFrameTime - 100;
        if (currTime >= endLeftTime) {
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        } else {
            // Typing starts 10 units in and ends after one charTime per character; up to 10
            // nothing is drawn, and between the end of typing and endLeftTime the last branch
            // draws every line.
            long timeLeft = 10;
            long endPointTime = timeLeft + charTime * myChars.size();
            if (currTime > timeLeft && currTime < endPointTime) {
                beginChar = 0;
                // With charTime 147 and currTime 300, index is 290 / 147 = 1, the second
                // character; clamping keeps it inside the list.
                int index = (int) ((currTime - timeLeft) / charTime);
                index = Math.max(0, (Math.min(myChars.size() - 1, index)));

                // Checked after clamping; with an empty list index is 0 but get would fail, so this
                // returns first.
                if (myChars.size() <= 0) {
                    return;
                }
                if (lineNum != myChars.get(index).lineNum) {
                    lineNum = myChars.get(index).lineNum;
                }
                //                已经写完行
                for (int i = 0; i < lineNum; i++) {
                    // beginChar sums the characters of completed lines so that index minus
                    // beginChar is the position inside the current line.
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length; //已写完的字符个数
                }

                if (lineNum < lines.size()) {
                    // Draws the current line from its first character through the index character,
                    // starting at the line's first x.
                    if (myChars.size() > 0) {
                        //     新开始上面的行
                        canvas.drawText(lines.get(lineNum).chars,
                                0, index - beginChar + 1,
                                lines.get(lineNum).charX[0],
                                myChars.get(index).baseline, textPaint
                        );


                        //   可以绘制下一个字的扫光吧
                        if (lines.get(lineNum).chars.length() > index - beginChar + 1 + 1) {
                            // Fraction of the current character's slot already spent, drawn only
                            // when the line holds at least two characters beyond the drawn prefix:
                            // for currTime 300 it is 143 / 147, about 0.97, giving alpha 248.
                            tween = ((float) (currTime - timeLeft) % charTime) / charTime;

                            textPaint.setAlpha((int) (tween * 255));
                            canvas.drawText(lines.get(lineNum).chars,
                                    index - beginChar + 1,
                                    index - beginChar + 1 + 1,
                                    lines.get(lineNum).charX[index - beginChar + 1],
                                    myChars.get(index).baseline, textPaint);
                            // Resets alpha so later draws and frames start opaque.
                            textPaint.setAlpha(255);
                        }
                    }
                }
            } else if (currTime > timeLeft) {
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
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
            endWidth = paddingLeft;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            beginWidth = textBounds.right;
            endWidth = textBounds.right;
        }

        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        String text = textStickView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            float show_factor = 1.0f;
            // Spreads the time left after lastFrameTime and a further 1000 evenly across the
            // string's characters; an empty text leaves charTime unchanged.
            charTime = (long) (show_factor * (getDuration() - lastFrameTime - 1000) / text.length());
        }

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Empty layout lines get no Line and no MyChar.
            if (lineStart == lineEnd) continue;
            Line line = new Line(layout, i, textOrigin);
            lines.add(line);
            addMyChar(line, i);
        }
        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);

        path = new Path();
        // Restarting at the first line and character lets a new layout begin typing from the top.
        beginChar = 0;
        lineNum = 0;
    }
}
