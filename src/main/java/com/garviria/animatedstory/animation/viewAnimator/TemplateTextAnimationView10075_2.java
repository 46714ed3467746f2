/*
 * Types out multi-line text character by character in about half a second, with the upcoming
 * character fading in. onInitLayout has to run before drawing: it turns the layout into Line
 * objects and a flat MyChar list carrying each character's layout line index and x extents. Each
 * onDrawText call converts local time into a position in that list. It draws lines above that
 * position whole and the current line up to it. It falls back to drawing the whole text after the
 * reveal or near the end of the duration.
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

public class TemplateTextAnimationView10075_2 extends BaseAnimTextAnimation {
    private int lineNum;
    /**
     * Characters on all lines before the current one, summed from zero every frame; the global
     * MyChar index minus this gives the position within the current line.
     */
    private int beginChar;
    private List<Line> lines;
    private float beginWidth,endWidth;
    private Paint paintLine;
    private Path path;
    private List<MyChar> myChars;
    /**
     * Per-character time in ms, 500 over the text length: 20 characters get 25 ms each.
     */
    private long charTime;
    /**
     * Final part of the duration, in ms, shown with the full text; the draw check adds a further
     * 100 ms.
     */
    private long lastFrameTime;
    public TemplateTextAnimationView10075_2(View v, long duration) {
        super(v, duration);
        beginWidth = width / 2;
        endWidth = width / 2;
        lineNum = 0;
        beginChar = 0;
        lastFrameTime = 1200;
    }
    public static class MyChar{
        private char mChar;
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float baseline;
        private float width;
        private int lineNum;
        private float beginWidth;
        private float endWidth;
        public void setBeginWidth(float beginWidth) {
            this.beginWidth = beginWidth;
        }
        public void setEndWidth(float endWidth) {
            this.endWidth = endWidth;
        }
        public MyChar(char mChar, float left, float top, float right, float bottom, float baseline) {
            this.mChar = mChar;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.baseline = baseline;
        }

        public MyChar(Line line, int index,int lineNum) {
            this.mChar = line.chars.charAt(index);
            this.left = line.charX[index];
            this.top = line.top;
            this.right = line.charX[index] + line.charWidth[index];
            this.width = line.charWidth[index];
            this.bottom = line.bottom;
            this.baseline = line.baseline;
            this.lineNum = lineNum;
        }
    }
    /**
     * Adds a MyChar for each character of the line, tracking start and end x that begin again at
     * beginWidth and endWidth for each line. Centered at 200, glyphs of 8 and 12 px yield 196 to
     * 204, then 190 to 210; normal alignment extends only the end, opposite only the start.
     */
    public void addMyChar(Line line,int lineNum) {
        float beginX = beginWidth;
        float endX = endWidth;
//      当前行从index=0 ~ n个字
        for (int i = 0; i < line.endIndex - line.startIndex;i ++) {
            MyChar myChar = new MyChar(line,i,lineNum);
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                beginX = beginX - myChar.width / 2f;
                endX = endX + myChar.width / 2f;
            } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                endX = endX + myChar.width;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE){
                beginX = beginX - myChar.width;
            }
            myChar.setBeginWidth(beginX);
            myChar.setEndWidth(endX);
            myChars.add(myChar);
        }
    }
    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        if (localTime >= getDuration() - lastFrameTime - 100) { // 延后出现
            for (Line line : lines) {
                canvas.drawText(line.chars.toString() ,line.charX[0],line.baseline,textPaint);
            }
        }
        else {
            // Nothing is drawn during the first 10 ms; the reveal then runs for charTime per
            // character.
            if (localTime > 10 && localTime < charTime * myChars.size() + 10) {
                beginChar = 0;
                // With charTime 25 and localTime 135, (135 - 10) / 25 = 5, so the sixth character
                // is current; the clamp keeps the index in range.
                int charIndexFl = (int) ((localTime - 10) / charTime);
                int nowCharIndex = Math.max(0,Math.min(myChars.size() - 1,charIndexFl));
                float textAlign = 0f;
                if (myChars.size() <= 0){
                    return;
                }
                if (lineNum != myChars.get(nowCharIndex).lineNum){
                    lineNum = myChars.get(nowCharIndex).lineNum;
                }
                for (int i = 0; i < lineNum;i ++) { //  画上一行的全部文字
                    canvas.drawText(lines.get(i).chars.toString() ,lines.get(i).charX[0],lines.get(i).baseline,textPaint);
                    beginChar += lines.get(i).charX.length; //算出当前输出到第几个字符
                }
                if (lineNum < lines.size()) {
                    if (myChars.size() > 0) {
                            textAlign = lines.get(lineNum).charX[0];
                        canvas.drawText(lines.get(lineNum).chars.toString() ,0,
                                nowCharIndex+1-beginChar,textAlign,myChars.get(nowCharIndex).baseline,textPaint);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                // Only when a further character follows the next one is the next character drawn,
                // at its own x, with alpha equal to the fraction of the current slot elapsed;
                // alpha then returns to 255.
                if (lines.get(lineNum).chars.length() > nowCharIndex+1-beginChar + 1) { // 是否还有下一个字符
                    float progress = (((localTime - 10) % charTime) / (float)charTime);
                    textPaint.setAlpha((int)(progress * 255));
                        textAlign = lines.get(lineNum).charX[nowCharIndex+1-beginChar];
                    canvas.drawText(lines.get(lineNum).chars, nowCharIndex+1-beginChar, nowCharIndex+2-beginChar, textAlign, myChars.get(nowCharIndex).baseline, textPaint);
                    textPaint.setAlpha(255);
                }
            } else if (localTime > 10) {
                for (Line line : lines) {
                    canvas.drawText(line.chars.toString() ,line.charX[0],line.baseline,textPaint);
                }
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // addMyChar starts from the center, the left padding or the text bounds' right edge,
        // depending on alignment.
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            beginWidth = width / 2;
            endWidth = width / 2;
        } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            beginWidth = endWidth = paddingLeft;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE){
            beginWidth = endWidth = textBounds.right;
        }
        lines = new ArrayList<>();
        myChars = new ArrayList<>();
        String inputText = textStickView.getText().toString();
        // Empty text leaves charTime unchanged.
        if(!TextUtils.isEmpty(inputText)){
            charTime = (long) (500f / inputText.length());
        }
        for(int i = 0; i < layout.getLineCount(); i++){
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            // Lines with no characters are left out, but addMyChar still gets the layout index i.
            if(start == end){
                continue;
            }
            Line line = new Line(layout,i,textOrigin);
            lines.add(line);
            addMyChar(line,i);
        }
        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(5.f);
        path = new Path();
        lineNum = 0;
        beginChar = 0;
    }
}
