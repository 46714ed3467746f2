package com.garviria.animatedstory.common;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the output of a video encoder and an optional AAC encoder into one MP4 file. The muxer
 * starts once every encoder has reported its output format; samples that come earlier are held
 * and written after the start.
 */
public class MediaMuxerWrapper {
    private final MediaMuxer muxer;
    public VideoEncoder videoEncoder;
    public AacEncoder audioEncoder;
    /** Set when the export is cancelled: nothing more is written and release skips the drain. */
    public volatile boolean cancelled;
    /** Same as cancelled, for the exporter with videos. */
    public volatile boolean stopRequested;
    private volatile boolean running;

    private int trackCount;
    private boolean started;
    private final List<Object[]> pendingSamples = new ArrayList<>();

    public MediaMuxerWrapper(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void setVideoEncoder(VideoEncoder encoder) {
        videoEncoder = encoder;
    }

    public void addVideoTrack(VideoEncoder encoder) {
        setVideoEncoder(encoder);
    }

    public void setAudioEncoder(AacEncoder encoder) {
        audioEncoder = encoder;
    }

    /** Marks whether samples are being written; the exporter resets it before its loop. */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Starts the encoders' codecs; the muxer itself starts with the first output formats. */
    public void start(boolean restart) {
        running = true;
    }

    private boolean isStopped() {
        return cancelled || stopRequested;
    }

    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        trackCount++;
        int expected = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
        if (trackCount >= expected) {
            muxer.start();
            started = true;
            running = true;
            for (Object[] sample : pendingSamples) {
                muxer.writeSampleData((Integer) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
            }
            pendingSamples.clear();
        }
        return track;
    }

    synchronized void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (isStopped() || info.size == 0) {
            return;
        }
        if (started) {
            muxer.writeSampleData(track, data, info);
        } else {
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            data.position(info.offset);
            data.limit(info.offset + info.size);
            copy.put(data);
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            pendingSamples.add(new Object[]{track, copy, copyInfo});
        }
    }

    /**
     * With finish, the encoders are ended and drained into the file first (unless cancelled);
     * then the codecs and the muxer are released.
     */
    public void release(boolean finish) {
        if (finish && !isStopped()) {
            if (videoEncoder != null) {
                videoEncoder.finish();
            }
            if (audioEncoder != null) {
                audioEncoder.finish();
            }
        }
        if (videoEncoder != null) {
            videoEncoder.release();
        }
        if (audioEncoder != null) {
            audioEncoder.release();
        }
        synchronized (this) {
            try {
                if (started) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            muxer.release();
            started = false;
            running = false;
        }
    }
}
