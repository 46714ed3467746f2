/*
 * Animates a text block sliding in line by line beside a vertical bar. onInitLayout turns each
 * non-empty Layout line into a LeftLine, staggers their start times by 100 and works out when the
 * bar shrinks. onDrawText reads the lines, layout and path set there, so it must run after
 * onInitLayout. Each frame it first draws the lines that are revealing or finished, then the bar.
 * Up to local time 1000 the bar rotates and grows as it travels in from the right edge, then it is
 * held at x = 20, and after shrinkTime it shortens over 100. onDrawTextBackground draws a static
 * bar at x = 20 before the view itself.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class LeftTextAnimation extends BaseAnimTextAnimation {
    private List<LeftLine> lines;
    private Layout layout;
    private Matrix matrix = new Matrix();
    private Path path;
    /**
     * Local time at which the bar starts shortening; onInitLayout sets it to 100 before the last
     * line finishes its reveal.
     */
    private long shrinkTime;
    private Paint paint;//线的画笔
    private int lineColor = 0xff000000;

    public LeftTextAnimation(View view, long duration) {
        super(view, duration);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        if (time > 800) {
            for (int i = 0; i < lines.size(); i++) {
                LeftTextAnimation.LeftLine line = lines.get(i);
                // Each line reveals during a window of 500 that starts 800 after its beginTime.
                // The clip's right edge and the text's x both advance by width * fraction, so the
                // text slides right from behind x = 20 and ends at x = 40. For example, width 200
                // at interval 250 gives a clip right edge of 140 and a text x of -60.
                if (time > line.beginTime + 800 && time < line.beginTime + 800 + 500) {
                    long timeInterval = time - 800 - line.beginTime;
                    canvas.save();
                    canvas.clipRect(20, line.top, 40 + line.width * (timeInterval / 500f), line.bottom);
                    canvas.drawText(line.chars.toString(), -line.width + 40 + line.width * (timeInterval / 500f), line.baseline, textPaint);
                    canvas.restore();
                } else if (time >= line.beginTime + 800 + 500) {
                    canvas.drawText(line.chars.toString(), 40, line.baseline, textPaint);
                }
            }
        }
        if (time <= 1000) {
            float per = time / 1000f;//百分比
            // The bar's x moves from the right edge toward 20 as accelerate's factor rises to 1,
            // and the same factor scales its half-length up to layout height / 2 + 15.
            float startX = width - (width - 20) * accelerate(per, 1);
            float startY = height / 2;
            // setRotate followed by preTranslate(-start) and postTranslate(+start) rotates by 180
            // * per around the bar's centre point rather than the canvas origin.
            matrix.setRotate(180 * per);
            matrix.preTranslate(-startX, -startY);
            matrix.postTranslate(startX, startY);
            canvas.save();
            canvas.concat(matrix);
            path.moveTo(startX, height / 2);
            path.lineTo(startX, height / 2 - ((layout.getHeight() / 2 + 15) * accelerate(per, 1)));
            path.lineTo(startX, height / 2 + ((layout.getHeight() / 2 + 15) * accelerate(per, 1)));
            canvas.drawPath(path, paint);
            canvas.restore();
            // The matrix and path are fields reused on every frame, so both must be cleared here
            // or the next frame would add to them.
            matrix.reset();
            path.reset();
        } else if (time < shrinkTime) {
            path.moveTo(20, height / 2);
            path.lineTo(20, height / 2 - ((layout.getHeight() / 2 + 15)));
            path.lineTo(20, height / 2 + ((layout.getHeight() / 2 + 15)));
            canvas.drawPath(path, paint);
            path.reset();
        } else if (time >= shrinkTime && time <= shrinkTime + 100) {
            path.moveTo(20, height / 2);
            path.lineTo(20, height / 2 - ((layout.getHeight() / 2 + 15 * (1 - (time - shrinkTime) / 100f) - 12 * ((time - shrinkTime) / 100f))));
            path.lineTo(20, height / 2 + ((layout.getHeight() / 2 + 15 * (1 - (time - shrinkTime) / 100f) - 12 * ((time - shrinkTime) / 100f))));
            canvas.drawPath(path, paint);
            path.reset();
        } else if (time > shrinkTime + 100) {
            path.moveTo(20, height / 2);
            path.lineTo(20, height / 2 - ((layout.getHeight() / 2 + 15 * (1 - 100 / 100f) - 12 * (100 / 100f))));
            path.lineTo(20, height / 2 + ((layout.getHeight() / 2 + 15 * (1 - 100 / 100f) - 12 * (100 / 100f))));
            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The view's super-draw flag is set only around its own draw call and is cleared
        // afterwards.
        textStickView.setOnSuperDraw(true);
        // path may not exist yet if this runs before onInitLayout.
        if (path == null) {
            path = new Path();
        }
        path.moveTo(20, textStickView.getHeight() / 2);
        path.lineTo(20, paddingTop);
        path.lineTo(20, this.textStickView.getHeight() - paddingTop);
        canvas.drawPath(path, paint);
        path.reset();
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    protected void onInitLayout(Layout layout) {
        width = textStickView.getWidth();
        height = textStickView.getHeight();
        lines = new ArrayList<>();
        long beginTime = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Skipping empty lines guarantees every LeftLine has at least one character for its
            // width calculation, and only kept lines advance the 100 stagger.
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                LeftTextAnimation.LeftLine line = new LeftTextAnimation.LeftLine(layout, i, textOrigin, beginTime);
                beginTime += 100;
                lines.add(line);

            }
        }
        path = new Path();
        this.layout = layout;
        // beginTime now equals 100 times the number of kept lines, so shrinkTime falls 100 before
        // the last line's reveal ends; with 3 lines it is 1400, while the last reveal ends at
        // 1500.
        shrinkTime = beginTime - 200 + 800 + 500;
    }

    @Override
    public void setColor(int color) {
        // Zero is treated as unset and replaced by opaque black.
        if (color == 0) {
            lineColor = 0xff000000;
        } else {
            lineColor = color;
        }
        if (paint != null) {
            paint.setColor(lineColor);
        }

    }

    public static class LeftLine extends Line {
        private long beginTime;
        private float width;

        public LeftLine(Layout layout, int line, PointF origin, long beginTime) {
            super(layout, line,origin);
            this.beginTime = beginTime;
            // Width spans from the first character's start to the last character's end, both in
            // Layout positions shifted by the origin.
            width = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
        }
    }
}
