/*
 * Animates a text sticker in two timed phases: first the text is revealed from left to right by a
 * clip, then a stroked curved arrow is traced on the sticker's background view. The constructor
 * installs draw callbacks on the TextStickView and its TextBgView, and those callbacks read
 * textClipProgress and arrowClipProgress. onUpdate turns elapsed play time into a frame index at
 * 24 per second, pulls both values from their FrameValueMapper, and invalidates both views so the
 * callbacks repaint. reset records the background's translationX, and resetInitial writes it back
 * and shows the text and arrow in full.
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

public class StoryArtTextAnimation16 extends ViewAnimator{

    /**
     * Elapsed time divided by this and multiplied by FRAME_RATE gives the frame index; 500000
     * becomes 0.5 × 24 = 12.
     */
    private final float TIME_UNIT = 1000000f;

    /**
     * Times in seconds, turned into frames by multiplying by FRAME_RATE and truncating: 0.8 × 24 =
     * 19.2 gives frame 19.
     */
    private float[] TEXT_CLIP_STAMP = new float[]{0f, 0.8f};
    /**
     * The arrow phase begins at the frame where the text phase ends, spanning frames 19 to 40 (1.7
     * × 24 = 40.8).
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
     * Both start at 1, so before the first onUpdate the text and arrow are drawn complete.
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
     * The view must be an OKStickerView or a TextStickView; otherwise textStickView stays null and
     * the getTextBgView call throws a NullPointerException.
     */
    public StoryArtTextAnimation16(View view, long duration, float pathOffset) {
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
            // Every arrow coordinate is a multiple of L, so the arrow scales with the background
            // width; a width of 300 gives L = 201.
            float L = w*0.67f;
            // 绘制path
            arrowPath.moveTo(0.48f * L, 0.1f*L);
            arrowPath.cubicTo(0.07f * L, 0.81f * L, 0.38f * L, 1.01f * L, 1.4f * L, 1.1f * L);
            // This moveTo starts a second contour, so PathMeasure sees the curve and the two-line
            // head as separate pieces.
            arrowPath.moveTo(1.13f * L, 0.83f * L);
            arrowPath.lineTo(1.4f*L, 1.1f * L);
            arrowPath.lineTo(1.184f*L, 1.262f * L);

            measure.setPath(arrowPath, false);
            float pathLength = 0f;
            do {
                pathLength += measure.getLength();
            } while (measure.nextContour());
            // The summing loop advanced the measure past the last contour, so it is set again to
            // walk the contours from the first.
            measure.setPath(arrowPath, false);

            // Example: contours of 100 and 50 with progress 0.8 give stop = 120; the first contour
            // is drawn whole, then 20 of the second.
            float stop = pathLength * arrowClipProgress;
            float accumulator = 0f;
            do {
                float length = measure.getLength();
                // Once the remaining length fits in this contour, only that prefix is drawn and
                // the walk stops; with progress 0 the prefix is empty.
                if (!(stop - accumulator > length)) {
                    dstPath.reset();
                    measure.getSegment(0f, stop - accumulator, dstPath, true);
                    canvas.drawPath(dstPath, arrowPaint);
                    break;
                }
                dstPath.reset();
                measure.getSegment(0f, length, dstPath, true);
                canvas.drawPath(dstPath, arrowPaint);
                accumulator += measure.getLength();
            } while (measure.nextContour());
        });

        // 控制文字剪裁
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                // The layer holds the clip, so restoreToCount removes it before anything else is
                // drawn on this canvas.
                int sc1 = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                // Only the left part of the text shows: width 400 at progress 0.5 keeps x from 0
                // to 200.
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
        // Cubic ease in-out: 0.25 maps to 0.0625, 0.5 to 0.5, and 0.75 to 0.9375.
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
        // A color of 0 leaves the arrow color unchanged, but both views still redraw.
        if (color != 0) {
            arrowColor = color;
            arrowPaint.setColor(color);
        }
        textBgView.invalidate();
        textStickView.invalidate();
    }

    private float getProgress(float start, float end, float current) {
        // Linear progress clamped at both ends: start 0, end 800000 and current 200000 give 0.25.
        return current <= start ? 0f : (current >= end ? 1f : (current - start)/(end - start));
    }
}
