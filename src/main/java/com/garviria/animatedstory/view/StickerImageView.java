/*
 * Draws a sticker image that can be blended with extra bitmaps and masked by a path, with a grey
 * fill standing in when there is no usable base bitmap. Callers set blend layers with
 * setBlendImages and a mask with setDisplayPath, and onDraw reads both. When either is present,
 * onDraw composites the base, the layers and the mask inside one offscreen layer; otherwise it
 * falls back to the normal ImageView drawing. The fallback fill size comes from viewWidth and
 * viewHeight, which only the setters change.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class StickerImageView extends AppCompatImageView {
    public float scale = 1;
    /**
     * One entry per blend bitmap, at the same index as in mBlendImages; a null entry draws that
     * bitmap with the default source-over mode.
     */
    private List<PorterDuffXfermode> mXfermodes = new ArrayList<>();
    private List<Bitmap> mBlendImages;
    public boolean isDrawable = true;//是否绘制底图
    public Matrix matrix = new Matrix();
    private Path displayPath = new Path();
    private PorterDuffXfermode pathXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Path tempPath;
    private Paint paint;

    public StickerImageView(Context context) {
        this(context, null);
    }

    public StickerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One paint is shared by the layer, the base bitmap, the blend bitmaps, the mask and the
        // grey fallback rectangle, so its xfermode must be put back to null after each compositing
        // pass.
        paint = new Paint();
        paint.setColor(Color.parseColor("#dedede"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Writes the bitmap centre into pos as a fraction of the view size, mapped through the image
     * matrix: a 200x100 bitmap with an identity matrix in a 400x200 view gives (100, 50), then
     * (0.25, 0.25). Without a live bitmap, or with isDrawable off, it gives the view centre (0.5,
     * 0.5).
     */
    public void getImageCenter(float[] pos) {
        BitmapDrawable bitmapDrawable;
        Bitmap bitmap;
        if (this.getDrawable() != null && isDrawable && (bitmapDrawable = ((BitmapDrawable) this.getDrawable())) != null && (bitmap = bitmapDrawable.getBitmap()) != null && !bitmap.isRecycled()) {
            pos[0] = bitmap.getWidth() / 2F;
            pos[1] = bitmap.getHeight() / 2F;
            this.getImageMatrix().mapPoints(pos);
            pos[0] = pos[0] / this.getWidth();
            pos[1] = pos[1] / this.getHeight();
        } else {
            pos[0] = 0.5F;
            pos[1] = 0.5F;
        }
    }

    private RectF rectF;

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    private int viewWidth, viewHeight;

    @Override
    public void onDraw(Canvas canvas) {
        if ((mBlendImages != null && mBlendImages.size() > 0) || tempPath != null) {
            // The offscreen layer keeps the CLEAR, DST_IN and SRC_ATOP modes acting only on what
            // is drawn here, not on whatever the canvas already holds beneath this view.
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            //画底图
            if (this.getDrawable() != null && isDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (!bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, getImageMatrix(), paint);
                } else {
                    // viewWidth and viewHeight stay 0 until their setters are called, so this fill
                    // is empty until then.
                    canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
                }
            } else {
                //处理不存在原始底图的情况
                canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            }

            if (mBlendImages != null && mBlendImages.size() > 0) {
                for (int i = 0; i < mBlendImages.size(); i++) {
                    paint.setXfermode(mXfermodes.get(i));
                    Bitmap bitmap = mBlendImages.get(i);
                    // Each blend bitmap is stretched to fill the whole view; for example, a
                    // 540x960 bitmap in a 1080x1920 view gets scale (2, 2).
                    matrix.setScale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
            }
            if (tempPath != null) {
                paint.setXfermode(pathXfermode);
                displayPath.reset();
                displayPath.setFillType(Path.FillType.EVEN_ODD);
                // The full-view rectangle plus the user path is filled with CLEAR. Under the
                // even-odd fill, the area inside the user path stays visible.
                displayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                displayPath.addPath(tempPath);
                canvas.drawPath(displayPath, paint);
            }
            // Resetting the shared paint keeps the next pass's base bitmap and fallback fills on
            // plain source-over.
            paint.setXfermode(null);
            canvas.restoreToCount(save);
        } else {//没有可能通过逆混合处理的图层了
            if (this.getDrawable() != null && isDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
                if (!bitmapDrawable.getBitmap().isRecycled()) {
                    super.onDraw(canvas);
                } else {
                    canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
                }
            } else {
                //处理不存在原始底图的情况
                canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            }

        }
    }

    /**
     * The two lists must be the same size, or an AssertionError is thrown. The bitmap list is kept
     * as given, and each mode string maps to its xfermode by index. Any string other than DST_IN,
     * SRC_ATOP or SCREEN becomes null, so ["DST_IN", "MULTIPLY"] yields [DST_IN, null].
     */
    public void setBlendImages(List<Bitmap> bitmaps, List<String> modes) {
        if (bitmaps.size() != modes.size()) {
            throw new AssertionError("setBlendImages invalid");
        }
        mBlendImages = bitmaps;
        mXfermodes.clear();
        for (String mode : modes) {
            if ("DST_IN".equals(mode)) {
                mXfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            } else if ("SRC_ATOP".equals(mode)) {
                mXfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            } else if ("SCREEN".equals(mode)) {
                mXfermodes.add(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            } else {
                mXfermodes.add(null);
            }
        }
        invalidate();
    }

    /**
     * Keeps its own copy, so later edits to the caller's path have no effect, and null removes the
     * mask. It does not invalidate, so the change shows on the next redraw.
     */
    public void setDisplayPath(Path path) {
        tempPath = null;
        if (path != null) {
            tempPath = new Path();
            tempPath.set(path);
        }
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
