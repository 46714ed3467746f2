/*
 * Draws the eraser brush preview: a white filled circle softened by an inner blur, with a gray
 * ring on top. The view is sized to twice the radius, and updatePosition shifts it so its centre
 * sits at the point given to setCenter.
 */
package com.garviria.animatedstory.eraser.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.person.hgylib.util.DisplayUtils;

public class EraserView extends View {
    public EraserView(Context context) {
        this(context, null);
    }

    public EraserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    BlurMaskFilter blurFilter;
    Paint paint;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER);
        paint.setMaskFilter(blurFilter);
        // The mask set just above uses a fixed blur of 10 until setHardness or setRadius recompute
        // it from these values.
        radius = 20;
        hardness = 0.2f;
    }

    private float centerX;
    private float centerY;
    private float radius;
    private float hardness;

    /**
     * The soft band is the part of the radius not covered by hardness: radius 20 with hardness 0.2
     * gives a blur of 16. Hardness 1 or more drops the mask for a hard edge.
     */
    private void updateBlurMask() {
        if (hardness < 1) {
            blurFilter = new BlurMaskFilter(radius * (1 - hardness), BlurMaskFilter.Blur.INNER);
        } else {
            blurFilter = null;
        }
        paint.setMaskFilter(blurFilter);
    }

    /**
     * Assumes the view is the 2×radius square set by setRadius, so the top-left corner offset by
     * radius puts the circle's centre on centerX/centerY.
     */
    public void updatePosition() {
        setTranslationX(centerX - radius);
        setTranslationY(centerY - radius);
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    private static final int STROKE_WIDTH = DisplayUtils.dp2px(2);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0.0f);
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, paint);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        // The ring is inset by half the stroke so its outer edge lands on the radius instead of
        // spilling past the view bounds.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius - STROKE_WIDTH / 2.0f, paint);
    }

    public void setHardness(float h) {
        hardness = h;
        updateBlurMask();
        invalidate();
    }

    /**
     * Needs existing layout params, so the view must already be added to a parent; radius 24 makes
     * the view 48 px square.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = layoutParams.width = (int) (radius * 2);
        setLayoutParams(layoutParams);
        updateBlurMask();
    }
}
