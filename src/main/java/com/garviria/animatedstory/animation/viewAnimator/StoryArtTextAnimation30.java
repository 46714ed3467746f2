/*
 * Plays a text sticker intro: two white bars retract from opposite ends, a colored outline
 * rectangle grows from the center, and the text then slides down into place while fading in.
 * onUpdate turns elapsed time into a frame stamp at 24 frames per second, reads eased progress
 * values from three FrameValueMapper instances, and invalidates both views. The draw callbacks
 * installed in the constructor read those progress fields when the views redraw. resetInitial sets
 * every progress to 1, which is the finished look.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class StoryArtTextAnimation30 extends ViewAnimator {
    /**
     * Dividing elapsed time by this gives the units of the *_STAMP arrays, which are then
     * multiplied by FRAME_RATE to get frames.
     */
    private final float TIME_UNIT = 1000.0f * 1000.0f;
    private float FRAME_RATE = 24;

    private FrameValueMapper lineMoveMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();
    private FrameValueMapper textAlphaMapper = new FrameValueMapper();
    private FrameValueMapper rectMapper = lineMoveMapper;

    private int curStamp;
    private float curTime;
    private float initialBgX;
    private float strokeWidth = 10;

    /**
     * Start and end of each phase before multiplying by FRAME_RATE. At 24, the bars and rectangle
     * run over frames 0 to 19 (0.8*24 = 19.2, truncated) and the text over frames 20 to 38.
     */
    private float[] LINE_STAMP = new float[]{0, 0.8f};
    private float[] TEXT_MOVE_STAMP = new float[]{0.85f, 1.6f};
    private float[] TEXT_ALPHA_STAMP = new float[]{0.85f, 1.6f};

    private TextStickView textStickView;
    private TextBgView textBgView;
    private Paint linePaint;
    private float lineProgress = 1;
    private float rectProgress = 1;
    private float textMoveProgress = 1;
    private float textAlphaProgress = 1;

    private int lineColor = Color.WHITE;
    private int rectColor = Color.parseColor("#FFD94C");

    public StoryArtTextAnimation30(View targetView, long duration, float frameRateControl) {
        super(targetView, null, duration, frameRateControl);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }

        initValueMapper();
        initPaint();

        textBgView = textStickView.getTextBgView();
        initialBgX = textBgView.getTranslationX();
        // The top bar is drawn from 50 + rectWidth*p to width-50, so it shrinks toward the right
        // as p goes from 0 to 1, and the bottom bar mirrors it toward the left. Each y is inset by
        // half the stroke so the stroke stays inside the view.
        textBgView.setCustomBgDraw(canvas -> {
            float width = textBgView.getWidth();
            float height = textBgView.getHeight();
            float halfWidth = width / 2.0f;
            float halfHeight = height / 2.0f;
            float rectWidth = width - 50 * 2;
            float rectHeight = height - 65 * 2;
            linePaint.setColor(lineColor);
            // At p=0 the bars start at alpha 0.7*255 = 178 and reach full opacity once p passes
            // 0.3.
            linePaint.setAlpha((int) (Math.min(1, lineProgress + 0.7f) * 255));
            canvas.drawLine(50 + rectWidth * lineProgress, strokeWidth / 2, width - 50, strokeWidth / 2, linePaint);
            canvas.drawLine(50, height - strokeWidth / 2, width - 50 - rectWidth * lineProgress, height - strokeWidth / 2, linePaint);
            linePaint.setColor(rectColor);
            linePaint.setAlpha((int) (Math.min(1, lineProgress + 0.2f) * 255));
            // The rectangle is centered and scales its (width-100) by (height-130) size by p. With
            // the STROKE paint it is an outline, and it is skipped while p is 0.
            if (rectProgress > 0) {
                canvas.drawRect(halfWidth - rectWidth / 2 * rectProgress, halfHeight - rectHeight / 2 * rectProgress, halfWidth + rectWidth / 2 * rectProgress,
                        halfHeight + rectHeight / 2 * rectProgress, linePaint);
            }
            // Restores full alpha so the shared paint does not carry a fade into the next draw.
            linePaint.setAlpha(255);
        });
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textView) {
                // 渲染图层调整
                textView.setOnSuperDraw(true);
                // The offscreen layer keeps the alpha and translation applied to this text draw
                // alone before it is composited back.
                int saveCount = canvas.saveLayer(0, 0, textView.getWidth(), textView.getHeight(), null);
                float textHeight = textView.getHeight();
                // 绘制文字
                textView.setAlpha(Math.min(1, textAlphaProgress));
                // Shifts the text up by a full view height at p=0 and leaves it at rest at p=1, so
                // it slides down.
                canvas.translate(0, (textMoveProgress - 1) * textHeight);
                textView.draw(canvas);
                canvas.restoreToCount(saveCount);
                textView.setOnSuperDraw(false);
            }
        });
    }

    private float adjust(float p) {
        return Math.min(1, Math.max(0, p));
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private void initValueMapper() {
        lineMoveMapper.addTransformation((int) (LINE_STAMP[0] * FRAME_RATE), (int) (LINE_STAMP[1] * FRAME_RATE), 0, 1, this::easeOutCirc);
        textMoveMapper.addTransformation((int) (TEXT_MOVE_STAMP[0] * FRAME_RATE), (int) (TEXT_MOVE_STAMP[1] * FRAME_RATE), 0, 1, this::easeOutCirc);
        textAlphaMapper.addTransformation((int) (TEXT_ALPHA_STAMP[0] * FRAME_RATE), (int) (TEXT_ALPHA_STAMP[1] * FRAME_RATE), 0, 1, this::easeInExpo);
    }

    public float easeInExpo(float x) {
        // Returns exactly 0 at x=0, where the formula would give 2^-10; at x=1 it gives 1.
        return x == 0 ? 0 : (float) Math.pow(2, 10 * x - 10);
    }

    @Override
    public float easeInOutCubic(float x) {
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeOutCirc(float x) {
        // Rises fast, then flattens: 0 at x=0, about 0.866 at x=0.5, 1 at x=1.
        return (float) Math.sqrt(1 - Math.pow(x - 1, 2));
    }

    private float getProgress(float start, float end, float time) {
        // Linear fraction clamped to 0 and 1; for example, start 0, end 0.8 and time 0.2 give
        // 0.25.
        return time <= start ? 0 : time >= end ? 1 : (time - start) / (end - start);
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // For example, 500000 elapsed gives 0.5 * 24 = frame 12.
        curStamp = (int) ((curTime / TIME_UNIT) * FRAME_RATE);
        // The rectangle shares the bars' progress, so both finish on the same frame.
        rectProgress = lineProgress = lineMoveMapper.getCurrentValue(curStamp);
        textMoveProgress = textMoveMapper.getCurrentValue(curStamp);
        textAlphaProgress = textAlphaMapper.getCurrentValue(curStamp);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Records the background's current horizontal offset so resetInitial can put it back.
        initialBgX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationX(initialBgX);
        // Progress 1 is the end state: bars gone, rectangle at full size, text in place and
        // opaque.
        rectProgress = lineProgress = 1;
        textMoveProgress = 1;
        textAlphaProgress = 1;
        textStickView.setAlpha(1);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void setColor(int color) {
        // A color of 0 is ignored and the rectangle keeps its current color; the bars stay white
        // either way.
        if (color != 0) {
            this.rectColor = color;
        }
        textBgView.invalidate();
        textStickView.invalidate();
    }
}
