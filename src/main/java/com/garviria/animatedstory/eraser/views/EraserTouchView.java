/*
 * Turns raw touch events into tap, drag and two-finger zoom/rotate callbacks on a TouchListener,
 * using a small mode state machine. A first finger enters the down mode, and it becomes a drag
 * only once it moves past the touch slop. Any change in finger count enters the multi-touch mode,
 * so the next move re-reads the pointers through trackPointers and then picks drag or zoom. The
 * PointF fields are reused for every event and handed straight to the listener, so a listener that
 * keeps one sees it overwritten later.
 */
package com.garviria.animatedstory.eraser.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.util.MathUtils;

public class EraserTouchView extends View {
    /**
     * NONE is idle and DOWN means one finger not yet past the slop. MOVE is a single-finger drag
     * and ZOOM a two-finger gesture. MULTI_TOUCH means the finger count just changed and the
     * pointers must be re-read on the next move.
     */
    private static final int MODE_NONE = 0, MODE_DOWN = 1, MODE_MOVE = 2, MODE_ZOOM = 3, MODE_MULTI_TOUCH = 4;

    public EraserTouchView(Context context) {
        this(context, null);
    }

    public EraserTouchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {

    }

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    PointF previousPoint = new PointF();
    PointF pointer1 = new PointF();
    PointF pointer2 = new PointF();
    PointF prevPointer1 = new PointF();
    PointF prevPointer2 = new PointF();

    private int mode;
    private TouchListener listener;
    /**
     * Field initialisers run after the super constructor, so getContext() is already available
     * here; the value is the system slop distance in pixels.
     */
    float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * Compares the tracked pair with the pair from the previous event. Fingers 100 apart moving to
     * 150 apart give dScale 1.5, and a centre moving from (50,50) to (60,50) passes (10,0). It
     * reuses the pointer indices from the last trackPointers call.
     */
    public void onTwoFingerMove(MotionEvent event) {
        float prevCenterX = prevPointer1.x + (prevPointer2.x - prevPointer1.x) / 2;
        float prevCenterY = prevPointer1.y + (prevPointer2.y - prevPointer1.y) / 2;
        float prevDistance = MathUtils.distance(prevPointer1.x, prevPointer1.y, prevPointer2.x, prevPointer2.y);
        float prevAngle = MathUtils.angleBetween(prevPointer1.x, prevPointer1.y, prevPointer2.x, prevPointer2.y);
        pointer1.set(event.getX(pointerIndex1), event.getY(pointerIndex1));
        pointer2.set(event.getX(pointerIndex2), event.getY(pointerIndex2));
        float curDistance = MathUtils.distance(pointer1.x, pointer1.y, pointer2.x, pointer2.y);
        float curAngle = MathUtils.angleBetween(pointer1.x, pointer1.y, pointer2.x, pointer2.y);

        // Both deltas are relative to the previous event, not to the gesture start, so the
        // listener has to compound them.
        float dScale = curDistance / prevDistance;
        float dAngle = curAngle - prevAngle;
        // The previous pair is saved before pointer1 is overwritten with the centre shift, so the
        // next call measures from this sample.
        prevPointer1.set(pointer1);
        prevPointer2.set(pointer2);
        // pointer1 now carries how far the centre between both fingers moved
        pointer1.set(pointer1.x + (pointer2.x - pointer1.x) / 2 - prevCenterX, pointer1.y + (pointer2.y - pointer1.y) / 2 - prevCenterY);
        listener.onZoomRotate(pointer1, dScale, dAngle);
    }

    /**
     * Ids stay stable across events while indices can shift; both start at -1, so the first
     * findPointerIndex fails and falls back to the first two pointers.
     */
    int pointerIndex1 = -1, pointerIndex2 = -1;
    int pointerId1 = -1, pointerId2 = -1;

    /**
     * With one finger left, this resets all single-drag points to that finger so the drag
     * continues without a jump. With more fingers, it keeps the tracked ids if both are still
     * down, else adopts the first two pointers, and seeds prevPointer for onTwoFingerMove.
     */
    public void trackPointers(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            downPoint.set(event.getX(), event.getY());
            currentPoint.set(downPoint);
            previousPoint.set(downPoint);
        } else {
            pointerIndex1 = event.findPointerIndex(pointerId1);
            pointerIndex2 = event.findPointerIndex(pointerId2);
            if (pointerIndex1 < 0 || pointerIndex2 < 0) {
                pointerIndex1 = 0;
                pointerIndex2 = 1;
                pointerId1 = event.getPointerId(pointerIndex1);
                pointerId2 = event.getPointerId(pointerIndex2);
            }
            prevPointer1.set(event.getX(pointerIndex1), event.getY(pointerIndex1));
            prevPointer2.set(event.getX(pointerIndex2), event.getY(pointerIndex2));
        }
    }

    /**
     * The diff is the movement since the last event; previous (10,10) and current (13,8) give
     * (3,-2), while pointer2 carries the absolute position.
     */
    public void onSingleDrag() {
        pointer1.set(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
        pointer2.set(currentPoint);
        listener.onDrag(pointer1, pointer2);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture go unconsumed, so this view gets no further events of
        // it.
        if (listener == null) return false;
        // Shifting before the switch lets every branch see the latest movement of the first
        // pointer.
        previousPoint.set(currentPoint);
        currentPoint.set(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DOWN;
                downPoint.set(currentPoint);
                // Resetting previousPoint keeps the last gesture's position out of the first drag
                // delta.
                previousPoint.set(currentPoint);
                pointer1.set(downPoint);
                listener.onTouchDown(pointer1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Android counts the new pointer in getPointerCount here; for ACTION_POINTER_UP
                // the count still includes the lifting pointer.
                listener.onPointerDown(event.getPointerCount());
                mode = MODE_MULTI_TOUCH;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                listener.onPointerUp(event.getPointerCount());
                mode = MODE_MULTI_TOUCH;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MULTI_TOUCH) {
                    trackPointers(event);
                    // With one finger left, the drag resumes at once without waiting for the slop
                    // again.
                    mode = event.getPointerCount() == 1 ? MODE_MOVE : MODE_ZOOM;
                } else if (mode == MODE_ZOOM) {
                    onTwoFingerMove(event);
                } else if (mode == MODE_MOVE || MathUtils.distance(currentPoint.x, currentPoint.y, downPoint.x, downPoint.y) > touchSlop) {
                    mode = MODE_MOVE;
                    onSingleDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap fires only if the finger never passed the slop and no second finger came
                // down.
                if (mode == MODE_DOWN) {
                    pointer1.set(currentPoint);
                    listener.onTap(pointer1);
                }
                listener.onTouchUp(currentPoint);
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the mode without calling any listener method and reports the event
                // as unhandled.
                mode = MODE_NONE;
                return false;
        }
        return true;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public interface TouchListener {
        void onTap(PointF point);

        void onDrag(PointF diff, PointF point);

        void onZoomRotate(PointF center, float dScale, float dAngle);

        void onCancel();

        void onTouchDown(PointF point);

        void onTouchUp(PointF point);

        void onPointerDown(int pointerCount);

        void onPointerUp(int pointerCount);
    }
}
