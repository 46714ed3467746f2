/*
 * Animates a text sticker over a tinted bitmap that keeps turning: the background grows from zero,
 * the text slides up from 138 pixels below, and the view fades in, all eased. The frame ranges are
 * registered once in the constructor, and onUpdate reads them each tick using a frame index
 * derived from elapsed play time. onUpdate also stores the rotation angle, which the TextBgView
 * draw callback applies on its next draw. setColor rebuilds the filter that the same callback
 * uses, and resetInitial puts every property back to its resting value.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

/**
 * 背景缩放、文字位移和透明度
 * 背景图旋转
 */
public class TemplateTextAnimationView10083_3 extends ViewAnimator {

    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String[] IMAGES = {"brand_art_animation_10083_1.png"};

    /**
     * After doubling, scaling runs over frames 114 to 140, translation over 114 to 134 and the
     * fade over 120 to 134, so the text is fully opaque before the background reaches full size.
     */
    private static final int SCALE_START_FRAME = 57; // SCALE 从0 到1
    private static final int SCALE_END_FRAME = 70;

    private static final int TRANS_START_FRAME = 57;
    private static final int TRANS_END_FRAME = 67;


    private static final int ALPHA_START_FRAME = 60;
    private static final int ALPHA_END_FRAME = 67;


    private final float TIME_UNIT = 1e6f;
    private FrameValueMapper iconScaleMapper = new FrameValueMapper();
    private FrameValueMapper numTransMapper = new FrameValueMapper();
    private FrameValueMapper numAlphaMapper = new FrameValueMapper();
    private final Bitmap bitmap1;
    private final Rect rect;
    private final RectF rectF;
    private Paint bitmapPaint;
    private final TextBgView textBgView;
    private TextStickView textStickView;
    private float curRotateDegree;
    private Paint bgpaint;
    private int bgColor;
    private PorterDuffColorFilter porterDuffColorFilter;
    private float curTime;

    public TemplateTextAnimationView10083_3(View view, long startTime, float timeRatio) {
        super(view, null, startTime, timeRatio);
        // This requires an OKStickerView or a TextStickView; any other view leaves textStickView
        // null, and the getTextBgView call further down then throws.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        curRotateDegree = 0;

        iconScaleMapper.addTransformation(frame30to60(SCALE_START_FRAME), frame30to60(SCALE_END_FRAME),
                0.0f, 1f, this::easeInOutSine);
        numTransMapper.addTransformation(frame30to60(TRANS_START_FRAME), frame30to60(TRANS_END_FRAME),
                138f, 0f, this::easeInOutSine);
        numAlphaMapper.addTransformation(frame30to60(ALPHA_START_FRAME), frame30to60(ALPHA_END_FRAME),
                0f, 1f, this::easeInOutSine);

        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);
        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();

        bgpaint = new Paint();
        bgpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        bgColor = 0xff99ac;
        porterDuffColorFilter = new PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);

        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The bitmap is stretched to the view bounds and rotated about the view center. The canvas
        // is rotated back by the same angle after drawing, so the rotation does not leak into
        // later drawing.
        textBgView.setCustomBgDraw(canvas -> {
            rectF.set(0,0,textBgView.getWidth(), textBgView.getHeight());
            rect.set(0,0, bitmap1.getWidth(), bitmap1.getHeight());

            bitmapPaint.setColorFilter(porterDuffColorFilter);
            canvas.rotate(curRotateDegree, rectF.width() / 2, rectF.height() / 2);
            canvas.drawBitmap(bitmap1, rect, rectF, bitmapPaint);
            canvas.rotate(-curRotateDegree, rectF.width() / 2, rectF.height() / 2);
        });
    }


    @Override
    protected void onUpdate() {
        // For example, 2,000,000 units elapsed gives frame 120, where the fade has just begun and
        // the scale is partway through its range.
        int curFrame = (int) ((playTime - startTime ) / TIME_UNIT * 60f);

        float scale = iconScaleMapper.getCurrentValue(curFrame);
        float y = numTransMapper.getCurrentValue(curFrame);
        float alpha = numAlphaMapper.getCurrentValue(curFrame);

        textBgView.setScaleX(scale);
        textBgView.setScaleY(scale);
        textStickView.setTranslationY(y);
        view.setAlpha(alpha);

        // curTime holds the raw elapsed time; at 36.2 degrees per 1e6 units, 500,000 units gives
        // 18.1 degrees.
        curTime = playTime - startTime;
        curRotateDegree = (curTime / TIME_UNIT) * 36.2f;

        textStickView.invalidate();
        textBgView.invalidate();
    }


    @Override
    public void reset() {
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(1f);
        textBgView.setScaleY(1f);
        textStickView.setTranslationY(0);
        view.setAlpha(1f);
        curRotateDegree = 0f;
    }

    @Override
    public void setColor(int bgColor) {
        // A fully transparent color is turned into black before the filter is rebuilt.
        if (bgColor == Color.TRANSPARENT) {
            this.bgColor = Color.BLACK;
        } else {
            this.bgColor = bgColor;
        }
        porterDuffColorFilter = new PorterDuffColorFilter(this.bgColor, PorterDuff.Mode.SRC_ATOP);
    }

    private int frame30to60(int frame) {
        // Doubles a 30-per-second frame number and truncates it, for example turning 57 into 114.
        return (int) (frame / 30f * 60f);
    }
}
