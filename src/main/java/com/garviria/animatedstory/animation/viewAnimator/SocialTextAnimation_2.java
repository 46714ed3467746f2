/*
 * Plays a frame-based intro for a social text sticker at 24 frames per second. The background
 * scales up over frames 0 to 19 with a cubic ease-out, while the text rises from one text height
 * below into place over frames 8 to 20. The text shift is drawn by a custom draw that translates
 * the canvas by textOffsetY inside a layer the size of the text view, so the part still below is
 * not drawn. onUpdate only updates the background scale and textOffsetY, then invalidates.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class SocialTextAnimation_2 extends ViewAnimator {
    private TextBgView textBgView;
    private TextStickView textStickView;

    private FrameValueMapper iconScaleMapper = new FrameValueMapper();
    private FrameValueMapper textMoveMapper = new FrameValueMapper();

    // 文本偏移
    private float textOffsetY;
    public SocialTextAnimation_2(View view, long timeLineTimeUS, float viewScaleRatio, String socialPicPath) {
        super(view, null, timeLineTimeUS, viewScaleRatio);
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }

        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {
                stickView.setOnSuperDraw(true);
                int layerId = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);

                canvas.translate(0, textOffsetY);
                stickView.draw(canvas);

                canvas.restoreToCount(layerId);
                stickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }

        textBgView = textStickView.getTextBgView();

        textStickView.post(this::resetInitial);

        //初始化，添加缩放和位移变化函数
        initValueMapper();

        Bitmap socialBitmap = getSocialPic(socialPicPath);
        if (socialBitmap != null && !socialBitmap.isRecycled()) {
            textBgView.setBackground(new BitmapDrawable(textBgView.getResources(), socialBitmap));
        }
    }

    private void initValueMapper() {
        // 图标的缩放：0-19帧 0-1 easeOutCubic
        iconScaleMapper.addTransformation(0, 19, 0, 1,
                this::easeOutCubic);
        // 文本的移动：8-20帧 从下方一个文本高度处移回原位
        textMoveMapper.addTransformation(8, 20, 1, 0);
    }

    @Override
    public float easeOutCubic(float value) {
        // Cubic ease-out 1-(1-v)^3, so v 0.5 gives 0.875 and most of the growth happens early; the
        // value is then passed through mix(0,1,...).
        return mix(0.0f, 1.0f, (float) (1 - Math.pow(1.0 - value, 3)));
    }

    @Override
    protected void onUpdate() {
        // 以24fps的速率，计算当前时间对应的帧索引
        int currentIndex = (int) ((playTime - startTime) / 1000000.0f * 24);
        float progress = iconScaleMapper.getCurrentValue(currentIndex);
        textBgView.setScaleY(progress);
        textBgView.setScaleX(progress);

        float moveProgress = textMoveMapper.getCurrentValue(currentIndex) * 1f;
        // The offset is the mapper value times the text height; with a height of 60, a value of 1
        // gives 60 below and 0 leaves the text in place.
        textOffsetY = (float) (textStickView.getHeight() * moveProgress);

        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void resetInitial() {
        //缩放重置
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);

        // The draw callback reads textOffsetY, so clearing it and invalidating redraws the text
        // unshifted.
        textOffsetY = 0;
        textStickView.invalidate();
    }
}
