/*
 * Draws the text as glyph outlines covered by dashes of two alternating colours that travel along
 * each outline over time. onInitLayout switches the text paint to stroke, scales dash sizes, speed
 * and stroke width from the text size, and stores each non-empty line's glyph path. onDrawText
 * then cuts every contour into coloured pieces with PathMeasure, gathers them into one Path per
 * colour and strokes each. initAttribute must run before onInitLayout, which writes the text
 * colour into colors[0], and the second colour comes from setColor.
 */
package com.garviria.animatedstory.animation.viewAnimator.animtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.text.Layout;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 描边模式
 */

public class OutlineTextAnimation extends BaseAnimTextAnimation {
    /**
     * Dash lengths at text size 200, used in order over and over and multiplied by factor.
     */
    private float[] WIDTHS = new float[]{150, 100, 180, 100};
    private List<OutlineLine> lines;
    private int secondColor = 0xff00ff00;
    /**
     * One path per colour, rebuilt on every frame from the dashes of all lines.
     */
    private Path[] colorPaths;
    private PathMeasure measure;
    private int[] colors;
    /**
     * factor is text size / 200, so with text size 100 it is 0.5, giving a speed of 0.1 px per ms,
     * a gap of 5 px and a stroke width of 6 px.
     */
    private float speed;
    private float factor;
    private float gap;

    private static class OutlineLine extends Line {
        public OutlineLine(Layout layout, int row, PointF origin) {
            super(layout, row, origin);
        }

        public Path path = new Path();
    }

    public OutlineTextAnimation(View view, long duration) {
        super(view, duration);
    }

    @Override
    protected void initAttribute() {
        colors = new int[]{0xffff0000, secondColor};
        colorPaths = new Path[colors.length];
        for (int i = 0; i < colorPaths.length; i++) {
            colorPaths[i] = new Path();
        }
    }

    @Override
    protected void onDrawText(Canvas canvas) {
        // offset grows linearly with time, and once wrapped by each contour's length it moves the
        // dash pattern along the outline.
        float offset = speed * getLocalTime();
        for (Path colorPath : colorPaths) {
            // Reset so that dashes from the previous frame are not drawn again.
            colorPath.reset();
        }
        for (OutlineLine line : lines) {
            measure.setPath(line.path, false);
            // Each contour, such as one closed outline of a glyph, gets its own dash sequence
            // starting at the same wrapped offset.
            while (measure.nextContour()) {
                float distance = measure.getLength();
                float startOffset = offset % distance;
                float remainDistance = distance;
                int segmentIndex = 0;
                // Dashes consume the contour length in WIDTHS order, with the last one cut to what
                // remains; e.g. length 400 with factor 1 gives dashes of 150, 100 and 150 in
                // colours 0, 1 and 0.
                while (remainDistance > 0) {
                    int colorIndex = segmentIndex % colors.length;
                    // 每段颜色的长度
                    float colorLength = Math.min(WIDTHS[segmentIndex % WIDTHS.length] * factor, remainDistance);
                    remainDistance -= colorLength;
                    // 每段颜色的结束
                    float stopOffset = startOffset + colorLength - gap;
                    // 交替变换样式，当自身长度比两倍间隔还要小时，与上一个颜色合并
                    if (colorLength < 2 * gap) {
                        // Stepping segmentIndex back gives this short piece the previous dash's
                        // colour, and moving the start back by the gap closes the space between
                        // them; the increment at the end of the loop undoes the step.
                        segmentIndex--;
                        colorIndex = segmentIndex % colors.length;
                        startOffset -= gap;
                    }
                    // A short first piece makes segmentIndex -1, and Java's % then yields -1, so
                    // the index is clamped into the array.
                    if (colorIndex < 0) {
                        colorIndex = 0;
                    } else if (colorIndex > colors.length - 1) {
                        colorIndex = colors.length - 1;
                    }
                    // 当前颜色的路径
                    Path dst = colorPaths[colorIndex];
                    // 分段一定要先画开始像素，再画后面的
                    if (startOffset < 0) {
                        // 当数绘制的尾部时，需要分段，完成一次完整的数头尾绘制
                        if (stopOffset > distance) {
                            // 第一段，从startoffset到数末尾的距离
                            measure.getSegment(startOffset + distance, distance, dst, true);
                            // 第二段，从0到stopOffset-distance的距离
                            measure.getSegment(0, stopOffset - distance, dst, false);
                        } else {
                            // 当数距离小于distance时，只需要绘制一次就行
                            measure.getSegment(startOffset + distance, distance, dst, true);
                            measure.getSegment(0, stopOffset, dst, false);
                        }
                    } else {
                        // The true flag starts a new subpath for each dash, while false joins the
                        // piece that wraps past the contour's end onto it.
                        if (stopOffset > distance) {
                            // 第一段，正好开始到结束
                            measure.getSegment(startOffset, distance, dst, true);
                            // 第二段，从0到stopOffset-distance，与第一种情况一样
                            measure.getSegment(0, stopOffset - distance, dst, false);
                        } else {
                            // 否则只需要绘制正常绘制的一段
                            measure.getSegment(startOffset, stopOffset, dst, true);
                        }
                    }
                    // 开始下一段的绘制
                    // 开始坐标，是上一段的结束坐标，加上间隔
                    startOffset = stopOffset + gap;
                    // 超过一个周期时，需要减去一个周期
                    if (startOffset > distance) {
                        startOffset -= distance;//减一次就可以满足要求
                    }
                    segmentIndex++;
                }
            }
        }
        // 绘制所有段路径
        for (int i = 0; i < colorPaths.length; i++) {
            // All dashes of one colour are stroked in a single drawPath call with the stroke paint
            // set up in onInitLayout.
            textPaint.setColor(colors[i]);
            canvas.drawPath(colorPaths[i], textPaint);
        }
    }

    @Override
    protected void onInitLayout(Layout layout) {
        // Stroke style makes drawPath trace the glyph paths instead of filling them.
        textPaint.setStyle(Paint.Style.STROKE);
        // The first dash colour follows the text paint's colour, replacing the red placed there by
        // initAttribute.
        colors[0] = textPaint.getColor();
        factor = textPaint.getTextSize() / 200;
        speed = 0.2f * factor;
        gap = 10 * factor;
        textPaint.setStrokeWidth(12 * factor);


        measure = new PathMeasure();
        lines = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                OutlineLine line = new OutlineLine(layout, i, textOrigin);
                lines.add(line);
                // The glyph path is placed at the line's first character x and baseline, so it is
                // already in canvas coordinates and is built only once per layout.
                textPaint.getTextPath(line.chars.toString(), 0, line.chars.length(), line.charX[0], line.baseline, line.path);
            }
        }
    }

    @Override
    public void setColor(int color) {
        // Colour 0 selects the default green; before initAttribute runs only secondColor is
        // stored, and initAttribute picks it up when it builds colors.
        if (color == 0) {
            secondColor = 0xff00ff00;
        } else {
            secondColor = color;
        }
        if (colors != null) {
            colors[1] = secondColor;
        }
    }
}
