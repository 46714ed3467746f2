/*
 * Renders a video clip during export. It decodes each frame into an external texture, copies it
 * into a pool of offscreen frame buffers, and draws the buffered frame at or before the requested
 * time onto the target. prepareRender must run first: it sizes the pool from free heap, creates
 * the decoder with its surface on a HandlerThread, and records the first frame time. renderFrame
 * maps the time through mapTime and serves it from the pool when isFrameBuffered holds. Otherwise
 * it calls fillBuffer, which seeks only when the target is behind the decoder or past its next
 * I-frame. After each decodeFrame, fillBuffer waits on frameLock until the surface callback
 * reports the frame available.
 */
package com.prilaren.vavcomposition.export;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.ExternalTexture;
import com.prilaren.vavcomposition.gl2.FrameBuffer;
import com.prilaren.vavcomposition.filter2.ExternalTextureFilter;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;
import com.prilaren.vavcomposition.functional.CollectionUtils;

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

public class VideoFrameRenderer implements FrameRenderer {
    public static final boolean DEBUG = false;

    private static final String TAG = "VideoRenderer";
    private static final boolean LOGGING_ENABLED = true;

    /**
     * Monitor for awaitingTexture, shared by the decoding thread and the frame callback.
     */
    private final int[] frameLock = new int[0];
    private int width, height;
    private int maxBufferSize;
    /**
     * Number of leading entries of frames that hold decoded frames, in ascending srcTimeUs order;
     * the remaining slots are reset.
     */
    private int filledCount;
    private long fillCostMs;
    private long renderCostMs;

    /**
     * Used by binarySearch over the whole list. It relies on filled slots being sorted and on
     * reset slots holding Long.MAX_VALUE, so they sort after every filled one.
     */
    private final Comparator<FrameSlot> timeComparator = (o1, o2) -> Long.compare(o1.srcTimeUs, o2.srcTimeUs);
    private final FrameSlot searchKey = new FrameSlot();

    private final ExternalTextureFilter frameRenderer;
    private final Texture2DFilter renderer;

    private final ClipInfo source;

    private HandlerThread workerThread;
    private BaseDecoder decoder;
    private final ExternalTexture textureHolder;
    private final List<FrameSlot> frames;

    public VideoFrameRenderer(ClipInfo source) {
        if (source == null || source.type != MediaType.VIDEO)
            throw new IllegalArgumentException("mmd->" + source);

        this.source = source;
        frameRenderer = new ExternalTextureFilter();
        renderer = new Texture2DFilter();
        textureHolder = new ExternalTexture();
        frames = new LinkedList<>();
    }

    /**
     * Time of the first frame decoded after seeking to 0; slots holding it are flagged
     * srcFirstFrame.
     */
    private long firstFrameTimeUs;

    /**
     * Keeps the newest buffered frame as slot 0 (dropped when a seek is needed), then decodes until
     * a frame at or past timeUs is buffered or output ends.
     */
    private void fillBuffer(long timeUs) {
        // Example: with filledCount 4, slots 0 to 2 are reset, then slots 0 and 3 are swapped, so
        // the newest frame sits at index 0 and the reset slots follow it.
        if (filledCount > 0) {
            for (int i = 0; i < filledCount - 1; i++)
                frames.get(i).reset();
            Collections.swap(frames, 0, filledCount - 1);
            filledCount = 1;
        }

        // Decoding only moves forward, so a target at or behind the current position needs a seek.
        // A target past the next I-frame is also reached by seeking; otherwise forward decoding
        // reaches it. The kept frame is dropped because after a seek it is no longer adjacent to
        // the new frames.
        if (timeUs <= decoder.getCurrentTimeUs() ||
                timeUs > decoder.getNextIFrameUs()) {
            if (filledCount > 0) {
                frames.get(0).reset();
                filledCount = 0;
            }
            decoder.seekTo(timeUs);

            // When the seek leaves no current frame, the seek target steps back 1 ms at a time
            // until a frame appears or the target goes just below zero.
            if (decoder.getCurrentTimeUs() < 0) {
                long t = timeUs;
                while (t >= 0 && decoder.getCurrentTimeUs() < 0) {
                    t -= 1000L;
                    decoder.seekTo(t);
                }
            }
        }

        long frameTimeUs;
        // Decodes until a frame at or past timeUs is buffered, so the last buffered frame covers
        // the request.
        do {
            boolean gotFrame = decoder.decodeFrame();
            synchronized (frameLock) {
                // onOutputBuffer sets awaitingTexture, and onFrameAvailable clears it;
                // updateTexImage below must wait until the surface has the new frame.
                while (awaitingTexture) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            // At end of stream the last buffered frame is flagged, so later times past it are
            // still served from it. A missing frame that is not end of stream is an error.
            if (!gotFrame) {
                if (decoder.isOutputEos()) {
                    if (filledCount > 0)
                        frames.get(filledCount - 1).srcLastFrame = true;
                    break;
                } else
                    throw new RuntimeException();
            }

            frameTimeUs = decoder.getCurrentTimeUs();
            decoder.getSurfaceTexture().updateTexImage();
            frameRenderer.getTextureMatrix().setFromSurfaceTexture(decoder.getSurfaceTexture());

            FrameSlot slot;
            // When the pool is full, the oldest slot is reset and moved to the end. After the
            // decrement it sits at index filledCount and is the slot written next, which keeps the
            // time order.
            if (filledCount >= maxBufferSize) {
                slot = frames.remove(0);
                slot.reset();
                frames.add(slot);
                filledCount--;
            }

            slot = frames.get(filledCount);
            slot.ensureTexture(width, height);
            frameRenderer.use();
            frameRenderer.bindTexture(frameRenderer.getSamplerName(), textureHolder);

            // Copies the external texture into the slot's frame buffer, so the frame survives
            // later decodes.
            frameRenderer.draw(slot.frame);

            frameRenderer.unuse();

            slot.srcTimeUs = frameTimeUs;
            if (frameTimeUs == firstFrameTimeUs)
                slot.srcFirstFrame = true;
            filledCount++;
        } while (frameTimeUs < timeUs);
    }

    private boolean awaitingTexture;

    /**
     * True when timeUs lies within the buffered range. It is also true when timeUs is after the
     * range but the last slot is the stream's final frame, or before the range but the first slot
     * is the clip's first frame.
     */
    private boolean isFrameBuffered(long timeUs) {
        if (filledCount > 0) {
            if (timeUs >= frames.get(0).srcTimeUs && timeUs <= frames.get(filledCount - 1).srcTimeUs)
                return true;
            if (timeUs > frames.get(filledCount - 1).srcTimeUs && frames.get(filledCount - 1).srcLastFrame)
                return true;
            return timeUs < frames.get(0).srcTimeUs && frames.get(0).srcFirstFrame;
        } else
            return false;
    }

    private void renderFrame(Bindable target, long timeUs) {
        searchKey.srcTimeUs = timeUs;

        // On a miss, the slot before the insertion point is the floor frame, or slot 0 when time
        // precedes it. Example: buffered times 100, 200, 300 and time 250 give -3, then insertion
        // point 2, then slot 1 (200). A time past an end-of-stream frame lands on the last filled
        // slot, because reset slots hold MAX_VALUE.
        int pos = Collections.binarySearch(frames, searchKey, timeComparator);
        if (pos < 0) {
            pos = -pos - 1;
            if (pos == 0) {
                pos = 0;
            } else {
                pos = pos - 1;
            }
        }

        FrameSlot slot = frames.get(pos);

        renderer.use();
        renderer.bindTexture(renderer.getSamplerName(), slot.frame.getTexture());
        renderer.draw(target);
        renderer.unuse();
    }

    @Override
    public void renderFrame(ExportConfig config, Bindable target, long timeUs) {
        // Every later step works in source time, so a subclass that changes mapTime changes the
        // timeline and nothing else.
        timeUs = mapTime(timeUs);

        if (isFrameBuffered(timeUs)) {
            long startMs = System.currentTimeMillis();
            renderFrame(target, timeUs);
            renderCostMs += System.currentTimeMillis() - startMs;
        } else {
            long startMs = System.currentTimeMillis();

            fillBuffer(timeUs);
            fillCostMs += System.currentTimeMillis() - startMs;

            startMs = System.currentTimeMillis();
            renderFrame(target, timeUs);
            renderCostMs += System.currentTimeMillis() - startMs;
        }
    }

    @Override
    public void prepareRender(EglCore eglCore, ExportConfig config, final int width, final int height) {
        // Four bytes per RGBA pixel. The pool holds as many frames as fit in the currently free
        // heap, with at least one. Example: 1920×1080 needs 8294400 bytes, and 256 MiB free gives
        // 32 slots.
        long memPerFrameTexture = width * height * 4;
        Runtime runtime = Runtime.getRuntime();
        long availMem = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        maxBufferSize = (int) Math.max(1, availMem / memPerFrameTexture);

        String initInfo = "init: maxBufferSize->" + maxBufferSize +
                " memPer->" + memPerFrameTexture +
                " maxAvai->" + availMem;

        frames.clear();
        // Every slot starts reset, with srcTimeUs at Long.MAX_VALUE.
        CollectionUtils.fillFromFactory(frames, maxBufferSize, FrameSlot::new);

        frameRenderer.ensureReady();
        frameRenderer.setViewport(0, 0, width, height);

        this.width = width;
        this.height = height;

        textureHolder.applyParams(null);

        renderer.ensureReady();
        renderer.setViewport(0, 0, width, height);

        try {
            decoder = new BaseDecoder(source);
            workerThread = new HandlerThread("VideoRenderer st");
            workerThread.start();

            Handler handler = new Handler(workerThread.getLooper());
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Exception[] throwable = new Exception[]{null};

            // initSurface runs on the HandlerThread. The latch blocks until it has finished, and
            // any exception it stored is rethrown below.
            handler.post(() -> {
                try {
                    decoder.initSurface(textureHolder.id());
                } catch (Exception e) {
                    throwable[0] = e;
                }
                countDownLatch.countDown();
            });

            countDownLatch.await();

            if (throwable[0] != null)
                throw throwable[0];

            decoder.createDecoder();

            // Decoding once from 0 finds the first frame's timestamp; 0 is used when no frame
            // decodes.
            decoder.seekTo(0);
            if (!decoder.decodeFrame())
                firstFrameTimeUs = 0;
            else
                firstFrameTimeUs = decoder.getCurrentTimeUs();

            // Blocks fillBuffer between a decoded output buffer and its arrival on the surface.
            decoder.setFrameCallback(new BaseDecoder.FrameCallback() {
                AtomicInteger counter = new AtomicInteger(0);

                @Override
                public boolean onOutputBuffer(BaseDecoder codec, ByteBuffer buffer, MediaCodec.BufferInfo info) {
                    synchronized (frameLock) {
                        awaitingTexture = true;
                    }
                    return true;
                }

                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (frameLock) {
                        awaitingTexture = false;
                        frameLock.notifyAll();
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Cost counters restart on each prepare.
        fillCostMs = 0;
        renderCostMs = 0;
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

        renderer.unuse();
        renderer.destroy();

        for (FrameSlot slot : frames)
            slot.releaseTexture();

        // quitSafely lets messages already queued on the thread run before it stops.
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        // GMT keeps the time-zone offset out of the formatted durations, which are millisecond
        // counts rather than clock times.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = new Date();

        date.setTime(fillCostMs);
        String fillBefore = sdf.format(date);

        date.setTime(renderCostMs);
        String renderFrameCostStr = sdf.format(date);

        String result = "DEBUG_TIME_OVERHEAD: fillBefore->" + fillBefore +
                " renderFrameCostStr->" + renderFrameCostStr;
    }

    /**
     * Identity by default, so frames are looked up at the requested time.
     */
    protected long mapTime(long srcTimeUs) {
        return srcTimeUs;
    }

    /**
     * One pooled offscreen frame buffer, with the source time of the frame it holds and flags for
     * the clip's first and last frames.
     */
    private static class FrameSlot {
        FrameBuffer frame;
        long srcTimeUs;
        boolean srcFirstFrame;
        boolean srcLastFrame;

        FrameSlot() {
            reset();
        }

        /**
         * Recreates the frame buffer only when it is missing or its size differs, and throws if
         * creation fails.
         */
        void ensureTexture(int w, int h) {
            if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
                if (frame != null) {
                    FrameBuffer.destroyFrameBuffer(frame);
                    frame = null;
                }
                frame = FrameBuffer.createWithColorTexture(w, h);
                if (frame == null || !frame.hasFrameBuffer())
                    throw new RuntimeException("???");
            }
        }

        void releaseTexture() {
            if (frame != null) {
                FrameBuffer.destroyFrameBuffer(frame);
                frame = null;
            }
            reset();
        }

        /**
         * Clears the slot's time and flags but keeps its frame buffer; Long.MAX_VALUE makes a
         * reset slot sort after filled ones.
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
