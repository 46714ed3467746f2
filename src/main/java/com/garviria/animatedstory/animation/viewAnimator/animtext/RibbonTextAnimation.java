/*
 * Draws a text block framed by two stroked ribbon outlines that grow over time, then reveals the
 * text as two halves parting from its centre line. onInitLayout must run first: it gathers the
 * non-empty layout lines, sizes the ribbon through initLine, finds the centre line and precomputes
 * the lengths and slope ratios that drawPath reads. Each frame, onDrawText strokes the outlines
 * for the current local time and shows text only after half the stroke time.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;

public class RibbonTextAnimation extends BaseAnimTextAnimation {

    /**
     * Holds non-empty layout lines only, in layout order, and is filled by onInitLayout.
     */
    private ArrayList<RibbonLine> lines;
    private float top, bottom;
    private float centerLine;
    /**
     * Ribbon width in pixels, set in initLine: the widest line plus 200, capped at the view width.
     */
    private float lineLength;
    private int center;
    private float firstLineHeight;
    private Layout staticLayout;    //所有行
    private float height1 = 0, height2 = 0;
    private RibbonLine line1, line2;
    private Path path1, path2;
    private float pathLength;   //延长斜边+中间
    private float pathPart;     //上下斜边
    private float ratio1, ratio2;   //动画时斜边斜率平衡
    private Paint paint;

    public RibbonTextAnimation(View view, long duration) {
        super(view, duration);
    }

    /**
     * Rebuilds both outlines on each call. path1 climbs from below-left to a corner 20px above the
     * text, runs right along the top, then drops to below-right; path2 mirrors this from
     * above-right, running along the bottom to above-left. The eased length goes first to the
     * opening slant, then the horizontal run, then the closing slant.
     */
    private void drawPath(Canvas canvas, long time) {
        if (time <= pathLength) {
            // Local time in ms is used as the drawn length, so pathLength doubles as the stroke
            // phase's duration; the easing maps the fraction back onto 0..pathLength.
            float pathNewLength = accelerateAndDecelerate(time / pathLength) * pathLength;
            if (pathNewLength <= pathPart) {

                //上下镂空
                path1.reset();
                path2.reset();

                //上面一条线
                path1.moveTo((width - lineLength + 100) / 2, centerLine + staticLayout.getHeight() / 2 +
                        40.0F);
                path2.moveTo(width - (width - lineLength + 100) / 2, centerLine - staticLayout.getHeight() / 2 -
                        40.0F);
                // Dividing by ratio1 and ratio2 makes the tip reach the corner exactly when
                // pathNewLength equals pathPart: x moves 50 and y moves the layout height plus 60.
                // For example, with a height of 100, y goes from centerLine+90 to centerLine-70.
                path1.lineTo((width - lineLength + 100) / 2 - pathNewLength / ratio1,
                        centerLine + staticLayout.getHeight() / 2 + 40.0F - pathNewLength / ratio2);
                path2.lineTo(width - (width - lineLength + 100) / 2 + pathNewLength / ratio1,
                        centerLine - staticLayout.getHeight() / 2 - 40.0F + pathNewLength / ratio2);
                canvas.drawPath(path1, paint);
                canvas.drawPath(path2, paint);


            } else if (pathNewLength <= pathPart + lineLength) {

                //中间
                pathNewLength = pathNewLength - pathPart;
                path1.reset();
                path2.reset();

                //上面一条线
                path1.moveTo((width - lineLength + 100) / 2, centerLine + staticLayout.getHeight() / 2 + 40.0F);
                path2.moveTo(width - (width - lineLength + 100) / 2, centerLine - staticLayout.getHeight() / 2 - 40.0F);

                // The opening slant is complete here, so it is drawn whole before the horizontal
                // run grows by the remaining length.
                path1.lineTo((width - lineLength) / 2, centerLine - staticLayout.getHeight() / 2 - 20.0F);
                path1.lineTo((width - lineLength) / 2 + pathNewLength, centerLine - staticLayout.getHeight() / 2 - 20.0F);
                path2.lineTo(width - (width - lineLength) / 2, centerLine + staticLayout.getHeight() / 2 + 20.0F);
                path2.lineTo(width - (width - lineLength + 100) / 2 - pathNewLength, centerLine + staticLayout.getHeight() / 2 + 20.0F);
                canvas.drawPath(path1, paint);
                canvas.drawPath(path2, paint);

            } else {

                //下面一条线
                pathNewLength = pathNewLength - pathPart - lineLength;
                path1.reset();
                path2.reset();

                //上面一条线
                path1.moveTo((width - lineLength + 100) / 2, centerLine + staticLayout.getHeight() / 2 +
                        40.0F);
                path2.moveTo(width - (width - lineLength + 100) / 2, centerLine - staticLayout.getHeight() / 2 -
                        40.0F);
                path1.lineTo((width - lineLength) / 2, centerLine - staticLayout.getHeight() / 2 - 20.0F);
                path1.lineTo(width - (width - lineLength) / 2, centerLine - staticLayout.getHeight() / 2 - 20.0F);
                // The closing slant uses the same ratios. At pathNewLength equal to pathPart, the
                // tip lands 50px inside the far corner and the layout height plus 60 lower, which
                // is the point where the finished outline ends.
                path1.lineTo(width - (width - lineLength) / 2 - pathNewLength / ratio1, centerLine
                        - staticLayout.getHeight() / 2 - 20.0F + pathNewLength / ratio2);

                path2.lineTo(width - (width - lineLength) / 2, centerLine + staticLayout.getHeight() / 2 + 20.0F);
                path2.lineTo((width - lineLength) / 2, centerLine + staticLayout.getHeight() / 2 + 20.0F);
                path2.lineTo((width - lineLength) / 2 + pathNewLength / ratio1, centerLine
                        + staticLayout.getHeight() / 2 + 20.0F - pathNewLength / ratio2);
                canvas.drawPath(path1, paint);
                canvas.drawPath(path2, paint);
            }
        } else {


            // Past pathLength the outlines keep their final shape for the rest of the animation.
            path1.reset();
            path2.reset();

            //上面一条线
            path1.moveTo((width - lineLength + 100) / 2, centerLine + staticLayout.getHeight() / 2 +
                    40.0F);
            path2.moveTo(width - (width - lineLength + 100) / 2, centerLine - staticLayout.getHeight() / 2 -
                    40.0F);
            path1.lineTo((width - lineLength) / 2, centerLine - staticLayout.getHeight() / 2 - 20.0F);
            path1.lineTo(width - (width - lineLength) / 2, centerLine - staticLayout.getHeight() / 2 - 20.0F);
            path1.lineTo(width - (width - lineLength + 100) / 2, centerLine + staticLayout.getHeight() / 2 + 40.0F);

            path2.lineTo(width - (width - lineLength) / 2, centerLine + staticLayout.getHeight() / 2 + 20.0F);
            path2.lineTo((width - lineLength) / 2, centerLine + staticLayout.getHeight() / 2 + 20.0F);
            path2.lineTo((width - lineLength + 100) / 2, centerLine - staticLayout.getHeight() / 2 - 40.0F);
            canvas.drawPath(path1, paint);
            canvas.drawPath(path2, paint);
        }

    }


    @Override
    protected void onDrawText(Canvas canvas) {
        long time = getLocalTime();
        drawPath(canvas, time);

        // No text is drawn before half the stroke time has passed; from then until pathLength the
        // text is split at centerLine.
        if (time > pathLength / 2 && time <= pathLength) {
            float mlimeTime = pathLength / 2;
            // Rebasing time to the second half makes the offset shrink from half the layout
            // height, in whole pixels, to zero. A height of 100 gives 50px at the start of the
            // half and 25px midway.
            time = (long) (time - pathLength / 2);
            //上下镂空
            canvas.save();
            // Above centerLine, every line is pushed down by the offset and clipped, so it rises
            // out of the middle; the lower pass does the opposite, and the text opens from its
            // centre.
            canvas.clipRect(0, 0, width, centerLine);
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0],
                        lines.get(i).baseline + staticLayout.getHeight() / 2 * (1 - time / mlimeTime), textPaint);
            }
            canvas.restore();

            canvas.save();
            canvas.clipRect(0, centerLine, width, height);
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0],
                        lines.get(i).baseline - staticLayout.getHeight() / 2 * (1 - time / mlimeTime), textPaint);
            }
            canvas.restore();
        } else if (time > pathLength) {
            // Each line is drawn as one string starting at its first character's x, on its resting
            // baseline.
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i).chars.toString(), lines.get(i).charX[0],
                        lines.get(i).baseline, textPaint);
            }
        }

    }

    private void initLine() {

        // Throws IndexOutOfBoundsException when the layout has no non-empty line.
        line1 = lines.get(0);

        if (lines.size() == 1) {
            line2 = new RibbonLine(staticLayout, 0, textOrigin);
            line2.height = 0;
        } else {
            line2 = lines.get(1);
        }

        height1 = 0;
        height2 = 0;
        lineLength = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (i < lines.size() / 2) {
                height1 += lines.get(i).height;
            } else {
                height2 += lines.get(i).height;
            }
            if (lineLength < lines.get(i).width) {
                lineLength = lines.get(i).width;
            }
        }

        line1.height = height1;
        line2.height = height2;
        center = lines.size() / 2;
        firstLineHeight = line1.lineHeight;

        // Adds 200px of margin: a 700px widest line gives 900 on a 1080px view, while 950 gives
        // 1150 and is capped at 1080.
        lineLength += 200;
        if (lineLength > width) {
            lineLength = width;
        }


    }

    @Override
    protected void onInitLayout(Layout layout) {

        staticLayout = layout;
        lines = new ArrayList<>();
        // Lines whose start equals their end get no RibbonLine, which keeps RibbonLine's
        // last-character index from being -1.
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            if (staticLayout.getLineStart(i) != staticLayout.getLineEnd(i)) {
                // exclude empty lines
                lines.add(new RibbonLine(staticLayout, i, textOrigin));
            }
        }

        // Must run before the path maths below, which reads lineLength.
        initLine();

        top = lines.get(0).top;
        bottom = lines.get(lines.size() - 1).bottom;
        // Midpoint between the first line's top and the last line's bottom; it positions the
        // outlines and splits the text reveal.
        centerLine = top + (bottom - top) / 2;

        // The colour is copied from textPaint once here, so the outlines match the text colour at
        // layout time.
        paint = new Paint();
        paint.setColor(textPaint.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);

        path1 = new Path();
        path2 = new Path();

        // The horizontal term reduces to 100 minus lineLength, so pathPart is the hypotenuse of
        // (layout height + 60) and (lineLength - 100). For example, height 100 and lineLength 600
        // give the square root of 160 squared plus 500 squared, about 525.
        pathPart = (float) Math.sqrt(Math.pow(staticLayout.getHeight() + 60, 2)
                + Math.pow((width - lineLength + 100) / 2 - (width - (width - lineLength + 100) / 2), 2));
        // Two slants plus the run: about 525 * 2 + 600 = 1650 in that example, used as
        // milliseconds by drawPath.
        pathLength = pathPart * 2 + lineLength;
        // The denominator is always 50, the gap between the slant's two x positions, so ratio1 is
        // pathPart / 50.
        ratio1 = pathPart / ((float) ((width - lineLength + 100) / 2) - (float) ((width - lineLength) / 2));
        // Scales pathNewLength so that a full slant drops the layout height plus 60.
        ratio2 = pathPart / (staticLayout.getHeight() + 60);

    }


    /**
     * Line extended with sizes for initLine: height from descent minus ascent, width from the
     * first character's left edge to the last character's right edge, and lineHeight from bottom
     * minus top.
     */
    public static class RibbonLine extends Line {
        private float height;
        private float width;
        private float lineHeight;

        public RibbonLine(Layout layout, int line, PointF origin) {

            super(layout, line, origin);

            height = descent - ascent;
            width = charX[chars.length() - 1] + charWidth[chars.length() - 1] - charX[0];
            lineHeight = bottom - top;


        }
    }

}
