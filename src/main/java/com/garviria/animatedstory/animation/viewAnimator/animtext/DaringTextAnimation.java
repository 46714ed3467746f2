/*
 * Reveals text column by column and later hides it again, faster. In the in phase each layout
 * line's shadow fades in, offset left and down, while a row of rectangles tilted 30 degrees is
 * erased from a layer that holds the text. Each rectangle narrows to nothing on a staggered
 * schedule, uncovering the text beneath it. In the out phase the same columns widen again from
 * zero at outSpeed times the rate, erasing the text together with its shadow. onDrawText reads the
 * path, columns, lines and timings that onInitLayout builds.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DaringTextAnimation extends BaseAnimTextAnimation {

    private List<DaringLine> lines;
    private float maskColumnWidth;
    private List<MaskColumn> maskColumns;
    private long maskColumnDuration;
    private long inTime;
    private long lineDuration;
    private Paint maskPaint;
    private Path path;
    private float outSpeed = 4;
    private int textColor;
    private int shadowColor;

    public DaringTextAnimation(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void initAttribute() {
        maskPaint = new Paint();
        // With the CLEAR transfer mode, every shape drawn with this paint erases pixels of the
        // current layer instead of painting them, so the colour set below has no visible effect.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.WHITE);
        setShadowColor(Color.BLACK);
    }

    @Override
    protected void onDrawText(Canvas canvas) {

        long t = getLocalTime();

        path.reset();

        textColor = textPaint.getColor();

        boolean mask = false;

        // The out phase fills the last inTime / outSpeed of the duration. With inTime 3200,
        // duration 5000 and the default outSpeed of 4, it begins at 4200.
        if (t > getDuration() - (inTime / outSpeed)) {        // out animation
            mask = true;

            long tM = t - getDuration() + (long) (inTime / outSpeed);
            for (MaskColumn maskColumn : maskColumns) {
                // Each column's start and length are divided by outSpeed, and a column that has
                // not started yet clamps to 0. addPath gets 1 - rate, so the width grows from zero
                // and keeps growing past the full column width once rate passes 1.
                float rate = (tM - maskColumn.beginTime / outSpeed) * 1f / maskColumnDuration * outSpeed;
                if (rate < 0f) {
                    rate = 0f;
                }
                addPath(maskColumn, 1 - rate);
            }

        } else {                                    // in animation

            // shadow
            canvas.translate(-5f, 10f);
            textPaint.setColor(shadowColor);
            for (DaringLine line : lines) {
                if (t < line.beginTime) {
                    continue;
                }
                float rate = (t - line.beginTime) * 1f / lineDuration;
                if (rate > 1f) {
                    rate = 1f;
                }
                textPaint.setAlpha((int) (rate * 34));
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            textPaint.setColor(textColor);
            textPaint.setAlpha(255);
            canvas.translate(5f, -10f);

            // masks
            for (MaskColumn maskColumn : maskColumns) {
                // At rate 0 a column clears its full width, and it narrows as rate rises. Columns
                // that have not started get a negative rate and clear more than their width, so
                // text they cover stays hidden. Finished columns are skipped.
                float rate = 1f * (t - maskColumn.beginTime) / maskColumnDuration;
                if (rate > 1f) {
                    continue;
                }
                addPath(maskColumn, rate);
            }
        }


        // Drawing the text into an offscreen layer means the CLEAR path erases only this text;
        // restore then composites the layer back onto the canvas.
        canvas.saveLayer(0, 0, textStickView.getWidth(), textStickView.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawText(canvas, mask);
        // The rotation comes after the text is drawn, so only the mask rectangles are tilted,
        // about the canvas origin.
        canvas.rotate(30f);
        canvas.drawPath(path, maskPaint);
        canvas.restore();
    }

    private void addPath(MaskColumn maskColumn, float rate) {
        // At rate 0 the rectangle is maskColumnWidth wide and centred on centerX; at rate 1 its
        // width is zero. Above 1 the start passes the end, and nothing is added.
        float rectXBeg = maskColumn.centerX - maskColumnWidth / 2f * (1f - rate);
        float rectXEnd = maskColumn.centerX + maskColumnWidth / 2f * (1f - rate);

        if (rectXBeg < rectXEnd) {
            path.addRect(rectXBeg, (int) -textStickView.getHeight(), rectXEnd, (int) textStickView.getHeight(), Path.Direction.CW);
        }
    }

    private void drawText(Canvas canvas, boolean useSrcLayer) {
        if (useSrcLayer) {
            textPaint.setColor(shadowColor);
            canvas.translate(-5f, 10f);
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            textPaint.setColor(textColor);
            canvas.translate(5f, -10f);
        }
        for (Line line : lines) {
            canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {

        path = new Path();

        // 單個蒙板寬度
        float pxWidth = 40f * textStickView.getResources().getDisplayMetrics().density;
        maskColumnWidth = pxWidth;

        long maskColumnDelay = 300;

        // Enough columns to span the diagonal of the text bounds. For example, 300 x 400 px bounds
        // with 80 px columns give ceil(500 / 80) = 7.
        int maskColumnCount = (int) Math.ceil((float) Math.sqrt(
                textBounds.width() * textBounds.width()
                        + textBounds.height() * textBounds.height())
                / maskColumnWidth
        );

        // Above five columns, both the delay and the per-column duration shrink by sqrt(5 /
        // count), so the sweep grows with the square root of the count. With 20 columns the factor
        // is 0.5, giving 150 ms and 350 ms.
        maskColumnDelay *= Math.sqrt(5d / Math.max(maskColumnCount, 5));
        maskColumnDuration = 700;
        maskColumnDuration *= Math.sqrt(5d / Math.max(maskColumnCount, 5));

        maskColumns = new ArrayList<>();
        for (int i = 0; i < maskColumnCount; i++) {
            MaskColumn maskColumn = new MaskColumn();
            maskColumn.beginTime = i * maskColumnDelay;
            maskColumn.centerX = textBounds.left + maskColumnWidth * i;
            maskColumns.add(maskColumn);
        }

        inTime = (maskColumnCount - 1) * maskColumnDelay + maskColumnDuration;

        // inTime / 2 is integer division. With inTime 3200 and two layout lines, 1600 / 1.2 gives
        // a lineDuration of 1333 and a lineDelay of 1599.
        lineDuration = (long) (inTime / 2 / (0.2f + .5f * layout.getLineCount()));

        long lineDelay = (long) (lineDuration * 1.2f);

        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) continue;
            DaringLine line = new DaringLine(layout, i, textOrigin);
            line.beginTime = (long) i * lineDelay;
            lines.add(line);
        }
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * 一行文本
     */
    private static class DaringLine extends Line {
        public long beginTime;

        public DaringLine(Layout layout, int line, PointF origin) {
            super(layout, line, origin);
        }
    }

    /**
     * 單個蒙板
     */
    private static class MaskColumn {
        public long beginTime;
        public float centerX;

    }
}
