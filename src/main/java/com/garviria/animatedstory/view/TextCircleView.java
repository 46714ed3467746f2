package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Text background of the "circle" type: a filled circle centred in the view, as large as the
 * shorter side allows.
 */
public class TextCircleView extends TextBgView {
    private Paint paint;

    public TextCircleView(Context context) {
        this(context, null);
    }

    public TextCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        if (customBgDraw != null) {
            customBgDraw.onDraw(canvas);
        }
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
