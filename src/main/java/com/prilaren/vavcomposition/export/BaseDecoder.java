/*
 * Wraps a MediaExtractor and a MediaCodec to decode one audio or video track of a clip, one output
 * frame at a time, onto a Surface backed by a SurfaceTexture. The expected call order is: the
 * constructor (opens the source and selects the track), then initSurface, then createDecoder
 * (which configures the codec with that surface), then seekTo and decodeFrame or drainAll. Each
 * decoded buffer is offered to a FrameCallback, whose return value decides whether it is rendered.
 * The SurfaceTexture listener forwards the resulting frame to the same callback. While decoding,
 * the pair of key frame times around the current position is tracked, so callers can tell whether
 * a wanted time is reachable without seeking.
 */
package com.prilaren.vavcomposition.export;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import com.prilaren.aecommon.FileUtil;
import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class BaseDecoder {
    private static final String TAG = "BaseDecoder";
    /**
     * Microseconds to wait for a free input buffer. Output polling in decodeFrame uses its own
     * 3000 microsecond wait, and drainAll polls output without waiting.
     */
    private static final int TIMEOUT_US = 1000;
    protected MediaCodec codec;
    protected MediaExtractor extractor;
    protected int trackIndex;
    protected MediaCodec.BufferInfo bufferInfo;
    public final long durationUs;
    public ClipInfo source;
    /**
     * Presentation time of the last decoded frame, or, after seekTo, the sample time the extractor
     * landed on; decodeFrame sets it to durationUs when it sees end of stream.
     */
    private long currentTimeUs;
    /**
     * iFrameUs is the key frame time at or before currentTimeUs and nextIFrameUs the following
     * one; updateKeyFrameRange keeps both current on each decoded frame.
     */
    private long iFrameUs;
    private long nextIFrameUs;
    private boolean outputEos;
    MediaFormat format;
    SurfaceTexture surfaceTexture;
    Surface surface;
    FrameCallback callback;
    /**
     * Volatile so that isReady and isReleased called from another thread see release.
     */
    private volatile boolean released;
    /**
     * Key frame times from KeyFrameTimeCache; the binary search in updateKeyFrameRange needs them
     * in ascending order.
     */
    private List<Long> keyFrames = new ArrayList<>();
    /**
     * Only used to log the gap between consecutive decoded frames.
     */
    private long prevTimeUs = -1;
    private String logPrefix;

    /**
     * Forwards frame-available events from the SurfaceTexture to the current callback; any
     * exception the callback throws is caught and discarded.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener = surfaceTexture -> {
        try {
            if (callback != null) {
                callback.onFrameAvailable(surfaceTexture);
            }
        } catch (Exception e) {

        }
    };

    /**
     * Opens the clip as an asset, a content URI or a plain path depending on sourceType, then
     * selects the first track of the clip's media type. The duration comes from that track's
     * format, falling back to the ClipInfo duration. Any other sourceType, or a clip without a
     * matching track, throws.
     */
    public BaseDecoder(ClipInfo source) throws Exception {
        this.source = source;
        logPrefix = source.type == MediaType.VIDEO ? "V: " : "A: ";

        //init extractor
        extractor = new MediaExtractor();
        // 1: asset, 0: file path or content uri
        if (source.sourceType == 1) {
            try (AssetFileDescriptor afd = AssetUtil.INSTANCE.openFd(source.path)) {
                extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
        } else if (source.sourceType == 0) {
            if (FileUtil.isContentUri(source.path)) {
                Uri uri = Uri.parse(source.path);
                // The descriptor is closed in the finally block right after setDataSource returns;
                // a null result from the resolver throws.
                ParcelFileDescriptor pfd =
                        AppContextHolder.context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd == null) throw new RuntimeException("???");
                FileDescriptor fd = pfd.getFileDescriptor();
                try {
                    extractor.setDataSource(fd);
                } finally {
                    pfd.close();
                }
            } else {
                extractor.setDataSource(source.path);
            }
        } else {
            throw new RuntimeException("unsupported.");
        }

        //init track
        this.trackIndex = findTrack(source.type, extractor);
        if (trackIndex < 0) {
            throw new Exception("No track found for " + ((source.type == MediaType.AUDIO) ? "audio" : "video"));
        }
        extractor.selectTrack(trackIndex);
        format = extractor.getTrackFormat(trackIndex);
        // Key frame times are loaded for video clips only.
        if (source.type == MediaType.VIDEO) {
            loadKeyFrames();
        }

        bufferInfo = new MediaCodec.BufferInfo();

        ExportLog.log("MediaExtractor.KEY_FRAME_RATE");

        this.released = false;

        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        } else {
            durationUs = source.durationUs;
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio" for AUDIO, or with
     * "video" for any other type, or -1 when none matches.
     */
    private int findTrack(MediaType type, MediaExtractor extractor) {
        String prefix = (type == MediaType.AUDIO) ? "audio" : "video";
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills keyFrames once and starts the bracket at the first two entries. The list must hold at
     * least two times, since get(1) throws otherwise.
     */
    private void loadKeyFrames() {
        if (keyFrames.isEmpty()) {
            keyFrames.addAll(KeyFrameTimeCache.INSTANCE.getKeyFrameTimes(source));
            iFrameUs = keyFrames.get(0);
            nextIFrameUs = keyFrames.get(1);
        }
    }

    /**
     * Moves the bracket so that iFrameUs <= currentTimeUs < nextIFrameUs, returning early when the
     * time is still inside the current bracket. Example with keyFrames [0, 1000, 2000, 3000] and
     * currentTimeUs 2500: mid is 2; 2500 > 2000 and 2500 < 3000, so left becomes 2 and right 3,
     * giving the bracket 2000 to 3000.
     */
    private void updateKeyFrameRange() {
        if (currentTimeUs >= iFrameUs && currentTimeUs < nextIFrameUs) {
            //within the range
            return;
        }
        int right = keyFrames.size(); //exclusive
        int left = 0; //inclusive

        // At or past the end, the bracket is pinned to the second-to-last key frame time and
        // durationUs.
        if (currentTimeUs >= durationUs) {
            //last I-frame
            iFrameUs = keyFrames.get(keyFrames.size() - 2);
            nextIFrameUs = durationUs;
            return;
        }

        //binary search
        while ((right - left) > 1) {
            int mid = (right + left) / 2;
            Long midTimestamp = keyFrames.get(mid);

            // An exact hit makes that key frame the start of the bracket.
            if (currentTimeUs == midTimestamp) {
                left = mid;
                right = mid + 1;
                break;
            } else if (currentTimeUs < midTimestamp) {
                //keyFrames.get(mid -1) <= cur < keyFrames.get(mid)
                if (keyFrames.get(mid - 1) <= currentTimeUs) {
                    left = mid - 1;
                    right = mid;
                    break;
                } else {
                    //current keyFrames.get(mid - 1) > cur
                    right = mid;
                    continue;
                }
            } else {
                //mid < cur < mid + 1
                if (currentTimeUs < keyFrames.get(mid + 1)) {
                    left = mid;
                    right = mid + 1;
                    break;
                } else {
                    //current keyFrames.get(mid + 1) <= cur
                    left = mid;
                    continue;
                }
            }

        }
        iFrameUs = keyFrames.get(left);
        nextIFrameUs = keyFrames.get(right);
        ExportLog.log("I-Frame: " + iFrameUs + "  Next I-Frame: " + nextIFrameUs);
    }

    /**
     * Creates the output surface over the GL texture texId. This must run before createDecoder,
     * which configures the codec with this surface; otherwise the codec gets a null surface.
     */
    public void initSurface(int texId) {
        surfaceTexture = new SurfaceTexture(texId);
        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Feeds at most one sample per pass, then drains output, and returns true as soon as one
     * non-EOS frame comes out. Each pass that finds no output within 3000 microseconds counts one
     * try. After 100 such passes it returns false with outputEos unchanged, which lets callers
     * tell a stall from end of stream. It also returns false at end of stream or when no codec
     * exists.
     */
    public boolean decodeFrame() {
        if (codec == null) {
            return false;
        }
        int tryTimes = 0;
        while (tryTimes < 100) {
            int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex > -1) {
                ByteBuffer inputBuffer = codec.getInputBuffers()[inputIndex];
                int chunkSize = extractor.readSampleData(inputBuffer, 0);
                // readSampleData returns a negative size once the track has no more samples.
                if (chunkSize < 0) {
                    // End of stream -- send empty frame with EOS flag set.
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    ExportLog.log(logPrefix + "Dec: input: EOS");
                } else {
                    // Only the selected track should deliver samples; a mismatch is just logged.
                    if (extractor.getSampleTrackIndex() != trackIndex) {
                        ExportLog.log(logPrefix + "WEIRD: got sample from track " +
                                extractor.getSampleTrackIndex() + ", expected " + trackIndex);
                    }
                    long presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputIndex, 0, chunkSize,
                            presentationTimeUs, 0 /*flags*/);
                    // advance() is called inside the log arguments, so the extractor moves to the
                    // next sample here; removing this log call would stop the input from
                    // advancing.
                    ExportLog.log(String.format("%sDec: input: %s advance:%s",
                            logPrefix, presentationTimeUs, extractor.advance()));
                }
            } else {
                ExportLog.log(logPrefix + "无可用 input buffer " + "inputIndex->" + inputIndex);
            }
            // Format and buffer changes are logged and polling continues; only a real buffer or a
            // timeout leaves this loop.
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 3000);
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    //No output available yet
                    ExportLog.log(logPrefix + "Dec: no output available " + "tryTimes->" + tryTimes);
                    tryTimes++;
                    break;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    ExportLog.log(logPrefix + "Dec: output buffers changed");
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    ExportLog.log(logPrefix + "Dec: output format changed");
                } else if (outputIndex < 0) {
                    throw new RuntimeException(
                            "unexpected result from dequeueOutputBuffer: " + outputIndex);
                } else { // outputIndex >= 0
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        ExportLog.log(logPrefix + "Dec: output: EOS");
                        // End of stream pins currentTimeUs to durationUs, so time checks treat the
                        // clip as finished.
                        currentTimeUs = durationUs;
                        outputEos = true;
                        codec.releaseOutputBuffer(outputIndex, false);
                        return false;
                    } else {
                        prevTimeUs = currentTimeUs;
                        currentTimeUs = bufferInfo.presentationTimeUs;
                        outputEos = false;
                        // The bracket is updated only after currentTimeUs holds the new frame's
                        // time.
                        updateKeyFrameRange();
                        ExportLog.log(String.format("%sDec: output: %s %s", logPrefix, currentTimeUs
                                , currentTimeUs - prevTimeUs));
                        //render to external texture
                        boolean render = false;
                        if (callback != null) {
                            render = callback.onOutputBuffer(this,
                                    codec.getOutputBuffers()[outputIndex], bufferInfo);
                            ExportLog.log(logPrefix + "Dec: render->" + render);
                        }
                        codec.releaseOutputBuffer(outputIndex, render);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Queues up to one sample per input buffer, stopping the first time no input buffer frees up
     * within TIMEOUT_US, then takes every output buffer already available without waiting. Returns
     * true if at least one output buffer, end of stream included, was taken, and returns true at
     * once when no codec exists. Unlike decodeFrame, it does not update the key frame bracket.
     */
    public boolean drainAll() {
        if (codec == null) {
            return true;
        }
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        for (int i = 0; i < inputBuffers.length; i++) {
            int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex < 0) {
                break;
            }

            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            int chunkSize = extractor.readSampleData(inputBuffer, 0);
            if (chunkSize < 0) {
                // End of stream -- send empty frame with EOS flag set.
                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                ExportLog.log(logPrefix + "Dec: input: EOS");
            } else {
                if (extractor.getSampleTrackIndex() != trackIndex) {
                    ExportLog.log(logPrefix + "WEIRD: got sample from track " +
                            extractor.getSampleTrackIndex() + ", expected " + trackIndex);
                }
                long presentationTimeUs = extractor.getSampleTime();
                codec.queueInputBuffer(inputIndex, 0, chunkSize,
                        presentationTimeUs, 0 /*flags*/);
                extractor.advance();
                ExportLog.log(logPrefix + "Dec: input: " + presentationTimeUs);
            }
        }

        boolean result = false;
        while (true) {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                //No output available yet
                ExportLog.log(logPrefix + "Dec: no output available");
                break;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                ExportLog.log(logPrefix + "Dec: output buffers changed");
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                ExportLog.log(logPrefix + "Dec: output format changed");
            } else if (outputIndex < 0) {
                throw new RuntimeException(
                        "unexpected result from dequeueOutputBuffer: " + outputIndex);
            } else { // outputIndex >= 0
                // Here currentTimeUs takes the buffer time even for the end-of-stream buffer,
                // whereas decodeFrame sets durationUs.
                currentTimeUs = bufferInfo.presentationTimeUs;
                ExportLog.log(logPrefix + "Dec: output: " + currentTimeUs);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEos = true;
                    ExportLog.log(logPrefix + "Dec: output: EOS");
                    //release ByteBuffer
                    codec.releaseOutputBuffer(outputIndex, false);
                } else {
                    //render to external texture
                    boolean render = false;
                    if (callback != null) {
                        render = callback.onOutputBuffer(this,
                                codec.getOutputBuffers()[outputIndex], bufferInfo);
                    }
                    codec.releaseOutputBuffer(outputIndex, render);
                }
                result = true;
            }
        }
        return result;
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public long getIFrameUs() {
        return iFrameUs;
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public MediaExtractor getExtractor() {
        return extractor;
    }

    public long getNextIFrameUs() {
        return nextIFrameUs;
    }

    public boolean isOutputEos() {
        return outputEos;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * True only after initSurface and createDecoder have run and before release.
     */
    public boolean isReady() {
        return !released && surface != null && codec != null && extractor != null && surfaceTexture != null;
    }

    /**
     * Marks the decoder released first, then frees the texture, surface, codec and extractor,
     * nulling each. Stop and release errors are swallowed so a failure in one step does not skip
     * the rest. A second call finds every reference null and frees nothing more.
     */
    public void release() {
        released = true;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {

            }
            try {
                codec.release();
            } catch (Exception e) {

            }
            codec = null;
        }
        try {
            if (extractor != null) {
                extractor.release();
            }
        } catch (Exception e) {

        } finally {
            extractor = null;
        }
    }

    /**
     * Moves the extractor to the key frame at or before timeUs (clamped to durationUs) and flushes
     * the codec so no frames from the old position come out. currentTimeUs becomes the sample time
     * found there, which can be earlier than timeUs, or -1 when the extractor has no sample;
     * VideoRenderer checks for that negative value. Does nothing before createDecoder.
     */
    public void seekTo(long timeUs) {
        if (codec == null || extractor == null) {
            return;
        }
        if (timeUs > durationUs) {
            timeUs = durationUs;
        }
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        try {
            codec.flush();
        } catch (Exception e) {
        }
        try {
            currentTimeUs = extractor.getSampleTime();
        } catch (Exception e) {
            currentTimeUs = timeUs;
        }
        outputEos = false;

        ExportLog.log(logPrefix + "Dec: seekTo: " + timeUs);
    }

    public void setFrameCallback(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates a decoder for the track's MIME type, then tries to configure and start it with
     * square KEY_WIDTH and KEY_HEIGHT values counting up from 100, stopping at the first size that
     * succeeds. If no size up to 1999 works, the last configure or start exception is thrown. The
     * track format object is modified in place by these settings. The method ends with a 100 ms
     * sleep.
     */
    public void createDecoder() throws Exception {
        this.codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        Exception codecError = null;
        boolean configured = false;
        for (int i = 100; i < 2000; i++) {
            format.setInteger(MediaFormat.KEY_WIDTH, i);
            format.setInteger(MediaFormat.KEY_HEIGHT, i);
            try {
                codec.configure(format, surface, null, 0);
                codec.start();
                configured = true;
                String decoderInfo = "decoder W:" + i;
                break;
            } catch (Exception e) {
                codecError = e;
            }
        }
        if (!configured) {
            throw codecError;
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "BaseDecoder{" +
                "decoder=" + codec +
                ", outputEOS=" + outputEos +
                ", released=" + released +
                '}';
    }

    /**
     * onOutputBuffer runs on the decoding thread for every non-EOS buffer, and its return value
     * chooses whether the buffer is rendered. onFrameAvailable runs from the SurfaceTexture
     * listener once a rendered frame reaches the texture.
     */
    public interface FrameCallback {
        boolean onOutputBuffer(BaseDecoder decoder, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }
}
