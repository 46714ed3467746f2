/*
 * Decodes one video clip into a pool of offscreen framebuffers and draws the buffered frame
 * nearest a requested time onto a target. prepareRender sizes the pool from free heap and creates
 * the decoder, building its SurfaceTexture on a dedicated HandlerThread before configuring and
 * priming the codec. On a cache miss, renderFrame has fillBuffer seek or decode forward, copying
 * each decoded external texture into a slot; renderAt then picks a slot by binary search. A frame
 * callback sets awaitingFrame when a buffer is sent to the surface and clears it when the frame
 * arrives. fillBuffer waits on that flag before calling updateTexImage.
 */
package com.prilaren.vavcomposition.export;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.filter2.ExternalTextureFilter;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.ExternalTexture;
import com.prilaren.vavcomposition.gl2.FrameBuffer;
import com.prilaren.vavcomposition.gl2.TextureBase;
import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoRenderer implements FrameRenderer {
    private static final String TAG = "VideoRenderer";
    public static final boolean ENABLE_DEBUG = false;
    private static final boolean VERBOSE = true;
    /**
     * Created in prepareRender; null after release.
     */
    private BaseDecoder decoder;
    private final ExternalTextureFilter frameRenderer;
    private final Texture2DFilter outputRenderer;
    private final ExternalTexture textureHolder;
    /**
     * Pool of maxBufferSize slots. The first bufferCount slots hold decoded frames in ascending
     * time, and the rest are reset to Long.MAX_VALUE, so the whole list stays sorted for
     * binarySearch.
     */
    private final List<FrameSlot> frames;
    private int maxBufferSize;
    private int bufferCount;
    /**
     * Time of the first frame decoded from the start of the clip in prepareRender, or 0 if none; a
     * slot with this time is marked srcFirstFrame.
     */
    private long lastSrcTimeUs;
    private int frameWidth, frameHeight;
    private final ClipInfo source;
    private long fillCostMs;
    private long renderCostMs;
    private HandlerThread handlerThread;
    private final Comparator<FrameSlot> timeComparator = (o1, o2) -> Long.compare(o1.srcTimeUs, o2.srcTimeUs);
    /**
     * Guarded by frameLock. It is true while a rendered decoder buffer has not yet reached the
     * SurfaceTexture.
     */
    private boolean awaitingFrame;
    private final int[] frameLock = new int[0];
    /**
     * Reused probe for binarySearch in renderAt.
     */
    private final FrameSlot searchKey = new FrameSlot();


    /**
     * Only video clips are accepted. Filters and texture objects are built here; GL setup and the
     * decoder wait for prepareRender.
     */
    public VideoRenderer(ClipInfo source) {
        if (source == null || source.type != MediaType.VIDEO) {
            throw new IllegalArgumentException("mmd->" + source);
        }
        this.source = source;
        frameRenderer = new ExternalTextureFilter();
        outputRenderer = new Texture2DFilter();
        textureHolder = new ExternalTexture();
        frames = new LinkedList<>();
    }


    /**
     * Keeps only the newest buffered frame, moving it to slot 0 (dropped when a seek is needed),
     * then decodes until a frame at or after wantTime is stored. Frames stay in ascending time
     * order, which binarySearch relies on.
     */
    private void fillBuffer(long wantTime) {
        // After the reset and swap, the newest frame sits in slot 0 and a reset slot with
        // Long.MAX_VALUE takes its old place, so ascending order holds.
        if (bufferCount > 0) {
            for (int i = 0; i < bufferCount - 1; i++) {
                FrameSlot aSlot = frames.get(i);
                aSlot.reset();
            }
            Collections.swap(frames, 0, bufferCount - 1);
            bufferCount = 1;
        }

        long wantMin = wantTime;
        // Decoding forward reaches wantTime without seeking only when wantTime is after the
        // current frame and not past the next key frame. Example: with current 1000000 and next
        // key frame 2000000, wantTime 1500000 needs no seek, while 900000 or 2500000 does.
        boolean needSeek = wantTime <= decoder.getCurrentTimeUs() || wantTime > decoder.getNextIFrameUs();
        if (needSeek) {
            // A seek makes the kept frame stale, so the cache is emptied.
            if (bufferCount > 0) {
                frames.get(0).reset();
                bufferCount = 0;
            }
            decoder.seekTo(wantTime);
            // A negative time means the extractor found no sample. Step back 1000 microseconds at
            // a time until a sample turns up or the time drops below zero; e.g. wantTime 5000000
            // retries 4999000, 4998000 and so on.
            if (decoder.getCurrentTimeUs() < 0) {
                long retryTime = wantMin;
                while (retryTime >= 0 && decoder.getCurrentTimeUs() < 0) {
                    retryTime -= 1000;
                    decoder.seekTo(retryTime);
                }
            }
        }
        while (true) {
            boolean available = decoder.decodeFrame();
            // decodeFrame returns before the rendered buffer reaches the texture. Waiting until
            // onFrameAvailable clears awaitingFrame makes updateTexImage below latch that frame.
            // An interrupt becomes a RuntimeException.
            synchronized (frameLock) {
                while (awaitingFrame) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            // A false result without end of stream means decodeFrame stalled, and that throws. At
            // end of stream the newest slot is flagged, so later times are served from it.
            if (!available) {
                if (!decoder.isOutputEos()) {
                    throw new RuntimeException();
                }
                if (bufferCount > 0) {
                    FrameSlot lastSlot = frames.get(bufferCount - 1);
                    lastSlot.srcLastFrame = true;
                }
                return;
            } else {
                FrameSlot slot;
                long srcTimeUs = decoder.getCurrentTimeUs();

                decoder.getSurfaceTexture().updateTexImage();

                // The SurfaceTexture's transform is applied when the external texture is copied
                // into the slot.
                frameRenderer.getTextureMatrix().setFromSurfaceTexture(decoder.getSurfaceTexture());

                // When the pool is full, the oldest slot moves to the end and is reused.
                // bufferCount returns to maxBufferSize after the increment below, and order stays
                // ascending.
                if (bufferCount < maxBufferSize) {
                    slot = frames.get(bufferCount);
                } else {
                    slot = frames.remove(0);
                    slot.reset();
                    frames.add(slot);
                    bufferCount--;
                }
                slot.ensureSize(frameWidth, frameHeight);
                // The copy into the slot's framebuffer is drawn vertically flipped.
                frameRenderer.getVertexMatrix().reset();
                frameRenderer.getVertexMatrix().flipVertical();

                frameRenderer.use();
                frameRenderer.bindTexture(frameRenderer.getSamplerName(), textureHolder);
                frameRenderer.draw(slot.frame);
                frameRenderer.unuse();


                slot.srcTimeUs = srcTimeUs;
                // A frame matching the clip's first decoded time marks the clip start, so earlier
                // wanted times can be served from it.
                if (slot.srcTimeUs == lastSrcTimeUs) {
                    slot.srcFirstFrame = true;
                }
                bufferCount++;
                // Frames before wantTime stay buffered, which lets later nearby requests hit the
                // cache.
                if (slot.srcTimeUs >= wantTime) {
                    break;
                }
            }
        }
    }

    /**
     * A cached answer exists in three cases: wantTime lies between the first and last buffered
     * times; it lies past the last buffered frame and that is the clip's final frame; or it lies
     * before the first and that is the clip's first frame. Example: with frames buffered from 1000
     * to 3000, 2500 gives true and 3500 gives false unless the 3000 slot is srcLastFrame.
     */
    private boolean canServeFromCache(long wantTime) {
        if (bufferCount <= 0) {
            return false;
        } else {
            if (wantTime >= frames.get(0).srcTimeUs && wantTime <= frames.get(bufferCount - 1).srcTimeUs) {
                return true;
            } else if (wantTime > frames.get(bufferCount - 1).srcTimeUs && frames.get(bufferCount - 1).srcLastFrame) {
                return true;
            } else if (wantTime < frames.get(0).srcTimeUs && frames.get(0).srcFirstFrame) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Draws the latest buffered frame at or before wantTime, or slot 0 when wantTime precedes them
     * all. Example with times [1000, 2000, 3000, MAX...] and wantTime 2500: binarySearch returns
     * -3, the insertion point is 2, and index 1 picks the 2000 frame.
     */
    private void renderAt(Bindable target, long wantTime) {
        searchKey.srcTimeUs = wantTime;
        int index = Collections.binarySearch(frames, searchKey, timeComparator);
        if (index < 0) {
            index = -index - 1;
            if (index == 0) {
                index = 0;
            } else {
                index--;
            }
        }
        FrameSlot slot = frames.get(index);
        outputRenderer.use();
        outputRenderer.bindTexture(outputRenderer.getSamplerName(), frameSourceOf(slot));
        outputRenderer.draw(target);
        outputRenderer.unuse();
    }

    /**
     * Maps the time through adjustTime, fills the buffer on a cache miss, then draws; the time of
     * each step is added to fillCostMs and renderCostMs.
     */
    @Override
    public void renderFrame(ExportConfig config, Bindable surface, long wantTime) {
        wantTime = adjustTime(wantTime);
        boolean fromCache = canServeFromCache(wantTime);
        if (fromCache) {
            long st = System.currentTimeMillis();
            renderAt(surface, wantTime);
            long et = System.currentTimeMillis();
            renderCostMs += (et - st);
        } else {
            long st = System.currentTimeMillis();
            fillBuffer(wantTime);
            long et = System.currentTimeMillis();
            fillCostMs += (et - st);
            st = System.currentTimeMillis();
            renderAt(surface, wantTime);
            et = System.currentTimeMillis();
            renderCostMs += (et - st);
        }
    }

    @Override
    public void prepareRender(EglCore mainEglCore, ExportConfig config, int W, int H) {
        // Four bytes per RGBA pixel. For example, 1920x1080 gives 8294400 bytes per slot. The slot
        // count is the free heap divided by that, and at least 1.
        long memPer = 4 * W * H;
        Runtime runtime = Runtime.getRuntime();
        // Available heap is the maximum heap minus what is currently in use.
        long usedMem = runtime.totalMemory() - runtime.freeMemory();
        long maxAvai = runtime.maxMemory() - usedMem;
        maxBufferSize = (int) Math.max(1, maxAvai / memPer);
        String initInfo = "init: maxBufferSize->" + maxBufferSize + " memPer->" + memPer + " maxAvai->" + maxAvai;
        frames.clear();
        CollectionUtils.fillFromFactory(frames, maxBufferSize, FrameSlot::new);
        frameRenderer.ensureReady();
        frameRenderer.setViewport(0, 0, W, H);
        frameWidth = W;
        frameHeight = H;
        textureHolder.applyParams(null);
        outputRenderer.ensureReady();
        outputRenderer.setViewport(0, 0, W, H);
        onSizeChanged(W, H);
        try {
            decoder = new BaseDecoder(source);

            // The SurfaceTexture is created on this thread, so its frame-available callbacks are
            // delivered on this thread's looper, apart from the render thread that waits for them
            // in fillBuffer.
            handlerThread = new HandlerThread("VideoRenderer st");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            CountDownLatch latch = new CountDownLatch(1);
            Exception[] err = new Exception[]{null};
            handler.post(() -> {
                try {
                    decoder.initSurface(textureHolder.id());
                } catch (Exception e) {
                    err[0] = e;
                } finally {
                    latch.countDown();
                }
            });
            // Blocks until initSurface has run; an exception from it is rethrown here.
            latch.await();
            if (err[0] != null) {
                throw err[0];
            }

            decoder.createDecoder();

            // The first frame is decoded while no callback is set, so it is not rendered; its time
            // becomes lastSrcTimeUs, or 0 if nothing decodes.
            decoder.seekTo(0);
            if (!decoder.decodeFrame()) {
                lastSrcTimeUs = 0;
            } else {
                lastSrcTimeUs = decoder.getCurrentTimeUs();
            }
            // Every buffer is rendered. The flag set here is cleared once the frame reaches the
            // texture, which wakes fillBuffer.
            decoder.setFrameCallback(new BaseDecoder.FrameCallback() {
                AtomicInteger counter = new AtomicInteger(0);

                @Override
                public boolean onOutputBuffer(BaseDecoder decoder, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
                    synchronized (frameLock) {
                        awaitingFrame = true;
                        return true;
                    }
                }

                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (frameLock) {
                        awaitingFrame = false;
                        frameLock.notifyAll();
                    }
                }
            });
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        fillCostMs = 0;
        renderCostMs = 0;
    }

    /**
     * Subclass hook choosing which texture of a slot is drawn; here it is the slot's color
     * texture.
     */
    protected TextureBase frameSourceOf(FrameSlot frameSlot) {
        return frameSlot.frame.getTexture();
    }

    @Override
    public void release() {
        frameRenderer.unuse();
        frameRenderer.destroy();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        textureHolder.destroy();
        outputRenderer.unuse();
        outputRenderer.destroy();

        for (FrameSlot slot : frames) {
            slot.release();
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }

        // GMT formatting prints a millisecond count as an elapsed time, e.g. 61500 becomes
        // 00:01:01.500.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();
        date.setTime(fillCostMs);
        String fillBeforeStr = format.format(date);
        date.setTime(renderCostMs);
        String overheadInfo = "DEBUG_TIME_OVERHEAD: "
                + "fillBefore->" + fillBeforeStr
                + " renderFrameCostStr->" + format.format(date);
    }

    /**
     * Subclass hook mapping a requested time to a source time before lookup; identity here.
     */
    protected long adjustTime(long srcTimeUs) {
        return srcTimeUs;
    }

    /**
     * Subclass hook called from prepareRender with the output size.
     */
    protected void onSizeChanged(int W, int H) {

    }


    /**
     * One cached decoded frame: a color-texture framebuffer plus its source time and flags for the
     * clip's first and last frames.
     */
    protected static class FrameSlot {
        public FrameBuffer frame;
        public long srcTimeUs;
        public boolean srcFirstFrame;
        public boolean srcLastFrame;

        FrameSlot() {
            reset();
        }

        /**
         * Recreates the framebuffer only when it is missing or a different size; failing to create
         * one throws.
         */
        void ensureSize(int width, int height) {
            if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
                if (frame != null) {
                    FrameBuffer.destroyFrameBuffer(frame);
                    frame = null;
                }
                frame = FrameBuffer.createWithColorTexture(width, height);
                if (frame == null || !frame.hasFrameBuffer()) {
                    throw new RuntimeException("???");
                }
            }
        }

        void release() {
            if (frame != null) {
                FrameBuffer.destroyFrameBuffer(frame);
                frame = null;
            }
            reset();
        }

        /**
         * Long.MAX_VALUE makes an empty slot sort after every filled one.
         */
        void reset() {
            srcTimeUs = Long.MAX_VALUE;
            srcLastFrame = false;
            srcFirstFrame = false;
        }

        @Override
        public String toString() {
            return "VFrame{" +
                    ", srcTimeUs=" + srcTimeUs +
                    ", srcFirstFrame=" + srcFirstFrame +
                    ", srcLastFrame=" + srcLastFrame +
                    '}';
        }
    }
}
