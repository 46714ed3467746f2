package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.utils.file.SourceType;

/**
 * Thumbnail of an image that may be a GIF (its first frame), a file or an asset when sourceType
 * is 1.
 */
public class GifThumb extends StaticFrameThumb {
    private final String path;
    private final int sourceType;

    public GifThumb(String path, @SourceType int sourceType) {
        this.path = path;
        this.sourceType = sourceType;
    }

    @Override
    protected Bitmap createFrame(int thumbArea) {
        // Decoded the same way as ImageFileThumb. A null result makes init return false.
        return ImageFileThumb.decode(path, sourceType, thumbArea);
    }
}
