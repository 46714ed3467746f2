/*
 * Keeps two process-wide free lists, one of decoded video frames and one of audio sample buffers,
 * so their byte arrays can be used again instead of allocated anew. A caller takes a buffer with
 * an obtain method and hands it back with the matching recycle method. An obtain method reuses a
 * pooled buffer whose array length equals the requested capacity, or else allocates a new one. The
 * obtain and recycle methods synchronize on the single instance, so the lists are only changed
 * under that lock.
 */
package com.prilaren.vavcomposition.pool2;

import com.prilaren.vavcomposition.media.codec.source.DecodedFrame;
import com.prilaren.vavcomposition.media.codec.demux.SampleBuffer;

import java.util.LinkedList;
import java.util.List;

public class FrameBufferPool {

    /**
     * Recycle still accepts a buffer while a list holds 30 entries, so each list can grow to 31.
     */
    private static final int MAX_POOLED = 30;

    private static FrameBufferPool instance;

    public static FrameBufferPool getInstance() {
        if (instance == null) {
            synchronized (FrameBufferPool.class) {
                if (instance == null) {
                    instance = new FrameBufferPool();
                }
            }
        }
        return instance;
    }

    private List<DecodedFrame> videoBuffers = new LinkedList<>();
    private List<SampleBuffer> audioBuffers = new LinkedList<>();

    private FrameBufferPool() {
    }

    /**
     * Only an exact length match is returned, so a pooled 4096-byte frame is not used for a
     * 1024-byte request. This method is private and is called only from the synchronized obtain
     * method.
     */
    private DecodedFrame findVideoBuffer(int minCapacity) {
        for (DecodedFrame videoBuffer : videoBuffers) {
            if (videoBuffer.data.length == minCapacity) {
                return videoBuffer;
            }
        }
        return null;
    }

    private SampleBuffer findAudioBuffer(int minCapacity) {
        for (SampleBuffer audioBuffer : audioBuffers) {
            if (audioBuffer.data.length == minCapacity) {
                return audioBuffer;
            }
        }
        return null;
    }

    public synchronized DecodedFrame obtainVideoBuffer(int minCapacity, long timeUs,
                                                       boolean keyFrame, int flags) {
        DecodedFrame buf = findVideoBuffer(minCapacity);
        if (buf == null) {
            buf = new DecodedFrame(timeUs, new byte[minCapacity], keyFrame, flags);
        } else {
            // Removing the buffer from the pool keeps one buffer from being handed to two callers.
            // The old bytes stay in the array, and only the timestamp, key-frame flag and flags
            // are overwritten.
            videoBuffers.remove(buf);
            buf.timeUs = timeUs;
            buf.keyFrame = keyFrame;
            buf.flags = flags;
        }
        return buf;
    }

    public synchronized SampleBuffer obtainAudioBuffer(int minCapacity, long timeUs, int size) {
        SampleBuffer buf = findAudioBuffer(minCapacity);
        if (buf == null) {
            buf = new SampleBuffer(timeUs, size, new byte[minCapacity]);
        } else {
            audioBuffers.remove(buf);
            buf.timeUs = timeUs;
            buf.size = size;
        }
        return buf;
    }

    public synchronized void recycleVideoBuffer(DecodedFrame buf) {
        if (buf == null || buf.data == null) return;
        if (videoBuffers.size() > MAX_POOLED) return;
        videoBuffers.add(buf);
    }

    public synchronized void recycleAudioBuffer(SampleBuffer buf) {
        if (buf == null || buf.data == null) return;
        if (audioBuffers.size() > MAX_POOLED) return;
        audioBuffers.add(buf);
    }

}
