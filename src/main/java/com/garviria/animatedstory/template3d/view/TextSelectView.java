/*
 * Draws a 1 dp stroke rectangle in a fixed purple around the view's bounds, on top of whatever the
 * view itself draws.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.person.hgylib.util.DisplayUtils;

public class TextSelectView extends View {

    private Paint borderPaint;
    public TextSelectView(Context context) {
        this(context, null);
    }

    public TextSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(1));
        borderPaint.setColor(Color.parseColor("#963fed"));
    }

    /**
     * Overrides draw rather than onDraw and paints after super, so the border sits above the
     * background, content and foreground. The stroke is centred on the edges, so half its width
     * falls outside the bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }
}
