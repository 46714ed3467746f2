package com.prilaren.vavcomposition.thumb.extractor.simpleDecoder;

import android.graphics.Bitmap;

/**
 * Stateful frame source: seek to a position, step with advanceFrame(), and copy the current frame
 * out. Positions are in microseconds.
 */
public interface FrameDecoder {

    /**
     * @param area target pixel area of the decoded frame
     * @return if init success
     */
    boolean init(int area, Bitmap.Config pixelConfig);

    /**
     *
     * @param posUs position in microseconds
     * @param seekFlag may be one of
     * <ul>
     *     <li>{@link SeekFlag#SEEK_SYNC_PREV}</li>
     *     <li>{@link SeekFlag#SEEK_SYNC_NEXT}</li>
     *     <li>{@link SeekFlag#SEEK_SYNC}</li>
     *     <li>{@link SeekFlag#SEEK_KEY_PREV}</li>
     *     <li>{@link SeekFlag#SEEK_EXACT_NEXT}</li>
     *     <li>{@link SeekFlag#SEEK_EXACT_PREV}</li>
     * </ul>
     * @return after seek, what is the current pos
     */
    long seekTo(long posUs, @SeekFlag int seekFlag);

    /**
     * advance to next frame
     * @return if at end of video
     */
    boolean advanceFrame();

    /**
     * Returns a new bitmap holding the current frame.
     */
    Bitmap decodeCurFrame();

    /**
     * @return config support for current decoder
     */
    boolean supportsConfig(Bitmap.Config config);

    boolean isInitialized();

    int getWidth();

    int getHeight();

    Bitmap.Config getPixelConfig();

    /**
     * Positions run from here; key-frame alignment is measured from this point.
     */
    long getStartPos();

    /**
     * @return total duration in microseconds
     */
    long getDuration();

    /**
     * @return total duration including start time
     */
    long getTotalDuration();

    /**
     * if given <code>posUs</code> is current key frame pos,
     * return it self
     * @param posUs position in microseconds
     * @return align down to nearest key frame
     */
    long getKeyFramePos(long posUs);

    /**
     * get align down nearest next frame pos, if already at end, return
     * {@link #getDuration()}
     * @return actual frame pos
     */
    long getFramePos(long posUs);

    /**
     * @return key frame interval
     */
    long getKeyInterval();

    /**
     * @return buffered frames count duration
     */
    long getBufferedDuration();

    /**
     * Long.MIN_VALUE in FakeFrameDecoder before init() or after release().
     */
    long getCurrentPos();

    /**
     * @return if pos is already at end
     * if currentPos i 1000 and videoDuration is 2000
     * then return false, and continue call {@link #advanceFrame()}, 
     * it's enough to call current implementation of {@link #advanceFrame()}, notice
     * at the end of video, nextPos is duration
     */
    boolean isAtEnd();

    /**
     * @param posUs position in microseconds
     * @return progress at pos
     */
    float getProgress(long posUs);

    /**
     * Draws the current frame into the given bitmap at its origin without scaling.
     */
    void fillBitmap(Bitmap bitmap);

    /**
     * After this isInitialized() is false; init() must be called again before decoding.
     */
    void release();

    /**
     * SYNC flags land on key frames; KEY_PREV lands on the frame containing the target; EXACT_NEXT
     * and EXACT_PREV decode to a frame after the target, or at or after it.
     */
    @interface SeekFlag {
        int SEEK_SYNC_PREV = 0;
        int SEEK_SYNC_NEXT = 1;
        int SEEK_SYNC = 2;
        int SEEK_KEY_PREV = 3;
        int SEEK_EXACT_NEXT = 4;
        int SEEK_EXACT_PREV = 5;
    }
}
