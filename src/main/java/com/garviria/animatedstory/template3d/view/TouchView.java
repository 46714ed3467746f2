/*
 * Turns one- and two-finger gestures into a single Matrix of translation, scale and rotation, and
 * reports it to a TouchListener. onTouchEvent records pointer positions into shared arrays and
 * sets a mode on each down event. On each move it either drags (one finger) or scales and rotates
 * about the pinch center (two fingers), always posting onto the same matrix. The second-finger
 * down has to come first in a pinch, because it stores the baseline distance, angle and pivot that
 * each move step compares against. setMapMatrix seeds the matrix from outside before gestures add
 * to it.
 */
package com.garviria.animatedstory.template3d.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchView extends View {

    /**
     * Chosen by the down events. Any finger lift resets it to NONE, so later moves transform
     * nothing until a new down event.
     */
    private enum TouchMode {
        NONE, SINGLE, DOUBLE
    }

    /**
     * Accumulated transform. Every gesture step posts onto it, and listeners receive this same
     * instance.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Pivot for scale and rotation, set when the second finger lands: the pointer midpoint times
     * realScale. For example, pointers at (100,200) and (300,400) with realScale 2 give (400,600).
     */
    private final float[] centerPoint = new float[2];

    private final float[] downPoint = new float[2];
    /**
     * Only refreshed while at least two pointers are down.
     */
    private final float[] secondPoint = new float[2];
    /**
     * First pointer's position at the previous drag step; the drag offset is measured from here.
     */
    private final float[] lastPoint = new float[2];

    private TouchMode touchMode;
    /**
     * Baselines from the previous pinch step, so each move applies only the change since then.
     */
    private float lastDistance = 0;
    private float lastAngle = 0;

    private boolean canDrag = true;
    private boolean canScale = true;
    private boolean canRotate = false;

    /**
     * Multiplies drag offsets and the pivot coordinates.
     */
    private float realScale = 1;

    /**
     * When true, events are not consumed and no state changes.
     */
    private boolean disableTouch = false;

    private TouchListener touchListener;

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public void setRealScale(float realScale) {
        this.realScale = realScale;
    }

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float distance(@NonNull float[] p1, @NonNull float[] p2){
        double dx = p1[0] - p2[0];
        double dy = p1[1] - p2[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Direction of the vector from p2 to p1 in degrees, between -180 and 180 as atan2 gives it.
     */
    private float angle(@NonNull float[] p1, @NonNull float[] p2){
        return (float) Math.toDegrees(Math.atan2(p1[1] - p2[1], p1[0] - p2[0]));
    }

    /**
     * Incremental pinch step. For example, the distance going from 100 to 150 posts a 1.5 scale
     * about the pivot, and the angle going from 10 to 25 posts a 15 degree rotation. The new
     * values then become the baselines.
     */
    private void applyScaleRotate(){
        if( canScale ){
            float newDistance = distance(downPoint, secondPoint);
            float scale = newDistance / lastDistance;
            matrix.postScale(scale, scale, centerPoint[0], centerPoint[1]);
            lastDistance = newDistance;
        }
        if( canRotate ){
            float newAngle = angle(downPoint, secondPoint);
            float rotate = newAngle - lastAngle;
            matrix.postRotate(rotate, centerPoint[0], centerPoint[1]);
            lastAngle = newAngle;
        }
    }

    /**
     * For example, the pointer moving from (50,50) to (60,45) with realScale 2 posts a translation
     * of (20,-10).
     */
    private void applyDrag(){
        if( canDrag ) {
            matrix.postTranslate(
                    (downPoint[0] - lastPoint[0]) * realScale,
                    (downPoint[1] - lastPoint[1]) * realScale
            );
            lastPoint[0] = downPoint[0];
            lastPoint[1] = downPoint[1];
        }
    }

    /**
     * Returns the live array, so callers see later pivots and writes to it move the pivot.
     */
    @NonNull
    public float[] getCenterPoint() {
        return centerPoint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if( disableTouch )
            return false;

        downPoint[0] = event.getX();
        downPoint[1] = event.getY();

        // getX(1) is only valid when a second pointer exists.
        if( event.getPointerCount() >= 2 ){
            secondPoint[0] = event.getX(1);
            secondPoint[1] = event.getY(1);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TouchMode.SINGLE;
                // Starts the drag baseline at the touch point, so the first move does not jump.
                lastPoint[0] = downPoint[0];
                lastPoint[1] = downPoint[1];
                if (touchListener != null)
                    touchListener.onTouchDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TouchMode.DOUBLE;
                // Baselines taken here make the first pinch move a scale of 1 and a rotation of 0.
                lastDistance = distance(downPoint, secondPoint);
                lastAngle = angle(downPoint, secondPoint);
                centerPoint[0] = (downPoint[0] + secondPoint[0]) * realScale / 2;
                centerPoint[1] = (downPoint[1] + secondPoint[1]) * realScale / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                // In NONE mode nothing is applied, but the listener still gets onMove.
                if (touchMode == TouchMode.SINGLE)
                    applyDrag();
                else if (touchMode == TouchMode.DOUBLE)
                    applyScaleRotate();
                if (touchListener != null)
                    touchListener.onMove(matrix);
                break;
            // Lifting any finger ends the gesture, including the pointer-up of a pinch.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = TouchMode.NONE;
                if (touchListener != null)
                    touchListener.onUp(matrix);
                break;
        }

        return true;
    }

    public void setMapMatrix(Matrix matrix) {
        // Matrix.set copies the values, so later gestures do not alter the caller's matrix.
        this.matrix.set(matrix);
    }

    public void setTouchMoveListener(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * onTouchDown fires on the first finger down, onMove on every move with the live matrix, and
     * onUp on any finger lift.
     */
    public interface TouchListener {
        void onTouchDown();

        void onMove(Matrix m);

        void onUp(Matrix m);
    }

}
