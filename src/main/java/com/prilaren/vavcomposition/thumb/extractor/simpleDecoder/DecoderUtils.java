/*
 * Shared helpers for FrameDecoder implementations. decodeFrame allocates a new Bitmap from the
 * decoder's reported width, height and pixel config and lets the decoder draw its current frame
 * into it. isSyncSeekFlag tells the key-frame-snapping seek flags apart from the others.
 */
package com.prilaren.vavcomposition.thumb.extractor.simpleDecoder;

import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_SYNC;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_SYNC_NEXT;
import static com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.FrameDecoder.SeekFlag.SEEK_SYNC_PREV;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.Checks;

public final class DecoderUtils {

    /**
     * Needs an initialized decoder: Bitmap.createBitmap throws IllegalArgumentException when width
     * or height is not positive. A new bitmap is made on every call, and the caller owns it.
     */
    public static Bitmap decodeFrame(FrameDecoder decoder) {
        long st = System.currentTimeMillis();

        Bitmap bitmap = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), decoder.getPixelConfig());
        decoder.fillBitmap(bitmap);

        if (Checks.debugEnabled) {
            String tag = decoder.getClass().getSimpleName();
            long cost = System.currentTimeMillis() - st;
            String msg = "decodeCurFrame: cost: " + cost;
            if (bitmap == null) {
                String nullMsg = "decodeCurFrame: decode null??? curPos->" + decoder.getCurrentPos();
            }
        }
        return bitmap;
    }


    /**
     * True only for SEEK_SYNC, SEEK_SYNC_PREV and SEEK_SYNC_NEXT. False for SEEK_KEY_PREV,
     * SEEK_EXACT_NEXT and SEEK_EXACT_PREV.
     */
    public static boolean isSyncSeekFlag(@FrameDecoder.SeekFlag int seekFlag) {
        return seekFlag == SEEK_SYNC ||
                seekFlag == SEEK_SYNC_PREV ||
                seekFlag == SEEK_SYNC_NEXT;
    }
}
