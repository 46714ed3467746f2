package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.util.BitmapUtils;
import com.prilaren.vavcomposition.utils.file.SourceType;

import java.io.IOException;

/**
 * Thumbnail of an image file, or of an asset when sourceType is 1.
 */
public class ImageFileThumb extends StaticFrameThumb {
    private final String path;
    private final int sourceType;

    public ImageFileThumb(String path, @SourceType int sourceType) {
        this.path = path;
        this.sourceType = sourceType;
    }

    @Override
    protected Bitmap createFrame(int thumbArea) {
        return decode(path, sourceType, thumbArea);
    }

    static Bitmap decode(String path, int sourceType, int thumbArea) {
        // 1 reads from the app's assets, and any other value is read as a file path.
        if (sourceType == 1) {
            return BitmapUtils.decodeAsset(path, thumbArea);
        }
        try {
            return BitmapUtils.decodeFile(path, thumbArea);
        } catch (IOException e) {
            return null;
        }
    }
}
