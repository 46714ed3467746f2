package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.animation.entity.MaskConfig;

/**
 * Text background drawn from an image. With nine-patch bounds (left, top, right, bottom insets in
 * image pixels) the corners keep their size and the edges and centre stretch; without them the
 * image is scaled to the view. A colour other than 0 tints the image; mask rectangles are cut out.
 */
public class TextImageBgView extends TextBgView {
    private Paint paint;
    private Paint maskPaint;
    private Bitmap bitmap;
    private float[] ninePatch;
    private MaskConfig maskConfig;
    private boolean notDraw;
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public TextImageBgView(Context context) {
        this(context, null);
    }

    public TextImageBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setNinePatchBounds(float[] ninePatch) {
        this.ninePatch = ninePatch;
        invalidate();
    }

    public void setMaskConfig(MaskConfig maskConfig) {
        this.maskConfig = maskConfig;
    }

    /**
     * While true the image is not drawn (the custom draw still runs).
     */
    public void setNotDraw(boolean notDraw) {
        this.notDraw = notDraw;
        invalidate();
    }

    @Override
    public void setColor(int color) {
        paint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!notDraw && bitmap != null && !bitmap.isRecycled()) {
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            if (ninePatch != null && ninePatch.length >= 4) {
                drawNinePatch(canvas);
            } else {
                dst.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
            if (maskConfig != null && maskConfig.rectFS != null) {
                for (RectF r : maskConfig.rectFS) {
                    canvas.drawRect(r, maskPaint);
                }
            }
            canvas.restoreToCount(sc);
        }
        if (customBgDraw != null) {
            customBgDraw.onDraw(canvas);
        }
    }

    private void drawNinePatch(Canvas canvas) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] xs = {0, (int) ninePatch[0], bw - (int) ninePatch[2], bw};
        int[] ys = {0, (int) ninePatch[1], bh - (int) ninePatch[3], bh};
        float[] dx = {0, ninePatch[0], getWidth() - ninePatch[2], getWidth()};
        float[] dy = {0, ninePatch[1], getHeight() - ninePatch[3], getHeight()};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                src.set(xs[col], ys[row], xs[col + 1], ys[row + 1]);
                dst.set(dx[col], dy[row], dx[col + 1], dy[row + 1]);
                if (src.width() > 0 && src.height() > 0 && dst.width() > 0 && dst.height() > 0) {
                    canvas.drawBitmap(bitmap, src, dst, paint);
                }
            }
        }
    }
}
