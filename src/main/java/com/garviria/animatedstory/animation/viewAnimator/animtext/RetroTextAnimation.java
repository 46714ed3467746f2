/*
 * Animates text in a retro style: each line's background box grows in, then its text slides in
 * from the right edge clipped to that box, all drawn at 0.8 scale. Lines start 80 ms apart; after
 * bigTime a brief scale-up stage runs, followed by a static full-size drawing.
 * onDrawTextBackground fills the padded view area with the same paint used for the boxes, so
 * bgColor colors both.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class RetroTextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "RetroTextAnimation";

    private int bgColor = 0xffffffff;
    private Paint paint;

    private List<RetroLine> lines;
    private long bigTime;
    private Matrix matrix;

    public RetroTextAnimation(View view, long duration) {
        super(view, duration);
        matrix = new Matrix();
        paint = new Paint();
    }

    @Override
    protected void onInitLayout(Layout layout) {
        lines = new ArrayList<>();
        long beginTime = 0;
        for (int l = 0; l < layout.getLineCount(); l++) {
            if (layout.getLineStart(l) == layout.getLineEnd(l)) {
                continue;
            }
            lines.add(new RetroLine(layout, l, textOrigin, beginTime));
            beginTime += 80;
        }
        // bigTime closes the staggered stage 800 ms after the last line's slot, e.g. three lines
        // start at 0, 80 and 160 and bigTime is 1040.
        bigTime = beginTime + 800;
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long localTime = getLocalTime();

        if (localTime <= bigTime) {
            for (RetroLine line : lines) {
                float x = (float) (width / 2);
                float y = line.top + (line.bottom - line.top) / 2;

                canvas.save();
                // Scales by 0.8 around the view's horizontal centre and the line's vertical
                // centre; every path through the loop body restores this save.
                matrix.setScale(0.8f, 0.8f);
                matrix.preTranslate(-x, -y);
                matrix.postTranslate(x, y);
                canvas.concat(matrix);

                float right = 0;
                if (localTime < line.beginTime) {
                    canvas.restore();
                    continue;
                }
                if (localTime - line.beginTime <= 1000) {  // 底色框动画
                    // l is the elapsed time scaled by accelerateAndDecelerate, and both box edges
                    // are multiplied by l / 1000, so the box grows out from x = 0 toward its final
                    // span.
                    long l = (long) ((localTime - line.beginTime) * accelerateAndDecelerate((localTime - line.beginTime) / 1000f));
                    canvas.drawRect(line.boxLeftX * l / 1000f, line.top, line.boxRightX * l / 1000f, line.bottom, paint);
                    right = line.boxRightX * l / 1000f;
                } else {
                    canvas.drawRect(line.boxLeftX, line.top, line.boxRightX, line.bottom, paint);
                    right = line.boxRightX;
                }

                if (localTime < line.beginTime + 100) {
                    canvas.restore();
                    continue;
                }
                // Text starts 100 ms after its box, and its left edge moves from x = width toward
                // its laid-out x; it is drawn only once that edge is inside the box's current
                // right edge, clipped to that span so it appears to slide into the box.
                if (localTime - line.beginTime - 100 <= 1000) {  // 文字滑入动画
                    long l = (long) ((localTime - line.beginTime - 100) * accelerateAndDecelerate((localTime - line.beginTime - 100) / 1000f));
                    float left = width - (width - line.charX[0]) * l / 1000;

                    if (left <= right) {  // 文字没有滑动完毕，在动画滑动的底色框内绘制
                        canvas.save();
                        canvas.clipRect(left, line.top, right, line.bottom);
                        canvas.drawText(line.chars.toString(), left, line.baseline, textPaint);
                        canvas.restore();
                    }
                } else {
                    canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
                }

                canvas.restore();
            }
        } else if (localTime <= bigTime + 20) {  // 文字变大动画
            for (RetroLine line : lines) {
                float x = line.charX[0] + line.width / 2;
                float y = line.top + (line.bottom - line.top) / 2;

                canvas.save();
                // Scale grows by 0.2 per 200 ms around the text's own centre, reaching at most
                // 0.82 in this 20 ms stage; the clip is set before concat, so it stays in unscaled
                // box coordinates.
                matrix.setScale(0.8f + (localTime - bigTime) / 200f * 0.2f, 0.8f + (localTime - bigTime) / 200f * 0.2f);
                matrix.preTranslate(-x, -y);
                matrix.postTranslate(x, y);
                canvas.clipRect(line.boxLeftX, line.top, line.boxRightX, line.bottom);
                canvas.concat(matrix);

                canvas.drawRect(line.boxLeftX, line.top, line.boxRightX, line.bottom, paint);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);

                canvas.restore();
            }
        } else {
            for (RetroLine line : lines) {
                String message = "onDrawText: " + getLocalTime();
                canvas.drawRect(line.boxLeftX, line.top, line.boxRightX, line.bottom, paint);
                canvas.drawText(line.chars.toString(), line.charX[0], line.baseline, textPaint);
            }
        }
    }

    @Override
    public void setColor(int color) {
        String message = "setColor: " + color;
        // A color of 0 falls back to white; paint may still be null here, and onDrawTextBackground
        // reapplies bgColor before drawing.
        if (color == 0) {
            this.bgColor = 0xffffffff;
        } else {
            this.bgColor = color;
        }
        if (paint != null) {
            paint.setColor(this.bgColor);
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView view) {
        paint.setColor(bgColor);
        String message = "onDrawTextBackground: " + bgColor;

        view.setOnSuperDraw(true);
        // Fills the view inset by the left padding on both sides and the top padding at top and
        // bottom, then draws the view over it with the onSuperDraw flag set only for that call.
        canvas.drawRect(paddingLeft, paddingTop, view.getWidth() - paddingLeft, view.getHeight() - paddingTop, paint);
        view.draw(canvas);
        view.setOnSuperDraw(false);
    }

    public static class RetroLine extends Line {
        private long beginTime;
        private float boxLeftX;
        private float boxRightX;

        private float width;
        private float boxWidth;

        public RetroLine(Layout layout, int lineNo, PointF textOrigin, long beginTime) {
            super(layout, lineNo, textOrigin);

            // Without characters or positions the box fields keep their default 0.
            if (chars == null || charX == null) {
                return;
            }
            // The box spans the text plus 20 px on each side, and a trailing space is left out of
            // width, e.g. "ab " with charX 10, 30, 50 and charWidth 20, 20, 10 gives width 40,
            // boxLeftX -10 and boxRightX 70.
            boxLeftX = charX[0] - 20;
            int end = Math.max(chars.length() - 1, 0);
            if (chars.charAt(end) == ' ') {
                end = Math.max(charX.length - 2, 0);
                width = charX[end] + charWidth[end] - charX[0];
            } else {
                end = Math.max(charX.length - 1, 0);
                width = charX[end] + charWidth[end] - charX[0];
            }
            boxRightX = charX[0] + width + 20;
            boxWidth = boxRightX - boxLeftX;
            this.beginTime = beginTime;
        }
    }
}
