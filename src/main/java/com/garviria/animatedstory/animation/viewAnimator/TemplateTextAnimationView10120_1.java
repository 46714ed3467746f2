/*
 * Draws a text sticker whose characters drop into place one by one from above the view, then holds
 * the full text. onInitLayout splits the layout into DisplayLine records with a start stamp for
 * each character. onUpdate turns play time into a whole frame stamp at 24 per second and
 * invalidates the view. onDrawText then chooses to draw the full text, some of the characters, or
 * nothing, based on that stamp. Before playback and after resetInitial the stamp sits at 41, so
 * the finished text shows.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextAnimationView10120_1 extends BaseAnimTextAnimation {
    private final float TIME_UNIT=1000000f;
    private float FRAME_RATE =24f;

    private float curTime;
    private int curStamp;

    private int stopStamp=0;
    /**
     * Stamp used when not playing; it is past the text end stamp 37, so the still frame draws
     * every line whole.
     */
    private int stillStamp=41;
    private FrameValueMapper rectRotateMapper=new FrameValueMapper();
    private FrameValueMapper squareScaleMapper=new FrameValueMapper();
    private FrameValueMapper rectScaleMapper=new FrameValueMapper();

    /**
     * Characters fall in during stamps 16 up to 37; from 37 on, each line is drawn as one string.
     */
    private int[] TEXT_MOVE_STAMP={16,37};
    private int[] RECT_ROTATE_STAMP={0,13};
    private int[] SQUARE_SCALE_STAMP={0,13};
    private int[] RECT_SCALE_STAMP={16,40};

    private float curWidth;

    private List<DisplayLine> lines;

    /**
     * One layout line with a start stamp per character, spread evenly across the text move window.
     */
    public class DisplayLine extends Line{
        public float lineWidth;
        public int[] charBeginStamps;
        public String[] words;
        public float stampPerChar;
        public int lineBeginStamp;
        public DisplayLine(Layout layout,int lineIndex,PointF origin,int lineBeginStamp,float stampPerChar){
            super(layout,lineIndex,origin);
            this.lineBeginStamp=lineBeginStamp;
            // Span from the left edge of the first character to the right edge of the last; it
            // needs at least one character, which onInitLayout ensures by skipping empty lines.
            this.lineWidth=charX[chars.length()-1]+charWidth[chars.length()-1]-charX[0];
            words=new String[chars.length()];
            charBeginStamps=new int[chars.length()];
            this.stampPerChar=stampPerChar;
            for (int i=0;i<chars.length();i++){
                // Truncated to whole stamps; with 3 stamps per character the starts are 16, 19, 22
                // and so on.
                charBeginStamps[i]=(int)(lineBeginStamp+i*stampPerChar);
                words[i]=String.valueOf(chars.charAt(i));
            }
        }
    }

    private int bgColor=0xFFFFFFFF;

    private Paint bgPaint;


    public TemplateTextAnimationView10120_1(View stickerView, long duration) {
        super(stickerView, duration);
        initPaint();
        initValueMapper();
    }

    private void initPaint(){
        bgPaint=new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
    }

    private void initValueMapper(){
        // Registers eased ranges per stamp window: rotation from 90 to 360 over stamps 0 to 13,
        // and scales from 0 to 1 over stamps 0 to 13 and 16 to 40.
        rectRotateMapper.addTransformation(RECT_ROTATE_STAMP[0],RECT_ROTATE_STAMP[1],90,360,this::easeInOutSine);
        squareScaleMapper.addTransformation(SQUARE_SCALE_STAMP[0],SQUARE_SCALE_STAMP[1],0,1,this::easeInOutCubic);
        rectScaleMapper.addTransformation(RECT_SCALE_STAMP[0],RECT_SCALE_STAMP[1],0,1,this::easeOutQuad);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        canvas.save();
        float height=textStickView.getHeight();
        for(int i=0;i<lines.size();i++){
            DisplayLine line=lines.get(i);
            String text=line.chars.toString();
            // At or after stamp 37 the whole line is drawn at full alpha; before stamp 16 neither
            // branch runs, so nothing is drawn.
            if (curStamp>= TEXT_MOVE_STAMP[1]){
                textPaint.setAlpha(255);
                canvas.drawText(text,line.charX[0],line.baseline,textPaint);
            }else if (curStamp>=TEXT_MOVE_STAMP[0] && curStamp<TEXT_MOVE_STAMP[1]){
                for (int j=0;j<text.length();j++){
                    // Characters whose start stamp has not arrived stay hidden, so each line fills
                    // in from left to right.
                    if (curStamp >= line.charBeginStamps[j]){
                        // Fractional frame count, so the drop moves smoothly between whole stamps
                        // instead of jumping once per stamp.
                        float frame=(curTime-startTime)/1000000f*FRAME_RATE;
                        // Offset runs from minus the view height up to 0 over stampPerChar frames;
                        // at progress 0.5, easeOutQuad gives 0.75, so the character sits a quarter
                        // of the height above its baseline.
                        float y = -height * (1 - easeOutQuad(
                                getProgress(line.charBeginStamps[j], line.charBeginStamps[j] + line.stampPerChar, frame)));
                        textPaint.setAlpha((int) (255));
                        canvas.drawText(line.words[j],line.charX[j],line.baseline+y,textPaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is set only around this call, so the view draws its normal content as the
        // background and then returns to animation drawing.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines =new ArrayList<>();
        // Every line starts at the same stamp, so lines fall in together rather than one after
        // another.
        int lineBeginStamp= TEXT_MOVE_STAMP[0];
        int lineCount=layout.getLineCount();
        for (int i=0;i<lineCount;i++){
            int lineStart=layout.getLineStart(i);
            int lineEnd=layout.getLineEnd(i);
            int count=lineEnd-lineStart;
            if (lineStart==lineEnd){
                continue;
            }else {
                int stampSpan=TEXT_MOVE_STAMP[1]-TEXT_MOVE_STAMP[0];
                // Spreads the 21-stamp window over the line's characters; a 7-character line gets
                // 3 stamps each.
                float stampPerChar=1f*stampSpan/count;
                lines.add(new DisplayLine(layout,i,textOrigin,lineBeginStamp,stampPerChar));
            }
        }
        // Starts at the still stamp, so the full text shows until playback updates the stamp.
        curStamp=stillStamp;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime =playTime -startTime;
        // Whole frames at 24 per second; 500000 time units give stamp 12.
        curStamp= (int) (curTime /1000000f*FRAME_RATE);
        if (textStickView!=null){
            textStickView.invalidate();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        curStamp=stillStamp;
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 keeps the current background color.
        if (color !=0){
            bgColor=color;
            bgPaint.setColor(bgColor);
        }
        textStickView.invalidate();
    }

    private float getProgress(float startFrame,float endFrame,float curFrame){
        // Clamps to the range 0 to 1; start 16, end 19 and frame 17.5 give 0.5.
        if (curFrame<=startFrame) return 0f;
        if (curFrame>=endFrame) return 1f;
        return (curFrame-startFrame)/(endFrame-startFrame);
    }

    private void updateValueMapper(){

    }

    @Override
    public float easeInOutCubic(float x) {
        // Cubic ease-in below 0.5 and its mirror above; 0.25 maps to 0.0625.
        return x < 0.5 ? 4 * x * x * x : (float) (1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeOutQuad(float x) {
        return 1 - (1 - x) * (1 - x);
    }

    @Override
    public float easeOutQuint(float x){
        return (float) (1.0f- Math.pow(1.0f-x,5));
    }

    public float easeInSine(float x){
        return (float)(1.0f-Math.cos((x*Math.PI)/2.0f));
    }

    @Override
    public float easeInOutSine(float x) {
        // Half a cosine wave rising from 0 to 1; 0.5 maps to 0.5.
        return (float) -(Math.cos(Math.PI * x) - 1) / 2;
    }
}
