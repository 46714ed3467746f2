/*
 * Animates text inside a frame in timed stages: two diagonally split pieces of the text slide in
 * from opposite sides while a diagonal centre line grows and shrinks, then the plain text holds
 * while the border is traced clockwise from the top-left corner, and at the end the border is
 * erased side by side as the lines slide out to the left. onInitLayout must run first; it builds
 * the non-empty lines with their slide-out durations, the padded bounds and the two mask paths.
 * onDrawText picks the text stage and the frame stage separately from the local time.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.view.View;

import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.view.TextStickView;

import java.util.ArrayList;
import java.util.List;

public class FrameTextAnimation extends BaseAnimTextAnimation {
    private static final String TAG = "FrameTextAnimation";
    /**
     * Applied to linePaint in initAttribute and replaced through setColor.
     */
    private int lineColor = 0xff000000;
    private Paint linePaint = new Paint();

    /**
     * Text bounds grown by the padding on every side; frame, masks and slide distances derive from
     * it.
     */
    private RectF bounds;
    private List<FrameLine> lines;
    private Path boundsPath;
    /**
     * Kept in fields so the 700–900 ms hold redraws the last position set by the expanding stage.
     */
    private PointF pBegin, pEnd;
    /**
     * Split bounds along the diagonal from a quarter width in at the top to a quarter width in
     * from the right at the bottom; maskPath1 is the right-hand piece, maskPath2 the left-hand
     * piece.
     */
    private Path maskPath1, maskPath2;

    public FrameTextAnimation(View textStickView, long duration) {
        super(textStickView, duration);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenUtils.dpToPx(3.0f));
    }

    @Override
    protected void onInitLayout(android.text.Layout layout) {
        pBegin = new PointF();
        pEnd = new PointF();

        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) == layout.getLineEnd(i)) {
                continue;
            }
            FrameLine line = new FrameLine(layout, i, textOrigin);
            // Integer math on the layout index, so skipped empty lines still count: 3 layout lines
            // give 500, 833 and 1166 ms, making later lines slide out more slowly.
            line.outDuration = i * 1000 / layout.getLineCount() + 500;
            lines.add(line);
        }

        bounds = new RectF(textBounds.left - paddingLeft, textBounds.top - paddingTop,
                textBounds.right + paddingLeft, textBounds.bottom + paddingTop);

        boundsPath = new Path();

        maskPath1 = new Path();
        maskPath2 = new Path();
        maskPath1.moveTo(bounds.left + bounds.width() / 4.f, bounds.top);
        maskPath1.lineTo(bounds.right, bounds.top);
        maskPath1.lineTo(bounds.right, bounds.bottom);
        maskPath1.lineTo(bounds.right - bounds.width() / 4.f, bounds.bottom);
        maskPath1.close();

        // Both masks share the diagonal edge, so together they cover the bounds without overlap.
        maskPath2.moveTo(bounds.left + bounds.width() / 4.f, bounds.top);
        maskPath2.lineTo(bounds.left, bounds.top);
        maskPath2.lineTo(bounds.left, bounds.bottom);
        maskPath2.lineTo(bounds.right - bounds.width() / 4.f, bounds.bottom);
        maskPath2.close();
    }

    @Override
    protected void initAttribute() {
        linePaint.setColor(lineColor);
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();

        float tx = textStickView.getWidth() / 2.f;
        float ty = textStickView.getHeight() / 2.f;

        // Tested in order, so the last-400 ms slide-out takes precedence; masked text only runs up
        // to 1300 ms.
        if (time > getDuration() - 400) {
            // 最后0.4s 文字滑出
            drawOutText(canvas, time);
        } else if (time > 1300) {
            //有一段时间显示原文字
            drawText(canvas, 0);
        } else {
            // 0-0.7s 显示文字,跟随中线两侧平移
            drawMaskText(canvas, time, true);
            drawMaskText(canvas, time, false);
        }

        //画框线
        if (time < 700) {
            // 0-0.7s 中线展开
            float progress = CubicEaseInOut(time * 1.f / 700);
            // Offset 10 px right; at full progress 400×200 bounds give endpoints (tx−90, ty−100)
            // and (tx+110, ty+100).
            float h = bounds.width() / 4.f * progress;
            float v = bounds.height() / 2.f * progress;
            pBegin.set(tx - h + 10, ty - v);
            pEnd.set(tx + h + 10, ty + v);
            canvas.drawLine(pBegin.x, pBegin.y, pEnd.x, pEnd.y, linePaint);
        } else if (time < 900) {
            //  延时
            canvas.drawLine(pBegin.x, pBegin.y, pEnd.x, pEnd.y, linePaint);
        } else if (time < 1500) {
            // 收缩中线
            float process = ExponentialEaseInOut((time - 900) * 1.f / 600);
            // Shrinks back to the point (tx + 10, ty) with exponential easing over 600 ms.
            float h = bounds.width() / 4 * (1 - process);
            float v = bounds.height() / 2 * (1 - process);
            pBegin.set(tx - h + 10, ty - v);
            pEnd.set(tx + h + 10, ty + v);
            canvas.drawLine(pBegin.x, pBegin.y, pEnd.x, pEnd.y, linePaint);
        } else if (time < 2500) {
            //边框绘入
            float process = CubicEaseInOut((time - 1500) * 1.f / 1000);
            drawBoundsIn(canvas, process);
        } else if (time < getDuration() - 1500) {
            String s = "onDrawText: "+bounds.left+"  "+bounds.top+"  "+bounds.right+"  "+bounds.bottom;
            // Held until 1500 ms before the end, then erased over those 1500 ms.
            canvas.drawRect(bounds, linePaint);
        } else {
            //最后边框消失
            float process = CubicEaseInOut((time - (getDuration() - 1500)) * 1.f / 1500);
            drawBoundOut(canvas, process);
        }
    }

    @Override
    protected void onDrawTextBackground(Canvas canvas, TextStickView textStickView) {
        // The outer rectangle is painted before the view's own content; the flag is set only for
        // that nested draw.
        textStickView.setOnSuperDraw(true);
        //绘制外框
        canvas.drawRect(0,0,textStickView.getWidth(),textStickView.getHeight(),linePaint);
        //绘制文字区域
        textStickView.draw(canvas);
        textStickView.setOnSuperDraw(false);
    }

    @Override
    public void setColor(int color) {
        // 0 becomes opaque black.
        if (color == 0) {
            lineColor = 0xff000000;
        } else {
            lineColor = color;
        }
        if (linePaint != null) {
            linePaint.setColor(lineColor);
        }
    }

    /**
     * 从左上角顺时针绘入边框
     */
    private void drawBoundsIn(Canvas canvas, float process) {
        // One unit per side: process 0.6 becomes 2.4, drawing the full top and right sides and 40%
        // of the bottom from the right corner.
        process *= 4;
        boundsPath.reset();
        boundsPath.moveTo(bounds.left, bounds.top);
        if (process < 1) {
            //lt->rt
            boundsPath.lineTo(bounds.left + process * bounds.width(), bounds.top);
        } else if (process < 2) {
            //rt
            boundsPath.lineTo(bounds.right, bounds.top);
            //rb
            boundsPath.lineTo(bounds.right, bounds.top + (process - 1) * bounds.height());
        } else if (process < 3) {
            //rt
            boundsPath.lineTo(bounds.right, bounds.top);
            //rb
            boundsPath.lineTo(bounds.right, bounds.bottom);
            //lb
            boundsPath.lineTo(bounds.right - (process - 2) * bounds.width(), bounds.bottom);
        } else {
            //rt
            boundsPath.lineTo(bounds.right, bounds.top);
            //rb
            boundsPath.lineTo(bounds.right, bounds.bottom);
            //lb
            boundsPath.lineTo(bounds.left, bounds.bottom);
            //lt
            boundsPath.lineTo(bounds.left, bounds.bottom - (process - 3) * bounds.height());
        }
        canvas.drawPath(boundsPath, linePaint);
    }


    /**
     * 边框从左上角起逐段消失
     */
    private void drawBoundOut(Canvas canvas, float process) {
        // The path runs counter-clockwise from the top-left corner and shortening its end erases
        // top, right, bottom, then left; e.g. 0.1 becomes 0.4, leaving the top edge from the right
        // corner to 40% of the width.
        process *= 4;
        boundsPath.reset();
        boundsPath.moveTo(bounds.left, bounds.top);
        if (process < 1) {
            //lb
            boundsPath.lineTo(bounds.left, bounds.bottom);
            //rb
            boundsPath.lineTo(bounds.right, bounds.bottom);
            //rt
            boundsPath.lineTo(bounds.right, bounds.top);
            //lt
            boundsPath.lineTo(bounds.left + process * bounds.width(), bounds.top);
        } else if (process < 2) {
            //lb
            boundsPath.lineTo(bounds.left, bounds.bottom);
            //rb
            boundsPath.lineTo(bounds.right, bounds.bottom);
            //rt
            boundsPath.lineTo(bounds.right, bounds.top + (process - 1) * bounds.height());
        } else if (process < 3) {
            //lb
            boundsPath.lineTo(bounds.left, bounds.bottom);
            //rb->lb
            boundsPath.lineTo(bounds.right - (process - 2) * bounds.width(), bounds.bottom);
        } else {
            //lb->lt
            boundsPath.lineTo(bounds.left, bounds.bottom - (process - 3) * bounds.height());
        }
        canvas.drawPath(boundsPath, linePaint);
    }

    /**
     * 遮罩文字
     */
    private void drawMaskText(Canvas canvas, long localTime, boolean first) {
        // The first piece starts at 300 ms and the second at 700 ms, each sliding for 700 ms;
        // values over 1 are capped.
        float process = first ? (localTime - 300) * 1.f / 700 : (localTime - 700) * 1.f / 700;
        if (process > 1) {
            process = 1;
        }
        process = CubicEaseInOut(process);
        int fx = first ? -1 : 1;
        // The first piece's text starts 0.75 × bounds width to the left and the second's as far
        // right, both reaching offset 0 at progress 1.
        float px = bounds.width() * 0.75f * (1 - process) * fx;
        // 延迟偏移
        int delayDuration = 600;
        // Before 700 ms the raw value exceeds 1 and is clamped after easing, keeping the full 40
        // px counter-shift, which falls to 0 by 1300 ms; 1000 ms gives a raw 0.5.
        float process2 = 1 - (localTime - 700) * 1.f / delayDuration;
        process2 = CubicEaseOut(process2);
        if (process2 > 1) {
            process2 = 1;
        }
        if (process2 < 0) {
            process2 = 0;
        }
        float lx = -40 * process2 * fx;

        canvas.save();
        // Translating before clipPath moves the mask together with its text.
        canvas.translate(lx, 0);

        canvas.clipPath(first ? maskPath1 : maskPath2);
        drawText(canvas, px);
        canvas.restore();
    }

    /**
     * 滑出文字
     */
    private void drawOutText(Canvas canvas, long localTime) {

        canvas.save();
        // Clipped to textBounds, not the padded bounds, so sliding text vanishes at the text edge.
        canvas.clipRect(textBounds);
        for (FrameLine line : lines) {
            // Progress is not clamped; lines are clipped by textBounds.
            float process = (localTime - (getDuration() - 400)) * 1.f / line.outDuration;
            process = CubicEaseInOut(process);
            // A line with outDuration 500 reaches a raw progress of 400 / 500 = 0.8 by the end;
            // later lines travel less.
            canvas.drawText(line.chars.toString(), line.charX[0] - bounds.width() * process, line.baseline, textPaint);
        }
        canvas.restore();
    }

    private void drawText(Canvas canvas, float tx) {
        // Shifts every line by tx from its first-character x; 0 draws the text in place.
        for (Line line : lines) {
            canvas.drawText(line.chars.toString(), line.charX[0] + tx, line.baseline, textPaint);
        }
    }

    public static class FrameLine extends Line {
        /**
         * Slide-out time in ms, set per line in onInitLayout.
         */
        public float outDuration;

        public FrameLine(Layout layout, int lineNumber, PointF textOrigin) {
            super(layout, lineNumber, textOrigin);
        }
    }
}
