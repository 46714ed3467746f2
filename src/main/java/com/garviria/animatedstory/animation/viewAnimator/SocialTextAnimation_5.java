/*
 * Builds a sticker entrance in which a rounded white border traces itself around the text
 * background and a logo pops in at the centre, then slides to the left. The text slides in from
 * the left behind it, and a DST_OUT rectangle erases whatever text lies left of the logo. onUpdate
 * maps play time to a 24 fps frame and updates the border progress, logo position, text offset and
 * erase rectangle. The background draw callback and the text draw callback registered in the
 * constructor read those values. setColor recolours only the border and uses white for a
 * transparent colour.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.garviria.animatedstory.animation.viewAnimator.curve.FrameValueMapper;
import com.garviria.animatedstory.view.OKStickerView;
import com.garviria.animatedstory.view.TextBgView;
import com.garviria.animatedstory.view.TextStickView;

public class SocialTextAnimation_5 extends ViewAnimator {

    private float initialBgY;
    private float initialTextY;

    private TextBgView textBgView;
    private TextStickView textStickView;

    private Bitmap logoBm;

    private final int LOGO_WIDTH = 80, LOGO_HEIGHT = 80;
    private Paint logoPaint = new Paint();
    private float logoAlphaRatio = 1;
    private float logoScaleRatio = 1;
    private FrameValueMapper logoAlphaMapper = new FrameValueMapper();
    private FrameValueMapper logoScaleMapper = new FrameValueMapper();
    private FrameValueMapper logoXMapper = new FrameValueMapper();
    private FrameValueMapper textXMapper = new FrameValueMapper();

    private int logoWidth;
    private int logoHeight;
    private Matrix logoMatrix = new Matrix();
    /**
     * Resting x position of the logo centre in background pixels; the logo slides here from the
     * background's centre.
     */
    private float initialLogoCx = 80;
    private float logoCx = initialLogoCx;

    private float textOffsetX = 0;
    /**
     * The erase rectangle ends 70 px before the logo centre, so text is cut off just left of the
     * logo.
     */
    private float adjustX = 70;

    private Paint borderPaint = new Paint();
    private float borderWidth = 6f;
    /**
     * The corner radius is 30% of the smaller side; a 300 × 100 background gets a 30 px radius.
     */
    private float borderRadiusRatio = 0.30f;
    /**
     * Fraction of the border outline drawn, from 0 (none) to 1 (closed outline).
     */
    private float borderProgress = 1;
    private FrameValueMapper borderProgressMapper = new FrameValueMapper();
    private Path dstPath;
    private Path path;
    private int borderColor = Color.WHITE;
    private Path.Direction direction = Path.Direction.CW;

    private RectF rect;
    private Paint xfermodePaint;

    private final String imageName;

    public SocialTextAnimation_5(View textStickView, long startTime, float duration, String imageName) {
        super(textStickView, null, startTime, duration);
        this.imageName = imageName;

        if (textStickView instanceof OKStickerView) {
            this.textStickView = ((OKStickerView) textStickView).getContentView();
        } else if (textStickView instanceof TextStickView) {
            this.textStickView = (TextStickView) textStickView;
        }

        initBm();

        textBgView = this.textStickView.getTextBgView();
        // Must run before the background callback is registered, because drawRoundRect resets
        // dstPath and path on every draw.
        initBorder();
        initialBgY = textBgView.getTranslationY();
        textBgView.setCustomBgDraw(new TextBgView.CustomBgDraw() {
            @Override
            public void onDraw(Canvas canvas) {
                drawRoundRect(canvas);

                if (logoBm != null && !logoBm.isRecycled()) {
                    drawLogo(canvas);
                }
            }
        });

        xfermodePaint = new Paint();
        xfermodePaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears destination pixels wherever this paint draws, so filling rect erases text
        // rather than painting over it.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        rect = new RectF();

        this.textStickView.setCustomeTextDraw(new TextStickView.SimpleCustomeTextDraw() {
            @Override
            public void onDraw(Canvas canvas, TextStickView textStickView) {
                // The flag is set only for the nested draw call below and cleared straight after
                // it.
                textStickView.setOnSuperDraw(true);
                // The offscreen layer confines the DST_OUT erase to the text's own pixels, so the
                // background under the sticker is left intact.
                int saveCount = canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null);
                // The shift applies only to the text; undoing it before drawRect keeps the erase
                // rectangle in unshifted view coordinates.
                canvas.translate(textOffsetX, 0);
                textStickView.draw(canvas);
                canvas.translate(-textOffsetX, 0);
                // erase the text left of the logo
                canvas.drawRect(rect, xfermodePaint);
                canvas.restoreToCount(saveCount);
                textStickView.setOnSuperDraw(false);
            }
        });
        // rect and xfermodePaint already exist at this point, and both resetInitial and the text
        // callback use rect.
        this.textStickView.post(this::resetInitial);

        initValueMapper();
    }

    private void drawLogo(Canvas canvas) {
        logoMatrix.reset();
        logoMatrix.postScale(LOGO_WIDTH / (float) logoWidth * logoScaleRatio, LOGO_HEIGHT / (float) logoHeight * logoScaleRatio, logoWidth / 2f, logoHeight / 2f);
        float cx = logoCx;
        float cy = textBgView.getHeight() / 2f;
        logoMatrix.postTranslate(cx - logoWidth / 2f, cy - logoHeight / 2f);
        logoPaint.setAlpha((int) (logoAlphaRatio * 255));
        canvas.drawBitmap(logoBm, logoMatrix, logoPaint);
    }

    private void drawRoundRect(Canvas canvas) {
        dstPath.reset();
        path.reset();
        float inset = borderWidth;
        // The outline is inset by the stroke width, so the 6 px stroke, centred on the path, stays
        // inside the view; a 300 × 100 view gives a path from (6, 6) to (294, 94).
        float radius = Math.min(textBgView.getWidth(), textBgView.getHeight()) * borderRadiusRatio;
        path.addRoundRect(inset, inset
                , textBgView.getWidth() - inset, textBgView.getHeight() - inset
                , radius, radius
                , direction);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        // Only the first borderProgress of the outline's length is copied into dstPath, so the
        // border grows clockwise from the path's start as progress rises. At 0 the segment is
        // empty.
        pathMeasure.getSegment(0, pathMeasure.getLength() * borderProgress, dstPath, true);
        canvas.drawPath(dstPath, borderPaint);
    }

    private void initBm() {
        logoBm = getSocialPic(imageName);
        if (logoBm != null) {
            logoWidth = logoBm.getWidth();
            logoHeight = logoBm.getHeight();
            logoPaint.setAntiAlias(true);
        }

    }

    private void initBorder() {
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        dstPath = new Path();
        path = new Path();
    }

    private void initValueMapper() {
        // The border traces over frames 8–26, while the logo fades and scales in over frames 0–8.
        // The logo then slides over frames 8–23 and the text over frames 9–33.
        borderProgressMapper.addTransformation(8, 26, 0, 1, this::easeInOutCubic);
        logoAlphaMapper.addTransformation(0, 8, 0, 1, this::easeInOutSine);
        logoScaleMapper.addTransformation(0, 8, 0, 1, this::easeOutQuint);
        logoXMapper.addTransformation(8, 23, 1, 0, this::easeOutCubic);
        textXMapper.addTransformation(9, 33, -1, 0, this::easeOutCubic);
    }

    @Override
    protected void onUpdate() {
        // Microsecond play time becomes a 24 fps frame; 250,000 µs gives frame 6.
        float durationUs = playTime - startTime;
        // frame index at 24 fps
        int curFrame = (int) (durationUs / 1000_000f * 24f);

        borderProgress = borderProgressMapper.getCurrentValue(curFrame);

        textBgView.invalidate();

        logoAlphaRatio = logoAlphaMapper.getCurrentValue(curFrame);

        logoScaleRatio = logoScaleMapper.getCurrentValue(curFrame);
        // Interpolates the logo centre between initialLogoCx (mapper value 0) and the background's
        // centre (value 1); with width 300, a value of 0.5 gives 80 + 0.5 × 70 = 115.
        logoCx = initialLogoCx + logoXMapper.getCurrentValue(curFrame) * (textBgView.getWidth() / 2f - initialLogoCx);
        // A mapper value of -1 shifts the text left by half its width, -200 px for a 400 px view,
        // and 0 leaves it in place.
        textOffsetX = textXMapper.getCurrentValue(curFrame) * 0.5f * textStickView.getWidth();

        // The erased strip ends 70 px before the logo centre; with logoCx at 80 it covers x from 0
        // to 10.
        rect.set(0, 0, logoCx - adjustX, textStickView.getHeight());

        textStickView.invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        initialTextY = textStickView.getTranslationY();
        initialBgY = textBgView.getTranslationY();
    }

    @Override
    public void resetInitial() {
        logoAlphaRatio = 1;
        logoScaleRatio = 1;
        borderProgress = 1;
        // At rest the logo sits at x = 80 with the border complete, and the empty rect erases
        // nothing from the unshifted text.
        logoCx = initialLogoCx;
        textBgView.invalidate();

        textOffsetX = 0;
        rect.set(0, 0, 0, 0);
        textStickView.invalidate();
    }


    @Override
    public void setColor(int color) {
        // A transparent colour would make the border invisible, so white is used instead; only
        // borderPaint changes, and both views are redrawn.
        if (color == Color.TRANSPARENT) {
            borderColor = Color.WHITE;
        } else {
            borderColor = color;
        }
        borderPaint.setColor(borderColor);
        textBgView.invalidate();
        textStickView.invalidate();
    }
}
