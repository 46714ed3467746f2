/*
 * Reads the first audio or video track of a file with a MediaExtractor, feeds its samples into a
 * MediaCodec decoder, and passes each decoded output buffer to a FrameListener, whose return value
 * decides whether that buffer is rendered. The constructor selects the track and, for video,
 * records sync-frame times. startDecoder or startDecoderWithSurface must run before decoding,
 * since every decode method returns true and does nothing while codec is null. Decode calls set
 * currentTimeUs from output presentation times and, except drainBuffers, keep
 * prevKeyFrame/nextKeyFrame around it. seekTo moves the extractor and flushes the codec, and
 * release frees the surface, codec and extractor.
 */
package com.garviria.animatedstory.common;

import com.prilaren.libtemplate.model.MediaType;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TrackDecoder {
    /**
     * Both timeouts are in microseconds (1 ms). decodeNextFrame and decodeToTime wait 3000 µs for
     * output instead of using OUTPUT_TIMEOUT_US.
     */
    private static final int DEQUEUE_TIMEOUT_US = 1000;
    private static final int OUTPUT_TIMEOUT_US = 1000;

    /**
     * Picks the MIME prefix searched for. VIDEO also turns on key-frame collection and makes
     * decodeNextFrame return after its first output frame.
     */
    private MediaType trackType;
    private String logPrefix;

    protected MediaExtractor extractor;
    protected int trackIndex;
    protected MediaCodec codec;
    private MediaFormat format;
    protected MediaCodec.BufferInfo bufferInfo;
    /**
     * Set when an output buffer carries BUFFER_FLAG_END_OF_STREAM; only seekTo clears it.
     */
    private boolean endOfStream;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * For video, prevKeyFrame <= currentTimeUs < nextKeyFrame after each updateKeyFrameRange,
     * except past the end where nextKeyFrame equals durationUs; both stay 0 for audio.
     */
    private long prevKeyFrame;
    private long nextKeyFrame;
    private long currentTimeUs;
    /**
     * Always keyFrames.get(0), which is the 0 added first, so it is 0 for video and stays at its
     * default 0 for audio.
     */
    private long startTime;
    /**
     * Read only for video; stays 0 for audio, so an audio end of stream sets currentTimeUs to 0.
     */
    private long durationUs;

    private FrameListener listener;

    /**
     * For video: 0, then each distinct sync time found, then durationUs; empty for audio.
     */
    private List<Long> keyFrames = new ArrayList<>();

    /**
     * Throws if the file has no track of the requested type, after the extractor has already
     * opened the file.
     */
    public TrackDecoder(MediaType type, String filepath) throws Exception {
        trackType = type;
        logPrefix = trackType == MediaType.VIDEO ? "V: " : "A: ";

        extractor = new MediaExtractor();
        extractor.setDataSource(filepath);

        // Example: tracks "audio/mp4a-latm" at 0 and "video/avc" at 1 give index 1 for VIDEO and 0
        // for AUDIO.
        trackIndex = findTrack(trackType, extractor);
        if (trackIndex < 0) {
            throw new Exception("No track found for " + (type == MediaType.AUDIO ? "audio" : "video"));
        }
        extractor.selectTrack(trackIndex);

        format = extractor.getTrackFormat(trackIndex);
        if (trackType == MediaType.VIDEO) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
            // Seeking here leaves the extractor at the position of the last probe, not at time 0;
            // seekTo moves it back.
            collectKeyFrames();
        }
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Scans tracks in index order and returns the first whose MIME starts with the prefix, or -1
     * if none does.
     */
    private int findTrack(MediaType type, MediaExtractor extractor) {
        String prefix = type == MediaType.AUDIO ? "audio" : "video";

        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(prefix))
                return i;
        }

        return -1;
    }

    // Samples the sync frame positions every 100ms, bracketed by 0 and the duration.
    private void collectKeyFrames() {
        keyFrames.add(0L);
        // Example: durationUs 350000 with sync frames at 0 and 250000 probes 0 → 0 (already
        // listed), 100000 → 250000, 200000 → 250000 (skipped as a duplicate), 300000 → -1
        // (skipped), giving [0, 250000, 350000].
        for (long time = 0; time < durationUs; time += 100000) {
            extractor.seekTo(time, MediaExtractor.SEEK_TO_NEXT_SYNC);
            long sampleTime = extractor.getSampleTime();

            if (sampleTime >= 0 && !keyFrames.contains(sampleTime)) {
                keyFrames.add(sampleTime);
            }
        }
        keyFrames.add(durationUs);

        // The list always holds at least 0 and durationUs here, so get(1) is in range; the first
        // bracket runs from 0 to the first later sync time.
        startTime = keyFrames.get(0);
        prevKeyFrame = keyFrames.get(0);
        nextKeyFrame = keyFrames.get(1);
    }

    // Binary search for the key frames surrounding the current time.
    private void updateKeyFrameRange() {
        // Empty list means audio. The second test skips the search while the time is still inside
        // the current bracket, which holds for most frames.
        if (keyFrames.isEmpty() || (currentTimeUs >= prevKeyFrame && currentTimeUs < nextKeyFrame)) {
            return;
        }

        int min = 0;
        int max = keyFrames.size();

        // At or past the end, the bracket is the last two entries; e.g. [0, 250000, 350000] at
        // 350000 gives 250000..350000. Returning here also keeps i + 1 below the list size in the
        // search.
        if (currentTimeUs >= durationUs) {
            min = max - 2;
            prevKeyFrame = keyFrames.get(max - 2);
            nextKeyFrame = durationUs;
            return;
        }

        // The search relies on keyFrames being ascending. Since max - min > 1, i is above min, so
        // i - 1 is never negative.
        int i = 0;
        while (max - min > 1) {
            i = (min + max) / 2;
            Long key = keyFrames.get(i);

            // An exact hit brackets from that key to the next one.
            if (currentTimeUs == key) {
                min = i;
                max = i + 1;
                break;
            }

            if (currentTimeUs < key) {
                if (keyFrames.get(i - 1) > currentTimeUs) {
                    max = i;
                } else {
                    min = i - 1;
                    max = i;
                    break;
                }
            } else {
                // Example: [0, 250000, 500000, 750000, 1000000] at 600000 starts with i = 2
                // (500000), and 600000 < 750000, so the bracket is 500000..750000.
                if (currentTimeUs < keyFrames.get(i + 1)) {
                    min = i;
                    max = i + 1;
                    break;
                } else {
                    min = i;
                }
            }
        }

        // If the loop ends without a break, min and max are adjacent and bracket the time.
        prevKeyFrame = keyFrames.get(min);
        nextKeyFrame = keyFrames.get(max);
        LogHelper.log("I-Frame: " + prevKeyFrame + "  Next I-Frame: " + nextKeyFrame);
    }

    /**
     * Fills free input buffers until none is available, then polls output until none is ready,
     * passing each frame to the listener. Returns true if any frame was released and false on an
     * exception. Unlike the other decode methods it does not update the key-frame range or
     * endOfStream.
     */
    public boolean drainBuffers() {
        if (codec == null)
            return true;

        ByteBuffer[] inBuffers = codec.getInputBuffers();
        // At most one pass per input buffer; the first unavailable one stops the filling.
        for (int i = 0; i < inBuffers.length; i++) {
            try {
                int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer buffer = inBuffers[index];
                    buffer.clear();

                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        // An empty buffer flagged END_OF_STREAM tells the codec that no more
                        // samples follow.
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long time = extractor.getSampleTime();

                        codec.queueInputBuffer(index, 0, size, time, 0);
                        // Advancing only after queuing makes the next read return the following
                        // sample.
                        extractor.advance();
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        boolean hasOutput = false;
        while (true) {
            if (codec == null)
                continue;
            try {
                int index = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                switch (index) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        return hasOutput;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    default:
                        if (index >= 0) {
                            currentTimeUs = bufferInfo.presentationTimeUs;
                            final int kflags = bufferInfo.flags;

                            // Without a listener, frames are released and never rendered. On a
                            // surface-configured codec, render=true sends the frame to the
                            // surface.
                            boolean render = listener != null && listener.onFrameDecoded(this, codec.getOutputBuffers()[index], bufferInfo);
                            try {
                                // A failure here is ignored so that the loop goes on draining.
                                codec.releaseOutputBuffer(index, render);
                            } catch (Exception ignored) { }
                            hasOutput = true;
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /*==========
      Video mode: queues one input buffer and waits up to 3000us for output.
                  returns true as soon as one output frame has been released.

      Audio mode: queues one input buffer and releases all available output buffers.

      drainBuffers: decodes all 'ready' input buffers and all available output buffers.
    ==========*/
    public boolean decodeNextFrame() throws IllegalStateException {
        if (codec == null)
            return true;

        // Only one input buffer is fed per call; if none frees up within 1 ms, the method goes
        // straight to output.
        int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
        if (index > -1) {
            ByteBuffer buffer = codec.getInputBuffers()[index];
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                LogHelper.log(logPrefix + "Dec: input: EOS");
            } else {
                int trackIdx = extractor.getSampleTrackIndex();
                // Only trackIndex is selected, so a different index is logged and the sample is
                // still queued.
                if (trackIdx != trackIndex) {
                    LogHelper.log(logPrefix + "WEIRD: got sample from track " + trackIdx + ", expected " + trackIndex);
                }
                long time = extractor.getSampleTime();

                codec.queueInputBuffer(index, 0, size, time, 0);
                extractor.advance();
                LogHelper.log(logPrefix + "Dec: input: " + time);
            }
        }

        boolean receivedOutput = false;
        do {
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 3000);
            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    LogHelper.log(logPrefix + "Dec: output buffers changed");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    LogHelper.log(logPrefix + "Dec: output format changed");
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    LogHelper.log(logPrefix + "Dec: no output available");
                    return receivedOutput;
                default:
                    if (outIndex >= 0) {
                        // On end of stream the time jumps to durationUs, which puts
                        // updateKeyFrameRange in the last bracket.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            endOfStream = true;
                            currentTimeUs = durationUs;
                            LogHelper.log(logPrefix + "Dec: output: EOS");
                        }
                        else {
                            currentTimeUs = bufferInfo.presentationTimeUs;
                        }

                        updateKeyFrameRange();
                        LogHelper.log(logPrefix + "Dec: output: " + currentTimeUs);

                        boolean render = listener != null && listener.onFrameDecoded(this, codec.getOutputBuffers()[outIndex], bufferInfo);
                        codec.releaseOutputBuffer(outIndex, render);
                        if (trackType == MediaType.VIDEO)
                            return true;
                        receivedOutput = true;
                    } else {
                        // Any other negative status throws a RuntimeException to the caller.
                        throw new RuntimeException("unexpected result from dequeueOutputBuffer: " + outIndex);
                    }
                    break;
            }

        } while (true);
    }

    /**
     * Feeds one sample per attempt and returns true after one frame has gone through the listener
     * and been released. Returns false on end of stream, after 100 empty polls (about 400 ms of
     * timeouts at most), or on an exception, because retry was reset to false before it.
     */
    public boolean decodeToTime(long time) throws IllegalStateException {
        if (codec == null)
            return true;

        int attempts = 0;
        boolean retry = true;
        while (retry && attempts < 100) {
            retry = false;
            try {
                int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);;
                if (index > -1) {
                    ByteBuffer buffer = codec.getInputBuffers()[index];
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        int trackIdx = extractor.getSampleTrackIndex();
                        long pts = extractor.getSampleTime();

                        codec.queueInputBuffer(index, 0, size, pts, 0);
                        extractor.advance();
                    }
                }

                // Buffer and format change notices leave retry false, so the loop polls again
                // without feeding input. TRY_AGAIN_LATER sets retry, which ends this loop and
                // feeds another sample.
                do {
                    int out = codec.dequeueOutputBuffer(bufferInfo, 3000);
                    switch (out) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            ++attempts;
                            retry = true;
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        default:
                            if (out >= 0) {
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    endOfStream = true;
                                    currentTimeUs = durationUs;
                                    // The end-of-stream buffer is released unrendered and never
                                    // reaches the listener.
                                    codec.releaseOutputBuffer(out, false);
                                    return false;
                                }

                                currentTimeUs = bufferInfo.presentationTimeUs;
                                final String info = "decodeNextPacket: time:" + bufferInfo.presentationTimeUs;
                                updateKeyFrameRange();

                                boolean render = listener != null && listener.onFrameDecoded(this, codec.getOutputBuffers()[out], bufferInfo);

                                codec.releaseOutputBuffer(out, render);
                                return true;
                            } else {
                                throw new RuntimeException("unexpected result from dequeueOutputBuffer: " + out);
                            }
                    }
                } while (!retry);
            } catch (Exception ignored) { }
        }

        return false;
    }


    /**
     * Same retry pattern as decodeToTime but with a 1 ms output wait. Here an end-of-stream buffer
     * still goes to the listener and counts as a decoded frame, so the method returns true for it.
     */
    public boolean decodeVideoFrame() {
        if (codec == null)
            return true;

        int attempts = 0;
        boolean retry = true;
        while (retry && attempts < 100) {
            try {
                retry = false;
                int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);;
                String inputIndex = "decodeVideoNextBuffer: 11 + index: " + index;
                if (index >= 0) {

                    ByteBuffer buffer = codec.getInputBuffers()[index];
                    buffer.clear();

                    int size = extractor.readSampleData(buffer, 0);
                    String sampleSize = "decodeVideoNextBuffer: sampleSize: " + size;


                    if (size < 0) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long time = extractor.getSampleTime();
                        final String presentTime = "decodeVideoNextBuffer: presentTime: " + time + " curTime: " + currentTimeUs;

                        codec.queueInputBuffer(index, 0, size, time, 0);
                        extractor.advance();
                    }
                }

                int out;
                do {
                    out = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                    switch (out) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            ++attempts;
                            retry = true;

                            final String tryAgain = "decodeVideoNextBuffer: Try Again " + attempts;
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        default:
                            if (out >= 0) {
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    endOfStream = true;
                                    currentTimeUs = durationUs;
                                } else {
                                    currentTimeUs = bufferInfo.presentationTimeUs;
                                }

                                updateKeyFrameRange();

                                boolean render = false;
                                if (listener != null) {
                                    render = listener.onFrameDecoded(this, codec.getOutputBuffers()[out], bufferInfo);
                                    String onFrameDecoded = "decodeVideoNextBuffer: onFrameDecoded " + render;
                                }
                                codec.releaseOutputBuffer(out, render);
                                return true;
                            }
                            break;
                    }
                } while ((out < 0) && !retry);
            } catch (Exception e) {
                e.printStackTrace();
                final String decodeError = "decodeVideoNextBuffer: " + e;
            }
        }

        return false;
    }


    /**
     * Advances the decoder by one output frame without calling the listener; the frame is released
     * unrendered, but time, end-of-stream and key-frame state are updated as when decoding.
     */
    public boolean skipFrame() {
        if (codec == null)
            return true;

        int attempts = 0;
        boolean retry = true;
        while (retry && attempts < 100) {
            try {
                retry = false;
                int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);;
                if (index >= 0) {
                    ByteBuffer buffer = codec.getInputBuffers()[index];
                    buffer.clear();

                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long time = extractor.getSampleTime();

                        codec.queueInputBuffer(index, 0, size, time, 0);
                        extractor.advance();
                    }
                }

                int out;
                do {
                    out = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US);
                    switch (out) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            ++attempts;
                            retry = true;
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            break;
                        default:
                            if (out >= 0) {
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    endOfStream = true;
                                    currentTimeUs = durationUs;
                                } else {
                                    currentTimeUs = bufferInfo.presentationTimeUs;
                                }

                                updateKeyFrameRange();

                                codec.releaseOutputBuffer(out, false);
                                return true;
                            }
                            break;
                    }
                } while ((out < 0) && !retry);
            } catch (Exception ignored) { }
        }

        return false;
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getPrevKeyFrame() {
        return prevKeyFrame;
    }

    public MediaExtractor getExtractor() { return extractor; }

    public long getStartTime() {
        return startTime;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public long getNextKeyFrame() {
        return nextKeyFrame;
    }

    /**
     * Null until startDecoderWithSurface runs and again after release.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    /**
     * Each object is nulled after release, so repeated calls skip it. A failure in the codec calls
     * is swallowed and leaves the extractor unreleased.
     */
    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }

            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        } catch (Exception ignored) { }
    }

    /**
     * Does nothing before a decoder is started. PREVIOUS_SYNC places the extractor on the sync
     * frame at or before time, and flush discards frames queued before the seek. currentTimeUs
     * takes the requested time, not the sync time, and the key-frame bracket changes only on the
     * next decoded frame.
     */
    public void seekTo(long time) {
        if (codec == null)
            return;

        if (extractor != null) {
            extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            String extractDecode = "decodeVideoNextBuffer: extractor seekTo " + time;
        }

        if (codec != null) {
            try {
                codec.flush();
            } catch (Exception ignored) { }
        }

        currentTimeUs = time;
        endOfStream = false;
        LogHelper.log(logPrefix + "Dec: seekTo: " + time);
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Configured without a surface, so frames reach the listener only as output ByteBuffers.
     */
    public void startDecoder() throws Exception {
        String mime = format.getString(MediaFormat.KEY_MIME);
        codec = MediaCodec.createDecoderByType(mime);
        codec.configure(format, null, null, 0);
        codec.start();
    }

    public void startDecoderWithSurface(int textureId, SurfaceTexture.OnFrameAvailableListener listener) throws Exception {
        surfaceTexture = new SurfaceTexture(textureId, false);
        surfaceTexture.setOnFrameAvailableListener(listener);
        surface = new Surface(surfaceTexture);

        String mime = format.getString(MediaFormat.KEY_MIME);
        codec = MediaCodec.createDecoderByType(mime);

        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);

        // Start at a longest side of 160px and double the scale on each failed configure.
        float scale = Math.min(160f / Math.max(width, height), 1);
        while (true) {
            int scaledWidth = (int) (width * scale);
            int scaledHeight = (int) (height * scale);
            try {
                // The scaled size is written into the shared format, so getFormat reports it
                // afterwards. If every attempt fails, the last exception is thrown to the caller.
                format.setInteger(MediaFormat.KEY_WIDTH, scaledWidth);
                format.setInteger(MediaFormat.KEY_HEIGHT, scaledHeight);
                codec.configure(format, surface, null, 0);
                codec.start();
                break;
            } catch (Exception e) {
                if (scale >= 1)
                    throw e;

                scale *= 2;
            }
        }

        try {
            // Blocks the calling thread for 300 ms after the codec starts. An interrupt is only
            // printed, and catching it leaves the thread's interrupt flag cleared.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true renders the buffer to the output surface. The codec releases the buffer as
     * soon as the call returns, so neither the buffer nor bufferInfo may be kept.
     */
    public interface FrameListener {
        boolean onFrameDecoded(TrackDecoder decoder, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    }
}
