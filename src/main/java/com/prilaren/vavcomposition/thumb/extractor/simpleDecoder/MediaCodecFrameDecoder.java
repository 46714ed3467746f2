/*
 * Decodes frames from one media track with MediaCodec, rendering each output buffer into a
 * SurfaceTexture whose external texture is drawn offscreen and read back into bitmaps. init must
 * run first, and only once until release: it builds the EGL context, texture and filter on a
 * private HandlerThread, opens the MediaExtractor, configures the decoder with that Surface, loads
 * key-frame times from KeyFrameTimeCache and decodes the first frame. advanceFrame feeds samples
 * and drains one rendered frame, updating currentTimeUs and the key-frame interval around it.
 * seekTo combines extractor seeks to previous sync samples with repeated advanceFrame calls
 * according to its flag. fillBitmap and release post their GL work to the handler thread and, for
 * fillBitmap, wait for it.
 */
package com.prilaren.vavcomposition.thumb.extractor.simpleDecoder;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.prilaren.vavcomposition.thumb.Checks;
import com.prilaren.vavcomposition.export.AssetUtil;
import com.prilaren.vavcomposition.export.ExportLog;
import com.prilaren.vavcomposition.export.KeyFrameTimeCache;
import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.filter2.ExternalTextureFilter;
import com.prilaren.vavcomposition.gl2.ExternalTexture;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.prilaren.vavcomposition.layout.IntSize;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MediaCodecFrameDecoder implements FrameDecoder {
    private static final String TAG = "SMCTD";

    private static final long INVALID_TIME_US = -1000000000000000000L;

    /**
     * Wait for a free decoder input buffer in microseconds, 1 ms per attempt; output polling in
     * advanceFrame uses its own 3000 us timeout.
     */
    private static final int TIMEOUT_US = 1000;

    public final ClipInfo config;

    /**
     * Looper thread that owns the EGL context; init creates the GL objects there, and fillBitmap
     * and release post their GL work to it.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    private final long durationUs;
    /**
     * Truncated to whole microseconds, e.g. 30 fps gives 1000000 / 30 = 33333 us; seekTo compares
     * positions against this step, partly with exact equality.
     */
    private final long frameDurationUs;

    /**
     * Reports zero progress for every time passed in.
     */
    @Override
    public float getProgress(long currentTimeUs) {
        return 0;
    }

    private EglCore eglCore;
    private EGLSurface eglSurface;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private GlMatrix frameHolder;
    private ExternalTextureFilter renderer;
    private ExternalTexture glTexture;

    /**
     * Readback buffer in ARGB_8888 of width x height; fillBitmap reads the GL surface into it
     * before copying to the caller's bitmap.
     */
    private Bitmap frameBitmap;

    /**
     * Key-frame timestamps in ascending order as supplied by KeyFrameTimeCache; the binary
     * searches here and in getKeyFramePos and getFramePos rely on that order, and the last entry
     * serves as getTotalDuration.
     */
    private List<Long> keyFrameTimesUs = new ArrayList<>();
    /**
     * Half-open interval [prevKeyFrameUs, nextKeyFrameUs) that contains currentTimeUs, brought up
     * to date by findKeyFrameRange after each decoded frame.
     */
    private long prevKeyFrameUs;
    private long nextKeyFrameUs;
    private long keyFrameIntervalUs;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private int trackIndex;
    private MediaFormat format;
    private int width, height;
    /**
     * Presentation time of the frame last rendered to the surface, or durationUs once the decoder
     * has emitted its end-of-stream buffer.
     */
    private long currentTimeUs;
    /**
     * Set when the decoder outputs its end-of-stream buffer; cleared by seekExtractor and by each
     * decoded frame.
     */
    private boolean endOfStream;

    private MediaCodec.BufferInfo bufferInfo;

    private boolean initialized;

    public MediaCodecFrameDecoder(ClipInfo config) {
        this.config = config;
        durationUs = config.durationUs;
        // Duration of one frame in microseconds, used for the frame-step checks in seekTo.
        frameDurationUs = (long) (1000000.0 / config.frameRate);

        // Registers the clip with the shared key-frame cache at construction; loadKeyFrames reads
        // the times back during init.
        KeyFrameTimeCache.INSTANCE.enqueue(config);
    }

    private void loadKeyFrames() {
        // Fills the list only on the first call; index 1 is read, so the cache must supply at
        // least two times.
        if (keyFrameTimesUs.isEmpty()) {
            keyFrameTimesUs.addAll(KeyFrameTimeCache.INSTANCE.getKeyFrameTimes(config));
            prevKeyFrameUs = keyFrameTimesUs.get(0);
            nextKeyFrameUs = keyFrameTimesUs.get(1);
        }
    }

    // 更新当前位置所在的关键帧区间
    private void findKeyFrameRange() {
        // Nothing to do while the current time still lies in the stored interval, the usual case
        // for frames decoded in sequence.
        if (currentTimeUs >= prevKeyFrameUs && currentTimeUs < nextKeyFrameUs) {
            return;
        }
        int size = keyFrameTimesUs.size();
        // At or past the end, the interval becomes the second-to-last key time up to durationUs.
        if (currentTimeUs >= durationUs) {
            prevKeyFrameUs = keyFrameTimesUs.get(size - 2);
            nextKeyFrameUs = durationUs;
            return;
        }

        // 二分查找关键帧区间
        int leftIndex = 0;
        int rightIndex = size;
        // Narrows [leftIndex, rightIndex) until it brackets currentTimeUs. Example with times 0,
        // 2000000, 4000000, 6000000 and current 3000000: middle 2 holds 4000000, above the target,
        // and index 1 holds 2000000, not above it, so the interval becomes 2000000 to 4000000.
        while (rightIndex - leftIndex > 1) {
            int middle = (leftIndex + rightIndex) / 2;
            Long middleValue = keyFrameTimesUs.get(middle);
            if (currentTimeUs == middleValue) {
                leftIndex = middle;
                rightIndex = middle + 1;
                break;
            }
            if (currentTimeUs < middleValue) {
                // middle is at least leftIndex + 1 because the gap exceeds one, so middle - 1 is
                // an index inside the list.
                if (keyFrameTimesUs.get(middle - 1) <= currentTimeUs) {
                    leftIndex = middle - 1;
                    rightIndex = middle;
                    break;
                }
                rightIndex = middle;
            } else {
                // If the next entry is still not above the target, the search continues in the
                // upper half; otherwise middle and middle + 1 bracket it.
                if (currentTimeUs >= keyFrameTimesUs.get(middle + 1)) {
                    leftIndex = middle;
                    continue;
                }
                leftIndex = middle;
                rightIndex = middle + 1;
                break;
            }
        }

        prevKeyFrameUs = keyFrameTimesUs.get(leftIndex);
        nextKeyFrameUs = keyFrameTimesUs.get(rightIndex);

        if (Checks.debugEnabled) {
            ExportLog.log("I-Frame: " + prevKeyFrameUs + "  Next I-Frame: " + nextKeyFrameUs);
        }
    }

    /**
     * Moves the extractor to the sync sample at or before time and flushes the decoder so frames
     * pending from before the seek are discarded; flush failures are ignored. Callers then need
     * advanceFrame to obtain a frame at the new position.
     */
    private void seekExtractor(long time) {
        extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        try {
            codec.flush();
        } catch (Exception ignore) {
        }

        endOfStream = false;
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio" for AUDIO, or
     * "video" for any other media type, or -1 when none matches.
     */
    private int findTrack(MediaType mediaType, MediaExtractor extractor) {
        String mimePrefix = mediaType == MediaType.AUDIO ? "audio" : "video";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same half-open test findKeyFrameRange uses, applied to an arbitrary time.
     */
    private boolean inKeyFrameRange(long timeUs) {
        return timeUs >= prevKeyFrameUs && timeUs < nextKeyFrameUs;
    }

    /**
     * 尝试解码一帧视频
     *
     * @return {@code true}: 解码出一帧或已经在视频末尾；{@code false}: 刚到达流末尾或没有取到帧
     */
    @Override
    public boolean advanceFrame() {
        // Once the end of stream has been reached, no further decoding is attempted.
        if (isAtEnd()) {
            return true;
        }
        // Counts output polls that returned nothing; after 100 such polls the method gives up.
        // Each round waits up to 1 ms for input plus 3 ms for output, so a stalled decoder blocks
        // the caller for roughly 400 ms or more.
        int decodeTimes = 0;

        while (decodeTimes < 100) {
            // Feed more data to the decoder.
            int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            // At most one sample is queued per round; when the extractor has no more data
            // (negative size) an empty end-of-stream buffer is queued instead, which later comes
            // out as an EOS output buffer.
            if (inputBufIndex > -1) {
                ByteBuffer inputBuf = codec.getInputBuffers()[inputBufIndex];
                int chunkSize = extractor.readSampleData(inputBuf, 0);
                if (chunkSize < 0) {
                    codec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    if (Checks.debugEnabled) {
                        ExportLog.log("SMCTDDec: input: EOS");
                    }
                } else {
                    if (extractor.getSampleTrackIndex() != trackIndex && Checks.debugEnabled) {
                        ExportLog.log("SMCTDWEIRD: got sample from track " + extractor.getSampleTrackIndex() + ", expected " +
                                trackIndex);
                    }
                    long presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, 0 /*flags*/);
                    // Moves the extractor to the next sample for the following round; the result
                    // is only logged.
                    boolean advance = extractor.advance();
                    if (Checks.debugEnabled) {
                        ExportLog.log("SMCTDDec: input: " + presentationTimeUs + " advance:" + advance);
                    }
                }
            } else {
                if (Checks.debugEnabled) {
                    ExportLog.log(TAG + "无可用 input buffer inputIndex->" + inputBufIndex);
                }
            }

            // Results from dequeueOutputBuffer()
            while (true) {
                // Drains output until a frame or EOS ends the call, or a 3 ms poll comes back
                // empty, which returns to feeding input.
                int decoderStatus = codec.dequeueOutputBuffer(bufferInfo, 3000);
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (Checks.debugEnabled) {
                        ExportLog.log("SMCTDDec: no output available tryTimes->" + decodeTimes);
                    }
                    // 等待重试
                    decodeTimes++;
                    break;
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Not important for us, since we're using Surface
                    if (Checks.debugEnabled) {
                        ExportLog.log("SMCTDDec: output buffers changed");
                    }
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (Checks.debugEnabled) {
                        ExportLog.log("SMCTDDec: output format changed");
                    }
                } else if (decoderStatus < 0) {
                    throw new RuntimeException(
                            "unexpected result from dequeueOutputBuffer: " + decoderStatus);
                } else { // decoderStatus >= 0
                    // End of stream pins the position to durationUs and returns false, which stops
                    // the decode loops in seekTo.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (Checks.debugEnabled) {
                            ExportLog.log("SMCTDDec: output: EOS");
                        }
                        currentTimeUs = durationUs;
                        endOfStream = true;
                        codec.releaseOutputBuffer(decoderStatus, false);
                        return false;
                    }
                    // Releasing the buffer with render = true forwards it to the
                    // SurfaceTexture, which converts it to a texture.
                    currentTimeUs = bufferInfo.presentationTimeUs;
                    endOfStream = false;
                    // The key-frame interval is re-derived for the new position before the buffer
                    // is rendered.
                    findKeyFrameRange();
                    codec.releaseOutputBuffer(decoderStatus, true);
                    return true;
                }
            }
        }
        // Reaching here means no frame arrived; endOfStream was false on entry and is only set
        // where the loop returns, so this yields false.
        return isAtEnd();
    }

    @Override
    public Bitmap decodeCurFrame() {
        return DecoderUtils.decodeFrame(this);
    }

    /**
     * Renders the latest frame and copies it into targetBitmap, blocking the caller until the
     * handler thread is done. The texture matrix set by the frame-available listener orients the
     * image. The frame is drawn at 0,0 unscaled, so only the overlap of width x height and the
     * target is filled.
     */
    @Override
    public void fillBitmap(Bitmap targetBitmap) {
        CountDownLatch cdl = new CountDownLatch(1);

        handler.post(() -> {
            try {
                renderer.draw(null);
                GlUtil.readFrameToBitmap(frameBitmap, 0, 0, width, height);

                Canvas canvas = new Canvas(targetBitmap);
                canvas.drawBitmap(frameBitmap, 0, 0, null);

            } finally {
                // Counted down in finally so the waiting caller is released even when drawing
                // throws on the handler thread.
                cdl.countDown();
            }
        });
        try {
            // An interrupt while waiting becomes a RuntimeException; the posted work may still run
            // afterwards.
            cdl.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean supportsConfig(Bitmap.Config config) {
        // Only RGB_565 targets are accepted, although the readback bitmap is ARGB_8888; the Canvas
        // draw in fillBitmap converts between them.
        return config == Bitmap.Config.RGB_565;
    }

    @Override
    public Bitmap.Config getPixelConfig() {
        return Bitmap.Config.RGB_565;
    }

    @Override
    public long getDuration() {
        return durationUs;
    }

    @Override
    public long getTotalDuration() {
        // Total length is the last key-frame time rather than durationUs; seekTo clamps sync seeks
        // to it.
        return keyFrameTimesUs.get(keyFrameTimesUs.size() - 1);
    }

    /**
     * Returns false, after calling release, on any failure in GL setup, data source, track lookup,
     * decoder creation or configuration; calling it again without release throws. On success the
     * first frame has been decoded and rendered.
     */
    @Override
    public boolean init(int maxSize, Bitmap.Config config) {
        if (isInitialized()) {
            throw new IllegalStateException("has initialized.");
        }

        // The size derived from maxSize and the clip's aspect ratio is used for the offscreen EGL
        // surface, the SurfaceTexture buffer, the viewport and the readback bitmap alike.
        IntSize size = MathUtil.intSizeFromArea(maxSize, this.config.getAspectRatio());
        width = size.width;
        height = size.height;
        frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        handlerThread = new HandlerThread("SMCD");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        CountDownLatch cdl = new CountDownLatch(1);
        // One-element array so the lambda running on the handler thread can report failure back to
        // this thread after the latch opens.
        boolean[] error = {false};
        // GL objects are created on the handler thread because the EGL context is made current
        // there, and later drawing and readback run there too.
        handler.post(() -> {
            try {
                eglCore = new EglCore();
                eglSurface = eglCore.createOffscreenSurface(width, height);
                eglCore.makeCurrent(eglSurface);

                glTexture = new ExternalTexture();
                glTexture.applyParams(null);
                surfaceTexture = new SurfaceTexture(glTexture.id());
                surface = new Surface(surfaceTexture);
                frameHolder = new GlMatrix();
                surfaceTexture.setDefaultBufferSize(width, height);
                // Runs when the decoder renders a buffer to the Surface: latches the image into
                // the external texture and copies its transform into the filter's texture matrix
                // for the next fillBitmap.
                surfaceTexture.setOnFrameAvailableListener(texture -> {
                    if (surfaceTexture != null) {
                        surfaceTexture.updateTexImage();
                        frameHolder.setFromSurfaceTexture(texture);
                        renderer.getTextureMatrix().reset().multiplyBy(frameHolder);
                    }
                });

                renderer = new ExternalTextureFilter();
                renderer.ensureReady();
                renderer.use();
                renderer.setViewport(0, 0, width, height);
                renderer.bindTexture(renderer.getSamplerName(), glTexture);
                renderer.getVertexMatrix().flipVertical();
            } catch (Exception e) {
                error[0] = true;
            } finally {
                cdl.countDown();
            }
        });
        try {
            cdl.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // On GL failure, release tears down whatever was created before the exception.
        if (error[0]) {
            release();
            return false;
        }

        extractor = new MediaExtractor();

        // sourceType: 1 为 asset，0 为文件路径
        try {
            // The AssetFileDescriptor is closed after setDataSource by try-with-resources; any
            // other sourceType, or any failure opening the source, releases and returns false.
            if (this.config.sourceType == 1) {
                try (AssetFileDescriptor afd = AssetUtil.INSTANCE.openFd(this.config.path)) {
                    extractor.setDataSource(
                            afd.getFileDescriptor(),
                            afd.getStartOffset(),
                            afd.getLength()
                    );
                }
            } else if (this.config.sourceType == 0) {
                extractor.setDataSource(
                        this.config.path
                );
            } else {
                throw new RuntimeException("unsupported.");
            }
        } catch (Exception e) {
            release();
            return false;
        }
        // The configured media type selects the MIME prefix; without a matching track init fails.
        trackIndex = findTrack(this.config.mediaType, extractor);
        if (trackIndex < 0) {
            String message = "No track found for " + (this.config.mediaType == MediaType.AUDIO ? "audio" : "video");
            release();
            return false;
        }
        // Only this track is selected, so readSampleData returns its samples; advanceFrame logs
        // any sample from another track.
        extractor.selectTrack(trackIndex);
        format = extractor.getTrackFormat(trackIndex);

        boolean configured = false;
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            release();
            return false;
        }
        // 逐步增大宽高直到解码器配置成功
        for (int i = 100; i < 2000; i++) {
            format.setInteger(MediaFormat.KEY_WIDTH, i);
            format.setInteger(MediaFormat.KEY_HEIGHT, i);
            try {
                codec.configure(format, surface, null, 0);
                configured = true;
                break;
            } catch (Exception ignore) {
            }
        }
        if (!configured) {
            release();
            return false;
        }
        codec.start();
        try {
            // Blocks the calling thread 200 ms after starting the decoder; an interrupt is
            // rethrown unchecked.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        bufferInfo = new MediaCodec.BufferInfo();

        loadKeyFrames();
        // KEY_I_FRAME_INTERVAL is in seconds and scaled to microseconds; otherwise the duration is
        // spread evenly over the key-frame entries, e.g. 10000000 us with 5 entries gives 2000000
        // us.
        if (format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
            keyFrameIntervalUs = format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL) * (long) 1e6;
        } else {
            keyFrameIntervalUs = (long) (durationUs * 1.0 / keyFrameTimesUs.size());
        }

        // 取到第一帧（在关键帧位置）
        initialized = true;
        // initialized is set before the first decode; the position starts at getStartPos, which is
        // 0, and two advanceFrame calls follow, as in the sync path of seekTo, with their results
        // ignored.
        seekExtractor(getStartPos());
        advanceFrame();
        advanceFrame();
        return true;
    }

    @Override
    public long getKeyInterval() {
        return keyFrameIntervalUs;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * flag: 0 prev sync，1 next sync，2 closest sync，3 exact，4 取目标时间之后的帧，5 取不早于目标时间的帧
     */
    @Override
    public long seekTo(long timeUs, int flag) {
        // Returns currentTimeUs after any decoding. Times before the start become an exact seek to
        // the start; sync seeks beyond the last key time are clamped to it as previous-sync seeks.
        long seekTimeUs = timeUs;

        if (timeUs < getStartPos()) {
            // 早于起始位置时，从起始位置按 exact 模式取帧
            seekTimeUs = getStartPos();
            flag = 3;
        } else if (DecoderUtils.isSyncSeekFlag(flag) && timeUs > getTotalDuration()) {
            seekTimeUs = getTotalDuration();
            // 使用 prev sync
            flag = 0;
        }
        if (flag == 0
                || flag == 1
                || flag == 2) {
            // 使用时间的关键帧位置
            long pretendKeyTime = getKeyFramePos(seekTimeUs);
            long pretendFetchTime = getFramePos(seekTimeUs);
            long fetchTimeUs = (flag == 0
                                    || (flag == 2 && seekTimeUs == pretendKeyTime))
                               ? pretendKeyTime : pretendFetchTime;
            // Already showing the wanted frame, so no decoding.
            if (currentTimeUs == fetchTimeUs) {
                return currentTimeUs;
            }
            // 已经到关键帧/下一帧的位置，且信息准确时，肯定是要取的帧，直接取
            if (currentTimeUs + frameDurationUs == fetchTimeUs) {
                // The test is exact integer equality, so with a truncated frameDurationUs it
                // matches only when timestamps fall on that step.
                advanceFrame();
                return currentTimeUs;
            }

            // 跳到关键帧 取一帧
            seekExtractor(fetchTimeUs);
            // Two frames are pulled after the seek; the assertion checks the resulting position is
            // not before the key time when assertions are enabled.
            advanceFrame();
            advanceFrame();
            assert currentTimeUs >= fetchTimeUs : currentTimeUs + " " + fetchTimeUs;
        } else if (flag == 3) {
            // Exact mode does no decoding while the target stays within the current frame step.
            if (inKeyFrameRange(seekTimeUs) && seekTimeUs >= currentTimeUs
                    && seekTimeUs < currentTimeUs + frameDurationUs) {
                // 目标在当前帧内，直接返回当前位置
                return currentTimeUs;
            }
            // Going backwards needs a key-frame restart because decoding only moves forward.
            if (seekTimeUs < currentTimeUs) {
                // 回到之前的 关键帧位置
                seekTo(seekTimeUs, 0);
                // Decodes forward from the key frame until the target is within one frame step,
                // stopping early when no frame is obtained or the stream ends.
                while (seekTimeUs > currentTimeUs + frameDurationUs) {
                    if (!advanceFrame() || isAtEnd()) {
                        break;
                    }
                }
            } else {
                // 超过了当前的区间
                if (isAtEnd()) {
                    return currentTimeUs;
                }
                // A target outside the current key interval jumps to its key frame first; inside
                // it, decoding continues from the current frame.
                if (seekTimeUs >= nextKeyFrameUs || seekTimeUs < prevKeyFrameUs) {
                    seekTo(seekTimeUs, 0);
                }
                // Stops on the first frame later than the target, so forward exact seeks end past
                // seekTimeUs, whereas the backward branch stops within one frame step of it.
                while (currentTimeUs <= seekTimeUs) {
                    if (!advanceFrame() || isAtEnd()) {
                        break;
                    }
                }
            }
        } else if (flag == 4) {
            // Target within the current frame step: the next decoded frame is the one after the
            // target.
            if (seekTimeUs >= currentTimeUs && seekTimeUs < currentTimeUs + frameDurationUs) {
                advanceFrame();
            } else if (seekTimeUs >= currentTimeUs + frameDurationUs) {
                if (seekTimeUs >= nextKeyFrameUs || seekTimeUs < prevKeyFrameUs) {
                    seekTo(seekTimeUs, 0);
                }
                while (currentTimeUs <= seekTimeUs) {
                    if (!advanceFrame() || isAtEnd()) {
                        break;
                    }
                }
            } else {
                // Target before the current frame: restart from its key frame and decode past it.
                seekTo(seekTimeUs, 0);
                while (currentTimeUs <= seekTimeUs) {
                    if (!advanceFrame() || isAtEnd()) {
                        break;
                    }
                }
            }
        } else if (flag == 5) {
            // This mode accepts a frame at the target itself, so its loops run while currentTimeUs
            // < seekTimeUs and stop on the first frame at or after it.
            if (currentTimeUs == seekTimeUs) {
                return currentTimeUs;
            }
            if (seekTimeUs >= currentTimeUs + frameDurationUs) {
                if (seekTimeUs >= nextKeyFrameUs || seekTimeUs < prevKeyFrameUs) {
                    seekTo(seekTimeUs, 0);
                }
                while (currentTimeUs < seekTimeUs) {
                    if (!advanceFrame() || isAtEnd()) {
                        break;
                    }
                }
            } else {
                // Covers targets behind the current frame and those less than one frame step
                // ahead; both restart from the key frame at or before the target.
                seekTo(seekTimeUs, 0);
                while (currentTimeUs < seekTimeUs) {
                    if (!advanceFrame() || isAtEnd()) {
                        break;
                    }
                }
            }
        } else {
            // Any flag outside 0 to 5 is rejected.
            throw new RuntimeException("unknown seek flag");
        }
        return currentTimeUs;
    }

    @Override
    public long getCurrentPos() {
        return currentTimeUs;
    }

    @Override
    public long getStartPos() {
        return 0;
    }

    /**
     * Key time at or before timeUs, found with Collections.binarySearch on the sorted list; a
     * target before the first entry yields the first entry. With keys 0, 2000000, 4000000, target
     * 3000000 has insertion point 2, giving index 1 and 2000000.
     */
    @Override
    public long getKeyFramePos(long timeUs) {
        int binarySearch = Collections.binarySearch(
                keyFrameTimesUs,
                timeUs
        );
        if (binarySearch < 0) {
            int index = (-binarySearch) - 1;
            if (index == 0) {
                index = 0;
            } else {
                index -= 1;
            }
            return keyFrameTimesUs.get(index);
        }
        return keyFrameTimesUs.get(binarySearch);
    }

    /**
     * First key time strictly after timeUs, clamped to the last entry. With keys 0, 2000000,
     * 4000000: 2000000 is found at index 1 and yields 4000000, 3000000 has insertion point 2 and
     * also yields 4000000, and 5000000 lies beyond the end and yields 4000000.
     */
    @Override
    public long getFramePos(long timeUs) {
        int binarySearch = Collections.binarySearch(
                keyFrameTimesUs,
                timeUs
        );
        int endIndex;
        if (binarySearch < 0) {
            int index = (-binarySearch) - 1;
            if (index == keyFrameTimesUs.size()) {
                endIndex = keyFrameTimesUs.size() - 1;
            } else {
                endIndex = index;
            }
        } else {
            endIndex = Math.min(binarySearch + 1, keyFrameTimesUs.size() - 1);
        }
        return keyFrameTimesUs.get(endIndex);
    }

    /**
     * 已解码到视频流末尾
     */
    @Override
    public boolean isAtEnd() {
        return endOfStream;
    }

    @Override
    public long getBufferedDuration() {
        // Reports one frame duration as the amount buffered.
        return frameDurationUs;
    }

    /**
     * Each resource is null-checked, so release also handles the partial states left by failing
     * init steps. Codec and extractor are released on the calling thread; GL objects are destroyed
     * on the handler thread, and quitSafely still runs that already-posted teardown before the
     * looper stops. The caller does not wait for it to finish.
     */
    @Override
    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (handler != null) {
            handler.post(() -> {
                if (renderer != null) {
                    renderer.destroy();
                    renderer = null;
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (glTexture != null) {
                    glTexture.destroy();
                    glTexture = null;
                }
                if (eglCore != null) {
                    // The context is detached before its surface is destroyed and before the EGL
                    // core itself is released.
                    eglCore.makeNothingCurrent();
                    eglCore.releaseSurface(eglSurface);
                    eglSurface = null;
                    eglCore.release();
                }
            });
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (frameBitmap != null) {
            BitmapRecycler.recycle(frameBitmap);
            frameBitmap = null;
        }
        // Clearing the flag lets init be called again without throwing.
        initialized = false;
    }

}
