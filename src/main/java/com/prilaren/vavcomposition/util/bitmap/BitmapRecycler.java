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
}
