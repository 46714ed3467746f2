/*
 * Reveals multiline text one character at a time. After a 10-unit lead-in, one character per
 * charTime (80) becomes fully visible while the next fades in; near the end of the duration, all
 * lines are drawn whole. onInitLayout must run before onDrawText. It splits the layout into Line
 * objects, skipping empty layout lines, and flattens their characters into myChars in reading
 * order, each tagged with its layout line index. onDrawText maps the local time to an index in
 * myChars, draws every earlier line in full and draws the current line up to that index.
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

public class TemplateTextAnimationView438_3 extends BaseAnimTextAnimation {
    private List<Line> lines;
    private List<MyChar> myChars;
    private Paint paintLine;
    private Path path;

    public TemplateTextAnimationView438_3(View view, long delay) {
        super(view, delay);
        // Provisional centered widths; onInitLayout replaces them based on alignment.
        beginWidth = width/2;
        endWidth = width/2;
        lineNum = 0;
        beginChar = 0;
        lastFrameTime = 1200;
    }

    /**
     * Works on local copies of the fields, so every line starts from the same base set in
     * onInitLayout. For center alignment with base 100 and character widths 10 then 20, the
     * begin/end pairs become 95/105 and then 85/115. Normal alignment only grows endWidth, and
     * opposite alignment only shrinks beginWidth.
     */
    public void addMyChar(Line line,  int lineNum){
        float beginWidth = this.beginWidth;
        float endWidth = this.endWidth;
        for(int i=0;i< line.endIndex-line.startIndex; i++){
            MyChar myChar = new MyChar(line, i, lineNum);
            if(alignment == Layout.Alignment.ALIGN_NORMAL){
                endWidth += myChar.width;
            }else if(alignment == Layout.Alignment.ALIGN_CENTER){
                beginWidth = beginWidth - myChar.width/2;
                endWidth = endWidth + myChar.width/2;
            }else if(alignment == Layout.Alignment.ALIGN_OPPOSITE){
                beginWidth = beginWidth - myChar.width;
            }
            myChar.setBeginWidth(beginWidth);
            myChar.setEndWidth(endWidth);
            myChars.add(myChar);
        }
    }

    private long charTime;
    private int beginChar;
    private int lineNum;
    private long lastFrameTime;       //最后一帧的停止时间

    private float beginWidth, endWidth;
    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();

        // The last lastFrameTime plus 100 units of the duration always show the complete text.
        if(localTime >= getDuration() - lastFrameTime - 100){
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            return;
        }

        // At localTime 10 or less nothing is drawn.
        if(localTime > 10){
            if(localTime < 10+ charTime *myChars.size()){
                beginChar = 0;
                // One character per charTime after the lead-in; for example, localTime 250 gives
                // (250-10)/80 = 3. The clamp keeps the index inside myChars.
                int currIndex = (int) ((localTime-10)/ charTime);
                currIndex = Math.max(0, Math.min(myChars.size()-1, currIndex));
                // Checked after the clamp, which yields 0 for an empty list, so the get calls
                // below never run when there are no characters.
                if(myChars.size() <= 0){
                    return;
                }
                if(lineNum != myChars.get(currIndex).lineNum){
                    lineNum = myChars.get(currIndex).lineNum;
                }
                //画已经显示的行
                for(int i=0;i<lineNum;i++){
                    // beginChar adds up the character counts of the lines drawn in full, which
                    // turns the global index into a position within the current line.
                    canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0], lines.get(i).baseline, textPaint);
                    beginChar += lines.get(i).charX.length;
                }
                //画正在显示的行
                if(lineNum < lines.size() && myChars.size()>0){
                    // Draws characters 0 through the current position of the current line at full
                    // opacity.
                    canvas.drawText(lines.get(lineNum).chars, 0, currIndex+1-beginChar, lines.get(lineNum).charX[0], myChars.get(currIndex).baseline, textPaint);
                    if(lines.get(lineNum).chars.length() > currIndex+1-beginChar+1){        //画字符淡入
                        // Alpha follows the remainder within the current character slot; for
                        // example, localTime 290 gives 280 % 80 = 40 and an alpha of 127.
                        textPaint.setAlpha((int) (255* ( (localTime-10) %  charTime )/ ((float)charTime)));
                        canvas.drawText(lines.get(lineNum).chars, currIndex+1-beginChar, currIndex+1-beginChar+1, lines.get(lineNum).charX[currIndex+1-beginChar], myChars.get(currIndex).baseline, textPaint);
                        // Restored so that later draws with the shared textPaint stay opaque.
                        textPaint.setAlpha(255);
                    }
                }
            }else {
                // Once every character's slot has passed, all lines are drawn whole.
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout textLayout) {
        // Base widths are the horizontal center, the left padding, or the right edge of the text
        // bounds.
        if(alignment == Layout.Alignment.ALIGN_CENTER){
            beginWidth = width/2;
            endWidth = width/2;
        }else if(alignment == Layout.Alignment.ALIGN_NORMAL){
            beginWidth = paddingLeft;
            endWidth = beginWidth;
        }else if(alignment == Layout.Alignment.ALIGN_OPPOSITE){
            beginWidth = textBounds.right;
            endWidth = beginWidth;
        }
        // Rebuilt on every layout, discarding the lines and characters of a previous layout.
        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        for (int i = 0; i < textLayout.getLineCount(); i++) {       //遍历行
            if(textLayout.getLineStart(i)==textLayout.getLineEnd(i)){   //跳过空行
                continue;
            }
            Line line = new Line(textLayout, i, textOrigin);
            lines.add(line);
            // Passes the layout line index, not the position in lines, as the character's line
            // number.
            addMyChar(line, i);
        }

        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5);

        path = new Path();
        // Per-character reveal time read by onDrawText.
        charTime = (long) (80);
        lineNum =0;
        beginChar = 0;
    }

    /**
     * Geometry of one character: left and right X, line top and bottom, baseline and width.
     */
    public static class MyChar{
        private float left, top, right, bottom, baseline;
        private char mChar;
        private int lineNum;
        private float width;
        private float beginWidth, endWidth;     //字符所在行初始和末尾长度

        /**
         * This constructor leaves width and lineNum at zero.
         */
        public MyChar(char ch, float left, float top, float right, float bottom, float baseline) {
            this.mChar = ch;                //字符
            this.left = left;               //字符邻近左侧X
            this.top = top;                 //字符所在行上位置。
            this.right = right;             //字符邻近右侧X
            this.bottom = bottom;           //字符所在行下位置。
            this.baseline = baseline;       //所在行基线
        }

        public void setBeginWidth(float beginWidth) {
            this.beginWidth = beginWidth;
        }

        public void setEndWidth(float endWidth) {
            this.endWidth = endWidth;
        }

        /**
         * index is relative to the line's start, matching the charX and charWidth arrays.
         */
        public MyChar(Line line, int index, int linenum) {
            this.mChar = line.chars.charAt(index);
            left = line.charX[index];
            top = line.top;
            right = line.charX[index] + line.charWidth[index];
            width = line.charWidth[index];
            bottom = line.bottom;
            baseline = line.baseline;
            this.lineNum = linenum;
        }
    }
}
