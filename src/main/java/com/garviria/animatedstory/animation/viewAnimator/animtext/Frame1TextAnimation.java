/*
 * Draws a framed-text animation for a TextStickView that plays forward for half its duration and
 * then replays the same frames backwards. onInitLayout must run before drawing: it gathers the
 * non-empty lines and derives the frame edges, the outline shift and the shared Path. onDrawText
 * passes the mirrored time to showDraw, whose timed phases grow a vertical centre line, open a
 * clipped text window with its rectangle, then slide an offset outline out 20 px right and down.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class Frame1TextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "Frame1TextAnimation";
    /**
     * Reaches the paints only through setColor; initPaint sets no color.
     */
    private int lineColor = 0xffffffff;

    private List<Line> lines;
    /**
     * Shared by the background outline and every showDraw phase; each user resets it right after
     * drawing so segments never pile up across frames.
     */
    private Path path;
    private Layout staticLayout;
    private float maxTranslateY;
    private float disH;
    private float disW;
    private Paint paint;
    private Paint offsetOutlinePaint;

    /**
     * left and right are fixed in onInitLayout, while top and bottom are recomputed on each
     * onDrawText call.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;


    public Frame1TextAnimation(View view, long duration) {
        super(view, duration);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10.f);

        offsetOutlinePaint = new Paint();
        offsetOutlinePaint.setStyle(Paint.Style.STROKE);
        offsetOutlinePaint.setAntiAlias(true);
        offsetOutlinePaint.setStrokeWidth(5f);
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The flag is set only around the nested draw call and cleared at the end of this method.
        textStickView.setOnSuperDraw(true);
        textStickView.draw(canvas);

        // Inset by paddingLeft on both sides and paddingTop at top and bottom, so the rectangle is
        // centred in the view.
        canvas.drawRect(paddingLeft, paddingTop, textStickView.getWidth() - paddingLeft, textStickView.getHeight() - paddingTop, paint);

        if (path == null) {
            path = new Path();
        }

        // The path is reset after drawing, so this offset outline is not left in the shared path.
        path.moveTo(paddingLeft + 20, textStickView.getHeight() - paddingTop);
        // Traces the bottom and right edges of the rectangle shifted 20 px right and down, running
        // from the rectangle's bottom edge to its right edge.
        path.lineTo(paddingLeft + 20, textStickView.getHeight() - paddingTop + 20);
        path.lineTo(textStickView.getWidth() - paddingLeft + 20, textStickView.getHeight() - paddingTop + 20);
        path.lineTo(textStickView.getWidth() - paddingLeft + 20, paddingTop + 20);
        path.lineTo(textStickView.getWidth() - paddingLeft, paddingTop + 20);

        canvas.drawPath(path, offsetOutlinePaint);
        path.reset();

        textStickView.setOnSuperDraw(false);

    }

    @Override
    public void setColor(int color) {
        // 0 (fully transparent) is replaced by opaque black.
        if (color == 0) {
            lineColor = 0xff000000;
        } else {
            lineColor = color;
        }

        if (paint != null) {
            paint.setColor(lineColor);
        }

        if (offsetOutlinePaint != null) {
            offsetOutlinePaint.setColor(lineColor);
        }

    }

    @Override
    protected void onInitLayout(Layout staticLayout) {
        lines = new ArrayList<>();

        // Tracks the smallest first-character x, capped at the view centre.
        float min = width / 2;
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            if (staticLayout.getLineStart(i) == staticLayout.getLineEnd(i)) {
                continue;
            }
            Line line = new Line(staticLayout, i, textOrigin);

            if (line.charX[0] < min) {
                min = line.charX[0];
            }
            lines.add(line);
        }

        this.staticLayout = staticLayout;

        disW = paddingLeft;
        disH = paddingTop;
        maxTranslateY = disH - ScreenUtils.dpToPx(2.0f);

        // E.g. width 600, leftmost line at x 80, paddingLeft 30: left = 50 and right = 550, so the
        // frame is symmetric about the centre.
        left = min - disW;
        right = width - left;

        path = new Path();
    }

    @Override
    protected void onDrawText(Canvas canvas) {

        top = paddingTop;
        bottom = height - paddingTop;

        // Mirrored after half the duration: with 4000 ms, l = 3000 maps to 2000 - 1000 = 1000, and
        // the end maps back to 0.
        long l = getLocalTime();

        if (l <= getDuration() / 2) {
            showDraw(canvas, l);
        } else {
            showDraw(canvas, getDuration() / 2 - (l - getDuration() / 2));
        }
    }

    private void showDraw(Canvas canvas, long l) {
        if (l <= 300) {

        } else if (l <= 800) {
            //画上下划线出现
            path.moveTo(width / 2, height / 2 - (bottom - height / 2) * accelerateAndDecelerate((l - 300) * 1f / 500));
            // Grows from the centre to top and bottom over 500 ms; at 550 ms the eased fraction is
            // 0.5, reaching half way each side.
            path.lineTo(width / 2, height / 2 + (bottom - height / 2) * accelerateAndDecelerate((l - 300) * 1f / 500));
            canvas.drawPath(path, paint);
            path.reset();
        } else if (l <= 1000) {
            //画上下划线出现停留
            path.moveTo(width / 2, height / 2 - (bottom - height / 2));
            path.lineTo(width / 2, height / 2 + (bottom - height / 2));
            canvas.drawPath(path, paint);
            path.reset();
        } else if (l <= 1500) {
            //画边框，画左右划线消失
            canvas.save();
            // Clip and rectangle open from the centre out to left and right at full height, so
            // text shows only inside the growing box.
            canvas.clipRect(width / 2f - (width / 2 - left) * accelerateAndDecelerate((l - 1000) * 1f / 500), top, width / 2f + (right - width / 2) * accelerateAndDecelerate((l - 1000) * 1f / 500), bottom);
            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            canvas.restore();
            canvas.drawRect(width / 2f - (width / 2 - left) * accelerateAndDecelerate((l - 1000) * 1f / 500), top, width / 2f + (right - width / 2) * accelerateAndDecelerate((l - 1000) * 1f / 500), bottom, paint);
        } else if (l <= 1800) {
            //其余线条出现
            path.moveTo(width / 2f + (right - width / 2) - 20 * accelerateAndDecelerate((l - 1500) * 1f / 300), top);
            // The start moves 20 px left and the end rises by maxTranslateY as the eased fraction
            // goes 0 to 1, while the translation shifts the whole outline by the same fraction,
            // sliding it out from behind the frame.
            path.lineTo(width / 2f + (right - width / 2), top);
            path.lineTo(width / 2f + (right - width / 2), bottom);
            path.lineTo(width / 2f - (width / 2 - left), bottom);
            path.lineTo(width / 2f - (width / 2 - left), bottom - maxTranslateY * accelerateAndDecelerate((l - 1500) * 1f / 300));
            canvas.save();
            canvas.translate(20 * accelerateAndDecelerate((l - 1500) * 1f / 300), maxTranslateY * accelerateAndDecelerate((l - 1500) * 1f / 300));
            canvas.drawPath(path, offsetOutlinePaint);
            canvas.restore();
            path.reset();

            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            canvas.drawRect(width / 2f - (width / 2 - left), top, width / 2f + (right - width / 2), bottom, paint);
        } else {
            // Holds the previous phase's end state with the eased fraction fixed at 1.
            path.moveTo(width / 2f + (right - width / 2) - 20, top);
            path.lineTo(width / 2f + (right - width / 2), top);
            path.lineTo(width / 2f + (right - width / 2), bottom);
            path.lineTo(width / 2f - (width / 2 - left), bottom);
            path.lineTo(width / 2f - (width / 2 - left), bottom - maxTranslateY);
            canvas.save();
            canvas.translate(20, maxTranslateY);
            canvas.drawPath(path, offsetOutlinePaint);
            canvas.restore();
            path.reset();

            for (Line line : lines) {
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
            canvas.drawRect(width / 2f - (width / 2 - left), top, width / 2f + (right - width / 2), bottom, paint);
        }
    }


    @Override
    float accelerateAndDecelerate(float k) {
        // Cosine ease-in-out: k = 0 gives 0, k = 0.5 gives 0.5, k = 1 gives 1.
        return (float) ((0.5 * Math.cos(Math.PI * (k + 1)) + 0.5));
    }

    @Override
    float cycle(float t, float k, float amp) {
        // Sine wave with k cycles per unit t, scaled by amp.
        return (float) Math.sin(Math.PI * 2.0f * k * t) * amp;
    }

    float cycleCos(float t, float k, float amp) {
        // Cosine counterpart of cycle, equal to amp at t = 0.
        return (float) Math.cos(Math.PI * 2.0f * k * t) * amp;
    }
}
