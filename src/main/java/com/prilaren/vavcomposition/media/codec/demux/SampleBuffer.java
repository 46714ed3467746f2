/*
 * Holds one demuxed sample: its time in microseconds, its valid byte count and the array holding
 * the bytes.
 */
package com.prilaren.vavcomposition.media.codec.demux;

public class SampleBuffer {
    public long timeUs;
    public int size;
    public byte[] data;

    public SampleBuffer(long timeUs, int size, byte[] data) {
        this.timeUs = timeUs;
        this.size = size;
        this.data = data;
    }
}
