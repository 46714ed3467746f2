/*
 * Draws a text sticker framed by a dashed pill-shaped outline whose dashes begin moving after one
 * second. On every draw, the background drawer rebuilds the outline path for the view's current
 * size. It strokes that path with a dash effect built from phase, which onUpdate recomputes from
 * play time. onDrawText paints every character at its layout position at once, while onInitLayout
 * stores per-character start times on each line.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.view.TextBgView;

import java.util.ArrayList;
import java.util.List;

//文字虚线框
public class TemplateTextAnimationView10141_1 extends BaseAnimTextAnimation {
    private static final long TEXT_TOTAL_TIME=200000;
    private static final long TEXT_DELAY_TIME=100000;

    private Path path=new Path();
    private Path dstPath=new Path();
    private PathMeasure measure=new PathMeasure();
    
    private TextBgView textBgView;
    private List<DisplayLine> lines;
    private long wordDuration;
    /**
     * Dash offset read by the background drawer; 0 means the pattern has not moved.
     */
    private float phase=0;
    private int backgroundColor=0xffffffff;

    private Paint basePaint=new Paint();

    public class DisplayLine extends Line{
        public float lineWidth;
        public long[] wordBeginTimes;
        public long[] wordDurations;
        public String[] words;
        public long lineBeginTime;
        public float[] wordX;
        public DisplayLine(Layout layout,int lineIndex,PointF origin,long lineBeginTime){
            super(layout,lineIndex,origin);
            this.lineBeginTime=lineBeginTime;
            lineWidth=charX[chars.length()-1]+charWidth[chars.length()-1]-charX[0];
            words=new String[chars.length()];
            wordBeginTimes=new long[chars.length()];
            wordDurations=new long[chars.length()];
            wordX=new float[chars.length()];
            int charIndex=0;
            for (int i=0;i<chars.length();i++){
                // Relies on the outer wordDuration, so onInitLayout must set it before building
                // any line.
                wordBeginTimes[i]=lineBeginTime+wordDuration*i;
                wordDurations[i]=wordDuration;
                wordX[i]=charX[charIndex++];
                words[i]=String.valueOf(chars.charAt(i));
            }
        }
    }

    public TemplateTextAnimationView10141_1(View stickerView, long duration) {
        super(stickerView, duration);
        basePaint.setStyle(Paint.Style.FILL);
        textBgView=textStickView.getTextBgView();
        // The later STROKE call is the one in effect; the width of 5 matches the inset used in
        // initPath.
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(5);
        textBgView.setCustomBgDraw(canvas -> {
            initPath(textBgView.getWidth(),textBgView.getHeight());
            basePaint.setColor(backgroundColor);
            // Dashes are 20 units on and 10 off, offset by phase, so changing phase shifts the
            // pattern along the path.
            DashPathEffect dashPathEffect=new DashPathEffect(new float[]{20,10},phase);
            basePaint.setPathEffect(dashPathEffect);
            canvas.drawPath(dstPath,basePaint);
        });
    }

    /**
     * Keeps the red, green and blue of the color and sets alpha to 0.
     */
    private int getTransparentColor(int color){
        return Color.argb(0,Color.red(color),Color.green(color),Color.blue(color));
    }

    private void initPath(int width,int height){
        path.reset();
        dstPath.reset();
        // A corner radius of half the height turns the rectangle into a pill with round ends.
        float angle=height/2f;
        float boardWidth=5;
        path.addRoundRect(0+boardWidth,0+boardWidth,width-boardWidth,height-boardWidth,angle,angle, Path.Direction.CW);
        measure.setPath(path,false);
        float length=measure.getLength();
        float currentDashLength=length*1;
        // A factor of 1 makes getSegment copy the whole outline into dstPath.
        measure.getSegment(0,currentDashLength,dstPath,true);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        for (int i=0;i<lines.size();i++){
            DisplayLine line=lines.get(i);
            for (int j=0;j<line.words.length;j++){
                // Every character is drawn at once, at its x from the layout and on its line's
                // baseline.
                canvas.drawText(line.words[j],line.wordX[j],line.baseline,textPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        long lineBegin=TEXT_DELAY_TIME;
        // Spreads 200000 time units over the text; the text must not be empty, since a length of 0
        // would divide by zero.
        wordDuration=TEXT_TOTAL_TIME/layout.getText().length();
        lineBegin+=wordDuration;
        lines=new ArrayList<>();
        int lineCount=layout.getLineCount();
        for (int i=0;i<lineCount;i++){
            int lineStart=layout.getLineStart(i);
            int lineEnd=layout.getLineEnd(i);
            if (lineStart!=lineEnd){
                lines.add(new DisplayLine(layout,i,textOrigin,lineBegin));
                lineBegin+=(lineEnd-lineStart)*wordDuration;
            }else {
                continue;
            }
        }

    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // Elapsed time since start, truncated to whole units.
        float curTime=(long)(playTime-startTime);
        // 一秒后虚线开始流动
        if (curTime<1000000f){
            phase=0;
        }else {
            // Falls by 36 per 1000000 units after the first second; at 1500000 the phase is 1
            // minus 18, which is -17.
            phase=1-(curTime-1000000f)/1000000f*24*1.5f;
        }
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Resets the pattern to its starting offset, and invalidates the background view so it
        // redraws with that offset.
        phase=0;
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        if (color==0){
            // A color of 0 falls back to opaque white.
            backgroundColor=0xffffffff;
        }else{
            backgroundColor=color;
        }
    }
}
