package com.garviria.animatedstory.player;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file with MediaCodec into an OES texture, one frame per call.
 * Each decoded buffer is offered to the render callback, which decides whether it goes to the
 * surface; frames before a seek target are dropped. Times are microseconds in the file.
 */
public class VideoDecoder {
    private static final long TIMEOUT_US = 10000;

    /** Whether a decoded buffer is rendered to the surface. */
    public interface RenderCallback {
        boolean shouldRender(MediaCodec codec, ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    private final MediaExtractor extractor = new MediaExtractor();
    private final MediaFormat format;
    private final RenderCallback callback;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public final long duration;

    private MediaCodec codec;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private final long startTime;
    private long currentTime = -1;
    private long bufferEndTime;
    private long seekTarget;
    private boolean inputDone;
    private boolean outputDone;

    public VideoDecoder(String path, RenderCallback callback) throws IOException {
        this.callback = callback;
        extractor.setDataSource(path);
        MediaFormat found = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                found = f;
                break;
            }
        }
        if (found == null) {
            extractor.release();
            throw new IOException("no video track in " + path);
        }
        format = found;
        duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        startTime = Math.max(0, extractor.getSampleTime());
    }

    public MediaFormat getFormat() {
        return format;
    }

    public MediaFormat getMediaFormat() {
        return format;
    }

    /** Decodes into the OES texture textureId; listener hears of each frame that reaches it. */
    public void setSurfaceTexture(int textureId, SurfaceTexture.OnFrameAvailableListener listener) throws IOException {
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(listener);
        surface = new Surface(surfaceTexture);
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, surface, null, 0);
        codec.start();
    }

    public void setupSurface(int textureId, SurfaceTexture.OnFrameAvailableListener listener) throws IOException {
        setSurfaceTexture(textureId, listener);
    }

    /** The SurfaceTexture the frames arrive in. */
    public SurfaceTexture getTexture() {
        return surfaceTexture;
    }

    /** Moves to the key frame before timeUs; the next decoded frame is the first at or after it. */
    public void seekTo(long timeUs) {
        seekTarget = timeUs;
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (codec != null) {
            codec.flush();
        }
        inputDone = false;
        outputDone = false;
        bufferEndTime = Math.max(0, extractor.getSampleTime());
    }

    /** Decodes until one frame was rendered; false when none could be (yet, or at the end). */
    public boolean decodeNextFrame() {
        if (codec == null || outputDone) {
            return false;
        }
        if (!inputDone) {
            int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inIndex);
                int size = extractor.readSampleData(input, 0);
                if (size < 0) {
                    codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    bufferEndTime = extractor.getSampleTime();
                    codec.queueInputBuffer(inIndex, 0, size, bufferEndTime, 0);
                    extractor.advance();
                }
            }
        }
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (outIndex < 0) {
            return false;
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            outputDone = true;
        }
        boolean render = bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= seekTarget
                && callback.shouldRender(codec, codec.getOutputBuffer(outIndex), bufferInfo);
        codec.releaseOutputBuffer(outIndex, render);
        if (render) {
            currentTime = bufferInfo.presentationTimeUs;
        }
        return render;
    }

    /** Decodes the next frame, trying until one is rendered or the stream ends. */
    public void decodeFrame() {
        while (!decodeNextFrame() && !outputDone && codec != null) {
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /** Time of the frame last rendered. */
    public long getCurrentTime() {
        return currentTime;
    }

    public long getTimeUs() {
        return currentTime;
    }

    /** Time at which the current frame ends: that of the next sample, or the duration at the end. */
    public long getCurrentEndTime() {
        long next = extractor.getSampleTime();
        return next < 0 ? duration : Math.max(currentTime, Math.min(next, bufferEndTime));
    }

    /** Time of the latest sample handed to the decoder. */
    public long getBufferEndTime() {
        return bufferEndTime;
    }

    public boolean isEndOfStream() {
        return outputDone;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        extractor.release();
    }
}
