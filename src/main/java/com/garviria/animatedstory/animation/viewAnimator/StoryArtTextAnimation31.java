/*
 * Pops a text sticker in over a speech bubble image. The background view draws an asset bitmap
 * scaled to cover its area, while onUpdate scales the text view and the background view by one
 * shared ratio read from a FrameValueMapper at 24 frames per second. The ratio eases from 0 to 1
 * and then settles back to 0.98, giving a small overshoot. resetInitial puts both views at scale
 * 1, the finished look, and setColor only triggers a redraw.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 以气泡图片为文字背景、整体缩放弹出的动画
 */
public class StoryArtTextAnimation31 extends ViewAnimator {
    private final float TIME_UNIT = 1000.0f * 1000.0f;
    private float FRAME_RATE = 24;
    private final String ASSETS_FOLDER = "anim/";
    private final String IMAGE = "story_art_31.png";

    private FrameValueMapper scaleMapper = new FrameValueMapper();
    private float scaleRatio = 0;

    private int curStamp;
    private float curTime;
    private float initialBgX;

    /**
     * Frame ranges at 24: 0 to 9 (0.4*24 = 9.6, truncated) for growing to 1, then 9 to 12 for
     * settling to 0.98.
     */
    private float[] SCALE_STAMP = new float[]{0.00f, 0.4f, 0.5f};
    private TextStickView textStickView;
    private TextBgView textBgView;
    private Bitmap chatBm;
    private Paint bmPaint;
    private Matrix matrix = new Matrix();
    /**
     * Bubble width-to-height ratio. The horizontal margin is derived from it as 10 * 2.696875 ≈
     * 26.97, so the two margins keep the bubble's proportion.
     */
    private float bmAspectRatio = 2.696875f;
    private float bmWidth;
    private float bmHeight;
    private float bmVMargin = 10;
    private float bmHMargin = bmAspectRatio * bmVMargin;

    public StoryArtTextAnimation31(View targetView, long duration, float frameRateControl) {
        super(targetView, null, duration, frameRateControl);
        if (targetView instanceof OKStickerView) {
            textStickView = ((OKStickerView) targetView).getContentView();
        } else if (targetView instanceof TextStickView) {
            textStickView = (TextStickView) targetView;
        }

        initValueMapper();
        initPaint();
        initBitmap();

        textBgView = textStickView.getTextBgView();
        initialBgX = textBgView.getTranslationX();

        textBgView.setCustomBgDraw(canvas -> {
            // Draws nothing when the bitmap failed to load or was recycled, leaving the background
            // empty.
            if (chatBm == null || chatBm.isRecycled()) {
                return;
            }

            float width = textBgView.getWidth();
            float height = textBgView.getHeight();
            float halfWidth = width / 2.0f;
            float halfHeight = height / 2.0f;
            bmWidth = width - bmHMargin * 2;
            bmHeight = height - bmVMargin * 2;
            // Takes the larger ratio so the bitmap covers the whole margin box and may overflow
            // one side. For example, a 246 by 100 box and a 200 by 80 bitmap give max(1.23, 1.25)
            // = 1.25.
            float scale = Math.max(bmWidth / chatBm.getWidth(), bmHeight / chatBm.getHeight());
            matrix.reset();
            // Translating first centers the bitmap on the view, and scaling about the view center
            // then keeps it centered.
            matrix.postTranslate(halfWidth - chatBm.getWidth() / 2.0f, halfHeight - chatBm.getHeight() / 2.0f);
            matrix.postScale(scale, scale, halfWidth, halfHeight);
            canvas.drawBitmap(chatBm, matrix, bmPaint);
        });
        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textView) {
                // 渲染图层调整
                textView.setOnSuperDraw(true);
                // The text is drawn without transforms inside the layer; all motion comes from the
                // view scales set in onUpdate.
                int saveCount = canvas.saveLayer(0, 0, textView.getWidth(), textView.getHeight(), null);
                // 绘制文字
                textView.draw(canvas);
                canvas.restoreToCount(saveCount);
                textView.setOnSuperDraw(false);
            }
        });
    }

    private float adjust(float p) {
        return Math.min(1, Math.max(0, p));
    }

    /**
     * Loaded once in the constructor; the background callback checks for null and recycling before
     * each use.
     */
    private void initBitmap() {
        // 加载气泡图片
        chatBm = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGE);
    }

    private void initPaint() {
        bmPaint = new Paint();
        bmPaint.setAntiAlias(true);
    }

    private void initValueMapper() {
        scaleMapper.addTransformation((int) (SCALE_STAMP[0] * FRAME_RATE), (int) (SCALE_STAMP[1] * FRAME_RATE), 0, 1, this::easeOutCirc);
        // The second segment starts on the frame where the first ends and goes from 1 down to 0.98
        // for the settle.
        scaleMapper.addTransformation((int) (SCALE_STAMP[1] * FRAME_RATE), (int) (SCALE_STAMP[2] * FRAME_RATE), 1, 0.98f, this::easeOutCirc);
    }

    public float easeInExpo(float x) {
        return x == 0 ? 0 : (float) Math.pow(2, 10 * x - 10);
    }

    @Override
    public float easeInOutCubic(float x) {
        return (float) (x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2);
    }

    @Override
    public float easeOutCirc(float x) {
        return (float) Math.sqrt(1 - Math.pow(x - 1, 2));
    }

    private float getProgress(float start, float end, float time) {
        return time <= start ? 0 : time >= end ? 1 : (time - start) / (end - start);
    }

    @Override
    protected void onUpdate() {
        curTime = playTime - startTime;
        // For example, 300000 elapsed gives 0.3*24 = 7.2, truncated to frame 7.
        curStamp = (int) ((curTime / TIME_UNIT) * FRAME_RATE);
        scaleRatio = scaleMapper.getCurrentValue(curStamp);
        float width = textStickView.getWidth();
        float height = textStickView.getHeight();
        int bbWidth = textBgView.getWidth();
        int bbHeight = textBgView.getHeight();

        // Pivot x sits half the background width left of the text view's center, minus 30 more,
        // and pivot y half the background height below its center, so the text grows out of that
        // point.
        textStickView.setPivotX(width / 2.0f - bbWidth / 2f - 30);
        textStickView.setPivotY(height / 2.0f + bbHeight / 2f);
        textStickView.setScaleX(scaleRatio);
        textStickView.setScaleY(scaleRatio);

        // The background scales from its own bottom-left corner, using the same ratio as the text.
        textBgView.setPivotX(0);
        textBgView.setPivotY(textBgView.getHeight());
        textBgView.setScaleX(scaleRatio);
        textBgView.setScaleY(scaleRatio);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Records the background's current horizontal offset so resetInitial can restore it.
        initialBgX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textBgView.setTranslationX(initialBgX);
        // Scale 1 is the finished size; both views are set to it.
        scaleRatio = 1;
        textBgView.setScaleY(1);
        textBgView.setScaleX(scaleRatio);

        textStickView.setScaleY(1);
        textStickView.setScaleX(scaleRatio);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    /**
     * Only redraws both views; the bubble keeps the bitmap's own colors.
     */
    @Override
    public void setColor(int color) {
        // 不允许修改颜色
        textBgView.invalidate();
        textStickView.invalidate();
    }
}
