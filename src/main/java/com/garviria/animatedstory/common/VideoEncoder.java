/*
 * Wraps one MediaCodec H.264 encoder whose input is a Surface, so frames come from GL drawing
 * rather than from filled buffers, and whose output drain writes to a shared MediaMuxerWrapper.
 * Calls go in order: construct, draw into getInputSurface, call signalFrameAvailable after each
 * frame, then finish and release. The synchronized drain and the released flag keep drain, finish
 * and release away from a stopped codec.
 */
package com.garviria.animatedstory.common;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoder fed through an input surface: frames drawn with EGL into the surface are encoded,
 * and after each frame the encoded output is drained into the muxer. Throws when the device's
 * encoder refuses the size, so the caller can try another one.
 */
public class VideoEncoder {
    private static final String MIME = "video/avc";
    /**
     * Each dequeue waits up to 10 ms for encoded output.
     */
    private static final long TIMEOUT_US = 10000;

    private final MediaMuxerWrapper muxer;
    private final MediaCodec codec;
    private final Surface inputSurface;
    private final int width;
    private final int height;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the codec reports its output format; encoded buffers dequeued before that are
     * released without being written.
     */
    private int track = -1;
    private boolean released;

    public VideoEncoder(MediaMuxerWrapper muxer, int width, int height, int frameRate) throws IOException {
        this.muxer = muxer;
        this.width = width;
        this.height = height;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Pixels per second times ExportConfig.bitsPerPixel: with a factor of 0.25, 720 x 1280 at
        // 30 fps gives 6,912,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (width * height * frameRate * ExportConfig.bitsPerPixel));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (RuntimeException e) {
            // Releasing before rethrowing leaves no codec behind when the caller retries with
            // another size.
            codec.release();
            throw e;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Returns the surface made in the constructor; no second surface is created.
     */
    public Surface createInputSurface() {
        return inputSurface;
    }

    /** Called after a frame was swapped into the input surface: drains what is encoded. */
    public void signalFrameAvailable() {
        drain(false);
    }

    public void processOutput() {
        drain(false);
    }

    /** Ends the stream and drains it to the end. */
    void finish() {
        if (released) {
            return;
        }
        codec.signalEndOfInputStream();
        drain(true);
    }

    /**
     * With toEnd false it returns as soon as no output is waiting; with toEnd true it keeps
     * polling until the end-of-stream buffer has passed. Other negative indexes just loop again.
     */
    private synchronized void drain(boolean toEnd) {
        if (released) {
            return;
        }
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not written as a sample, because the muxer already has
                    // it from the output format added as a track.
                    bufferInfo.size = 0;
                }
                if (data != null && track >= 0) {
                    muxer.writeSample(track, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        // A codec that cannot stop is still released, and so is its input surface.
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        codec.release();
        inputSurface.release();
    }
}
