package com.prilaren.vavcomposition.media.codec.source;

/**
 * A source that SyncController plays in step with a clock; times in microseconds.
 */
public interface PlaybackSource {
    long getDurationUs();

    long getPositionUs();

    void seekTo(long positionUs);

    /**
     * Moves towards targetUs: 1 a new seek is needed, 2 in step, 3 stopped, 4 try again.
     */
    int advance(long targetUs, boolean forward);
}
