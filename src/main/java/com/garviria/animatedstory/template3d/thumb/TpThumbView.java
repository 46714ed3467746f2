/*
 * Draws one thumbnail bitmap so it covers the whole view, centred and turned by a stored rotation
 * in degrees. setThumb swaps in the bitmap from a Thumb, and TpThumbViewPool sets the rotation and
 * clears the thumb when it reuses a view.
 */
package com.garviria.animatedstory.template3d.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.prilaren.vavcomposition.thumb.Thumb;

public class TpThumbView extends View {
    public Thumb thumb;
    public Bitmap bitmap;
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private int rotation;
    private Context context;

    public TpThumbView(Context context) {
        this(context, null);
    }

    public TpThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint(0);
        paint.setFilterBitmap(false);
        drawFilter = new PaintFlagsDrawFilter(0, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.setDrawFilter(drawFilter);
            // At 90 or 270 degrees the bitmap's sides swap, so the cover scale is computed on the
            // rotated size. For example, a 100x50 bitmap at 90 degrees in a 100x100 view counts as
            // 50x100 and gets scale max(2, 1) = 2.
            boolean rotateW = (rotation % 180 == 90);
            int w = rotateW
                    ? bitmap.getHeight()
                    : bitmap.getWidth();
            int h = rotateW
                    ? bitmap.getWidth()
                    : bitmap.getHeight();
            float scale = Math.max(
                    getWidth() * 1f / w,
                    getHeight() * 1f / h
            );
            canvas.setDrawFilter(drawFilter);
            // The bitmap is first centred unscaled; rotation and scale then pivot on its centre,
            // so the result stays centred in the view.
            canvas.translate(
                    (getWidth() - bitmap.getWidth()) / 2f,
                    (getHeight() - bitmap.getHeight()) / 2f
            );
            canvas.rotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            canvas.scale(scale, scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Takes an int, so it overloads View.setRotation(float) rather than overriding it. It only
     * feeds onDraw and does not invalidate, so the change shows on the next draw.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setThumb(Thumb thumb) {
        // The old bitmap is cleared only when a thumb was set. Setting null when none was set
        // leaves any bitmap given through setImageBitmap in place.
        if (this.thumb != null) {
            setImageBitmap(null);
            this.thumb = null;
        }

        this.thumb = thumb;

        if (this.thumb != null) {
            setImageBitmap(this.thumb.getBitmap());
        }
    }
}
