/*
 * Animates a text sticker frame by frame. onUpdate turns elapsed time into a 24-per-second stamp
 * and two eased scale ratios. That stamp decides which parts of an outlined box and its two filled
 * bars the background view draws, and how far each text line has faded in. onUpdate must run
 * before each redraw, since both draw paths read the state it sets. The background draw also
 * writes bgRect, tRect and bRect, which onDrawText reads to cut the bars' area out of the text.
 * onInitLayout splits the layout into timed lines and parks the animation on the still stamp.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.animtext.BaseAnimTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Line;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class StoryArtTextAnimation65 extends BaseAnimTextAnimation {


    /**
     * Filled only by onInitLayout; onDrawText loops over it without a null check, so layout must
     * be set up before the first text draw.
     */
    private List<DisplayLine> lines; //按行拆分的文字
    /**
     * One paint serves the outline and both bars, so each draw sets stroke or fill style right
     * before use rather than relying on the previous frame's style.
     */
    private Paint bgPaint;

    private final float TIME_UNIT = 1000000F;   //计时单元所对应的微秒数 1帧=1/24秒=0.0417秒=41667微秒
    private float FRAME_RATE = 24; //帧率

    private int stillStamp = 38; //静止帧（默认时间片断位置）
    private int stopStamp = 10; //动画停留时间

    /**
     * Derived in onUpdate as whole frames: 500000 µs gives 0.5 s × 24 = 12.
     */
    private int curStamp; //当前时间片断
    private float curTime; //当前播放时间（微秒）


    private FrameValueMapper topRectScaleMapper = new FrameValueMapper(); //顶部矩形缩放
    private FrameValueMapper bottomRectScaleMapper = new FrameValueMapper(); //底部矩形缩放

    private int[] BG_RECT_STAMP = new int[]{19}; //背景矩形出现时间
    /**
     * Index 0 and 1 bound the grow phase and 2 and 3 the shrink phase in the mapper; the draw
     * branches use only 0, 1 and 3.
     */
    private int[] TOP_RECT_STAMP = new int[]{3,18,20,37}; //顶部矩形出现及消失时间段
    private int[] BOTTOM_RECT_STAMP = new int[]{1,12,19,30}; //底部矩形出现及消失时间段
    private int[] TEXT_MOVE_STAMP = new int[]{21,31}; //文字移动时间段

    private RectF bgRect; //背景矩形
    private RectF tRect; //顶部彩色矩形
    private RectF bRect; //底部彩色矩形
    private float tRectScaleRatio; //顶部矩形缩放比例
    private float bRectScaleRatio; //底部矩形缩放比例
    private float hMarginRatio; //水平边距（相对于文字宽度）
    private float vMarginRatio; //垂直边距（相对于文字高度）
    private TextBgView textBgView;
    private float strokeWidth; //描边宽度

    private int bgColor; //背景颜色

    private Matrix tRectMatrix;
    private Matrix bRectMatrix;
    private Path clipPath;

    public StoryArtTextAnimation65(View mContentView, long duration){
        super(mContentView, duration);

        bgRect = new RectF();
        tRect = new RectF();
        bRect = new RectF();

        tRectScaleRatio = 0;
        bRectScaleRatio = 0;

        hMarginRatio = 1.15f;
        vMarginRatio = 1.55f;

        strokeWidth = 7f;

        bgColor = Color.WHITE;

        tRectMatrix = new Matrix();
        bRectMatrix = new Matrix();
        clipPath = new Path();

        initPaint();
        initValueMapper();

        textBgView = textStickView.getTextBgView();
        // Background coordinates are centred on textBgView; a 200×40 text box gives a 230×62
        // bgRect.
        textBgView.setCustomBgDraw(canvas -> {
            if (textBounds==null)
                return;
            float offsetX = textBgView.getWidth()/2f;
            float offsetY = textBgView.getHeight()/2f;
            float w = textBounds.width()*hMarginRatio;
            float h = textBounds.height()*vMarginRatio;

            bgRect.set(offsetX-w/2f,offsetY-h/2f,offsetX+w/2f,offsetY+h/2f);

            // The outline appears at stamp 19 and stays on for every later stamp, including the
            // still stamp 38.
            if (curStamp>=BG_RECT_STAMP[0]) {
                bgPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(bgRect,bgPaint);
            }

            //顶部矩形
            tRect.set(offsetX-w/2f,
                    offsetY-h/2f+h/4f-h/4f,
                    offsetX+w/2f,
                    offsetY-h/2f+h/4f+h/4f);
            // tRect is the upper half of bgRect; scaling both axes about its top-left corner makes
            // it grow out of that corner, and at stamp 18 this branch wins over the next one.
            if (curStamp>=TOP_RECT_STAMP[0]&&curStamp<=TOP_RECT_STAMP[1]){//从左向右展开
                tRectMatrix.reset();
                tRectMatrix.postScale(tRectScaleRatio,tRectScaleRatio,tRect.left,tRect.top);
                tRectMatrix.mapRect(tRect);
                bgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(tRect,bgPaint);
            }else if (curStamp>=TOP_RECT_STAMP[1]&&curStamp<=TOP_RECT_STAMP[3]){//从右向左缩回
                tRectMatrix.reset();
                // Scaling only x about the right edge keeps full height while the bar retracts
                // toward the right side.
                tRectMatrix.postScale(tRectScaleRatio,1,tRect.right,tRect.centerY());
                tRectMatrix.mapRect(tRect);
                bgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(tRect,bgPaint);
            }else {
                // An empty rect keeps onDrawText's clip, which reads this width and height, at
                // zero size for that bar.
                tRect.set(0,0,0,0);
            }


            //底部矩形
            bRect.set(offsetX-w/2f,
                    offsetY+h/2f-h/4f-h/4f-5, //向上偏移一点，防止缩放时漏出点儿
                    offsetX+w/2f,
                    offsetY+h/2f-h/4f+h/4f);
            if (curStamp>=BOTTOM_RECT_STAMP[0]&&curStamp<=BOTTOM_RECT_STAMP[1]){
                bRectMatrix.reset();
                // The pivot sits a quarter width left of the bar's left edge: with left 0 and
                // width 200, pivot x is -50, and ratio 0.5 maps the bar to x -25..75.
                bRectMatrix.postScale(bRectScaleRatio,bRectScaleRatio,bRect.centerX() - bRect.width()*1.5f/2f,bRect.top);
                bRectMatrix.mapRect(bRect);
                bgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(bRect,bgPaint);
            }else if (curStamp>=BOTTOM_RECT_STAMP[1]&&curStamp<=BOTTOM_RECT_STAMP[3]){ //从右向左缩回
                bRectMatrix.reset();
                bRectMatrix.postScale(bRectScaleRatio,1,bRect.right,bRect.centerY());
                bRectMatrix.mapRect(bRect);
                bgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(bRect,bgPaint);
            }else {
                // Same reason as the top bar: a hidden bar leaves a zero-size rect for the clip.
                bRect.set(0,0,0,0);
            }
        });
    }

    /**
     * Must run after bgColor and strokeWidth are set in the constructor, since it copies them into
     * the paint.
     */
    private void initPaint(){
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(strokeWidth);
    }


    private void initValueMapper(){
        // Scale eases from 0 at stamp 3 to 1 at 18; halfway, at 10.5, easeInOutSine gives 0.5.
        topRectScaleMapper.addTransformation(TOP_RECT_STAMP[0],TOP_RECT_STAMP[1],0,1,this::easeInOutSine);
        topRectScaleMapper.addTransformation(TOP_RECT_STAMP[2],TOP_RECT_STAMP[3],1,0,this::easeInOutSine);

        bottomRectScaleMapper.addTransformation(BOTTOM_RECT_STAMP[0],BOTTOM_RECT_STAMP[1],0,1,this::easeInOutSine);
        bottomRectScaleMapper.addTransformation(BOTTOM_RECT_STAMP[2],BOTTOM_RECT_STAMP[3],1,0,this::easeInOutSine);
    }

    @Override
    public float easeInOutCubic(float x) {
        // x 0.25 gives 4×0.015625 = 0.0625.
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeInOutSine(float x) {
        // Maps 0, 0.5 and 1 to 0, 0.5 and 1 with slow ends.
        return (float) (-(Math.cos(Math.PI * x) - 1) / 2);
    }

    @Override
    public float easeOutQuad(float x) {
        return 1 - (1 - x) * (1 - x);
    }


    public float easeInSine(float x) {
        return (float) (1 - Math.cos((x * Math.PI) / 2));
    }
    public float easeOutSine(float x) {
        return (float) Math.sin((x * Math.PI) / 2);
    }

    @Override
    public float easeOutQuint(float x) {
        return (float) (1 - Math.pow(1 - x, 5));
    }

    @Override
    public float mix(float a, float b, float t) {
        // a 10, b 20, t 0.25 gives 12.5.
        return a*(1-t) + b*t;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        if (textBounds==null)
            return;

        //将文字的两个彩色矩形重合处挖空
        if (curStamp>=BOTTOM_RECT_STAMP[2]&&curStamp<=TOP_RECT_STAMP[3]) {
            clipPath.reset();
            float offsetX = textStickView.getWidth() / 2f;
            float offsetY = textStickView.getHeight() / 2f;
            float tRectWidth = tRect.width();
            float tRectHeight = tRect.height();
            // Both bars are rebuilt right-aligned to bgRect's right edge, the edge they shrink
            // toward, using sizes from the background view's latest draw.
            float tRectX = offsetX + bgRect.width()/2f - tRectWidth/2;
            float tRectY = offsetY - bgRect.height()/2f + tRectHeight/2;
            float bRectWidth = bRect.width();
            float bRectHeight = bRect.height();
            float bRectX = offsetX + bgRect.width()/2f - bRectWidth/2;
            float bRectY = offsetY + bRectHeight/2;
            clipPath.reset();
            // The outline runs along the top bar's top, down the right side to the bottom bar's
            // bottom, left, up the bottom bar's left side, then across to the top bar's
            // bottom-left, covering both bars and the step between them.
            clipPath.moveTo(tRectX - tRectWidth/2,tRectY-tRectHeight/2);
            clipPath.lineTo(tRectX + tRectWidth/2,tRectY-tRectHeight/2);
            clipPath.lineTo(tRectX + tRectWidth/2,bRectY+bRectHeight/2);
            clipPath.lineTo(bRectX - bRectWidth/2,bRectY+bRectHeight/2);
            clipPath.lineTo(bRectX - bRectWidth/2,bRectY-bRectHeight/2);
            clipPath.lineTo(tRectX - tRectWidth/2,tRectY+tRectHeight/2);
            clipPath.close();

            canvas.save();
            // DIFFERENCE keeps drawing outside the path, so glyph parts under the bars are not
            // painted; this save pairs with the restore below.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

            bgPaint.setStyle(Paint.Style.FILL);
        }
        for (int i=0;i<lines.size();i++){
            DisplayLine line = lines.get(i);
            String input = line.chars.toString();
            // Lines whose slot has passed are drawn plainly; lines whose slot has not begun match
            // neither branch and stay hidden.
            if (curStamp>=line.lineBeginStamp+line.stampPerLine) { //文字已全部显示
                canvas.drawText(input, line.charX[0],line.baseline,textPaint);
            } else if (curStamp>=line.lineBeginStamp
                    && curStamp<line.lineBeginStamp+line.stampPerLine){ //当前正在显示的行
                // For a line at 21 lasting 2.5, stamp 22 gives t 0.4, eased to about 0.588: alpha
                // 149 and a rightward shift of about 0.019 text widths.
                float t = getProgress(line.lineBeginStamp, line.lineBeginStamp + line.stampPerLine, curStamp);
                t = easeOutSine(t);
                float offsetXx = (1-t)*0.04f*textBounds.width()*hMarginRatio;
                int alpha = (int) (255 * t);
                //设置文字透明度
                textPaint.setAlpha(alpha);
                canvas.drawText(input, line.charX[0]+offsetXx,line.baseline,textPaint);
                // Restoring full alpha keeps later finished lines opaque.
                textPaint.setAlpha(255);
            }
        }

        // Uses the same condition as the save so the clip state is popped exactly once.
        if (curStamp>=BOTTOM_RECT_STAMP[2]&&curStamp<=TOP_RECT_STAMP[3]){
            canvas.restore();
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is true only for the length of this draw call.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        float stampPerLine;

        int beginStamp;
        beginStamp = TEXT_MOVE_STAMP[0];
        // The ten stamps from 21 to 31 are split over all layout lines, including empty ones
        // skipped below; four lines give 2.5 each.
        stampPerLine = 1.0f*(TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0]) / layout.getLineCount();
        for (int i=0;i<layout.getLineCount();i++){
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            if (start != end){
                stampPerLine = 1.0f*(TEXT_MOVE_STAMP[1] - TEXT_MOVE_STAMP[0]) / layout.getLineCount();
                lines.add(new DisplayLine(layout, i, textOrigin, beginStamp, stampPerLine));
                // beginStamp is an int, so the compound add truncates: with 2.5 per line, starts
                // are 21, 23, 25, 27.
                beginStamp+=stampPerLine;
            }
        }

        // Stamp 38 is past every window: outline shown, bars hidden, all text visible, no clip.
        curStamp = stillStamp;
        updateValueMapper();
    }

    @Override
    protected void onUpdate() {
        curTime =  playTime-startTime;
        // 1250000 µs gives 1.25 × 24 = 30, in the bottom bar's last shrink frame.
        curStamp = (int)(curTime/TIME_UNIT*FRAME_RATE);
        tRectScaleRatio = topRectScaleMapper.getCurrentValue(curStamp);
        bRectScaleRatio = bottomRectScaleMapper.getCurrentValue(curStamp);

        // Both views read the stamp and ratios just set, so both are redrawn.
        if (textStickView!=null)
            textStickView.invalidate();
        if (textBgView!=null)
            textBgView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        super.resetInitial();
        // Returns to the still frame with both bars at zero scale.
        curStamp = stillStamp;
        tRectScaleRatio = 0;
        bRectScaleRatio = 0;

        textStickView.invalidate();
        textBgView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 leaves the current color, but both views are still redrawn.
        if (color != 0) {
            bgColor = color;
            bgPaint.setColor(bgColor);
        }

        textStickView.invalidate();
        textBgView.invalidate();
    }

    public class DisplayLine extends Line{

        public String[] words; //拆开的每个文字

        public int lineBeginStamp; //开始计时时间片断
        public float stampPerLine;

        public float lineWidth;

        public DisplayLine(Layout layout, int lineNo,PointF origin, int lineBeginStamp, float stampPerLine){
            super(layout, lineNo,origin);
            this.lineBeginStamp = lineBeginStamp;
            this.stampPerLine = stampPerLine;
            // Measured from the first char's left to the last char's right edge.
            this.lineWidth = charX[chars.length()-1] + charWidth[chars.length()-1] - charX[0];

            words = new String[chars.length()];
            for (int i=0;i<chars.length();i++){
                words[i] = String.valueOf(chars.charAt(i));
            }
        }

    }

    /**
     * Linear progress clamped to 0..1: s 21, e 23.5, i 22 gives 0.4.
     */
    private float getProgress(float s, float e, float i){
        if (i<=s){
            return 0;
        }else if(i>=e){
            return 1;
        }
        return (i-s)/(e-s);
    }
    private void updateValueMapper(){

    };

}
