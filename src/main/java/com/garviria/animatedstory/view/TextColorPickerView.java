/*
 * Draws a ring marker at the last touch point showing the current colour. Single-finger touches go
 * to a listener both as the raw pixel point and as a position normalised to 0..1 of the view's
 * size. The host sets the listener and calls changeCurrentColor, which only stores the colour and
 * redraws.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.strange.androidlib.util.AppContextHolder;

public class TextColorPickerView extends View {
    private static final String TAG = "TextColorPickerView";

    public Point curPoint;
    int curColor = Color.BLACK; //当前颜色

    public TextColorPickerView(Context context) {
        super(context);
    }
    public TextColorPickerListener listener;
    public interface TextColorPickerListener {
        //手指按下时候的点
        void onTouchDown(Point point, PointF pointF);
        //手指抬起时候的点
        void onTouchUp(Point point, PointF pointF);
        //手指移动时候的点
        void onTouchMove(Point point, PointF pointF);
    }
    public void changeCurrentColor(int color) {
        curColor = color;
        invalidate();
    }

    public TextColorPickerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The marker starts at the centre until the first touch.
        if (curPoint == null) {
            curPoint = new Point(canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        float strokeWidthOut = AppContextHolder.dp2px(8);
        float strokeWidthIn = AppContextHolder.dp2px(8);
        float radius = AppContextHolder.dp2px(50);

        // The grey ring has radius 50dp and an 8dp stroke, so it spans 46dp to 54dp. The colour
        // ring has radius 50 − 4 − 4 = 42dp and spans 38dp to 46dp, so the two rings meet without
        // a gap. A 2dp filled dot marks the exact point.
        Paint innerPaint = new Paint();
        innerPaint.setColor(Color.parseColor("#949494"));
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(strokeWidthOut);
        canvas.drawCircle(curPoint.x, curPoint.y, radius, innerPaint);
        innerPaint.setColor(curColor);
        innerPaint.setStrokeWidth(strokeWidthIn);
        canvas.drawCircle(curPoint.x, curPoint.y, radius - strokeWidthOut / 2 - strokeWidthIn / 2, innerPaint);
        innerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(curPoint.x, curPoint.y, AppContextHolder.dp2px(2), innerPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures, and any touch when no listener is set, are not consumed, so the
        // marker does not move for them.
        if (event.getPointerCount() >= 2) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        // The normalised position is clamped to 0..1; for example, x=250 in a 200px-wide view
        // gives 1.25, which is clamped to 1. The pixel point is not clamped.
        PointF curPointF = new PointF(event.getX() / getWidth(), event.getY() / getHeight());
        if (curPointF.x < 0) {
            curPointF.x = 0;
        }
        if (curPointF.y < 0) {
            curPointF.y = 0;
        }
        if (curPointF.x > 1) {
            curPointF.x = 1;
        }
        if (curPointF.y > 1) {
            curPointF.y = 1;
        }
        curPoint = new Point((int) event.getX(), (int) event.getY());
        // Other actions, such as cancel, still move the marker but notify no one.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 按下
                listener.onTouchDown(curPoint, curPointF);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove(curPoint, curPointF);

                break;
            case MotionEvent.ACTION_UP:

                listener.onTouchUp(curPoint, curPointF);
                break;
        }
        invalidate();
        // Consuming the event keeps the MOVE and UP events coming to this view after DOWN.
        return true;
    }
}
