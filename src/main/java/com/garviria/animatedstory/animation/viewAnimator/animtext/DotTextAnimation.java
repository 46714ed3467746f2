/*
 * Draws each non-empty text line three times (a shadowed copy, the plain text, then a copy filled
 * with a tiled dot pattern), so the dots sit on top of the text colour. The dot pattern scrolls
 * down over time, and all layers fade out during the last 600 ms. initAttribute must create both
 * extra paints before the colour setters touch them. onInitLayout must build the line list before
 * the first onDrawText, because drawing walks that list.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DotTextAnimation extends BaseAnimTextAnimation {

    /**
     * Reused on every frame; only its translation is rewritten before it is handed to the shader.
     */
    private Matrix matrix = new Matrix();
    private BitmapShader shader;
    private Bitmap bitmap;
    private TextPaint dotPaint, shadowPaint;

    /**
     * Circles at the four corners are clipped by the 50x50 bitmap edges, so REPEAT tiling joins
     * four quarter circles into whole dots, with a further dot in the centre of each cell. The
     * bitmap is kept and redrawn unless it was recycled. dotPaint must already exist.
     */
    private void resetDotShader(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(0, 0, 10, paint);
        canvas.drawCircle(0, 50, 10, paint);
        canvas.drawCircle(50, 0, 10, paint);
        canvas.drawCircle(50, 50, 10, paint);
        canvas.drawCircle(25, 25, 10, paint);
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        dotPaint.setShader(shader);
    }

    /**
     * Filled by onInitLayout with lines that contain characters; empty layout lines are left out.
     */
    private List<Line> lines;

    public DotTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
    }

    @Override
    protected void initAttribute() {
        dotPaint = new TextPaint();
        shadowPaint = new TextPaint();
        // Both paints are created first because these setters write into dotPaint and shadowPaint.
        setDotColor(0xFFFF0000);
        setShadowColor(0xFF00FF00);
    }


    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();
        if (shader != null && matrix != null) {
            // Integer division moves the pattern 1 px every 20 ms, so after 1000 ms it has moved
            // 50 px, one whole tile, and the pattern repeats each second.
            matrix.setTranslate(0, localTime / 20);
            shader.setLocalMatrix(matrix);
        }
        // Fade window: with a 3000 ms duration, at 2700 ms alpha = 1 - (2700 - 3000 + 600) / 600 =
        // 0.5, which gives 127; the shadow is not drawn in this branch.
        if (localTime > getDuration() - 600) {
            float alpha = 1f - (localTime - getDuration() + 600) * 1f / 600f;
            textPaint.setAlpha((int) (alpha * 255));
            dotPaint.setAlpha((int) (alpha * 255));
            for (Line line : lines) {
                // Each line is drawn as one string that starts at its first character's x.
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, dotPaint);
            }
        } else {
            // Alpha is restored each frame because the fade branch leaves it changed on the shared
            // paints.
            textPaint.setAlpha(255);
            dotPaint.setAlpha(255);
            shadowPaint.setAlpha(255);
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, shadowPaint);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, dotPaint);
            }
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Size and typeface are copied so the dot and shadow copies line up with the text drawn by
        // textPaint.
        dotPaint.setTextSize(textPaint.getTextSize());
        shadowPaint.setTextSize(textPaint.getTextSize());
        dotPaint.setTypeface(textPaint.getTypeface());
        shadowPaint.setTypeface(textPaint.getTypeface());
        if (Build.VERSION.SDK_INT >= 21) {
            // Letter spacing is in ems, so a 60 px text size gives 0.04 em; this is skipped below
            // API 21.
            dotPaint.setLetterSpacing(textPaint.getTextSize() / 1500);
            shadowPaint.setLetterSpacing(textPaint.getTextSize() / 1500);
        }

        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                Line line = new Line(layout, i, textOrigin);
                lines.add(line);
            }
        }
    }

    public void setDotColor(int color) {
        resetDotShader(color);
    }

    public void setShadowColor(int color) {
        // A 1 px blur offset 3 px right and down; the shadow's only colour comes from this layer.
        shadowPaint.setShadowLayer(1, 3, 3, color);
    }
}
