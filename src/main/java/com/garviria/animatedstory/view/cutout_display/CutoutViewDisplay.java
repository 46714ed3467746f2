/*
 * Draws a cut-out image and a reveal animation over it. In one offscreen layer the source bitmap
 * is stretched to the view and kept only where the mask bitmap is opaque (DST_IN). While
 * showPercent is not exactly 1, a second layer draws the full source again and erases a band from
 * the top or bottom proportional to showPercent, so the unmasked source covers the cutout outside
 * that band. Without a usable source bitmap it falls back to ImageView drawing.
 */
package com.garviria.animatedstory.view.cutout_display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CutoutViewDisplay extends AppCompatImageView {

    private Paint paint;
    private Paint animationPaint;
    private PorterDuffXfermode xfermode;
    private Bitmap srcBitmap;
    public Matrix srcMatrix = new Matrix();
    private Bitmap maskBitmap;
    public Matrix maskMatrix = new Matrix();
    /**
     * At 0 nothing is erased, so the full unmasked source covers the cutout until a percent is
     * set.
     */
    private float showPercent = 0;
    /**
     * 0 erases from the top; any other value erases from the bottom.
     */
    private int showType = 0;

    /**
     * Only this constructor runs initPaint; it is the one CutoutDisplayView uses.
     */
    public CutoutViewDisplay(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public CutoutViewDisplay(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CutoutViewDisplay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaint() {
        paint = new Paint();
        // The colour only shows in the drawRect fallback; being opaque, it also lets the saved
        // layer composite at full alpha.
        paint.setColor(Color.parseColor("#dedede"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // DST_IN keeps already-drawn pixels only where the mask is opaque, scaled by the mask's
        // alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        animationPaint = new Paint();
        animationPaint.setColor(Color.RED);

        // With DST_OUT only the paint's alpha matters, so the red colour never shows; drawn areas
        // are cleared.
        animationPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // The offscreen layer confines DST_IN to the source pixels, so it cannot clear the
            // background drawn beneath this view.
            int id = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcMatrix.reset();
                // Each axis is scaled on its own, e.g. a 540×540 bitmap in a 1080×1920 view gets
                // 2.0 × about 3.56 and is stretched.
                float scaleX = (float)getWidth()/srcBitmap.getWidth();
                float scaleY = (float)getHeight()/srcBitmap.getHeight();
                srcMatrix.setScale(scaleX,scaleY);
                canvas.drawBitmap(srcBitmap, srcMatrix, paint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                paint.setXfermode(xfermode);
                maskMatrix.reset();
                float scaleX = (float)getWidth()/maskBitmap.getWidth();
                float scaleY = (float)getHeight()/maskBitmap.getHeight();

                maskMatrix.setScale(scaleX,scaleY);
                canvas.drawBitmap(maskBitmap,maskMatrix,paint);
            }
            // Cleared so the second source draw below composites normally.
            paint.setXfermode(null);
            canvas.restoreToCount(id);

            // Exact float comparison: only a percent of exactly 1 skips the covering layer.
            if (showPercent != 1) {
                int idTemp = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    srcMatrix.reset();
                    float scaleX = (float)getWidth()/srcBitmap.getWidth();
                    float scaleY = (float)getHeight()/srcBitmap.getHeight();
                    srcMatrix.setScale(scaleX,scaleY);
                    canvas.drawBitmap(srcBitmap, srcMatrix, paint);
                } else {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                }

                // Erase the part of the image not yet revealed by the animation
                if(showType == 0){
                    // E.g. height 1000 and percent 0.3 erase rows 0–300, leaving the unmasked
                    // source over rows 300–1000; the cast truncates.
                    canvas.drawRect(0,0,getWidth(),(int) (getHeight()*showPercent),animationPaint);
                }else {
                    // Same example from the bottom: rows 700–1000 are erased.
                    canvas.drawRect(0,getHeight()-(int) (getHeight()*showPercent),getWidth(),getHeight(),animationPaint);
                }
                canvas.restoreToCount(idTemp);
            }

        } else {
            // No source, or a recycled one, means normal ImageView drawing.
            super.onDraw(canvas);
        }
    }

    /**
     * No redraw is requested here; the caller invalidates afterwards.
     */
    public void setBitmap(Bitmap srcBitmap, Bitmap maskBitmap) {
        this.srcBitmap = srcBitmap;
        this.maskBitmap = maskBitmap;
    }

    public void setShowPercent(float percent){
        showPercent = percent;
        invalidate();
    }

    /**
     * No redraw here either; the value is read at the next draw, which setShowPercent triggers.
     */
    public void setShowType(int showType){
        this.showType = showType;
    }
}
