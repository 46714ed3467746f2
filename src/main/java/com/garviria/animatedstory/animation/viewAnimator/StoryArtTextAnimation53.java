/*
 * Plays a wipe-in for a text sticker, stepped by frame at 24 frames per 1_000_000 time units. An
 * asset image slides across the background from its left edge to its right edge while shrinking.
 * Meanwhile the text slides left into place as a mask uncovers it. onUpdate reads three
 * FrameValueMappers into fields, and two draw callbacks, one on the background view and one on the
 * text view, read those fields on invalidate.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class StoryArtTextAnimation53 extends ViewAnimator {
    private static final String ASSETS_FOLDER = "airbnb_loader/";
    private static final String IMAGE = "story_art_animation_53.png";
    private static final int IMAGE_WIDTH = 200;

    /**
     * Frame keys: the image moves over frames 0-21 and 21-45 and shrinks over 21-45; the text
     * moves over 24-33.
     */
    private static final int[] BITMAP_FRAMES = new int[]{0, 21, 45};
    private static final int[] TEXT_FRAMES = new int[]{24, 33};

    private TextBgView textBgView;
    private Bitmap bitmap;
    private Paint bitmapPaint;

    private Paint xfermodePaint;

    private TextStickView textStickView;

    private FrameValueMapper bitmapScaleMapper = new FrameValueMapper();
    private FrameValueMapper bitmapTranslationMapper = new FrameValueMapper();
    private FrameValueMapper textTranslationMapper = new FrameValueMapper();

    // 动画控制变量
    private float bitmapScale;
    private float bitmapTranslation;
    private float textTranslation;

    private float initTranslation;

    private Rect rect;
    private RectF rectF;

    public StoryArtTextAnimation53(View mView, long startTime, float duration) {
        super(mView, null, startTime, duration);

        if (mView instanceof OKStickerView) {
            textStickView = (TextStickView) ((OKStickerView) mView).getContentView();
        } else if (mView instanceof TextStickView) {
            textStickView = (TextStickView) mView;
        }
        // Base translation captured once; onUpdate adds the text offset to it each time instead of
        // accumulating.
        initTranslation = textStickView.getTranslationX();

        initFrameValueMapper();

        bitmap = BitmapUtils3.loadAssetBitmap(ASSETS_FOLDER + IMAGE);

        rect = new Rect();
        rectF = new RectF();
        bitmapPaint = new Paint();

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        textBgView = textStickView.getTextBgView();

        textBgView.setCustomBgDraw(canvas -> {
            // translationX is the side of the square image box, 200 times bitmapScale. Its left
            // edge runs from 0 to width minus side as bitmapTranslation goes 0..1, and the box is
            // centred vertically. With width 800 and scale 1, translation 0.5 places the box at x
            // 300..500, exactly centred.
            float translationX = bitmapScale * IMAGE_WIDTH;
            float adjustTranslationX = bitmapTranslation * (textBgView.getWidth() - translationX);
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            rectF.set(adjustTranslationX, textBgView.getHeight() / 2f - translationX / 2f, adjustTranslationX + translationX, textBgView.getHeight() / 2f + translationX / 2f);
            canvas.drawBitmap(bitmap, rect, rectF, bitmapPaint);
        });

        textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView view) {
                view.setOnSuperDraw(true);
                // Draws the text into an offscreen layer, then erases everything right of left
                // with DST_OUT. textTranslation 1 gives left = 0 and hides all of it; 0 gives left
                // = width and hides nothing. The rect field is shared with the background callback
                // and is overwritten in each.
                int newLayerId = canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), null);
                view.draw(canvas);
                int left = (int) (textStickView.getWidth() - textStickView.getWidth() * textTranslation);
                rect.set(left, 0, textStickView.getWidth(), textStickView.getHeight());
                canvas.drawRect(rect, xfermodePaint);
                canvas.restoreToCount(newLayerId);
                view.setOnSuperDraw(false);
            }
        });

    }

    private void initFrameValueMapper() {
        bitmapScaleMapper.addTransformation(BITMAP_FRAMES[1], BITMAP_FRAMES[2], 1f, 0.62f, this::easeOutExpo);
        bitmapTranslationMapper.addTransformation(BITMAP_FRAMES[0], BITMAP_FRAMES[1], 0.0f, 0.5f, this::easeOutExpo);
        bitmapTranslationMapper.addTransformation(BITMAP_FRAMES[1], BITMAP_FRAMES[2], 0.5f, 1.0f, this::easeOutExpo);
        textTranslationMapper.addTransformation(TEXT_FRAMES[0], TEXT_FRAMES[1], 1f, 0f, this::easeOutExpo);
    }
    
    @Override
    public float easeOutExpo(float p) {
        // The inner curve 1 - 2^(-10p) reaches 1 - 1/1024 at p = 1, not exactly 1.
        return mix(0, 1, (float) (1f - Math.pow(2, -10f * p)));
    }

    @Override
    protected void onUpdate() {
        float time = playTime - startTime;
        // Truncates to a whole frame, so the mapped values change only once per frame.
        int frame = (int) (time / 1_000_000f * 24);

        bitmapScale = bitmapScaleMapper.getCurrentValue(frame);
        bitmapTranslation = bitmapTranslationMapper.getCurrentValue(frame);
        textTranslation = textTranslationMapper.getCurrentValue(frame);

        // At textTranslation 0.5 on a 400-wide view, the text sits 100 right of its base and its
        // right half, 200..400, is masked.
        textStickView.setTranslationX(initTranslation + textTranslation * textStickView.getWidth()/2f);

        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        bitmapScale = 1f;
        bitmapTranslation = 0;
        textTranslation = 0;
        textStickView.setTranslationX(initTranslation);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void resetInitial() {
        reset();
    }
}
