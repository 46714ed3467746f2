/*
 * Decodes a ClipInfo to a bitmap and, when a valid mask is given, keeps only the image pixels
 * covered by the mask. The image is decoded by sourceType, then drawn into a new bitmap, and the
 * mask, stretched to the image size, is drawn over it with DST_IN. Both input bitmaps are recycled
 * after the mask pass.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;

import com.prilaren.vavcomposition.layer.text.CallbackHandler;
import com.prilaren.vavcomposition.util.BitmapUtils;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.io.IOException;

public class MaskedBitmapTexRenderer extends AsyncImageTextureRenderer {

    private static final String TAG = "ImageTexAsyncGLRenderer";

    private final ClipInfo source;
    protected final ClipInfo maskSource;

    /**
     * Reused across decodes; its xfermode is switched between the plain draw and the mask draw.
     */
    private final Paint paint = new Paint();
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public MaskedBitmapTexRenderer(CallbackHandler handler, int seekArea, ClipInfo source, ClipInfo maskSource) {
        super(handler);
        if (source == null) {
            throw new RuntimeException("???");
        }
        this.source = source;
        this.maskSource = maskSource;
        // Runs after source and maskSource are assigned, so any decode it starts sees both fields.
        setTargetArea(seekArea);
    }

    @Override
    protected Bitmap decodeBitmap(int targetArea) {
        Bitmap bmp;
        if (source.sourceType == 1) {
            bmp = BitmapUtils.decodeAsset(source.path, targetArea);
        } else if (source.sourceType == 0) {
            try {
                bmp = BitmapUtils.decodeFile(source.path, targetArea);
            } catch (IOException e) {
                bmp = null;
            }
        } else if (source.sourceType == 2) {
            try {
                bmp = BitmapUtils.decodeGif(source.path, targetArea);
            } catch (IOException e) {
                bmp = null;
            }
        } else {
            throw new RuntimeException("TODO");
        }

        // The mask pass needs a decoded image; a null bmp or missing or invalid mask returns bmp
        // as decoded.
        boolean hasMask = maskSource != null && maskSource.isValid() && bmp != null;
        if (hasMask) {
            // The mask is always read as an asset, whatever maskSource.sourceType is.
            Bitmap maskBitmap = BitmapUtils.decodeAsset(maskSource.path, targetArea);
            // Same size and config as the image, so the mask result lines up pixel for pixel.
            Bitmap combine = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            // If the mask fails to decode, combine goes unused and the unmasked image is returned.
            if (maskBitmap != null) {
                try {
                    Canvas canvas = new Canvas(combine);
                    // With no xfermode the image is drawn normally onto the empty bitmap, giving a
                    // plain copy.
                    paint.setXfermode(null);
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, paint);
                    // DST_IN keeps the image scaled by the mask's alpha: opaque mask pixels keep
                    // it, transparent ones erase it.
                    paint.setXfermode(xfermode);
                    // The source and destination rects stretch the mask to the image, so a 512x512
                    // mask covers a 1024x768 image.
                    canvas.drawBitmap(
                        maskBitmap,
                        new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                        new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                        paint
                    );
                } finally {
                    // In finally so both inputs are recycled even if drawing throws; only combine
                    // survives.
                    if (!maskBitmap.isRecycled()) {
                        maskBitmap.recycle();
                    }
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                bmp = combine;
            }
        }
        return bmp;
    }

}
