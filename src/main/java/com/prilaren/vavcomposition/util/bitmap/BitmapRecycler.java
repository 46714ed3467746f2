package com.prilaren.vavcomposition.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Frees bitmaps the engine no longer needs and decodes the ones it loads from files.
 */
public final class BitmapRecycler {

    /**
     * Recycles the bitmap unless it is null or already recycled.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap decodeFromPath(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * {width, height} of the image file, read from its header without decoding the pixels.
     */
    public static int[] getImageSize(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
