package com.prilaren.vavcomposition.frame.extract;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Pulls thumbnail frames out of one source. Results are appended to a list the caller passes
 * in empty, and reported to the listener in batches of the given size.
 */
public interface FrameExtractor {

    /**
     * Prepares the source to decode frames of about thumbArea pixels; false when it cannot.
     */
    boolean init(int thumbArea);

    boolean isInitialized();

    /**
     * One frame for each time s, s + gap, ... before e: the frame shown at that time.
     */
    void extractAccurateFrames(List<ExtractedAccurateFrame> ret, long s, long e, long gap,
                               int notifyThreshold, AccurateFrameListener extractCb);

    /**
     * The key frames between s and e.
     */
    void extractKeyFrames(List<ExtractedKeyFrame> ret, long s, long e, int notifyThreshold,
                          KeyFrameListener extractCb);

    /**
     * The frames found near the times s, s + gapUs, ... before e, each decoded once.
     */
    void extractFramesAt(List<ExtractedKeyFrame> ret, long s, long e, long gapUs, int notifyThreshold,
                         KeyFrameListener extractCb);

    /**
     * Typical distance between key frames in microseconds.
     */
    long getKeyIntervalUs();

    void release();

    interface CancelCheck {
        boolean isCancelled();
    }

    /**
     * When acceptKeyFrame returns true, the frame is not decoded and is reported with a null
     * bitmap.
     */
    interface KeyFrameListener extends CancelCheck {
        /**
         * true when the caller already has the frame at keyTimeUs, so it need not be decoded.
         */
        boolean acceptKeyFrame(boolean alwaysAccept, long keyTimeUs);

        /**
         * offset and count select the new batch within results.
         */
        void onFrames(List<ExtractedKeyFrame> results, int offset, int count, boolean last);

        /**
         * Whether a frame is still wanted when none was found in the range.
         */
        boolean shouldStop();

        void onFrame(ExtractedKeyFrame result);
    }

    /**
     * When acceptAccurateFrame returns true, the frame is not decoded and is reported with a null
     * bitmap.
     */
    interface AccurateFrameListener extends CancelCheck {
        /**
         * true when the caller already has the frame at frameTimeUs for forTimeUs, so it need not
         * be decoded.
         */
        boolean acceptAccurateFrame(long forTimeUs, boolean alwaysAccept, long frameTimeUs);

        void onAccurateFrames(List<ExtractedAccurateFrame> results, int offset, int count);
    }

    /**
     * A frame decoded for the requested time forTimeUs; frame is null when the listener already
     * had it.
     */
    final class ExtractedAccurateFrame {
        public final Bitmap frame;
        public final long frameTimeUs;
        /**
         * forTimeUs is the time that was asked for, and frameTimeUs is the time of the frame shown
         * then, at or before it.
         */
        public final long forTimeUs;
        public final float scale;

        public ExtractedAccurateFrame(Bitmap frame, long frameTimeUs, long forTimeUs, float scale) {
            this.frame = frame;
            this.frameTimeUs = frameTimeUs;
            this.forTimeUs = forTimeUs;
            this.scale = scale;
        }
    }

    /**
     * A frame found at frameTimeUs; frame is null when the listener already had it.
     */
    final class ExtractedKeyFrame {
        /**
         * null when the listener reported that it already had this frame.
         */
        public final Bitmap frame;
        public final long frameTimeUs;
        public final float scale;

        public ExtractedKeyFrame(Bitmap frame, long frameTimeUs, float scale) {
            this.frame = frame;
            this.frameTimeUs = frameTimeUs;
            this.scale = scale;
        }
    }
}
