/*
 * Draws a circular progress ring: a full circle stroked in the track color, with a second stroke
 * over it that covers part of the same circle. init builds the fixed circle and a PathMeasure over
 * an identical circle. updateProgress cuts a segment of matching length into dstPath, and onDraw
 * paints the track and then that segment. reset swaps in an empty dstPath so that later updates
 * start from nothing.
 */
package com.garviria.animatedstory.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.strange.androidlib.util.AppContextHolder;

//progress 饼状进度
public class ProgressPieView extends View {

    private Paint paint;
    private Paint trackPaint;
    private PathMeasure measure;
    private Path dstPath;
    private Path srcPath;
    private float pathLength;

    public ProgressPieView(Context context) {
        super(context);
        init();
    }

    public ProgressPieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppContextHolder.dp2px(5));

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#969696"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(AppContextHolder.dp2px(5));

        // The circle is centred in a 60dp square with a 20dp radius, fixed in pixels at init; it
        // does not follow the view's measured size.
        int x = AppContextHolder.dp2px(60);
        int y = x;
        int radius = AppContextHolder.dp2px(40)/2;
        Path path = new Path();
        path.addCircle(x/2, y/2, radius, Path.Direction.CW);
        measure = new PathMeasure(path, false);
        // The circumference is 2πr, so at a 20dp radius it is about 125.7dp, the length that
        // progress 1.0 maps to.
        pathLength = measure.getLength();
        dstPath = new Path();


        srcPath = new Path();
        srcPath.addCircle(x/2, y/2, radius, Path.Direction.CW);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawPath(srcPath, trackPaint);
        canvas.drawPath(dstPath, paint);
    }

    public void reset(){
        dstPath = new Path();
    }

    public void updateProgress(float currentProgress){
        // currentProgress is a fraction from 0 to 1, so 0.5 gives about 62.8dp. The segment is
        // added to dstPath, which is not cleared here, so an earlier longer segment stays visible
        // until reset is called.
        float length = (currentProgress * pathLength);
        measure.getSegment(0, length, dstPath, true);
        invalidate();
    }

}
