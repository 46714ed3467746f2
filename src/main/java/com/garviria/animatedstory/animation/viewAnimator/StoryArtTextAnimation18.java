/*
 * Draws a straight arrow on a sticker's background view, offsets the text horizontally, and shakes
 * the background sideways. onUpdate derives pathProgress and textProgress from elapsed time using
 * STAMP, and arrowMoveProgress from a chain of eased keyframes at 24 frames per second. It then
 * sets the background's translationX and invalidates both views. The draw callbacks installed by
 * the constructor read those fields: the background callback rebuilds the arrow path and traces
 * pathProgress of its length, and the text callback translates the text by textProgress. reset
 * captures the base translationX that onUpdate offsets from and resetInitial restores.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation18 extends ViewAnimator{

    /**
     * Elapsed time over this, times FRAME_RATE, gives the frame index for arrowShakeMapper;
     * 1300000 becomes 31.2, truncated to 31.
     */
    private final float TIME_UNIT = 1000000f;

    /**
     * In the same units as curTime: the arrow is traced between 0 and 800000, and the text offset
     * changes between 800000 and 1350000.
     */
    private float[] STAMP = new float[]{0f, 800000f, 1350000f};
    /**
     * Shake keyframes in seconds; multiplied by 24 and truncated, they become frames 31, 38, 42,
     * 44 and 48.
     */
    private float[] ARROW_STAMP = new float[]{1.3f, 1.6f, 1.75f, 1.85f, 2f};

    private FrameValueMapper arrowShakeMapper = new FrameValueMapper();

    private TextStickView textStickView;

    private TextBgView textBgView;

    private float curTime;
    private int curStamp;

    private float FRAME_RATE = 24f;

    private float arrowWidth = 80f;
    private float arrowOffset = 5f;
    /**
     * Two thirds of arrowWidth: 80 / 3 × 2 ≈ 53.3.
     */
    private float arrowHeight = arrowWidth/3f*2;
    private float strokeWidth = 10f;
    private int arrowColor = 0xffffffff;
    private float pathProgress = 1f;
    private float textProgress = 0f;
    /**
     * Starts at the value of the last shake keyframe, 0.3125.
     */
    private float arrowMoveProgress = 0.3125f;
    private PathMeasure measure = new PathMeasure();
    private Path arrowPath;
    private Path dstPath;
    private Paint arrowPaint;

    private float initialBgX;

    /**
     * The view must be an OKStickerView or a TextStickView; any other type leaves textStickView
     * null, and getTextBgView then throws.
     */
    public StoryArtTextAnimation18(View view, long duration, float speed){
        super(view,null, duration, speed);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView)view;
        }
        init();
        textBgView = textStickView.getTextBgView();
        initialBgX = textBgView.getTranslationX();
        textBgView.setCustomBgDraw((canvas) -> {
            calculatePath();

            float pathLength = 0;

            // The first pass totals all contour lengths, which leaves the measure past the end, so
            // it is set again before drawing.
            measure.setPath(arrowPath, false);
            do {
                pathLength += measure.getLength();
            }while(measure.nextContour());
            measure.setPath(arrowPath, false);
            // With a shaft of 75, head strokes totalling 60 and progress 0.6, value is 81: the
            // shaft is drawn whole, then 6 of the head.
            float value = pathProgress * pathLength;
            float offset = 0;
            //从第一段开始逐段遍历
            do {
                float length = measure.getLength();
                //剩余长度超过当前段长度时绘制整段
                if (value - offset > length) {
                    dstPath.reset();
                    measure.getSegment(0, length, dstPath, true);
                    canvas.drawPath(dstPath, arrowPaint);
                } else {
                    //不足以减就退出
                    dstPath.reset();
                    measure.getSegment(0, value - offset, dstPath, true);
                    canvas.drawPath(dstPath, arrowPaint);
                    break;
                }
                //加上一个path长度
                offset += measure.getLength();
            } while (measure.nextContour());
        });
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // 左右滑动
                int sc = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                // Shifts the text left by 1.5 widths times textProgress; a 200-wide view at
                // textProgress 1 moves it 300 left, and at 0 not at all.
                canvas.translate(-(float)textStickView.getWidth()*1.5f*textProgress, 0);
                textStickView.draw(canvas);
                canvas.restoreToCount(sc);
                textStickView.setOnSuperDraw(false);
            }
        });
    }

    private float adjust(float value) {
        return Math.min(1F, Math.max(0F, value));
    }

    /**
     * Rebuilds the arrow centered on the background each draw as two contours, a shaft and a head.
     * With arrowWidth 80 and arrowOffset 5, the shaft runs from x1 − 40 to x1 + 35, stopping short
     * of the tip at x1 + 40, and the head's ends sit at x1 + 13.3, y1 ± 26.7.
     */
    private void calculatePath() {
        arrowPath.reset();
        float w = textBgView.getWidth();
        float h = textBgView.getHeight();
        float x1 = w/2;
        float y1 = h/2;
        arrowPath.moveTo(x1 - arrowWidth/2, y1);
        arrowPath.lineTo(x1 + arrowWidth/2 - arrowOffset, y1);
        arrowPath.moveTo(x1 + arrowWidth/6, y1 - arrowHeight/2);
        arrowPath.lineTo(x1 + arrowWidth/2, y1);
        arrowPath.lineTo(x1+arrowWidth/6, y1+arrowHeight/2);
    }

    private void init(){
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(arrowColor);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(strokeWidth);
        arrowPath = new Path();
        dstPath = new Path();
        // Four eased segments join end to end, so the value goes 0 → 0.5 → 0.25 → 0.375 → 0.3125
        // over frames 31 to 48.
        arrowShakeMapper.addTransformation(
                (int)(ARROW_STAMP[0]*FRAME_RATE),
                (int)(ARROW_STAMP[1]*FRAME_RATE),
                0f,
                0.5f,
                this::easeInOutCubic);
        arrowShakeMapper.addTransformation(
                (int)(ARROW_STAMP[1]*FRAME_RATE),
                (int)(ARROW_STAMP[2]*FRAME_RATE),
                0.5f,
                0.25f,
                this::easeInOutCubic);
        arrowShakeMapper.addTransformation(
                (int)(ARROW_STAMP[2]*FRAME_RATE),
                (int)(ARROW_STAMP[3]*FRAME_RATE),
                0.25f,
                0.375f,
                this::easeInOutCubic);
        arrowShakeMapper.addTransformation(
                (int)(ARROW_STAMP[3]*FRAME_RATE),
                (int)(ARROW_STAMP[4]*FRAME_RATE),
                0.375f,
                0.3125f,
                this::easeInOutCubic);
    }

    @Override
    public float easeInOutCubic(float x){
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }


    @Override
    protected void onUpdate(){
        curTime = playTime - startTime;
        curStamp = (int)((curTime/TIME_UNIT)*FRAME_RATE);
        // Tracing is linear in time: curTime 400000 gives pathProgress 0.5.
        pathProgress = getProgress(STAMP[0], STAMP[1], curTime);
        // The ratio over 800000 to 1350000 goes through easeInCubic and is subtracted from 1, so
        // textProgress falls as that ratio's eased value rises.
        textProgress = 1f - easeInCubic(0f, 1f, getProgress(STAMP[1], STAMP[2], curTime));
        arrowMoveProgress = arrowShakeMapper.getCurrentValue(curStamp);

        // The offset is a fraction of arrowWidth added to the captured base, so the settled 0.3125
        // moves the background by 25.
        textBgView.setTranslationX(initialBgX + arrowWidth*arrowMoveProgress);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset(){
        super.reset();
        // Records the base translationX that onUpdate offsets from.
        initialBgX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        // Puts the fields back to their initial values and moves the background to the captured
        // base.
        pathProgress = 1f;
        textProgress = 0f;
        arrowMoveProgress = 0.3125f;
        textBgView.setTranslationX(initialBgX);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 keeps the current arrow color, but both views still redraw.
        if (color != 0) {
            arrowColor = color;
            arrowPaint.setColor(color);
        }
        textBgView.invalidate();
        textStickView.invalidate();
    }

    private float getProgress(float start, float end, float current) {
        // Clamped linear ratio: with start 800000 and end 1350000, a current of 1075000 gives 0.5.
        return current <= start ? 0f : (current >= end ? 1f : (current - start)/(end - start));
    }
}
