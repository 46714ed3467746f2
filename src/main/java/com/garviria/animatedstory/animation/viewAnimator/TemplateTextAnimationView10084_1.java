/*
 * Pulses a text sticker and its bitmap background together: both scale up from zero past full size
 * and settle back, then swell and shrink in an endless loop. onUpdate switches from a one-off
 * intro mapper covering frames 0–38 to a 46-frame loop mapper that repeats from frame 38 on. The
 * resulting scale is applied equally to the TextStickView and the TextBgView. The TextBgView
 * callback only stretches the bitmap to the view bounds.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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
 * 字放大 -》 字放大 字缩小 无限循环(放大缩小是分开的)
 */
public class TemplateTextAnimationView10084_1 extends ViewAnimator {

    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String[] IMAGES = {"brand_art_animation_10084_3.png"};

    /**
     * These constants are computed in static initializers, which is why frame30to60 is static;
     * after doubling, the values are 0, 20 and 38.
     */
    private static final int SCALE_START_FRAME = frame30to60(0); // SCALE 从0 到MAX_SCALE
    private static final int SCALE_END_FRAME_1 = frame30to60(10);
    private static final int SCALE_END_FRAME_2 = frame30to60(19);


    /**
     * The loop starts exactly where the intro ends, at MIN_SCALE, so the hand-off has no jump;
     * after doubling, each cycle has 22 frames growing and 24 shrinking.
     */
    private static final int LOOP_START_FRAME = frame30to60(19); //放大缩小循环
    private static final int LOOP_DURATION_1 = frame30to60(11); //放大
    private static final int LOOP_DURATION_2 = frame30to60(12); //缩小


    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 1.2f;


    private final float TIME_UNIT = 1e6f;
    private FrameValueMapper iconScaleMapper = new FrameValueMapper();
    private FrameValueMapper iconLoopScaleMapper = new FrameValueMapper();
    private final Bitmap bitmap1;
    private final Rect rect;
    private final RectF rectF;
    private Paint bitmapPaint;
    private final TextBgView textBgView;
    private TextStickView textStickView;
    private Paint bgpaint;
    private float curTime;

    public TemplateTextAnimationView10084_1(View view, long startTime, float timeRatio) {
        super(view, null, startTime, timeRatio);
        // The view must be an OKStickerView or a TextStickView, or textStickView stays null and
        // getTextBgView below throws.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        iconScaleMapper.addTransformation(SCALE_START_FRAME, SCALE_END_FRAME_1,
                0f, MAX_SCALE, this::easeInOutSine);
        iconScaleMapper.addTransformation(SCALE_END_FRAME_1, SCALE_END_FRAME_2,
                MAX_SCALE, MIN_SCALE, this::easeInOutSine);
        iconLoopScaleMapper.addTransformation(0, LOOP_DURATION_1,
                MIN_SCALE, MAX_SCALE, this::easeInOutSine);
        iconLoopScaleMapper.addTransformation(LOOP_DURATION_1, LOOP_DURATION_1 + LOOP_DURATION_2,
                MAX_SCALE, MIN_SCALE, this::easeInOutSine);

        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);
        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();

        bgpaint = new Paint();
        bgpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
            rectF.set(0, 0, textBgView.getWidth(), textBgView.getHeight());
            rect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());

            canvas.drawBitmap(bitmap1, rect, rectF, bitmapPaint);
        });
    }


    @Override
    protected void onUpdate() {
        // For example, 1,000,000 units elapsed gives frame 60, which falls in the loop branch.
        int curFrame = (int) ((playTime - startTime) / TIME_UNIT * 60f);
        float scale;
        if (curFrame < LOOP_START_FRAME) {
            scale = iconScaleMapper.getCurrentValue(curFrame);
        } else {
            // This is the offset past frame 38, taken modulo 46. For example, frame 100 gives (100
            // − 38) % 46 = 16, inside the 0–22 growing phase. Only frames of 38 or more reach this
            // line, so the remainder is never negative.
            int curLoopFrame = (curFrame - LOOP_START_FRAME) % (LOOP_DURATION_1 + LOOP_DURATION_2);
            scale = iconLoopScaleMapper.getCurrentValue(curLoopFrame);
        }
        textBgView.setScaleX(scale);
        textBgView.setScaleY(scale);
        textStickView.setScaleX(scale);
        textStickView.setScaleY(scale);
    }


    @Override
    public void reset() {
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
    }

    private static int frame30to60(int frame) {
        return (int) (frame / 30f * 60f);
    }
}
