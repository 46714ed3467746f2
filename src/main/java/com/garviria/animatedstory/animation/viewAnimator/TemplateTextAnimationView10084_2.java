/*
 * Slides a bitmap background plate and its text in from the right, once. The plate's offset eases
 * from 1060 pixels to 0 over frames 0–24, and the text's offset eases from 908 to 0 over frames
 * 12–40, so the text starts after the plate and lands later. reset captures the plate's current
 * translationX as a base. onUpdate adds the eased offset to that base, and resetInitial restores
 * it; until reset is called, the base is 0.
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
 * 底板和文字从右向左滑入（once）
 */
public class TemplateTextAnimationView10084_2 extends ViewAnimator {

    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String[] IMAGES = {"brand_art_animation_10084_1.png"};
    public static final String TAG = "10084_2.TAG";

    private static final int BG_TRANS_START_FRAME = 0;
    /**
     * frame30to24 doubles its argument, so these become 24, 12 and 40 on the 60-per-second index
     * used in onUpdate.
     */
    private static final int BG_TRANS_END_FRAME = frame30to24(12);
    private static final int TEXT_TRANS_START_FRAME = frame30to24(6);
    private static final int TEXT_TRANS_END_FRAME = frame30to24(20);


    private final float TIME_UNIT = 1e6f;
    private final FrameValueMapper bgTransMapper = new FrameValueMapper();
    private FrameValueMapper textTransMapper = new FrameValueMapper();
    private final Bitmap bitmap1;
    private final Rect rect;
    private final RectF rectF;
    private final Paint bitmapPaint;
    private final TextBgView textBgView;
    private TextStickView textStickView;
    private float initialTransX;

    public TemplateTextAnimationView10084_2(View view, long startTime, float timeRatio) {
        super(view, null, startTime, timeRatio);
        // The view must be an OKStickerView or a TextStickView; otherwise textStickView stays null
        // and getTextBgView below throws.
        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }

        bgTransMapper.addTransformation(BG_TRANS_START_FRAME, BG_TRANS_END_FRAME,
                1060, 0, this::easeInOutSine);
        textTransMapper.addTransformation(TEXT_TRANS_START_FRAME, TEXT_TRANS_END_FRAME,
                908, 0, this::easeInOutSine);

        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);
        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();

        Paint bgpaint = new Paint();
        bgpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Draws the whole bitmap stretched to the view bounds, with no color filter.
        textBgView.setCustomBgDraw(canvas -> {
            rectF.set(0, 0, textBgView.getWidth(), textBgView.getHeight());
            rect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());

            canvas.drawBitmap(bitmap1, rect, rectF, bitmapPaint);
        });
    }


    @Override
    protected void onUpdate() {
        // For example, 300,000 units elapsed gives frame 18, where the plate is still moving and
        // the text has started.
        int curFrame = (int) ((playTime - startTime) / TIME_UNIT * 60f);
        float transX = textTransMapper.getCurrentValue(curFrame);
        textStickView.setTranslationX(transX);

        float bgTransX = bgTransMapper.getCurrentValue(curFrame);
        textBgView.setTranslationX(initialTransX + bgTransX);
    }


    @Override
    public void reset() {
        // Capturing the offset here lets the slide end at whatever horizontal offset the plate
        // already had, instead of at 0.
        initialTransX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        // The text goes back to no offset, and the plate goes back to the base captured in reset.
        textStickView.setTranslationX(0);
        textBgView.setTranslationX(initialTransX);
    }

    private static int frame30to24(int frame) {
        return (int) (frame / 30f * 60f);
    }
}
