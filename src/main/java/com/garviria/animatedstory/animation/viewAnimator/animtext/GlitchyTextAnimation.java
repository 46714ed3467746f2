/*
 * Draws each text line as red, green and blue copies whose offsets change every 60 ms, topped by a
 * striped copy whose stripes scroll with time, with a short horizontal skew near 1.5 s.
 * onInitLayout collects non-empty lines and builds the stripe shader. onDrawText moves the shader
 * by local time, then for each line draws the colored copies through drawTraText and the striped
 * text over them.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GlitchyTextAnimation extends BaseAnimTextAnimation {

    private Matrix matrix = new Matrix();
    private Matrix matrixShader = new Matrix();

    private List<Line> lines;

    private Bitmap bitmap;
    private BitmapShader shader;

    public GlitchyTextAnimation(final View view, long duration) {
        super(view, duration);
    }

    /**
     * The bitmap is width by 300 px in the text color with a black band from y 1 to 4; it is
     * reused unless null or recycled, and tiles in both directions, repeating every 300 px
     * vertically.
     */
    private void resetDotShader() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(textPaint.getColor());
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 1, width, 4, paint);
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * type 0 draws in place and 1 to 4 shift 4 px diagonally; other values draw nothing. It leaves
     * textPaint set to traColor.
     */
    public void drawTraText(Canvas canvas, int traColor, long type, Line line) {
        textPaint.setColor(traColor);

        if (type == 0) {
            canvas.save();
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            canvas.restore();
        } else if (type == 1) {
            canvas.save();
            canvas.translate(-4, 4);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            canvas.restore();
        } else if (type == 2) {
            canvas.save();
            canvas.translate(-4, -4);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            canvas.restore();
        } else if (type == 3) {
            canvas.save();
            canvas.translate(4, 4);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            canvas.restore();
        } else if (type == 4) {
            canvas.save();
            canvas.translate(4, -4);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            canvas.restore();
        }

    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        // Stripes move 1 px per ms and repeat every 300 px.
        matrixShader.setTranslate(0, time);
        if (shader == null) resetDotShader();
        shader.setLocalMatrix(matrixShader);
        for (Line line : lines) {
            // The three copies use consecutive types modulo 5: time 130 gives type 2, so red at
            // (-4, -4), green at (4, 4), blue at (4, -4).
            long type = (time / 60) % 5;
            // Skew left between 1500 and 1550 ms and right between 1550 and 1600; both bounds are
            // exclusive.
            if (time > 1500 && time < 1550) {
                matrix.setSkew(-0.2f, 0);
            }
            if (time > 1550 && time < 1600) {
                matrix.setSkew(0.2f, 0);
            }
            canvas.save();
            canvas.concat(matrix);
            drawTraText(canvas, Color.RED, type, line);
            drawTraText(canvas, Color.GREEN, (type + 1) % 5, line);
            drawTraText(canvas, Color.BLUE, (type + 2) % 5, line);
            textPaint.setColor(Color.WHITE);
            // With a shader set, the shader supplies the fill colors, so this copy shows the
            // stripe pattern.
            textPaint.setShader(shader);
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            textPaint.setShader(null);
            // Reset so the skew does not carry into the next line or frame.
            matrix.reset();
            canvas.restore();
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                lines.add(new Line(layout, i, textOrigin));
            }
        }
        resetDotShader();
    }
}
