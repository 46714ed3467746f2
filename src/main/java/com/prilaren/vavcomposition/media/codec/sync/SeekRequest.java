/*
 * Carries one queued request: a time in microseconds and whether it is a seek rather than a
 * position update.
 */
package com.prilaren.vavcomposition.media.codec.sync;

public class SeekRequest {
    public long timeUs;
    public boolean seek;

    public SeekRequest(long timeUs, boolean seek) {
        this.timeUs = timeUs;
        this.seek = seek;
    }
}
