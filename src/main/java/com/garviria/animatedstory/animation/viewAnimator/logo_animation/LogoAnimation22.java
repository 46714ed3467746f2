/*
 * Animates a logo drawn as the background of a text sticker: the logo is clipped to a circle and
 * grows, while two corner triangles are cut out of it and shrink. The constructor finds the text
 * view and its background view, captures their translations, loads the bitmap, and builds the
 * paints and frame mappers. It then installs a text draw callback and a background draw callback.
 * onUpdate turns play time into a frame index, feeds it to the mappers and invalidates both views,
 * so the background callback redraws with the new values. reset and resetInitial put positions,
 * scales, alphas and animated values back.
 */
package com.garviria.animatedstory.animation.viewAnimator.logo_animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.ViewAnimator;
import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class LogoAnimation22 extends ViewAnimator {

    /**
     * Current animated values read by the background draw: bitmapScaleValue sizes the circle and
     * logo, and lineScaleValue sets the corner triangle size as a fraction of the view width.
     */
    private float bitmapScaleValue, lineScaleValue;

    /**
     * View translations captured by initialLocation and put back by resetBaseInitialMessage.
     */
    private float initialX, initialY, initialBgX, initialBgY;
    /**
     * Play time units per second; onUpdate divides by it, treating playTime as microseconds.
     */
    private final long SECOND = 1000000L;
    private final int FRAME_RATE = 30;

    private String imageName;

    private Bitmap logoBm1;
    private Paint paintLine;
    private Paint paintCut;
    private Paint paintLogo1;
    private Rect rectBitmap = new Rect(0, 0, 0, 0);
    private Rect rectBitmapDest1 = new Rect(0, 0, 0, 0);
    private Path path1, path2;

    private FrameValueMapper lineScaleMapper = new FrameValueMapper();
    private FrameValueMapper bitmapScaleMapper = new FrameValueMapper();

    private TextStickView textStickView;
    private TextBgView textBgView;

    public LogoAnimation22(View view, long time1, float strokeWidth, String imageName) {
        super(view, null, time1, strokeWidth);

        if (view instanceof OKStickerView) {
            textStickView = ((OKStickerView) view).getContentView();
        } else if (view instanceof TextStickView) {
            textStickView = (TextStickView) view;
        }
        this.imageName = imageName;
        // The text view must be found first, because every init step below reads textStickView or
        // textBgView.
        textBgView = textStickView.getTextBgView();

        initData();
        initDrawTool();
        initMapper();
        initTextViewDraw();

        initBackGroundDraw();

        // Posted to the view's message queue, so the reset runs after the current work on the UI
        // thread.
        textStickView.post(this::resetInitial);
    }

    private void initBackGroundDraw() {
        // Drawn in software so that the SRC_IN and DST_OUT transfer modes below act on this view's
        // drawing.
        textBgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textBgView.setCustomBgDraw(canvas -> {
            rectBitmap.set(0, 0, logoBm1.getWidth(), logoBm1.getHeight());
            int w = (int) (textBgView.getWidth() / 1f);
            int h = (int) (textBgView.getHeight() / 1f);
            // Example: a 200 px wide view at scale 0.8 gives w = 160 and x = 20, so the logo stays
            // centred.
            w *= bitmapScaleValue;
            h *= bitmapScaleValue;
            int x = (int) (textBgView.getWidth() / 2f - w / 2f);
            int y = (int) (textBgView.getHeight() / 2f - h / 2f);
            rectBitmapDest1.set(
                    x, y, x + w, y + h);
            // The circle is painted first, so the SRC_IN bitmap that follows shows only inside it
            // and the logo is clipped to a disc.
            canvas.drawCircle(x + w / 2f, y + h / 2f, w / 2f, paintCut);
            canvas.drawBitmap(logoBm1, rectBitmap, rectBitmapDest1, paintLogo1);

            // Leg length of each corner triangle; the +1 keeps a one pixel triangle at scale 0.
            // Example: width 200 at scale 0.5 gives 101.
            int tempLineScaleValue = (int) (textBgView.getWidth() * lineScaleValue) + 1;
            path1.reset();
            path1.moveTo(textBgView.getWidth(), 0);
            path1.lineTo(textBgView.getWidth() - tempLineScaleValue, 0);
            path1.lineTo(textBgView.getWidth(), tempLineScaleValue);
            path1.lineTo(textBgView.getWidth(), 0);
            path1.close();

            // DST_OUT erases this triangle from the top-right corner of what is already drawn.
            canvas.drawPath(path1, paintLine);

            path2.reset();
            path2.moveTo(0, textBgView.getHeight());
            path2.lineTo(0, textBgView.getHeight() - tempLineScaleValue);
            path2.lineTo(tempLineScaleValue, textBgView.getHeight());
            path2.lineTo(0, textBgView.getHeight());
            path2.close();

            // The same cut, mirrored at the bottom-left corner.
            canvas.drawPath(path2, paintLine);
        });
    }

    private void initData() {
        initialLocation();
        logoBm1 = getSocialPic(imageName);
    }

    private void initDrawTool() {
        paintLogo1 = new Paint();
        paintLogo1.setAntiAlias(true);
        paintLogo1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        paintCut = new Paint();
        paintCut.setStyle(Paint.Style.FILL);
        paintCut.setAntiAlias(true);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLine.setAntiAlias(true);
        paintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        path1 = new Path();
        path2 = new Path();
    }

    private void initMapper() {
        lineScaleMapper.clearAllTransformation();
        // Frames 0 to 25 take the triangles from 1 to 0 of the width, and frames 0 to 30 take the
        // logo from 0.8 to 1.
        lineScaleMapper.addTransformation(0, 25, 1f, 0f);
        bitmapScaleMapper.clearAllTransformation();
        bitmapScaleMapper.addTransformation(0, 30, 0.8f, 1f);

        initAnimationValue();
    }

    private void initTextViewDraw() {
        TextStickView.SimpleCustomeTextDraw customeTextDraw = new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView stickView) {
                // Outside playback, unless showBg is set, only the plain text shows; otherwise the
                // text is hidden and the animated background shows.
                if (!isPlaying && !showBg) {
                    textStickView.setAlpha(1f);
                    textBgView.setAlpha(0f);
                } else {
                    textStickView.setAlpha(0f);
                    textBgView.setAlpha(1f);
                }

                // The flag is set for this one draw call and cleared right after it.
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
        lineScaleValue = 0;
        // Resting state: a full-size logo with one pixel corner cuts.
        bitmapScaleValue = 1;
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
        // Example: 500000 elapsed units gives frame 15, halfway through the 0 to 30 frame range.
        lineScaleValue = lineScaleMapper.getCurrentValue(frameIndex);
        bitmapScaleValue = bitmapScaleMapper.getCurrentValue(frameIndex);
        // The text view is hidden on every update, so only the background animation shows.
        textStickView.setAlpha(0f);
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Translations are captured again, so later resets restore the positions the views hold at
        // this point.
        initialLocation();
        initMapper();
        initAnimationValue();
    }

    public void resetBaseInitialMessage() {
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textBgView.setAlpha(1);

        textBgView.setTranslationX(initialBgX);
        textBgView.setTranslationY(initialBgY);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        // The text stays hidden after a reset; the text draw callback sets its alpha again on the
        // next draw.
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
