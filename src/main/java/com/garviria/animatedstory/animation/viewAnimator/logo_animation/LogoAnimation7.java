/*
 * Animates a logo bitmap drawn as the background of a text sticker, fading it in and pulsing its
 * size over 90 frames at 30 per second. The constructor finds the text view and its background
 * view, captures their translations, loads the bitmap, and builds the paint and frame mappers. It
 * then installs a text draw callback and a background draw callback. onUpdate turns play time into
 * a frame index, reads alpha and scale from the mappers and invalidates both views. The background
 * callback then draws the logo centred at that scale and alpha.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class LogoAnimation7 extends ViewAnimator {

    /**
     * Current animated values read by the background draw: an alpha from 0 to 1 and a size factor
     * for the logo.
     */
    private float bitmapScale1Value, bitmapAlpha1Value;
    private float initialX, initialY, initialBgX, initialBgY;

    private final long SECOND = 1000000L;
    private final int FRAME_RATE = 30;

    private String imageName;
    private TextStickView textStickView;
    private TextBgView textBgView;

    private Bitmap logoBm1;
    private Paint paintLogo1;
    private Rect rectBitmap = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest1 = new Rect(0, 0, 0, 0);

    private FrameValueMapper bitmapAlphaMapper1 = new FrameValueMapper();
    private FrameValueMapper bitmapScaleMapper1 = new FrameValueMapper();

    public LogoAnimation7(View view, long time1, float strokeWidth, String imageName) {
        super(view, null, time1, strokeWidth);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        this.imageName = imageName;
        // This must come before the init calls, which read both views.
        textBgView = textStickView.getTextBgView();

        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();

        initBackGroundDraw();

        textStickView.post(this::resetInitial);
    }

    private void initBackGroundDraw() {
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
            // Maps alpha 0..1 onto the paint's 0..255 range; for example, 0.5 gives 127.
            paintLogo1.setAlpha((int) (255 * bitmapAlpha1Value));
            // The base box is the view size divided by 1.2, which leaves a margin. Example: width
            // 240 gives 200, and scale 25/30 then gives 166 after int truncation, so x = 120 - 83
            // = 37.
            int w = (int) (textBgView.getWidth() / 1.2f);
            int h = (int) (textBgView.getHeight() / 1.2f);
            rectBitmap.set(
                    0, 0, logoBm1.getWidth(), logoBm1.getHeight());
            w *= bitmapScale1Value;
            h *= bitmapScale1Value;
            int x = (int) (textBgView.getWidth() / 2f - w / 2f);
            int y = (int) (textBgView.getHeight() / 2f - h / 2f);
            rectBitmapDest1.set(
                    x, y, x + w, y + h);
            // Drawing the full bitmap into the centred box stretches the logo to fit the box.
            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest1, paintLogo1);
        });
    }

    private void initData() {
        initialLocation();
        logoBm1 = getSocialPic(imageName);
    }

    private void initDrawTool() {
        paintLogo1 = new Paint();
        paintLogo1.setAntiAlias(true);
    }

    private void initMapper() {
        bitmapAlphaMapper1.clearAllTransformation();
        // Alpha eases from 0 to 1 over frames 0 to 10.
        bitmapAlphaMapper1.addTransformation(0, 10, 0, 1f, this::easeInOutCubic);
        bitmapScaleMapper1.clearAllTransformation();
        // Scale segments, in frames: hold 25/30 until 10, ease to 1 by 25, ease back to 25/30 by
        // 50, hold to 55, ease to 1 by 75, hold to 80, then ease to 25/30 by 90; a further segment
        // from 25 to 30 ends at 36/30.
        bitmapScaleMapper1.addTransformation(0, 10, 25f / 30f, 25f / 30f);
        bitmapScaleMapper1.addTransformation(10, 25, 25f / 30f, 1f, this::easeInOutCubic);
        bitmapScaleMapper1.addTransformation(25, 30, 25f / 30f, 36f / 30);
        bitmapScaleMapper1.addTransformation(25, 50, 1f, 25f / 30f, this::easeInOutCubic);
        bitmapScaleMapper1.addTransformation(50, 55, 25f / 30f, 25f / 30f);
        bitmapScaleMapper1.addTransformation(55, 75, 25f / 30f, 1f, this::easeInOutCubic);
        bitmapScaleMapper1.addTransformation(75, 80, 1f, 1f);
        bitmapScaleMapper1.addTransformation(80, 90, 1f, 25f / 30, this::easeInOutCubic);

        initAnimationValue();
    }

    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {
                if (!isPlaying && !showBg) {
                    textStickView.setAlpha(1f);
                    textBgView.setAlpha(0f);
                } else {
                    textStickView.setAlpha(0f);
                    textBgView.setAlpha(1f);
                }

                stickView.setOnSuperDraw(true);
                stickView.draw(canvas);
                stickView.setOnSuperDraw(false);
            }
        };
        if (textStickView != null) {
            textStickView.setCustomeTextDraw(customeTextDraw);
        }
    }

    public void initAnimationValue() {
        // Resting state outside playback: fully opaque at 25/30 of the base size, which matches
        // the value where the scale curve starts.
        bitmapAlpha1Value = 1f;
        bitmapScale1Value = 25f / 30;
    }

    public void initialLocation() {
        initialBgX = textBgView.getTranslationX();
        initialBgY = textBgView.getTranslationY();
        initialX = textStickView.getTranslationX();
        initialY = textStickView.getTranslationY();
    }

    @Override
    protected void onUpdate() {
        // elapsed microseconds converted to a frame index
        int frameIndex = (int) ((playTime - startTime) * (float) FRAME_RATE / SECOND);
        // Example: 1000000 elapsed units gives frame 30, inside the 25 to 50 range.
        bitmapAlpha1Value = bitmapAlphaMapper1.getCurrentValue(frameIndex);
        bitmapScale1Value = bitmapScaleMapper1.getCurrentValue(frameIndex);
        // The text is hidden while the animation runs; the text draw callback shows it again when
        // playback stops and showBg is not set.
        textStickView.setAlpha(0f);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Translations are captured again, so resetInitial restores the positions the views hold
        // at this reset.
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    /**
     * Puts the scale, alpha and translation of both views back, with the background shown and the
     * text hidden.
     */
    public void resetBaseInitialMessage() {
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textBgView.setAlpha(1);

        textBgView.setTranslationX(initialBgX);
        textBgView.setTranslationY(initialBgY);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setAlpha(0f);

        textStickView.setTranslationX(initialX);
        textStickView.setTranslationY(initialY);
    }

    @Override
    public void resetInitial() {
        resetBaseInitialMessage();
        initAnimationValue();
        textStickView.invalidate();
        textBgView.invalidate();
    }
}
