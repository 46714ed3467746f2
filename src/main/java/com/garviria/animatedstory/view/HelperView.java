/*
 * Draws a dashed black crosshair, one horizontal and one vertical line, through the centre of the
 * view. This can serve as a visual alignment guide.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HelperView extends View {

    private Paint paint;

    public HelperView(Context context) {
        this(context, null);
    }


    public HelperView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view is drawn through a software layer rather than hardware, and the dashed paint is
        // used in that pass.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        //设置画笔路径特效，绘图特效
        float[] intervals = new float[]{15.0f, 5.0f};
        // 第二个参数phase表示intervals数组第一位的偏移量
        paint.setPathEffect(new DashPathEffect(intervals, 0));
    }

    /**
     * Centre coordinates use integer division, so for a height of 101 the horizontal line sits at
     * y = 50.
     */
    @Override
    public void onDraw(Canvas canvas) {
        //画水平虚线
        canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);

        //画垂直虚线
        canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight(), paint);
    }
}
