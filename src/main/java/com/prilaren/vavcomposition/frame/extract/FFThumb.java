package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder;

/**
 * Video thumbnails decoded by the native thumbnail decoder.
 */
public class FFThumb extends BaseExtractor {
    /**
     * Works on the path itself, and its bitmaps are ARGB_8888.
     */
    public FFThumb(String path) {
        super(new SimpleFFThumbDecoder(path), Bitmap.Config.ARGB_8888);
    }
}
