/*
 * Pulls compressed samples from MediaExtractor into MediaCodec, converts each decoded buffer in
 * append, and keeps the result in a pending byte array whose start time pendingTimeUs advances as
 * blocks are consumed. decodeAt hands out fixed-size blocks from that array, calling fill until it
 * holds enough. seekTo repositions extractor and codec and drops audio before the target. open
 * must succeed before any read; after release or a failed open, reads return null.
 */
package com.prilaren.vavcomposition.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.prilaren.vavcomposition.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes the audio track of a file to 16-bit stereo PCM at 44.1 kHz (OUTPUT_FORMAT), converting
 * the channel count and sample rate of the source, in blocks of CHUNK_FRAMES frames. Reads at
 * the time that follows the previous block continue the stream; any other time seeks.
 */
public class AudioDecoder {
    public static final AudioFormat OUTPUT_FORMAT =
            new AudioFormat(44100, 2, android.media.AudioFormat.ENCODING_PCM_16BIT);
    /**
     * One block is 1024 frames, about 23,219 µs at 44.1 kHz (1024 × 1,000,000 / 44100).
     */
    private static final int CHUNK_FRAMES = 1024;
    private static final long TIMEOUT_US = 10_000;
    // A read this close to the expected time continues the stream instead of seeking.
    private static final long CONTINUE_TOLERANCE_US = 50_000;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int srcRate;
    private int srcChannels;
    private long durationUs;
    private long srcStartUs;
    private float volume = 1f;

    /**
     * These are set once end of stream is queued to the codec and once it comes out; seekTo clears
     * both after its flush.
     */
    private boolean inputDone;
    private boolean outputDone;
    // Converted PCM waiting to be read, and the time of its first frame.
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /**
     * pendingBytes from pendingOffset on is the unread PCM. pendingTimeUs is -1 until the first
     * decoded buffer gives a time.
     */
    private byte[] pendingBytes = new byte[0];
    private int pendingOffset;
    private long pendingTimeUs = -1;
    // Resampling position in source frames, carried across decoded buffers.
    private double resamplePos;

    /**
     * Opens the audio track of path; the clip runs for durationUs (0 for the whole file) at the
     * given volume. speed and the two reserved arguments are not used by this decoder. Returns a
     * negative value when the file has no decodable audio.
     */
    public int open(int id, String path, long srcStartUs, long startUs, long durationUs, float volume,
                    float speed, Object reserved1, Object reserved2, boolean fromStart) {
        // Releasing first lets the same instance be reopened without keeping the previous codec
        // and extractor.
        release();
        try {
            extractor = new MediaExtractor();
            if (path.startsWith("content://")) {
                extractor.setDataSource(AppContextHolder.context, Uri.parse(path), null);
            } else {
                extractor.setDataSource(path);
            }
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                release();
                return -1;
            }
            srcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            srcChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            long fileDuration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            // A clip duration of 0 takes the file's. If the file reports none either, reads end
            // only when the stream does.
            this.durationUs = durationUs > 0 ? durationUs : fileDuration;
            this.srcStartUs = srcStartUs;
            this.volume = volume;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            seekTo(srcStartUs);
            return id;
        } catch (IOException | RuntimeException e) {
            release();
            return -1;
        }
    }

    public int init(int id, String path, long srcStartUs, long startUs, long durationUs, float volume,
                    float speed, Object reserved1, Object reserved2, boolean fromStart) {
        return open(id, path, srcStartUs, startUs, durationUs, volume, speed, reserved1, reserved2, fromStart);
    }

    public void seekTo(long timeUs) {
        if (codec == null) {
            return;
        }
        // SEEK_TO_PREVIOUS_SYNC lands at or before timeUs, and flush discards buffers still inside
        // the codec from the old position. Decoding restarts from there, and the loop below trims
        // the surplus.
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.flush();
        inputDone = false;
        outputDone = false;
        pendingBytes = new byte[0];
        pendingOffset = 0;
        pendingTimeUs = -1;
        resamplePos = 0;
        // Drops decoded audio before timeUs.
        while (true) {
            if (!fill()) {
                break;
            }
            long endOfPending = pendingTimeUs + framesToUs(available() / OUTPUT_FORMAT.getBytesPerFrame());
            if (endOfPending > timeUs) {
                // Example: pending starts at 980,000 µs and timeUs is 1,000,000, so skipFrames =
                // 20,000 × 44100 / 1,000,000 = 882 frames are dropped, leaving the first kept
                // frame at the target. A buffer ending before the target is dropped whole below.
                long skipFrames = Math.max(0, (timeUs - pendingTimeUs) * OUTPUT_FORMAT.getSampleRate() / 1_000_000);
                consume((int) skipFrames * OUTPUT_FORMAT.getBytesPerFrame());
                break;
            }
            consume(available());
        }
        // Pinning the time to timeUs makes the next read at exactly timeUs continue, even when the
        // stream ended and nothing is pending.
        pendingTimeUs = timeUs;
    }

    public void seek(long timeUs) {
        seekTo(timeUs);
    }

    /**
     * The block of PCM that starts at timeUs, or null after the end of the clip.
     */
    public byte[] decodeAt(long timeUs) {
        // Example: srcStartUs 1,000,000 and durationUs 2,000,000 give null from 3,000,000 on.
        if (codec == null || (durationUs > 0 && timeUs >= srcStartUs + durationUs)) {
            return null;
        }
        // Within 50 ms the read continues, so the block starts at pendingTimeUs, which may differ
        // from timeUs by up to that much. A read one block after the last, about 23 ms on, never
        // seeks.
        if (pendingTimeUs < 0 || Math.abs(timeUs - pendingTimeUs) > CONTINUE_TOLERANCE_US) {
            seekTo(timeUs);
        }
        int want = CHUNK_FRAMES * OUTPUT_FORMAT.getBytesPerFrame();
        while (available() < want && fill()) {
            // fill() adds decoded audio until there is enough or the stream ends.
        }
        // At the end of the stream the last block can be shorter than a full one, and an empty one
        // gives null.
        int n = Math.min(want, available());
        if (n == 0) {
            return null;
        }
        byte[] out = new byte[n];
        System.arraycopy(pendingBytes, pendingOffset, out, 0, n);
        consume(n);
        return out;
    }

    public byte[] read(long timeUs) {
        return decodeAt(timeUs);
    }

    private int available() {
        return pendingBytes.length - pendingOffset;
    }

    /**
     * The clock advances by the truncated frame time, so 1024 frames move it 23,219 µs.
     */
    private void consume(int bytes) {
        pendingOffset += bytes;
        pendingTimeUs += framesToUs(bytes / OUTPUT_FORMAT.getBytesPerFrame());
    }

    private static long framesToUs(long frames) {
        return frames * 1_000_000L / OUTPUT_FORMAT.getSampleRate();
    }

    /**
     * Decodes one more output buffer into the pending PCM; false once the stream has ended.
     */
    private boolean fill() {
        while (!outputDone) {
            if (!inputDone) {
                int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer in = codec.getInputBuffer(inIndex);
                    int size = in == null ? -1 : extractor.readSampleData(in, 0);
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // A format change replaces the rate and channel count read from the track, so append
            // converts what the decoder actually emits.
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat f = codec.getOutputFormat();
                srcRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                srcChannels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (outIndex >= 0) {
                // The end-of-stream buffer may still carry audio, so it is appended first, and
                // fill reports the end on its next call.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                // Empty buffers are released and the loop keeps pumping, so true always means new
                // PCM was appended.
                boolean added = false;
                if (info.size > 0) {
                    ByteBuffer out = codec.getOutputBuffer(outIndex);
                    if (out != null) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        // Only the first buffer after a seek or open sets the clock. Later buffer
                        // times are ignored, and the clock advances by consumed frames. Samples
                        // are read in native byte order.
                        if (pendingTimeUs < 0) {
                            pendingTimeUs = info.presentationTimeUs;
                        }
                        append(out.order(ByteOrder.nativeOrder()).asShortBuffer());
                        added = true;
                    }
                }
                codec.releaseOutputBuffer(outIndex, false);
                if (added) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts 16-bit PCM of the source's rate and channels to OUTPUT_FORMAT and appends it.
     */
    private void append(ShortBuffer src) {
        int srcFrames = src.remaining() / Math.max(1, srcChannels);
        short[] samples = new short[srcFrames * srcChannels];
        src.get(samples, 0, samples.length);
        // step is source frames per output frame. At 48000 Hz it is about 1.0884, so a 1024-frame
        // buffer yields 941 output frames and leaves resamplePos near 0.22 for the next buffer.
        double step = srcRate / (double) OUTPUT_FORMAT.getSampleRate();
        pending.reset();
        // The unread tail goes first, so the rebuilt array drops consumed bytes and keeps their
        // order.
        pending.write(pendingBytes, pendingOffset, available());
        byte[] frame = new byte[4];
        while (resamplePos < srcFrames) {
            int i = (int) resamplePos;
            // Each output frame takes the source frame at the floor of the position, without
            // interpolation. Mono copies left into right, and channels past the second are
            // ignored.
            int left = samples[i * srcChannels];
            int right = srcChannels > 1 ? samples[i * srcChannels + 1] : left;
            // Volume scales before clamping to 16 bits; for example, volume 2 turns 20000 into
            // 40000, stored as 32767.
            left = clamp(Math.round(left * volume));
            right = clamp(Math.round(right * volume));
            // Little-endian, left then right, 4 bytes per frame.
            frame[0] = (byte) left;
            frame[1] = (byte) (left >> 8);
            frame[2] = (byte) right;
            frame[3] = (byte) (right >> 8);
            pending.write(frame, 0, 4);
            resamplePos += step;
        }
        // The fractional overshoot is kept, so the next buffer resumes at the matching source
        // position.
        resamplePos -= srcFrames;
        pendingBytes = pending.toByteArray();
        pendingOffset = 0;
    }

    private static int clamp(int v) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }

    public void release() {
        if (codec != null) {
            try {
                // An IllegalStateException from stop is ignored so that release and the extractor
                // cleanup still run.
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
        // With the codec gone and the clock reset, reads return null until open succeeds again.
        pendingBytes = new byte[0];
        pendingOffset = 0;
        pendingTimeUs = -1;
    }
}
