package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.MediaCodecFrameDecoder;
import com.prilaren.vavcomposition.util.media.ClipInfo;

/**
 * Video thumbnails decoded with MediaCodec.
 */
public class KeyFrameVideoThumb extends BaseExtractor {
    /**
     * Same extraction logic as FFThumb, but decoded with MediaCodec for the clip.
     */
    public KeyFrameVideoThumb(ClipInfo clipInfo) {
        super(new MediaCodecFrameDecoder(clipInfo), Bitmap.Config.ARGB_8888);
    }
}
