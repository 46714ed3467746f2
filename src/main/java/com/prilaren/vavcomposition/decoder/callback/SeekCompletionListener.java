package com.prilaren.vavcomposition.decoder.callback;

/**
 * Told when a seek has put a frame on the output surface: the position that was asked for and
 * the time of the frame shown (or the duration, where a decoder reports that), in microseconds.
 */
public interface SeekCompletionListener {
    /**
     * resultUs need not equal positionUs, since the shown frame is the one decoding reached.
     */
    void onSeekCompletion(long positionUs, long resultUs);
}
