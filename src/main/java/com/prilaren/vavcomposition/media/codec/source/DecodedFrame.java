package com.prilaren.vavcomposition.media.codec.source;

/**
 * One decoded video frame: its time, the frame bytes, whether it came from a key frame, and the
 * decoder's buffer flags. Pooled frames are reused, so the fields change.
 */
public class DecodedFrame {
    public long timeUs;
    public byte[] data;
    public boolean keyFrame;
    public int flags;

    public DecodedFrame(long timeUs, byte[] data, boolean keyFrame, int flags) {
        this.timeUs = timeUs;
        this.data = data;
        this.keyFrame = keyFrame;
        this.flags = flags;
    }
}
