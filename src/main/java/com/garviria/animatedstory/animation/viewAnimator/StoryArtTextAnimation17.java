/*
 * Reveals a sticker's text with a growing left-to-right clip, then traces a stroked curved arrow
 * on its background view. The constructor hooks one draw callback into the TextBgView and another
 * into the TextStickView. Those callbacks read two progress fields, and onUpdate refreshes the
 * fields from FrameValueMapper instances keyed by a 24-per-second frame index before invalidating
 * both views. reset and resetInitial save and restore the background's translationX, and
 * resetInitial also sets both progress values back to 1.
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

public class StoryArtTextAnimation17 extends ViewAnimator{

    /**
     * Divides elapsed time before it is scaled by FRAME_RATE; an elapsed value of 1000000 is frame
     * 24.
     */
    private final float TIME_UNIT = 1000000f;

    /**
     * Seconds converted to frames by multiplying by 24 and truncating, giving frames 0 to 19.
     */
    private float[] TEXT_CLIP_STAMP = new float[]{0f, 0.8f};
    /**
     * 0.8 and 1.7 seconds become frames 19 and 40, so the arrow range starts at the frame where
     * the text range ends.
     */
    private float[] ARROW_STAMP = new float[]{0.8f, 1.7f};

    private TextStickView textStickView;
    private TextBgView textBgView;

    private float curTime;
    private int curStamp;

    private float FRAME_RATE = 24f;

    private FrameValueMapper textClipMapper = new FrameValueMapper();
    private FrameValueMapper arrowClipMapper = new FrameValueMapper();

    /**
     * Starting at 1 means the sticker is drawn fully revealed until onUpdate first runs.
     */
    private float textClipProgress = 1f;
    private float arrowClipProgress = 1f;

    private Path arrowPath = new Path();
    private Path dstPath = new Path();
    private Paint arrowPaint;
    private int arrowColor = 0xffffffff;
    private float strokeWidth = 8f;
    private PathMeasure measure = new PathMeasure();
    private float pathOffset = 5f;
    private float initialBgX;

    /**
     * Only OKStickerView and TextStickView set textStickView; any other view leaves it null and
     * the getTextBgView call fails.
     */
    public StoryArtTextAnimation17(View view, long duration, float pathOffset) {
        super(view, null, duration, pathOffset);
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView)view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView)view;
        }
        initValueMapper();
        initPaint();
        textBgView = textStickView.getTextBgView();
        initialBgX = textBgView.getTranslationX();
        textBgView.setCustomBgDraw((canvas) -> {
            arrowPath.reset();
            // 绘制箭头用到的参数
            float w = textBgView.getWidth();
            float h = textBgView.getHeight();
            // The arrow is laid out in multiples of L, 0.67 of the background width, so a 600-wide
            // view gives L = 402.
            float L = w*0.67f;
            // 绘制path
            arrowPath.moveTo(1.0125372f * L, 0.1f*L);
            arrowPath.cubicTo(1.4225372f * L, 0.81f * L, 1.1125373f * L, 1.01f * L, 0.092537284f * L, 1.1f * L);
            // Starting a new contour here separates the head strokes from the curve, so the length
            // walk below handles them in turn.
            arrowPath.moveTo(0.36253726f * L, 0.83f * L);
            arrowPath.lineTo(0.092537284f * L, 1.1f * L);
            arrowPath.lineTo(0.30853724f * L, 1.262f * L);

            measure.setPath(arrowPath, false);
            float pathLength = 0f;
            do {
                pathLength += measure.getLength();
            } while (measure.nextContour());
            // After nextContour has run past the end, the measure is set again so the drawing loop
            // starts at the first contour.
            measure.setPath(arrowPath, false);

            // With a total length of 150 and progress 0.4, stop is 60.
            float stop = pathLength * arrowClipProgress;
            float accumulator = 0f;
            do {
                float length = measure.getLength();
                // When the rest of stop fits in this contour, a partial segment is drawn and the
                // loop ends; otherwise the whole contour is drawn.
                if (!(stop - accumulator > length)) {
                    dstPath.reset();
                    measure.getSegment(0f, stop - accumulator, dstPath, true);
                    canvas.drawPath(dstPath, arrowPaint);
                    break;
                }
                dstPath.reset();
                measure.getSegment(0f, length, dstPath, true);
                canvas.drawPath(dstPath, arrowPaint);
                // Tracks how much of stop the earlier contours have used.
                accumulator += measure.getLength();
            } while (measure.nextContour());
        });

        // 控制文字剪裁
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // The clip lives inside this layer and is discarded by restoreToCount.
                int sc1 = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                // The visible text width grows with textClipProgress: 0.25 on a 400-wide view
                // shows 100.
                canvas.clipRect(0, 0, textStickView.getWidth()*textClipProgress, textStickView.getHeight());
                textStickView.draw(canvas);
                canvas.restoreToCount(sc1);
                textStickView.setOnSuperDraw(false);
            }
        });
    }

    private float adjust(float value) {
        return Math.min(1F, Math.max(0F, value));
    }

    private void initPaint() {
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        arrowPaint.setStrokeCap(Paint.Cap.ROUND); // set the paint cap to round too
        arrowPaint.setStrokeWidth(strokeWidth);
        arrowPaint.setColor(arrowColor);
    }

    private void initValueMapper() {
        textClipMapper.addTransformation(
                (int)(TEXT_CLIP_STAMP[0]*FRAME_RATE),
                (int)(TEXT_CLIP_STAMP[1]*FRAME_RATE),
                0F,
                1F,
                this::easeInOutCubic);
        arrowClipMapper.addTransformation(
                (int)(ARROW_STAMP[0]*FRAME_RATE),
                (int)(ARROW_STAMP[1]*FRAME_RATE),
                0F,
                1F,
                this::easeInOutCubic);
    }


    @Override
    public float easeInOutCubic(float x){
        // Eases slowly at both ends: 0.25 gives 0.0625 and 0.75 gives 0.9375.
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    protected void onUpdate(){
        curTime = playTime - startTime;
        curStamp = (int)((curTime/TIME_UNIT)*FRAME_RATE);

        textClipProgress = textClipMapper.getCurrentValue(curStamp);
        arrowClipProgress = arrowClipMapper.getCurrentValue(curStamp);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset(){
        super.reset();
        // Stores the background's current translationX as the value resetInitial restores.
        initialBgX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationX(initialBgX);
        textClipProgress = 1f;
        arrowClipProgress = 1f;
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // Zero is ignored as a color, though both views still invalidate.
        if (color != 0) {
            arrowColor = color;
            arrowPaint.setColor(color);
        }
        textBgView.invalidate();
        textStickView.invalidate();
    }

    private float getProgress(float start, float end, float current) {
        // Clamped linear ratio: current 1.2 between 1 and 2 gives 0.2.
        return current <= start ? 0f : (current >= end ? 1f : (current - start)/(end - start));
    }
}
