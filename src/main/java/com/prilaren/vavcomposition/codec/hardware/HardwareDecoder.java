/*
 * Turns a file's first video track into frames on a Surface on demand. setDataSource and
 * setSurface must come before prepare, which opens the extractor and a codec bound to the surface.
 * seekTo then either flushes and repositions or keeps feeding from where it is, and decodeTo pumps
 * input and output until it holds the wanted frame and renders it. positionUs, the time of the
 * last rendered frame, ties the calls together: it picks continuing versus seeking and is reported
 * to the SeekCompletionListener.
 */
package com.prilaren.vavcomposition.codec.hardware;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.codec.Decoder;
import com.prilaren.vavcomposition.decoder.callback.SeekCompletionListener;

import java.nio.ByteBuffer;

/**
 * MediaCodec decoder that renders the frame a seek lands on to the output surface. All calls
 * must come from one thread; seeks decode synchronously on it. A seek a little ahead of the
 * current frame keeps decoding from there, any other seek restarts from the key frame before
 * the target.
 */
public class HardwareDecoder implements Decoder {
    private static final long TIMEOUT_US = 10_000;
    // Forward seeks closer than this keep decoding instead of seeking the extractor.
    private static final long CONTINUE_WINDOW_US = 2_000_000;
    // Empty output polls allowed after the input has ended before giving up.
    private static final int MAX_IDLE_POLLS = 100;

    private String dataSource;
    private Surface surface;
    private SeekCompletionListener seekCompletionListener;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int videoWidth;
    private int videoHeight;
    private long durationUs;
    /**
     * -1 means no frame has been rendered, which forces the next seek to reposition the extractor.
     */
    private long positionUs = -1;
    private boolean inputDone;

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public boolean prepare() {
        // Both are needed: the codec is configured with the surface, so releasing a buffer with
        // render true draws it there.
        if (TextUtils.isEmpty(dataSource) || surface == null) {
            return false;
        }
        try {
            extractor = new MediaExtractor();
            if (dataSource.startsWith("content://")) {
                extractor.setDataSource(AppContextHolder.context, Uri.parse(dataSource), null);
            } else {
                extractor.setDataSource(dataSource);
            }
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                release();
                return false;
            }
            videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            // 0 when the track does not report a duration.
            durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, surface, null, 0);
            codec.start();
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /**
     * The codec runs from prepare on; frames are decoded as seeks ask for them.
     */
    @Override
    public void start() {
    }

    @Override
    public void seekTo(long timestamp, boolean isSync) {
        if (codec == null) {
            return;
        }
        // A seek to the frame already shown decodes nothing but still notifies the listener.
        if (timestamp != positionUs) {
            // Example: at 1,000,000 µs, a seek to 2,500,000 keeps decoding. A seek to 3,500,000 or
            // 500,000 flushes and repositions, and so does any seek once input has ended, since
            // the codec takes no input after end of stream until flushed.
            boolean continueDecoding = positionUs >= 0 && timestamp > positionUs
                    && timestamp - positionUs < CONTINUE_WINDOW_US && !inputDone;
            if (!continueDecoding) {
                extractor.seekTo(timestamp, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                codec.flush();
                inputDone = false;
            }
            // isSync only holds after a real reposition. There it shows the first decoded frame,
            // the key frame at or before the target, instead of decoding on to the target.
            decodeTo(timestamp, isSync && !continueDecoding);
        }
        if (seekCompletionListener != null) {
            // The listener gets the requested time and the time of the frame actually shown.
            seekCompletionListener.onSeekCompletion(timestamp, positionUs);
        }
    }

    /**
     * Decodes until a frame at or after timestamp (any frame with isSync) or the end, and renders
     * that frame; frames before it are dropped.
     */
    private void decodeTo(long timestamp, boolean isSync) {
        // Only the newest decoded frame is held. An older held one is released unrendered, so only
        // one frame reaches the surface per seek.
        int held = -1;
        long heldPts = 0;
        int idlePolls = 0;
        while (true) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer input = codec.getInputBuffer(inIndex);
                    int size = input == null ? -1 : extractor.readSampleData(input, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (outIndex >= 0) {
                idlePolls = 0;
                boolean end = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (bufferInfo.size > 0) {
                    if (held >= 0) {
                        codec.releaseOutputBuffer(held, false);
                    }
                    held = outIndex;
                    heldPts = bufferInfo.presentationTimeUs;
                    // Example: target 1,040,000 with frames at 1,000,000, 1,033,333 and 1,066,666
                    // renders 1,066,666. If the stream ends first, the last frame is rendered.
                    if (isSync || heldPts >= timestamp) {
                        break;
                    }
                } else {
                    // Empty buffers, such as a bare end-of-stream one, are released without
                    // rendering.
                    codec.releaseOutputBuffer(outIndex, false);
                }
                if (end) {
                    break;
                }
            } else if (inputDone && ++idlePolls > MAX_IDLE_POLLS) {
                break;
            }
        }
        // When no frame arrived, nothing is rendered and positionUs keeps its old value.
        if (held >= 0) {
            codec.releaseOutputBuffer(held, true);
            positionUs = heldPts;
        }
    }

    @Override
    public long getPosition() {
        return positionUs;
    }

    @Override
    public void onFrameTime(long frameTime) {
    }

    @Override
    public void reportPosition() {
        if (seekCompletionListener != null) {
            // Here the arguments are position and duration, unlike the seek callback's target and
            // position.
            seekCompletionListener.onSeekCompletion(positionUs, durationUs);
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getNextFrameTime() {
        // Time of the sample the extractor will read next, which after decoding ahead lies past
        // the shown frame. It is -1 before prepare, and MediaExtractor also gives -1 when no
        // samples remain.
        return extractor == null ? -1 : extractor.getSampleTime();
    }

    @Override
    public long getDuration() {
        return durationUs;
    }

    @Override
    public void setOnSeekCompletionListener(SeekCompletionListener listener) {
        seekCompletionListener = listener;
    }

    @Override
    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignore) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        // Resetting the position makes the first seek after a new prepare reposition the
        // extractor.
        positionUs = -1;
    }
}
