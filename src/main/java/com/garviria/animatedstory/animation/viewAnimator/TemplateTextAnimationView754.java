/*
 * Animates a text sticker and its background bar. Both fade in and briefly shrink and bounce back
 * to full size, and a blurred white diagonal streak sweeps across the bar. onUpdate turns elapsed
 * play time into a frame number and derives scale, alpha and the streak position from it. Scale
 * and alpha go straight onto both views. The streak position is stored in lineProgress and read by
 * the background's draw callback on the next invalidate. The constructor needs an OKStickerView or
 * TextStickView, because it installs callbacks on the text and on its background.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class TemplateTextAnimationView754 extends ViewAnimator {
    public static final String TAG = "10157_1" + ".TAG";
    /**
     * Design and output rates are both 30, so frameConvert keeps keyframe numbers as they are,
     * e.g. 40 stays 40.
     */
    private static final int DESIGN_FRAME = 30;
    private static final int AE_FRAME = 30;
    private final float TIME_UNIT = 1000000f;
    private static final int originColor = 0xffc0aa8a;        // 原色
    private final float ratio;
    //个别文字特效使用
    private TextStickView textStickView;
    //下划线背景
    private TextBgView textBgView;
    private FrameValueMapper alphaMapper;
    private FrameValueMapper lineFrameValueMapper;

    private Paint mPaint;
    private Paint whitePaint;
    private Paint layerPaint;

    /**
     * Written by onUpdate and read by the background callback: 0 puts the streak off the left edge
     * of the bar, 1 off the right edge.
     */
    private float lineProgress;

    public TemplateTextAnimationView754(View v, long timeDuration, float ratio) {
        super(v, null, timeDuration, ratio);
        if (v instanceof OKStickerView) {
            textStickView = ((OKStickerView) v).getContentView();
        } else if (v instanceof TextStickView) {
            textStickView = (TextStickView) v;
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(originColor);

        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        layerPaint.setStyle(Paint.Style.FILL);
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(20 * ratio);
        whitePaint.setMaskFilter(new BlurMaskFilter(10 * ratio, BlurMaskFilter.Blur.NORMAL));
        this.ratio = ratio;
        TextStickView.SimpleCustomeTextDraw simpleCustomeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                textStickView.setOnSuperDraw(true);
                int saveCount = canvas.saveLayer(0, 0, TemplateTextAnimationView754.this.textStickView.getWidth(), TemplateTextAnimationView754.this.textStickView.getHeight(), null);
                canvas.restoreToCount(saveCount);
                // The text is drawn into an offscreen layer the size of the text view and
                // composited back when the layer is restored.
                int saveLayer = canvas.saveLayer(0, 0, TemplateTextAnimationView754.this.textStickView.getWidth(), TemplateTextAnimationView754.this.textStickView.getHeight(), null);
                textStickView.draw(canvas);
                canvas.restoreToCount(saveLayer);
                textStickView.setOnSuperDraw(false);
            }
        };
        textBgView = textStickView.getTextBgView();
        textBgView.setCustomBgDraw((canvas) -> {
            // The bar is filled with mPaint first, so the streak lands on top of the colour.
            canvas.drawRect(0f, 0f, textBgView.getWidth(), textBgView.getHeight(), mPaint);

            float left = 0f;
            float top = 0f;
            float right = textBgView.getWidth();
            float bottom = textBgView.getHeight();
            float lineHeight = bottom - top;
            // The streak's horizontal run is the height divided by 2.5, e.g. 20 px for a 50 px
            // bar.
            float lineWidth = lineHeight / 2.5f;
            // With width 200 and height 50 (lineWidth 20), progress 0 gives dx -40, so the line
            // spans x -40 to -20. Progress 1 gives dx 240, which is past the right edge. The extra
            // 20 on each side widens that clearance.
            float dx = -lineWidth - 20 + lineProgress * (right - left + lineWidth*2 + 40);
            int layer = 0;
            // The layer is bounded to the bar, so any part of the streak outside it is clipped,
            // and restoreToCount undoes the translate.
            layer = canvas.saveLayer(left, top, right, bottom, null);
            canvas.translate(dx, 0);
            canvas.drawLine(lineWidth, 0, 0, lineHeight, whitePaint);
            canvas.restoreToCount(layer);
        });
        textStickView.setCustomeTextDraw(simpleCustomeTextDraw);
        initFrameMapper();
    }

    private static int frameConvert(int frame) {
        return frameConvert(frame, AE_FRAME);
    }

    private static int frameConvert(int frame, int frameRate) {
        return (int) ((float) frame / DESIGN_FRAME * AE_FRAME);
    }

    /**
     * Turns offset t within a segment of length d into the fraction t/d and passes it with the
     * start and end values b and c. For example, frame 44 in the 40–48 segment gives 4/8 = 0.5.
     */
    private float easeInOutSine(float t, float b, float c, float d) {
        return easeInOutSine(b, c, t / d);
    }

    private void initFrameMapper() {
        alphaMapper = new FrameValueMapper();
        // Alpha eases from 0 to 1 over frames 0 to 15.
        alphaMapper.addTransformation(0, frameConvert(15), 0, 1f, (time) -> alphaCurve(time));

        lineFrameValueMapper = new FrameValueMapper();
        lineFrameValueMapper.addTransformation(frameConvert(40), frameConvert(56), 0f, 1f, (time) -> lineCurve(time));
    }

    private float lineCurve(float time) {
        return aeCurve3(0.17f, 0.17f, 0.3f, 1f, time);
    }

    private float alphaCurve(float time) {
        return aeCurve3(0.17f, 0.25f, 0.3f, 1f, time);
    }

    @Override
    public void onUpdate() {
        // Counted from startTime and truncated, e.g. 1,500,000 units after start gives frame 45.
        int currentFrame = (int) ((playTime - startTime) / (float) TIME_UNIT * AE_FRAME);
        float scale = 1f;
        // Scale holds at 1 until frame 40, dips to 0.891 by 48, overshoots to 1.016 by 58, and
        // returns through 0.996 at 65 to 1 at 73. Past frame 73 no branch matches and scale stays
        // 1.
        if (currentFrame <= frameConvert(40)) {
            scale = 1f;
        } else if (currentFrame <= frameConvert(48)) {
            scale = easeInOutSine(currentFrame - frameConvert(40), 1f, 0.891f, frameConvert(48) - frameConvert(40));
        } else if (currentFrame <= frameConvert(58)) {
            scale = easeInOutSine(currentFrame - frameConvert(48), 0.891f, 1.016f, frameConvert(58) - frameConvert(48));
        } else if (currentFrame <= frameConvert(65)) {
            scale = easeInOutSine(currentFrame - frameConvert(58), 1.016f, 0.996f, frameConvert(65) - frameConvert(58));
        } else if (currentFrame <= frameConvert(73)) {
            scale = easeInOutSine(currentFrame - frameConvert(65), 0.996f, 1f, frameConvert(73) - frameConvert(65));
        }

        float alpha = alphaMapper.getCurrentValue(currentFrame);
        lineProgress = lineFrameValueMapper.getCurrentValue(currentFrame);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha);
        textBgView.setScaleX(scale);
        textBgView.setScaleY(scale);
        textBgView.setAlpha(alpha);
        // The background must redraw for the streak to move to the new lineProgress.
        textBgView.invalidate();
    }

    @Override
    public void reset() {
        resetInitial();
    }

    @Override
    public void resetInitial() {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textBgView.setAlpha(1f);
        lineProgress = 0f;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // 0 means no custom colour, so the fill falls back to originColor.
        if (color == 0) {
            mPaint.setColor(originColor);
        } else {
            mPaint.setColor(color);
        }
        // Repaints at once so the new fill shows without waiting for onUpdate.
        textBgView.invalidate();
    }
}
