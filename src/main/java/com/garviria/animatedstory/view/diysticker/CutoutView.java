/*
 * Image view that shows a source bitmap cut out by a mask bitmap. onDraw paints the source into an
 * offscreen layer, draws the mask over it with DST_IN, and composites the layer back. An optional
 * rect, given in mask pixels, crops both bitmaps to the same region and stretches it over the
 * view. Without a rect, each bitmap is stretched whole. setBitmap recycles the bitmaps it
 * replaces.
 */
package com.garviria.animatedstory.view.diysticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garviria.animatedstory.util.LayoutUtils;

public class CutoutView extends AppCompatImageView {

    public Matrix srcMatrix = new Matrix();
    public Matrix maskMatrix = new Matrix();
    private Rect srcRect = new Rect();
    private Rect maskRect = new Rect();
    private Rect drawRect = new Rect();
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private Bitmap srcBitmap;
    private Bitmap maskBitmap;
    private LayoutUtils.FloatRect rect;

    public CutoutView(@NonNull Context context) {
        super(context);
        initPaint();

    }

    public CutoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CutoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#dedede"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // DST_IN keeps the already drawn source scaled by the mask's alpha and ignores the mask's
        // color.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable source bitmap, the view falls back to ordinary ImageView drawing.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }

        drawRect.set(0, 0, getWidth(), getHeight());

        // The offscreen layer confines the DST_IN masking to this cutout, so it does not erase
        // what lies beneath the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        float scale = 1;
        if (srcBitmap != null && !srcBitmap.isRecycled() && maskBitmap != null && !maskBitmap.isRecycled()) {
            // The source may be larger than the mask, and this ratio maps mask coordinates to
            // source coordinates. For example, a 1000-wide source over a 500-wide mask gives 2.
            scale = (float) srcBitmap.getWidth() / (float) maskBitmap.getWidth();
        }

        if (srcBitmap == null || srcBitmap.isRecycled()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            if (rect != null) {
                // With scale 2, a rect at x 10 with width 100 becomes source columns 20 to 220,
                // the same area the mask covers at columns 10 to 110.
                srcRect.set((int) (rect.x * scale), (int) (rect.y * scale), (int) ((rect.x + rect.width) * scale), (int) ((rect.y + rect.height) * scale));
                canvas.drawBitmap(srcBitmap, srcRect, drawRect, paint);
            } else {
                srcMatrix.reset();
                srcMatrix.setScale((float) getWidth() / srcBitmap.getWidth(), (float) getHeight() / srcBitmap.getHeight());
                canvas.drawBitmap(srcBitmap, srcMatrix, paint);
            }
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            paint.setXfermode(xfermode);
            if (rect != null) {
                maskRect.set((int) rect.x, (int) rect.y, (int) (rect.x + rect.width), (int) (rect.y + rect.height));
                canvas.drawBitmap(maskBitmap, maskRect, drawRect, paint);
            } else {
                maskMatrix.reset();
                maskMatrix.setScale((float) getWidth() / maskBitmap.getWidth(), (float) getHeight() / maskBitmap.getHeight());
                canvas.drawBitmap(maskBitmap, maskMatrix, paint);
            }
        }
        // Cleared so that the next draw's source pass is not masked.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public void setBitmap(Bitmap srcBitmap, Bitmap maskBitmap, LayoutUtils.FloatRect rect) {
        Bitmap tempSrc = this.srcBitmap;
        Bitmap tempMask = this.maskBitmap;
        this.srcBitmap = srcBitmap;
        this.maskBitmap = maskBitmap;
        // Old bitmaps are recycled only when a different instance replaces them, so passing the
        // same bitmap again keeps it alive.
        if (tempSrc != null && tempSrc != srcBitmap && !tempSrc.isRecycled()) {
            tempSrc.recycle();
        }
        if (tempMask != null && tempMask != this.maskBitmap && !tempMask.isRecycled()) {
            tempMask.recycle();
        }
        this.rect = rect;
        invalidate();
    }
}
