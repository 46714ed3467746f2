/*
 * Supplies the decode step for an asynchronous image texture renderer: the base class asks
 * decodeBitmap for a bitmap at a given pixel area, and this class reads the stored ClipInfo's path
 * with the decoder matching its type.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.layer.text.CallbackHandler;
import com.prilaren.vavcomposition.util.BitmapUtils;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.io.IOException;

/**
 * Decodes a ClipInfo into a bitmap near the target pixel area; the method chosen depends on
 * source.sourceType.
 */
public class BitmapTexRenderer extends AsyncImageTextureRenderer {

    private static final String TAG = "ImageTexAsyncGLRenderer";
    
    private final ClipInfo source;

    public BitmapTexRenderer(CallbackHandler handler, int seekArea, ClipInfo source) {
        super(handler);
        if (source == null) {
            throw new RuntimeException("???");
        }
        this.source = source;
        // Runs after source is assigned, so any decode that setTargetArea may start already finds
        // a non-null source.
        setTargetArea(seekArea);
    }

    @Override
    protected Bitmap decodeBitmap(int targetArea) {
        Bitmap bmp;
        // Source types 1, 0 and 2 select asset, file and GIF decoding; any other type throws.
        if (source.sourceType == 1) {
            bmp = BitmapUtils.decodeAsset(source.path, targetArea);
        } else if (source.sourceType == 0) {
            try {
                // An IOException from the file or GIF decoder becomes a null bitmap; the asset
                // branch has no such catch.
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
        // Null here means decoding failed, so callers must handle a missing bitmap.
        return bmp;
    }

}
