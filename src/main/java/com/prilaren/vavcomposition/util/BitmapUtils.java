package com.prilaren.vavcomposition.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilaren.vavcomposition.AppContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images down-sampled (by powers of two) to the smallest size that still has at least
 * the target pixel area.
 */
public class BitmapUtils {

    private static int sampleSize(int width, int height, int targetArea) {
        int sample = 1;
        if (targetArea <= 0) {
            return sample;
        }
        while ((long) (width / (sample * 2)) * (height / (sample * 2)) >= targetArea) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * null when the asset cannot be read.
     */
    public static Bitmap decodeAsset(String path, int targetArea) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = AppContextHolder.context.getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, targetArea);
        options.inJustDecodeBounds = false;
        try (InputStream in = AppContextHolder.context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path, int targetArea) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, targetArea);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The first frame of a GIF file.
     */
    public static Bitmap decodeGif(String path, int targetArea) throws IOException {
        return decodeFile(path, targetArea);
    }
}
