/*
 * Draws a social-network logo and an arrow cursor onto a text sticker's background, then grows the
 * text in. The logo pops in with a fade and a springy scale, and the cursor fades in, swings,
 * shrinks as if clicking, and fades out. onUpdate converts play time to a 24 fps frame and stores
 * mapper values in fields. It then invalidates both views, and the custom background draw callback
 * registered in the constructor reads those fields to place and fade the two bitmaps. resetInitial
 * restores a resting state in which the text and logo show at full size and the cursor is hidden.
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

public class SocialTextAnimation_4 extends ViewAnimator {

    private float initialBgY;
    private float initialTextY;

    private String imageName;

    private TextBgView textBgView;
    private TextStickView textStickView;
    private FrameValueMapper textScaleMapper = new FrameValueMapper();

    private Bitmap logoBm;

    /**
     * Target on-screen size in pixels; drawLogo scales the bitmap so its actual width and height
     * map to 80 × 80 before applying logoScaleRatio.
     */
    private final int LOGO_WIDTH = 80, LOGO_HEIGHT = 80;
    private Paint logoPaint = new Paint();
    private float logoAlphaRatio = 1;
    private float logoScaleRatio = 1;
    private FrameValueMapper logoAlphaMapper = new FrameValueMapper();
    private FrameValueMapper logoScaleMapper = new FrameValueMapper();

    private int logoWidth;
    private int logoHeight;
    private Matrix logoMatrix = new Matrix();

    private Bitmap cursorBm;
    private Paint cursorPaint = new Paint();
    private final int CURSOR_WIDTH = 40, CURSOR_HEIGHT = 40;
    private float cursorAlphaRatio = 0;
    private float cursorScaleRatio = 1;
    /**
     * 41 degrees matches the last rotation keyframe and the value resetInitial restores, so the
     * resting cursor keeps its final angle.
     */
    private float cursorRotateAngle = 41;
    private float cursorOffsetX = 0;
    private float cursorOffsetY = 0;

    private FrameValueMapper cursorAlphaMapper = new FrameValueMapper();
    private FrameValueMapper cursorScaleMapper = new FrameValueMapper();
    private FrameValueMapper cursorRotateMapper = new FrameValueMapper();
    private FrameValueMapper cursorDxMapper = new FrameValueMapper();
    private FrameValueMapper cursorDyMapper = new FrameValueMapper();

    private int cursorWidth;
    private int cursorHeight;
    private Matrix cursorMatrix = new Matrix();

    public SocialTextAnimation_4(View textStickView, long startTime, float duration, String imageName) {
        super(textStickView, null, startTime, duration);
        this.imageName = imageName;

        // The passed view must be an OKStickerView or a TextStickView, since textBgView is read
        // from this.textStickView below.
        if (textStickView instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) textStickView).getContentView();
        } else if (textStickView instanceof TextStickView) {
            this.textStickView = (TextStickView) textStickView;
        }

        initBm();

        textBgView = this.textStickView.getTextBgView();
        initialBgY = textBgView.getTranslationY();
        // The callback runs during the background's drawing, and the null and recycled checks also
        // keep drawLogo and drawCursor from dividing by a width or height that initBm never set.
        textBgView.setCustomBgDraw(new TextBgView.CustomBgDraw() {
            @Override
            public void onDraw(Canvas canvas) {
                if (logoBm != null && !logoBm.isRecycled()) {
                    drawLogo(canvas);
                }

                if (cursorBm != null && !cursorBm.isRecycled()) {
                    drawCursor(canvas);
                }
            }
        });

        // Queued rather than called, so resetInitial runs on the view's message queue after
        // construction has finished.
        this.textStickView.post(this::resetInitial);

        initValueMapper();
    }

    private void drawCursor(Canvas canvas) {
        cursorMatrix.reset();
        // The matrix steps must run in this order: scale about the bitmap's own centre, move that
        // centre to (cx, cy), then rotate about (cx, cy). A 160 px wide arrow at cursorScaleRatio
        // 1 gets a scale of 40 / 160 = 0.25.
        cursorMatrix.postScale(CURSOR_WIDTH / (float) cursorWidth * cursorScaleRatio, CURSOR_HEIGHT / (float) cursorHeight * cursorScaleRatio, cursorWidth / 2f, cursorHeight / 2f);
        // The cursor rests 60 px left of and 40 px below the background's centre, shifted further
        // by the offsets computed in onUpdate.
        float cx = textBgView.getWidth() / 2f - 60 + cursorOffsetX;
        float cy = textBgView.getHeight() / 2f + 40 + cursorOffsetY;
        cursorMatrix.postTranslate(cx - cursorWidth / 2f, cy - cursorHeight / 2f);
        cursorMatrix.postRotate(cursorRotateAngle, cx, cy);
        // Alpha ratio 0–1 becomes a paint alpha of 0–255; 0.5 gives 127 after truncation.
        cursorPaint.setAlpha((int) (cursorAlphaRatio * 255));
        canvas.drawBitmap(cursorBm, cursorMatrix, cursorPaint);
    }

    private void drawLogo(Canvas canvas) {
        logoMatrix.reset();
        // The logo is centred on the background; a 200 px bitmap at logoScaleRatio 1.186 gets 80 /
        // 200 × 1.186 ≈ 0.474.
        logoMatrix.postScale(LOGO_WIDTH / (float) logoWidth * logoScaleRatio, LOGO_HEIGHT / (float) logoHeight * logoScaleRatio, logoWidth / 2f, logoHeight / 2f);
        float cx = textBgView.getWidth() / 2f;
        float cy = textBgView.getHeight() / 2f;
        logoMatrix.postTranslate(cx - logoWidth / 2f, cy - logoHeight / 2f);
        logoPaint.setAlpha((int) (logoAlphaRatio * 255));
        canvas.drawBitmap(logoBm, logoMatrix, logoPaint);
    }

    /**
     * Sizes and antialiasing are set only for bitmaps that loaded; the draw callback checks the
     * bitmaps for null in the same way.
     */
    private void initBm() {
        logoBm = getSocialPic(imageName);
        if (logoBm != null) {
            logoWidth = logoBm.getWidth();
            logoHeight = logoBm.getHeight();
            logoPaint.setAntiAlias(true);
        }

        cursorBm = BitmapUtils3.loadAssetBitmap("anim/text_anim_social_4_arrow.png");
        if (cursorBm != null) {
            cursorWidth = cursorBm.getWidth();
            cursorHeight = cursorBm.getHeight();
            cursorPaint.setAntiAlias(true);
        }
    }

    private void initValueMapper() {
        // The text stays at scale 0 until frame 19 and reaches full size by frame 37, after the
        // logo and cursor sequence has started.
        textScaleMapper.addTransformation(19 ,37, 0f, 1f, this::easeInOutCubic);

        logoAlphaMapper.addTransformation(0, 16, 0, 1, this::easeInOutCubic);
        // The logo starts at 1.186 and settles to 1, dips to 0.7966 and rebounds, then makes a
        // smaller dip to 0.9491 before returning to 1 by frame 35.
        logoScaleMapper.addTransformation(0, 16, 1.186f, 1, this::easeInOutCubic);
        logoScaleMapper.addTransformation(16, 21, 1f, 0.7966f, this::easeInOutCubic);
        logoScaleMapper.addTransformation(21, 24, 0.7966f, 1f, this::easeOutQuad);
        logoScaleMapper.addTransformation(24, 28, 1f, 0.9491f);
        logoScaleMapper.addTransformation(28, 35, 0.9491f, 1, this::easeOutQuart);

        // Cursor timeline: it fades in over frames 4–16 while turning from -24 to 0 degrees and
        // growing from 0.72. It dips to 0.58 around frames 16–21, then turns to 41 degrees and
        // fades out by frame 35.
        cursorAlphaMapper.addTransformation(4, 16, 0, 1, this::easeInOutSine);
        cursorAlphaMapper.addTransformation(16, 30, 1, 1);
        cursorAlphaMapper.addTransformation(30, 35, 1, 0, this::easeInOutSine);

        cursorScaleMapper.addTransformation(4, 16, 0.72f, 1);
        cursorScaleMapper.addTransformation(16, 18, 1, 0.58f);
        cursorScaleMapper.addTransformation(18, 21, 0.58f, 1);

        cursorRotateMapper.addTransformation(4, 16, -24, 0, this::easeInOutCubic);
        cursorRotateMapper.addTransformation(16, 21, 0, 0);
        cursorRotateMapper.addTransformation(21, 28, 0, 41, this::easeInOutSine);

        // Offsets are in units of the cursor's 40 px size; onUpdate multiplies them by 40 and
        // subtracts fixed pixels.
        cursorDxMapper.addTransformation(4, 16, 4.4f, 3.4f, this::easeInQuint);
        cursorDxMapper.addTransformation(16, 37, 3.4f, 0f, this::easeInQuint);
        cursorDyMapper.addTransformation(4, 16, 3.39473f, 0f, this::easeInQuint);
    }

    @Override
    protected void onUpdate() {
        // Microsecond play time becomes a 24 fps frame; 1,000,000 µs gives frame 24.
        float durationUs = playTime - startTime;
        // frame index at 24 fps
        int curFrame = (int) (durationUs / 1000_000f * 24f);
        // Only the text view is scaled here; resetInitial puts the scale of both views back to 1.
        float value = textScaleMapper.getCurrentValue(curFrame);
        textStickView.setScaleX(value);
        textStickView.setScaleY(value);

        logoAlphaRatio = logoAlphaMapper.getCurrentValue(curFrame);

        logoScaleRatio = logoScaleMapper.getCurrentValue(curFrame);

        cursorAlphaRatio = cursorAlphaMapper.getCurrentValue(curFrame);
        cursorScaleRatio = cursorScaleMapper.getCurrentValue(curFrame);
        cursorRotateAngle = cursorRotateMapper.getCurrentValue(curFrame);
        // A mapper value of 4.4 gives 4.4 × 40 - 70 = 106 px, and a value of 0 gives -70 px. With
        // the fixed -60 in drawCursor, that places the cursor 46 px right of or 130 px left of the
        // centre.
        cursorOffsetX = (cursorDxMapper.getCurrentValue(curFrame) * CURSOR_WIDTH - 70);
        cursorOffsetY = (cursorDyMapper.getCurrentValue(curFrame) * CURSOR_HEIGHT - 10);

        // The logo and cursor are drawn only inside the background's draw callback, so the new
        // field values appear only after this redraw.
        textBgView.invalidate();
        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Captures the current translations as the bases that resetInitial applies.
        initialTextY = textStickView.getTranslationY();
        initialBgY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        textBgView.setAlpha(1);
        textBgView.setScaleX(1);
        textBgView.setScaleY(1);
        textBgView.setTranslationY(initialBgY);

        logoAlphaRatio = 1;
        logoScaleRatio = 1;
        // Alpha 0 hides the cursor in the resting state, while the logo stays fully opaque at
        // scale 1.
        cursorAlphaRatio = 0;
        cursorScaleRatio = 1;
        cursorRotateAngle = 41;
        cursorOffsetX = 0;
        cursorOffsetY = 0;

        textBgView.invalidate();

        textStickView.setAlpha(1);
        textStickView.setScaleX(1);
        textStickView.setScaleY(1);
        textStickView.setTranslationY(initialTextY);
        // Zeroed after use, so a later resetInitial with no reset in between moves the text to
        // translation 0.
        initialTextY = 0;

        textStickView.invalidate();
    }

}
