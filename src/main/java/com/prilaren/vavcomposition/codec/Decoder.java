package com.prilaren.vavcomposition.codec;

import android.view.Surface;

import com.prilaren.vavcomposition.decoder.callback.SeekCompletionListener;

/**
 * A video decoder that draws the frames of one file onto a Surface; times in microseconds.
 */
public interface Decoder {
    /**
     * prepare needs both the data source and the surface set first.
     */
    void setDataSource(String path);

    void setSurface(Surface surface);

    /**
     * Blocks until the file is opened; false when it cannot be decoded.
     */
    boolean prepare();

    void start();

    /**
     * Shows the frame at timestamp; with isSync a key frame near it is enough.
     */
    void seekTo(long timestamp, boolean isSync);

    /**
     * Presentation time of the frame last rendered, in microseconds.
     */
    long getPosition();

    void onFrameTime(long frameTime);

    void reportPosition();

    int getVideoWidth();

    int getVideoHeight();

    long getNextFrameTime();

    long getDuration();

    void setOnSeekCompletionListener(SeekCompletionListener listener);

    void release();
}
