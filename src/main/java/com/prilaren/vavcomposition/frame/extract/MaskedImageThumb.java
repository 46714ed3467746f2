package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.prilaren.vavcomposition.utils.file.SourceType;

/**
 * Thumbnail of an image cut by the alpha of a mask image stretched over it; without a readable
 * mask the image is shown whole.
 */
public class MaskedImageThumb extends StaticFrameThumb {
    private final String sourcePath;
    private final int sourceType;
    private final String maskPath;
    private final int maskType;

    public MaskedImageThumb(String sourcePath, @SourceType int sourceType, String maskPath, @SourceType int maskType) {
        this.sourcePath = sourcePath;
        this.sourceType = sourceType;
        this.maskPath = maskPath;
        this.maskType = maskType;
    }

    @Override
    protected Bitmap createFrame(int thumbArea) {
        Bitmap source = ImageFileThumb.decode(sourcePath, sourceType, thumbArea);
        // With no mask path the source is returned unmasked.
        if (source == null || maskPath == null) {
            return source;
        }
        Bitmap mask = ImageFileThumb.decode(maskPath, maskType, thumbArea);
        if (mask == null) {
            return source;
        }
        // The output keeps the source size, and the mask is stretched to fit it below.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint();
        // DST_IN keeps the source only where the mask is opaque and scales it by the mask's alpha.
        // The mask's colour is ignored.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        // Recycled only after both have been drawn into out, which holds its own pixels.
        BitmapRecycler.recycle(source);
        BitmapRecycler.recycle(mask);
        return out;
    }
}
