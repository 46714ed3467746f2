/*
 * Plays a frame-based intro for a social text sticker at 24 frames per second. The background
 * fades and grows together over frames 0 to 8, while the text fades in and moves from above into
 * place over frames 6 to 18. Three FrameValueMappers hold those ranges and curves, and onUpdate
 * converts playTime to a frame index to read them. reset records the text's resting vertical
 * offset, which onUpdate adds to and resetInitial restores.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.CubicBezierCurve;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 背景大小*透明度缩放，文本透明度渐显并移入原位
 */
public class SocialTextAnimation_1 extends ViewAnimator {
    private TextBgView textBgView;
    private TextStickView textStickView;

    private FrameValueMapper iconValueMapper = new FrameValueMapper();
    private FrameValueMapper textOpacityMapper = new FrameValueMapper();
    private FrameValueMapper textTranslateYMapper = new FrameValueMapper();

    // 文本的移动
    private float translateY;

    public SocialTextAnimation_1(View view, long timeLineTimeUS, float viewScaleRatio, String socialPicPath) {
        super(view, null, timeLineTimeUS, viewScaleRatio);
        if (view instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            this.textStickView = (TextStickView) view;
        }

        textBgView = textStickView.getTextBgView();

        textStickView.post(this::resetInitial);

        //初始化，添加透明度和位移变化函数
        initValueMapper();

        Bitmap socialBitmap = getSocialPic(socialPicPath);
        if (socialBitmap != null && !socialBitmap.isRecycled()) {
            textBgView.setBackground(new BitmapDrawable(textBgView.getResources(), socialBitmap));
        }
    }

    private void initValueMapper() {
        // 图片：0-8帧 0-1 贝塞尔缓动
        iconValueMapper.addTransformation(0, 8, 0, 1,
                new CubicBezierCurve(0.33f, 0, 0.2f, 1, false));
        // 文本叠加的透明度：6-18
        textOpacityMapper.addTransformation(6, 18, 0, 1,
                new CubicBezierCurve(0.33f, 0, 0.66f, 1, false));
        // 文本叠加的Y轴偏移：6-18 从原始位置上移20%到原始位置
        textTranslateYMapper.addTransformation(6, 18, 0, 1,
                this::easeOutCirc);
    }

    @Override
    public float easeOutCirc(float value) {
        // Piecewise circular ease: below 0.5 it is (1-sqrt(1-(2v)^2))/2, otherwise
        // (sqrt(1-(2-2v)^2)+1)/2, so 0.5 maps to 0.5; the result then goes through mix(0,1,...).
        return mix(0.0f, 1.0f, (float) (value < 0.5 ? (1 - Math.sqrt(1 - Math.pow((2.0 * value), 2))) / 2
                : (Math.sqrt(1 - Math.pow((value * -2.0 + 2), 2)) + 1) / 2));
    }

    @Override
    protected void onUpdate() {
        // 以24fps的速率，计算当前时间对应的帧索引
        int currentIndex = (int) ((playTime - startTime) / 1000000.0f * 24);
        // For example, 500000 elapsed gives frame 12, which is past frame 8 of the background
        // range and halfway through frames 6 to 18 of the text ranges.
        float progress = iconValueMapper.getCurrentValue(currentIndex);
        textBgView.setAlpha(progress);
        textBgView.setScaleX(progress);
        textBgView.setScaleY(progress);

        textStickView.setAlpha(textOpacityMapper.getCurrentValue(currentIndex));
        // Translate进入的时候是垂直位置是负值，所以要取反
        double translateYProgress = -(1.0 - textTranslateYMapper.getCurrentValue(currentIndex));
        // A mapper value v gives an offset of -(1-v) times 20% of the height; with a height of
        // 100, v 0 puts the text 20 above and v 1 leaves it at translateY.
        float textOffsetY = (float) (textStickView.getHeight() * translateYProgress * 0.2);
        textStickView.setTranslationY(translateY + textOffsetY);
    }

    @Override
    public void reset() {
        super.reset();
        translateY = textStickView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        //缩放重置
        textBgView.setAlpha(1);
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        //文本透明度重置
        textStickView.setAlpha(1);

        //文本放回原位
        textStickView.setTranslationY(translateY);
        // Cleared after use, so a later resetInitial without a new reset returns the text to 0.
        translateY = 0;
    }
}
