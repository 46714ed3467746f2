/*
 * Draws a text sticker inside a rounded outline bubble. The constructor installs a custom
 * background drawer on the text background view that strokes a rounded rectangle in the current
 * background color. onDrawText lets the sticker view draw its own text through the super-draw
 * flag. onInitLayout computes a duration per character and start times for each non-empty line,
 * and setColor changes only the color the drawer reads on its next draw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextBgView;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

//文字气泡
public class TemplateTextAnimationView10122_1 extends BaseAnimTextAnimation {
    private static final long TEXT_TOTAL_TIME=200000;
    private static final long TEXT_DELAY_TIME=100000;

    private TextBgView textBgView;
    private List<DisplayLine> lines;
    private long wordDuration;
    private int backgroundColor=0xFF000000;

    /**
     * Stroke width of one dp; it is also the inset of the outline from the view's top and left
     * edges.
     */
    private float boardWidth= DisplayUtils.dpToPx(1f);

    private Paint basePaint=new Paint();

    public class DisplayLine extends Line{
        public float lineWidth;
        public long[] wordBeginTimes;
        public long[] wordDurations;
        public String[] words;
        public float[] wordX;
        public long lineBeginTime;
        public DisplayLine(Layout layout,int lineIndex,PointF origin,long lineBeginTime){
            super(layout,lineIndex,origin);
            this.lineBeginTime=lineBeginTime;
            this.lineWidth=charX[chars.length()-1]+charWidth[chars.length()-1]-charX[0];
            words=new String[chars.length()];
            wordBeginTimes=new long[chars.length()];
            wordDurations=new long[chars.length()];
            wordX=new float[chars.length()];
            int charindex=0;
            for (int i=0;i<chars.length();i++){
                // Relies on the outer wordDuration, so onInitLayout must set it before building
                // any line; characters of a line start one duration apart.
                wordBeginTimes[i]=lineBeginTime+wordDuration*i;
                wordDurations[i]=wordDuration;
                wordX[i]=charX[charindex++];
                words[i]=String.valueOf(chars.charAt(i));
            }
        }
    }

    public TemplateTextAnimationView10122_1(View stickerView, long duration) {
        super(stickerView, duration);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(boardWidth);
        textBgView=textStickView.getTextBgView();
        textBgView.setCustomBgDraw(canvas -> {
            // The color is read at draw time, so a setColor change shows on the next background
            // draw.
            basePaint.setColor(backgroundColor);
            // Left and top edges are inset by the border width, right and bottom by twice it;
            // corner radii are 10 dp.
            canvas.drawRoundRect(boardWidth,boardWidth,textBgView.getWidth()-boardWidth*2,
                    textBgView.getHeight()-boardWidth*2,DisplayUtils.dpToPx(10f),DisplayUtils.dpToPx(10f),basePaint);
        });
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        long lineBegin=TEXT_DELAY_TIME;
        // Spreads 200000 time units over the whole text, so 10 characters get 20000 each; the text
        // must not be empty, since a length of 0 would divide by zero.
        wordDuration=TEXT_TOTAL_TIME/layout.getText().length();
        // The first line starts one duration after the delay, at 120000 for a 10-character text.
        lineBegin+=wordDuration;
        lines=new ArrayList<>();
        int lineCount=layout.getLineCount();
        for (int i=0;i<lineCount;i++){
            int lineStart=layout.getLineStart(i);
            int lineEnd=layout.getLineEnd(i);
            if (lineStart!=lineEnd){
                lines.add(new DisplayLine(layout,i,textOrigin,lineBegin));
                // The next line starts after every character of this one; in that example a
                // 4-character line moves the start on by 80000.
                lineBegin+=(lineEnd-lineStart)*wordDuration;
            }else {
                continue;
            }
        }
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
    }

    @Override
    public void setColor(int color) {
        if (color==0){
            // A color of 0 falls back to opaque black.
            backgroundColor=0xFF000000;
        }else{
            backgroundColor=color;
        }
    }
}
