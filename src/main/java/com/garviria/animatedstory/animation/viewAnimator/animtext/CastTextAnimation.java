/*
 * Grows each character into place from its line's middle, with a scrolling striped shadow copy
 * behind it. Near the end of the duration it shrinks the characters away at double speed. CastLine
 * gives every character a start time, and onInitLayout derives totalShowTime from those times.
 * onDrawText uses totalShowTime to choose between appearing and disappearing. initAttribute must
 * run before resetShadowShader or setStripeColor, which write to shadowPaint.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import com.garviria.animatedstory.util.AssetLoader;

import java.util.ArrayList;
import java.util.List;

public class CastTextAnimation extends BaseAnimTextAnimation{
    private int backgroundColor = 0;


    public static class CastLine extends Line{
        public CastLine(Layout layout, int line, PointF textOrigin) {
            super(layout, line, textOrigin);
            charBeginTime = new long[chars.length()];
            long startTime = line*char_duration/2 - delay;
            float q = (delay * 1f / (chars.length() - 1)) / (chars.length() - 1);
            for (int i = 0; i < chars.length(); i++) {
                startTime += delay - q * i * i;
                charBeginTime[i] = startTime;
            }
        }
        public static long char_duration = 180;
        private static long delay = 50;
        public long[] charBeginTime;

        public void setCharDuration(long charDuration) {
            char_duration = charDuration;
        }
    }

    private List<CastLine> lines;
    private long totalShowTime;
    private float disappearSpeed = 2;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private BitmapShader shader;
    private TextPaint shadowPaint;
    private TextPaint gapPaint;

    public CastTextAnimation(View view, long duration) {
        super(view, duration);
    }

    /**
     * pro runs from 0 to 1. The helper copies scale with it while the main glyph keeps its full
     * size. x starts half a glyph width right of charX and y starts at the line's middle; both
     * settle on the final position when pro reaches 1.
     */
    private void drawChar(Canvas canvas, CastLine line, int i, float pro) {
        shadowPaint.setTextSize(textPaint.getTextSize() * pro);
        gapPaint.setTextSize(textPaint.getTextSize() * pro);
        float centerY = (line.top + line.bottom) / 2f;
        float x = line.charX[i] + line.charWidth[i] / 2f * (1 - pro);
        float y = centerY + (line.baseline - centerY) * pro;
        canvas.drawText(String.valueOf(line.chars.charAt(i)), x + 6, y, shadowPaint);
        // The background-coloured copy covers the striped copy at the same spot, 6 px right of the
        // main glyph.
        canvas.drawText(String.valueOf(line.chars.charAt(i)), x + 6, y, gapPaint);

        canvas.drawText(String.valueOf(line.chars.charAt(i)), x, y, textPaint);
    }

    private void resetShadowShader(int color) {
        Bitmap stripeBitmap = AssetLoader.loadAssetBitmap("anim/tiaowen.png");
        // Double-size bitmap filled with the colour; DST_IN keeps that colour only where the
        // scaled stripe image is opaque, giving a tinted tile for the repeating shader.
        bitmap = Bitmap.createBitmap(stripeBitmap.getWidth() * 2, stripeBitmap.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(stripeBitmap, new Rect(0, 0, stripeBitmap.getWidth(), stripeBitmap.getHeight())
                , new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);

        if (bitmap != null && !bitmap.isRecycled()) {
            shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);

            shadowPaint.setShader(shader);
        }
        if (stripeBitmap!=null&&!stripeBitmap.isRecycled()) {
            stripeBitmap.recycle();
        }
    }

    @Override
    protected void initAttribute() {
        shadowPaint = new TextPaint();
        gapPaint = new TextPaint();
        gapPaint.setColor(backgroundColor);
        resetShadowShader(0xFFFA424B);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long t = getLocalTime();
        // Integer division moves the stripes 1 px left every 20 ms, and the −45° rotation tilts
        // them.
        matrix.setTranslate(-t / 20, 0);
        matrix.preRotate(-45);
        shader.setLocalMatrix(matrix);
        // The last totalShowTime / 2 ms run the appearance backwards at double speed. A character
        // with begin 200 and char_duration 180 stays full until t2 = 100 and is skipped after t2 =
        // 190.
        if (t > getDuration() - totalShowTime / disappearSpeed) {
            long t2 = t - getDuration() + (long) (totalShowTime / disappearSpeed);
            for (CastLine line : lines) {
                for (int i = 0; i < line.chars.length(); i++) {
                    float pro = 1 - ((t2 - line.charBeginTime[i] / disappearSpeed)) / CastLine.char_duration * disappearSpeed;
                    if (pro < 0) {
                        continue;
                    } else if (pro > 1) {
                        pro = 1;
                    }
                    drawChar(canvas, line, i, pro);
                }
            }

        } else {
            for (CastLine line : lines) {
                for (int i = 0; i < line.chars.length(); i++) {
                    if (t < line.charBeginTime[i]) {
                        // Start times rise within a line, so once one character has not started,
                        // none after it has.
                        break;
                    }
                    float pro = (t - line.charBeginTime[i]) * 1f / CastLine.char_duration;
                    if (pro > 1) {
                        pro = 1;
                    }
                    drawChar(canvas, line, i, pro);
                }
            }
        }

    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {//空白
                CastLine line = new CastLine(layout, i, textOrigin);
                lines.add(line);
                long lineShowTime = line.charBeginTime[line.chars.length() - 1] + CastLine.char_duration;
                if (totalShowTime < lineShowTime) {
                    totalShowTime = lineShowTime;
                }
            }
        }

    }

    @Override
    public void reset() {
        super.reset();
        shadowPaint.setTextSize(textPaint.getTextSize());
        gapPaint.setTextSize(textPaint.getTextSize());
        shadowPaint.setTypeface(textPaint.getTypeface());
        gapPaint.setTypeface(textPaint.getTypeface());
        if (Build.VERSION.SDK_INT >= 21) {
            // Letter spacing grows with the text size and is set only on the helper paints.
            shadowPaint.setLetterSpacing(textPaint.getTextSize() / 1500);
            gapPaint.setLetterSpacing(textPaint.getTextSize() / 1500);
        }
        shadowPaint.setShadowLayer(6, textPaint.getTextSize() / 12, textPaint.getTextSize() / 12, 0xFFFFFFFF);
    }

    @Override
    public void setColor(int color) {
        this.backgroundColor = color;
        // Before initAttribute the colour is only stored; initAttribute reads backgroundColor when
        // it creates gapPaint.
        if (gapPaint != null) {
            gapPaint.setColor(color);
            textStickView.postInvalidate();
        }
    }

    public void setStripeColor(int stripeColor) {
        resetShadowShader(stripeColor);
    }
}
