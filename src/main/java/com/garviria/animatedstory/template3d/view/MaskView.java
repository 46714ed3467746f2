/*
 * Covers the view with maskColor, optionally leaving a hole, then draws a list of filled or
 * stroked rectangles over it. Four parallel lists hold one entry per shape; each add method
 * appends to all four together, and onDraw reads them by the same index. holePath is cut out of
 * the mask only, while clipPath limits both the mask and the shapes. The path translation shifts
 * the hole and the shapes but not clipPath. Every setter calls postInvalidate, which may be called
 * from a non-UI thread.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class MaskView extends View {

    private final List<Path> paths = new ArrayList<>();
    private final List<Integer> pathColors = new ArrayList<>();
    private final List<Paint.Style> pathStyles = new ArrayList<>();
    private final List<Integer> pathStrokeWidths = new ArrayList<>();
    private final Paint paint;
    private Path clipPath;
    private Path holePath;
    private int maskColor;
    private float pathTranslationX;
    private float pathTranslationY;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Reuses one Path object. Reset clears its contents, so each hole setter replaces the previous
     * hole rather than adding to it.
     */
    private void resetHolePath() {
        if (holePath == null) {
            holePath = new Path();
        } else {
            holePath.reset();
        }
    }

    private void resetClipPath() {
        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }
    }

    public void addRect(float left, float top, float right, float bottom, int fillColor) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        paths.add(path);
        pathColors.add(fillColor);
        pathStyles.add(Paint.Style.FILL);
        // A zero stroke width is stored for filled shapes so the four lists stay the same length.
        pathStrokeWidths.add(0);
        postInvalidate();
    }

    public void addStrokeRect(float left, float top, float right, float bottom, int strokeWidth, int strokeColor) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        paths.add(path);
        pathColors.add(strokeColor);
        pathStyles.add(Paint.Style.STROKE);
        pathStrokeWidths.add(strokeWidth);
        postInvalidate();
    }

    public void addRoundRect(float left, float top, float right, float bottom, float radius, int fillColor) {
        Path path = new Path();
        path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        paths.add(path);
        pathColors.add(fillColor);
        pathStyles.add(Paint.Style.FILL);
        pathStrokeWidths.add(0);
        postInvalidate();
    }

    public void addStrokeRoundRect(float left, float top, float right, float bottom, float radius, int strokeWidth, int strokeColor) {
        Path path = new Path();
        path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        paths.add(path);
        pathColors.add(strokeColor);
        pathStyles.add(Paint.Style.STROKE);
        pathStrokeWidths.add(strokeWidth);
        postInvalidate();
    }

    /**
     * Builds an even-odd path from the given rectangle plus four bands outside a centred minHoleW
     * x minHoleH box; a point is inside the path when an odd number of the five rectangles cover
     * it. In a 100x100 view with a 40x40 box, the bands are x<30, x>70, y<30 and y>70. A point at
     * (50,50) inside the given rect is covered once and stays unmasked, while (10,10) lies in two
     * bands and is masked.
     */
    public void addHoleRect(float left, float top, float right, float bottom, int minHoleW, int minHoleH) {
        resetHolePath();
        holePath.setFillType(Path.FillType.EVEN_ODD);
        holePath.addRect(left, top, right, bottom, Path.Direction.CW);
        // Reads getWidth and getHeight at call time, so the bands do not follow later size
        // changes.
        holePath.addRect(0, 0, (getWidth() - minHoleW) / 2f, getHeight(), Path.Direction.CW);
        holePath.addRect((getWidth() - minHoleW) / 2f + minHoleW, 0, getWidth(), getHeight(), Path.Direction.CW);
        holePath.addRect(0, 0, getWidth(), (getHeight() - minHoleH) / 2f, Path.Direction.CW);
        holePath.addRect(0, (getHeight() - minHoleH) / 2f + minHoleH, getWidth(), getHeight(), Path.Direction.CW);
        postInvalidate();
    }

    public void setClipRect(float left, float top, float right, float bottom) {
        resetClipPath();
        clipPath.addRect(left, top, right, bottom, Path.Direction.CW);
        postInvalidate();
    }

    public void setHoleRoundRect(float left, float top, float right, float bottom, float radius) {
        resetHolePath();
        holePath.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        postInvalidate();
    }

    public void setClipRoundRect(float left, float top, float right, float bottom, float radius) {
        resetClipPath();
        clipPath.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The clip is set before the translation, so clipPath stays in view coordinates while the
        // hole and shapes move.
        if (clipPath != null) {
            canvas.save();
            canvas.clipPath(clipPath);
        }

        canvas.translate(pathTranslationX, pathTranslationY);

        paint.setStyle(Paint.Style.FILL);

        if (holePath != null) {
            canvas.save();
            // DIFFERENCE removes the hole from the drawable area, so drawColor fills everything
            // except the hole. The extra save keeps that clip from affecting the shapes.
            canvas.clipPath(holePath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
        } else {
            canvas.drawColor(maskColor);
        }

        for (int i = 0; i < paths.size(); i++) {
            Path path = paths.get(i);
            // Fallback values cover lists of unequal length: white, fill style and width 0.
            paint.setColor(i < pathColors.size() ? pathColors.get(i) : Color.WHITE);
            paint.setStyle(i < pathStyles.size() ? pathStyles.get(i) : Paint.Style.FILL);
            paint.setStrokeWidth(i < pathStrokeWidths.size() ? pathStrokeWidths.get(i) : 0);
            canvas.drawPath(path, paint);
        }

        // When a clip was saved, restore also undoes the translation; otherwise the translation is
        // reversed by hand so the canvas is left as it was received.
        if (clipPath != null) {
            canvas.restore();
        } else {
            canvas.translate(-pathTranslationX, -pathTranslationY);
        }
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        postInvalidate();
    }

    public void setPathTranslationX(float pathTranslationX) {
        this.pathTranslationX = pathTranslationX;
        postInvalidate();
    }

    public void setPathTranslationY(float pathTranslationY) {
        this.pathTranslationY = pathTranslationY;
        postInvalidate();
    }

}
