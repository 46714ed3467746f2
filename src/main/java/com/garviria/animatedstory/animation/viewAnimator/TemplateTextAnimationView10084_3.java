/*
 * Slides a text sticker and its background sideways into place on a 60-frames-per-second timeline,
 * and fills the background with a bitmap from the assets. The constructor finds the TextStickView
 * inside either wrapper type and builds two eased translation mappers. It also installs a custom
 * background draw that stretches the bitmap over the background view. onUpdate turns elapsed play
 * time into a frame, moves the text by its mapped value, and moves the background by its mapped
 * value plus initialTransX. reset records the background's current translation as that base, and
 * resetInitial restores it; until reset runs the base is 0.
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

public class TemplateTextAnimationView10084_3 extends ViewAnimator {
    public static final String TAG = "10084_2.TAG";
    private final float TIME_UNIT = 1000000f;
    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String[] IMAGES = new String[]{
            "brand_art_animation_10084_2.png",
    };

    /**
     * Converts a 30 fps frame number to the 60 fps timeline used in onUpdate, e.g. 12 becomes 24
     * and 20 becomes 40.
     */
    private static final int frame30to60(int frame30) {
        return (int) (frame30 / 30f * 60);
    }
    private static final int BG_TRANS_START_FRAME = 0;
    /**
     * The background travels over frames 0 to 24, which is the first 0.4 s at 60 fps.
     */
    private static final int BG_TRANS_END_FRAME = frame30to60(12);
    private final FrameValueMapper bgTransMapper = new FrameValueMapper();
    private static final int TEXT_TRANS_START_FRAME = frame30to60(1);
    /**
     * The text starts two frames later than the background and ends at frame 40, so it finishes
     * well after the background.
     */
    private static final int TEXT_TRANS_END_FRAME = frame30to60(20);
    private FrameValueMapper textTransMapper = new FrameValueMapper();

    private TextStickView textStickView;
    private final Bitmap bitmap1;
    private final Rect rect;
    private final RectF rectF;
    private final Paint bitmapPaint;
    private final TextBgView textBgView;

    public TemplateTextAnimationView10084_3(View animView, long duration, float value) {
        super(animView, null, duration, value);
        if (animView instanceof OKStickerView) {
            textStickView = ((OKStickerView) animView).getContentView();
        } else if (animView instanceof TextStickView) {
            textStickView = (TextStickView) animView;
        }
        // The background offset eases from 1060 down to 0, and the text offset from 908 down to 0,
        // so both settle at their resting position.
        bgTransMapper.addTransformation(BG_TRANS_START_FRAME, BG_TRANS_END_FRAME, 1060, 0,
                this::easeInOutSine);
        textTransMapper.addTransformation(TEXT_TRANS_START_FRAME, TEXT_TRANS_END_FRAME, 908, 0,
                this::easeInOutSine);

        // Loaded once here and reused on every background draw.
        bitmap1 = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGES[0]);
        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();
        Paint xfermodePaint = new Paint();
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        textBgView = textStickView.getTextBgView();
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Stretches the whole bitmap to the background view's current size on each draw. rect and
        // rectF are reused so drawing allocates nothing.
        textBgView.setCustomBgDraw(canvas -> {
            rectF.set(0, 0, textBgView.getWidth(), textBgView.getHeight());
            rect.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            canvas.drawBitmap(bitmap1, rect, rectF, bitmapPaint);
        });
    }

    @Override
    protected void onUpdate() {
        // Assumes playTime is in microseconds (TIME_UNIT), so 500000 elapsed gives 0.5 s, which is
        // frame 30.
        int frame = (int)(((playTime - startTime)/ TIME_UNIT)*60);
        float textTrans = textTransMapper.getCurrentValue(frame);
        textStickView.setTranslationX(textTrans);
        float bgTrans = bgTransMapper.getCurrentValue(frame);
        // The offset is added to the recorded base translation, so it does not replace the base.
        textBgView.setTranslationX(initialTransX + bgTrans);
    }

    float initialTransX;

    @Override
    public void reset() {
        // Captures the background's resting translation that onUpdate and resetInitial build on.
        initialTransX = textBgView.getTranslationX();
    }

    @Override
    public void resetInitial() {
        textStickView.setTranslationX(0);
        textBgView.setTranslationX(initialTransX);
    }
}
