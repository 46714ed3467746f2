/*
 * Renders frames with OpenGL and encodes them, with optional AAC audio, into an MP4 at a temporary
 * path renamed to the destination on success. A render thread has the FrameRenderer draw each
 * frame into one of ten offscreen framebuffers. An encode thread, whose EGL context shares the
 * render context, draws finished framebuffers into the H.264 encoder's input surface, muxes the
 * output and feeds audio up to each frame's timestamp. The threads hand slots round a ring under
 * frameLock, and a slot flagged lastFrame ends both loops. The event thread waits for both
 * workers, then resets state and calls the listener.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.prilaren.aecommon.FileUtil;
import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.filter2.Texture2DFilter;
import com.prilaren.vavcomposition.gl2.FrameBuffer;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.util.MainHandlers;
import com.prilaren.vavcomposition.utils.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("all")
public class GlVideoExporter {
    private static final String TAG = "GLVideoExporterBak";
    private static final boolean ENABLE_FRAME_DUMP = false;
    private static final boolean ENABLE_RENDER_LOG = true;


    /**
     * When true, the per-frame audio loop stops feeding while the audio track exists but the video
     * track does not yet, a state in which the muxer has not started.
     */
    private static final boolean ENABLE_AUDIO_SYNC = true;

    /**
     * Lifecycle: start moves IDLE to RUNNING, cancel moves RUNNING to CANCELING, and the
     * event-thread task queued by postResult returns to IDLE after both workers finish. destroy
     * moves IDLE to ABANDONED, after which start and cancel throw.
     */
    private static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_CANCELING = 2, STATE_ABANDONED = 3;
    /**
     * Passed to MediaCodec's dequeue calls, which take their timeout in microseconds, so each wait
     * lasts at most 1000 µs.
     */
    private static final long DEQUEUE_TIMEOUT_MS = 1000;
    private static final String AAC_MIME = "audio/mp4a-latm";

    // gl 同步函数使用
    private static final boolean DEBUG_GL_SYNC = GlUtil.isFenceSyncSupported();
    private final Date date = new Date();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    {
        // With a GMT zone, formatting a millisecond count gives elapsed time without a local
        // offset, e.g. 65000 ms prints as 00:01:05.000; a day or more wraps around.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }


    /**
     * Monitor guarding state transitions; the render loop and isDestroyed read the volatile field
     * without it.
     */
    private final int[] stateLock = new int[0];
    private volatile int state = STATE_IDLE;

    /**
     * Guards the fence passed from render thread to encode thread: the renderer creates syncObject
     * after each frame and sets syncPending, and the encoder waits on it, deletes it and clears
     * the flag.
     */
    private final int[] glSyncLock = new int[0];
    private long syncObject;
    private boolean syncPending;

    /**
     * Set by the encode thread when setup fails or an unexpected error occurs; the render loop
     * checks it at the top of each iteration and while waiting for a slot, and stops. cancel does
     * not set it.
     */
    private volatile boolean canceled;
    private ExportListener listener;
    private final ExecutorService eventExecutor;
    private final ExecutorService renderExecutor;
    private final ExecutorService encodeExecutor;
    private final EglCore renderEgl;
    private final EglCore encodeEgl;
    private EGLSurface renderEglSurface;
    private EGLSurface encoderEglSurface;
    private final FrameRenderer renderer;
    private final AudioInput audioSource;
    private MediaMuxer muxer;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    /**
     * Ring of BUFFER_COUNT reusable slots built once in the constructor; their framebuffers are
     * allocated lazily by the render thread.
     */
    private final List<FrameSlot> frameSlots;
    private final ReentrantLock frameLock = new ReentrantLock();
    private final Condition slotReleased = frameLock.newCondition();
    private final Condition frameReady = frameLock.newCondition();
    private final int BUFFER_COUNT = 10;
    /**
     * Slot the render thread last claimed, under frameLock; -1 means none yet, and
     * Integer.MAX_VALUE means rendering has ended, which lets the encoder take every remaining
     * slot.
     */
    private int renderIndex = -1;
    /**
     * Slot the encode thread last took, under frameLock; the render thread never claims this slot,
     * so it is not overwritten while being drawn into the encoder.
     */
    private int encodeIndex = -1;

    private Future<?> renderFuture;
    private Future<?> encodeFuture;

    /**
     * Used only on the encode thread to draw a slot's texture into the encoder surface; set up in
     * the encode task and destroyed in releaseResources.
     */
    private final Texture2DFilter glProgram = new Texture2DFilter();

    private ExportConfig params;
    private MediaCodec.BufferInfo videoBufferInfo;
    /**
     * Set by whichever drain method adds the last expected track and starts the muxer;
     * releaseResources calls stop only when it is set.
     */
    private boolean muxerStarted = false;
    private int videoTrack = -1;
    private ByteBuffer[] videoOutputBuffers = null;

    private AudioFormat audioFormat;
    private MediaCodec.BufferInfo audioBufferInfo;
    private int audioTrack = -1;
    /**
     * Audio frames queued to the audio encoder so far in this run; the next audio presentation
     * time is derived from it.
     */
    private int audioSamplesWritten;
    private ByteBuffer[] audioOutputBuffers = null;


    /**
     * Per-run timings in milliseconds, reset by start, accumulated by the workers and formatted by
     * postResult.
     */
    private long startTimeMs;
    private long renderTimeMs;
    private long swapTimeMs;
    private long muxTimeMs;
    private long audioEncMuxTimeMs;


    /**
     * The encode context is created sharing the render context, which lets the encode thread
     * sample textures rendered on the render thread. Each context is made current only on its own
     * single-thread executor.
     */
    public GlVideoExporter(@NonNull FrameRenderer renderer, AudioInput audioSource) {
        this.renderEgl = new EglCore(null, 1);
        this.encodeEgl = new EglCore(renderEgl.getEglContext(), 1);
        this.renderer = renderer;
        this.audioSource = audioSource;

        // The event thread runs setup plus progress and end callbacks; render and encode work each
        // get a dedicated thread, so each EGL context stays bound to one thread.
        eventExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName("Export Event");
            return thread;
        });
        renderExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName("Export Render");
            return thread;
        });
        encodeExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName("Export Enc&Mux");
            return thread;
        });

        frameSlots = new ArrayList<>(BUFFER_COUNT);
        for (int i = 0; i < BUFFER_COUNT; i++) {
            frameSlots.add(new FrameSlot());
        }
    }

    /**
     * Throws once destroy has run; called first by start and cancel.
     */
    private void checkNotAbandoned() {
        synchronized (stateLock) {
            if (state == STATE_ABANDONED) {
                throw new IllegalStateException("abandoned.");
            }
        }
    }

    /**
     * Pulls audio encoder output until end of stream (returns true) or until there is nothing more
     * to do now (returns false). The first format change adds the audio track and, if the video
     * track already exists, starts the muxer and keeps draining; otherwise it returns and output
     * waits in the encoder. Codec-config buffers are released without muxing, and a
     * buffers-changed event returns false without refreshing audioOutputBuffers.
     */
    private boolean drainAudioEncoder() {
        while (true) {
            int audioBufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, DEQUEUE_TIMEOUT_MS);
            if (audioBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                return false;
            } else if (audioBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                return false;
            } else if (audioBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (audioTrack >= 0) {
                    throw new RuntimeException("audio encoder changed its output format again?");
                }
                // MediaMuxer accepts tracks only before start, so a format change after the muxer
                // has started cannot be handled.
                if (muxerStarted) {
                    throw new RuntimeException("???");
                }
                MediaFormat newFormat = audioEncoder.getOutputFormat();
                audioOutputBuffers = audioEncoder.getOutputBuffers();
                audioTrack = muxer.addTrack(newFormat);

                // The muxer starts only once both tracks exist; whichever drain method adds the
                // second track starts it.
                if (videoTrack != -1) {
                    muxer.start();
                    muxerStarted = true;
                } else {
                    return false;
                }
            } else if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                audioEncoder.releaseOutputBuffer(audioBufferIndex, false);
                return false;
            } else {
                // normal flow : buffer index >= 0
                ByteBuffer audioBuffer = audioOutputBuffers[audioBufferIndex];
                MediaCodec.BufferInfo bufferInfo = audioBufferInfo;
                // Zero-size buffers are released without being written, but their flags are still
                // checked for end of stream.
                if (bufferInfo.size != 0) {
                    muxer.writeSampleData(audioTrack, audioBuffer, bufferInfo);
                }
                audioEncoder.releaseOutputBuffer(audioBufferIndex, false);

                if (((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
                    return true;
                }
            }
        }
    }

    /**
     * Same pattern as drainAudioEncoder for the video encoder: true on end of stream; false when
     * no output is ready, after a codec-config buffer, or when the muxer cannot start yet. Unlike
     * the audio path, a buffers-changed event refreshes the array and keeps draining.
     */
    private boolean drainVideoEncoder() {
        while (true) {
            // Video output stays queued in the encoder until the muxer has started.
            if (videoTrack >= 0 && !muxerStarted) {
                return false;
            }
            int outIndex = videoEncoder.dequeueOutputBuffer(videoBufferInfo, DEQUEUE_TIMEOUT_MS);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                videoOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new RuntimeException("???");
                }
                MediaFormat newFormat = videoEncoder.getOutputFormat();
                videoOutputBuffers = videoEncoder.getOutputBuffers();
                videoTrack = muxer.addTrack(newFormat);

                // With audio expected, the muxer waits for the audio track; until then later calls
                // return at the top of the loop and video output stays queued in the encoder.
                if (!params.hasAudio || audioTrack != -1) {
                    muxer.start();
                    muxerStarted = true;
                } else {
                    return false;
                }
            } else if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                videoEncoder.releaseOutputBuffer(outIndex, false);
                return false;
            } else { // normal flow
                ByteBuffer outputBuffer = videoOutputBuffers[outIndex];
                MediaCodec.BufferInfo bufferInfo = videoBufferInfo;
                if (bufferInfo.size != 0) {
                    muxer.writeSampleData(videoTrack, outputBuffer, bufferInfo);
                    final long ptUs = videoBufferInfo.presentationTimeUs;

                    // Progress goes to the event thread with the sample timestamp and total
                    // duration, both in microseconds, so the listener is not called from the
                    // encode thread.
                    eventExecutor.execute(() -> {
                        listener.onProgress(ptUs, params.durationUs);
                    });
                }
                videoEncoder.releaseOutputBuffer(outIndex, false);

                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    // wraps and rethrows the given throwable
    static void rethrow(Throwable e) {
        throw new RuntimeException(e);
    }

    /**
     * Queues the end report on the event thread. That task blocks on both futures, so the listener
     * hears of the end only after the render and encode tasks return; the futures are assigned by
     * the setup task on the same single event thread, so they are set before this task reads them.
     * If either task threw, the wrapped exception escapes on the event thread and the state reset
     * and onEnd are skipped. State is IDLE again before onEnd runs.
     */
    private void postResult(int code, String msg, Throwable e) {
        final EndCause cause = new EndCause(code, msg, e);

        eventExecutor.execute(() -> {
            try {
                renderFuture.get();
                renderFuture = null;
                encodeFuture.get();
                encodeFuture = null;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            synchronized (stateLock) {
                state = STATE_IDLE;
            }
            if (ENABLE_RENDER_LOG) {
                String log = "DEBUG_EXPORT_TIME_COST: " + params;
            }
            // Durations are set as epoch milliseconds so the GMT formatter prints elapsed time,
            // e.g. renderTimeMs 1500 gives 00:00:01.500.
            date.setTime(renderTimeMs);
            if (ENABLE_RENDER_LOG) {
                String log = "DEBUG_EXPORT_TIME_COST: vRender->" + timeFormat.format(date);
            }
            date.setTime(swapTimeMs);
            if (ENABLE_RENDER_LOG) {
                String log = "DEBUG_EXPORT_TIME_COST: vSwap->" + timeFormat.format(date);
            }
            date.setTime(muxTimeMs);
            if (ENABLE_RENDER_LOG) {
                String log = "DEBUG_EXPORT_TIME_COST: vMux->" + timeFormat.format(date);
            }
            date.setTime(audioEncMuxTimeMs);
            if (ENABLE_RENDER_LOG) {
                String log = "DEBUG_EXPORT_TIME_COST: aEncMux->" + timeFormat.format(date);
            }
            // Total is wall-clock time since start, including setup and final draining.
            date.setTime(System.currentTimeMillis() - startTimeMs);
            if (ENABLE_RENDER_LOG) {
                String log = "DEBUG_EXPORT_TIME_COST: total->" + timeFormat.format(date);
            }
            listener.onEnd(params, cause, null);
        });
    }

    /**
     * Runs on the encode thread, where encodeEgl is current, and handles partial setup by touching
     * only resources that exist. Slot framebuffers are freed under frameLock, and only when the
     * encoder EGL surface exists, before that surface is detached and released. The muxer is
     * stopped only if started, since MediaMuxer.stop on an unstarted muxer throws.
     */
    private void releaseResources() {
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder.release();
            audioEncoder = null;
        }
        if (glProgram.isInitialized()) {
            glProgram.unuse();
            glProgram.destroy();
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }
        if (encoderEglSurface != null) {
            frameLock.lock();
            try {
                for (FrameSlot fs : frameSlots) {
                    fs.releaseSurface();
                }
            } finally {
                frameLock.unlock();
            }
            encodeEgl.makeNothingCurrent();
            encodeEgl.releaseSurface(encoderEglSurface);
            encoderEglSurface = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
    }

    /**
     * Allowed only from IDLE; a repeat call does nothing and a call while running or canceling
     * throws. Each EGL core is released by a task on its own thread before the executors shut
     * down, and shutdown still runs those queued tasks.
     */
    public void destroy() {
        synchronized (stateLock) {
            if (state != STATE_ABANDONED) {
                if (state == STATE_IDLE) {
                    state = STATE_ABANDONED;
                    renderExecutor.execute(renderEgl::release);
                    encodeExecutor.execute(encodeEgl::release);
                    renderExecutor.shutdown();
                    encodeExecutor.shutdown();
                    eventExecutor.shutdown();
                } else {
                    throw new IllegalStateException("must stop running before destroy.");
                }
            }
        }
    }


    /**
     * Reads the volatile state without locking.
     */
    public boolean isDestroyed() {
        return state == STATE_ABANDONED;
    }

    /**
     * Only a RUNNING export becomes CANCELING; from IDLE this does nothing. The render thread then
     * renders one last frame flagged lastFrame, and the encode thread finishes, deletes the
     * temporary file and reports code 1001.
     */
    public void cancel() {
        checkNotAbandoned();
        synchronized (stateLock) {
            if (state == STATE_CANCELING) return;
            if (state == STATE_RUNNING) {
                state = STATE_CANCELING;
            }
        }
    }

    /**
     * Encoder input surface created after configure; encoderEglSurface wraps it and
     * releaseResources releases it.
     */
    private Surface inputSurface;

    /**
     * Throws unless IDLE. Per-run fields are reset on the caller's thread, then the event thread
     * resets the ring indices and submits the render and encode tasks; the method returns without
     * waiting for either.
     */
    public void start(@NonNull ExportConfig params, @NonNull ExportListener listener) {
        checkNotAbandoned();
        synchronized (stateLock) {
            if (state != STATE_IDLE) {
                throw new IllegalStateException("already running.");
            }
            state = STATE_RUNNING;
        }
        this.listener = listener;
        this.params = params;
        this.canceled = false;
        this.startTimeMs = System.currentTimeMillis();
        this.renderTimeMs = 0;
        this.swapTimeMs = 0;
        this.muxTimeMs = 0;
        this.audioEncMuxTimeMs = 0;

        eventExecutor.execute(() -> {
            frameLock.lock();
            try {
                // encodeIndex starts at BUFFER_COUNT - 1 so both threads' first slot is 0: render
                // takes (-1 + 1) % 10 = 0 and encode takes (9 + 1) % 10 = 0, and the encoder waits
                // until rendering has moved past slot 0.
                renderIndex = -1;
                encodeIndex = BUFFER_COUNT - 1;
            } finally {
                frameLock.unlock();
            }
            renderFuture = renderExecutor.submit(() -> {
                // The 2x2 offscreen surface only gives the render context something to be current
                // on; frames are drawn into the slot framebuffers.
                renderEglSurface = renderEgl.createOffscreenSurface(2, 2);
                renderEgl.makeCurrent(renderEglSurface);

                // Truncated to whole microseconds, e.g. 30 fps gives 33333 µs.
                final long FRAME_DURATION_US = (long) (1000_000d / params.videoFrameRate);

                final long durationUs = params.durationUs;
                final int renderW = params.videoWidth;
                final int renderH = params.videoHeight;
                long presentationTimeUs = 0;

                try {
                    renderer.prepareRender(renderEgl, params, renderW, renderH);
                } catch (Throwable e) {
                    // On preparation failure slot 0 carries the error as the last frame and
                    // renderIndex becomes Integer.MAX_VALUE, so the encoder, whose first slot is
                    // 0, stops waiting, sees the error and reports code 1004.
                    frameLock.lock();
                    try {
                        FrameSlot first = frameSlots.get(0);
                        first.error = e;
                        first.lastFrame = true;
                        renderIndex = Integer.MAX_VALUE;
                        frameReady.signalAll();
                    } finally {
                        frameLock.unlock();
                    }
                    renderEgl.makeNothingCurrent();
                    renderEgl.releaseSurface(renderEglSurface);
                    renderEglSurface = null;
                    return;
                }

                // do render frame
                while (!canceled) {
                    // Claims the next ring slot, waiting while it is the one the encoder holds;
                    // the 100 ms timed wait lets a set canceled flag end the loop. E.g. with
                    // renderIndex 8 and encodeIndex 9 the renderer waits for the encoder to move
                    // on, so at most eight finished frames queue ahead of it.
                    int randerIdx;
                    boolean stop = false;
                    FrameSlot slot;
                    frameLock.lock();
                    try {
                        randerIdx = (renderIndex + 1) % BUFFER_COUNT;
                        while (!canceled && randerIdx == encodeIndex) {
                            try {
                                slotReleased.await(100, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException ignored) {
                                break;
                            }
                        }

                        if (canceled) {
                            // break将会unlock
                            break;
                        }
                        // Publishing the new index tells the encoder that the previous slot is
                        // finished and may be taken.
                        renderIndex = randerIdx;
                        slot = frameSlots.get(randerIdx);
                        frameReady.signalAll();
                    } finally {
                        frameLock.unlock();
                    }
                    // do render
                    if (presentationTimeUs >= durationUs || state == STATE_CANCELING) {
                        if (presentationTimeUs > durationUs) {
                            presentationTimeUs = durationUs;
                        }
                        stop = true;
                    }
                    // These writes happen after the lock is released; the encoder reads them only
                    // after the renderer next takes frameLock to claim a slot or set
                    // Integer.MAX_VALUE, which orders the writes before the reads.
                    slot.presentationTimeUs = presentationTimeUs;
                    slot.lastFrame = stop;
                    slot.error = null;
                    try {
                        // A frame buffer that cannot be made ends the export as a render error
                        // (the encoder reports it), instead of leaving the encoder waiting.
                        slot.ensureSurface(renderW, renderH);
                        slot.surface.begin();
                        // Clears to transparent black, since a reused slot still holds an earlier
                        // frame.
                        GLES20.glClearColor(0, 0, 0, 0);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        // 记录渲染开始时间 for debug
                        long renderStart = System.currentTimeMillis();

                        // 渲染一帧
                        GlUtil.checkGlError("export before render");
                        renderer.renderFrame(params, slot.surface, presentationTimeUs);
                        GlUtil.checkGlError("export after render");
                        // With fence support, a fence the encoder has not consumed is deleted and
                        // a new one placed after this frame's commands, flushed so it reaches the
                        // GPU; the encoder waits on it before sampling. Without it, glFinish
                        // blocks until rendering completes.
                        if (DEBUG_GL_SYNC) {
                            synchronized (glSyncLock) {
                                if (syncPending) {
                                    {
                                        String log = "reqPlayFrame: before glDeleteSync syncObj->" + syncObject + " isSync->" + GLES30.glIsSync(syncObject);
                                    }
                                    GLES30.glDeleteSync(syncObject);
                                    {
                                        String log = "reqPlayFrame: syncObj->" + syncObject + " isSync->" + GLES30.glIsSync(syncObject);
                                    }
                                    syncPending = false;
                                }

                                syncObject = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                                // glFenceSync returns 0 on failure; syncPending then stays false
                                // and the encoder skips its wait.
                                if (syncObject != 0) {
                                    GLES20.glFlush();
                                    syncPending = true;

                                } else {
                                    {
                                        String log = "reqPlayFrame: glFenceSync failed." + GlUtil.hasGlError("after glFenceSync");
                                    }
                                }
                            }
                        } else {
                            GLES20.glFinish();
                        }

                        // The measured cost includes the fence or glFinish step.
                        long renderCost = System.currentTimeMillis() - renderStart;
                        renderTimeMs += renderCost;

                        // The renderer must leave the render surface current; otherwise this frame
                        // ends the export as a render error.
                        if (!renderEgl.isCurrent(renderEglSurface)) {
                            throw new RuntimeException("renderer change gl context.");
                        }
                    } catch (Throwable throwable) {
                        // Any render failure makes this slot the last frame carrying the error,
                        // which the encode thread reports as code 1004 after ending the encoder.
                        stop = true;
                        slot.lastFrame = true;
                        slot.error = throwable;
                    }

                    // Integer.MAX_VALUE lets the encoder take every remaining slot, ending at this
                    // one.
                    if (stop) {
                        // 最后一帧, 停止
                        frameLock.lock();
                        try {
                            renderIndex = Integer.MAX_VALUE;
                            frameReady.signalAll();
                        } finally {
                            frameLock.unlock();
                        }
                        break;
                    } else {
                        // 不是最后一帧, 设置时间戳下一帧渲染
                        presentationTimeUs += FRAME_DURATION_US;
                    }

                }

                // A failure in renderer.release is posted to the main thread as an ErrorRethrower
                // instead of ending this task, so the render future completes normally and
                // postResult can still deliver the end.
                try {
                    renderer.release();
                } catch (Throwable throwable) {
                    MainHandlers.MAIN.post(new ErrorRethrower(throwable));
                }
                renderEgl.makeNothingCurrent();
                renderEgl.releaseSurface(renderEglSurface);
                renderEglSurface = null;
            });
            encodeFuture = encodeExecutor.submit(() -> {
                // The muxer writes to the destination path plus a random UUID suffix; only a run
                // still RUNNING and free of render errors renames it to destPath.
                String tempDestPath = params.destPath + "_" + UUID.randomUUID().toString();

                // Reset per run because the drain methods use -1 to tell whether each track has
                // been added.
                audioTrack = -1;
                videoTrack = -1;
                muxerStarted = false;

                try

                {
                    // A failed parent-directory check is raised as FileNotFoundException so it
                    // takes the same code 1002 path as a muxer creation failure.
                    try {
                        if (!FileUtil.ensureParentDir(params.destPath)) {
                            throw new FileNotFoundException(params.destPath);
                        }
                        FileUtils.createFile(tempDestPath);
                        muxer = new MediaMuxer(tempDestPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    } catch (IOException e) {
                        // Each setup failure releases what was created, sets canceled so the
                        // render loop stops at its next check, and reports its code.
                        releaseResources();
                        this.canceled = true;
                        postResult(1002, "创建MediaMuxer失败，检查输出路径是否存在且具有访问权限", e);
                        return;
                    }


                    try {
                        videoEncoder = MediaCodec.createEncoderByType("video/avc");
                    } catch (IOException e) {
                        releaseResources();
                        this.canceled = true;
                        postResult(1003, "创建编码器失败", e);
                        return;
                    }
                    // Surface color format means frames reach the encoder through its input
                    // surface, not byte buffers.
                    MediaFormat formatVideo = MediaFormat.createVideoFormat("video/avc",
                            params.videoWidth, params.videoHeight);
                    formatVideo.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    formatVideo.setInteger(MediaFormat.KEY_BIT_RATE, params.videoBitRate);
                    formatVideo.setFloat(MediaFormat.KEY_FRAME_RATE, params.videoFrameRate);
                    formatVideo.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, params.videoIFrameInterval);
                    // Exceptions from configure or from the 200 ms pause after it are both
                    // reported as a configure failure, code 1003.
                    try {
                        videoEncoder.configure(formatVideo, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        Thread.sleep(200);
                    } catch (Exception e) {
                        String log = "runExport: " + params;

                        releaseResources();
                        this.canceled = true;
                        postResult(1003, "编码器配置失败， " +
                                "尝试减小尺寸，降低码率,在导出前释放其他硬件解码器资源占用。", e);
                        return;
                    }

                    // MediaCodec allows createInputSurface only between configure and start.
                    inputSurface = videoEncoder.createInputSurface();

                    try {
                        videoEncoder.start();
                        Thread.sleep(200);
                    } catch (Exception e) {
                        releaseResources();
                        this.canceled = true;
                        postResult(1003, "编码器start失败???", e);
                        return;
                    }

                    // Drawing into this window surface and swapping it delivers each frame to the
                    // video encoder.
                    encoderEglSurface = encodeEgl.createWindowSurface(inputSurface);
                    encodeEgl.makeCurrent(encoderEglSurface);
                    glProgram.ensureReady();
                    glProgram.use();
                    glProgram.setViewport(0, 0, params.videoWidth, params.videoHeight);


                    videoBufferInfo = new MediaCodec.BufferInfo();

                    // Audio setup runs only when params.hasAudio; the encoder format is built from
                    // the AudioInput's format.
                    if (params.hasAudio) {
                        try {
                            audioFormat = audioSource.getFormat();
                        } catch (Exception e) {
                            releaseResources();
                            this.canceled = true;
                            postResult(1004, "audioInput init error.", e);
                            return;
                        }
                        MediaFormat formatAudio = MediaFormat.createAudioFormat(AAC_MIME,
                                audioFormat.getSampleRate(), audioFormat.getChannelCount());
                        formatAudio.setInteger(MediaFormat.KEY_AAC_PROFILE,
                                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        formatAudio.setInteger(MediaFormat.KEY_CHANNEL_MASK, audioFormat.getChannelMask());
                        formatAudio.setInteger(MediaFormat.KEY_BIT_RATE, params.audioBitRate);
                        // KEY_PCM_ENCODING exists only from API 24, so it is set only there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            formatAudio.setInteger(MediaFormat.KEY_PCM_ENCODING, audioFormat.getPcmEncoding());
                        }
                        formatAudio.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioFormat.getChannelCount());
                        // Room for 1024 audio frames, e.g. 4096 bytes at 4 bytes per frame.
                        formatAudio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * audioFormat.getBytesPerFrame());
                        try {
                            audioEncoder = MediaCodec.createEncoderByType(AAC_MIME);
                        } catch (Exception e) {
                            releaseResources();
                            this.canceled = true;
                            postResult(1003, "audio mediaCodec create failed.", e);
                            return;
                        }
                        try {
                            audioEncoder.configure(formatAudio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        } catch (Exception e) {
                            releaseResources();
                            this.canceled = true;
                            postResult(1003, "audio mediaCodec configure failed.", e);
                            return;
                        }
                        try {
                            audioEncoder.start();
                            Thread.sleep(200);
                        } catch (Exception e) {
                            releaseResources();
                            this.canceled = true;
                            postResult(1003, "audio mediaCodec start failed.", e);
                            return;
                        }
                        // Starting at zero frames makes the first audio timestamp 0.
                        audioSamplesWritten = 0;
                        audioBufferInfo = new MediaCodec.BufferInfo();
                    }
                    FrameSlot slot;

                    // do encode
                    do {
                        // Takes the next slot once the renderer has claimed one and is not still
                        // drawing that slot; after rendering ends renderIndex is Integer.MAX_VALUE
                        // and the wait no longer blocks. The await has no timeout, so it relies on
                        // the renderer signalling frameReady on each claim and at its end.
                        int encIdx;
                        frameLock.lock();
                        try {
                            encIdx = (encodeIndex + 1) % BUFFER_COUNT;
                            while (!(renderIndex != -1 && encIdx != renderIndex)) {
                                try {
                                    frameReady.await();
                                } catch (InterruptedException ex) {
                                    break;
                                }
                            }
                            encodeIndex = encIdx;
                            slot = frameSlots.get(encIdx);
                            // Wakes a renderer blocked on the slot the encoder held until now.
                            slotReleased.signalAll();
                        } finally {
                            frameLock.unlock();
                        }

                        // glWaitSync makes this context's GPU work wait for the render fence
                        // without blocking the thread; deleting it and clearing the flag keeps the
                        // renderer from deleting it again.
                        if (DEBUG_GL_SYNC) {
                            boolean pending;
                            synchronized (glSyncLock) {
                                pending = syncPending;
                                if (pending) {
                                    {
                                        String log = "requestRenderToPreview: before glWaitSync syncObj->" + syncObject + " isSync->" + GLES30.glIsSync(syncObject);
                                    }
                                    GLES30.glWaitSync(syncObject, 0, GLES30.GL_TIMEOUT_IGNORED);
                                    {
                                        String log = "requestRenderToPreview: after glWaitSync syncObj->" + syncObject + " isSync->" + GLES30.glIsSync(syncObject);
                                    }
                                    {
                                        String log = "requestRenderToPreview: before glDeleteSync syncObj->" + syncObject + " isSync->" + GLES30.glIsSync(syncObject);
                                    }
                                    GLES30.glDeleteSync(syncObject);
                                    { String log = "requestRenderToPreview: after glDeleteSync syncObj->" + syncObject + " isSync->" + GLES30.glIsSync(syncObject); }

                                    syncPending = false;
                                }
                            }
                        }

                        // 当前帧没有渲染错误
                        if (slot.error == null) {
                            // gl txt -> gl surface -> mediaCodec input surface -> encoded video track
                            glProgram.bindTexture(glProgram.getSamplerName(), slot.surface.getTexture());
                            glProgram.draw(null);
                            // EGL presentation time is in nanoseconds, e.g. 33333 µs becomes
                            // 33,333,000 ns.
                            encodeEgl.setPresentationTime(encoderEglSurface, slot.presentationTimeUs * 1000);
                            long now = System.currentTimeMillis();
                            encodeEgl.swapBuffers(encoderEglSurface);
                            swapTimeMs += System.currentTimeMillis() - now;

                            now = System.currentTimeMillis();
                            // Draining after every frame keeps encoder output moving; the
                            // end-of-stream result is ignored here.
                            drainVideoEncoder();
                            muxTimeMs += System.currentTimeMillis() - now;

                            if (params.hasAudio) {
                                now = System.currentTimeMillis();
                                long audioPt;
                                // 音频写到当前视频帧的时间戳为止
                                while (true) {
                                    // Audio time follows from frames queued, e.g. 22050 frames at
                                    // 44100 Hz gives 500,000 µs; the long cast keeps the product
                                    // from overflowing int once more than 2147 frames are written.
                                    audioPt = (1000_000 * (long) audioSamplesWritten / audioFormat.getSampleRate());

                                    // Audio is fed until its clock reaches this video frame's
                                    // timestamp, so the frame at 0 feeds none.
                                    if (!(audioPt < slot.presentationTimeUs)) {
                                        break;
                                    }

                                    if (ENABLE_AUDIO_SYNC) {
                                        if (audioTrack >= 0 && videoTrack < 0) {
                                            break;
                                        }
                                    }
                                    // If no input buffer frees up within the timeout, feeding
                                    // resumes at the next video frame.
                                    int inputBufIndex = audioEncoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_MS);
                                    if (inputBufIndex < 0) {
                                        break;
                                    }
                                    ByteBuffer inputBuffer = audioEncoder.getInputBuffers()[inputBufIndex];
                                    inputBuffer.position(0);
                                    int maxFrames = inputBuffer.capacity() / audioFormat.getBytesPerFrame();
                                    // fillBuffer reports through b[0] a size used as a byte count:
                                    // it is queued as the buffer size and divided by bytesPerFrame
                                    // to count frames.
                                    int[] b = new int[]{0};
                                    audioSource.fillBuffer(params, inputBuffer, b, audioPt);

                                    int bufferFrames = b[0];

                                    audioEncoder.queueInputBuffer(inputBufIndex, 0, bufferFrames, audioPt, 0);

                                    // One drain pass follows each queued buffer. The clock then
                                    // advances, e.g. 4096 bytes at 4 bytes per frame adds 1024
                                    // frames, and an empty read adds maxFrames so the loop still
                                    // moves forward.
                                    drainAudioEncoder();

                                    // Adds the frames actually read, or the buffer's full frame
                                    // capacity when nothing was read.
                                    audioSamplesWritten += bufferFrames > 0 ? bufferFrames / audioFormat.getBytesPerFrame() : maxFrames;
                                }
                                audioEncMuxTimeMs += System.currentTimeMillis() - now;

                            }
                        }

                    } while (!slot.lastFrame);

                    // Every errored slot is flagged lastFrame, so the slot that ended the loop
                    // holds the render error, if any.
                    Throwable error = slot.error; //保存异常
                    // Video input is ended even after a render error, so the drains below can
                    // reach end of stream.
                    videoEncoder.signalEndOfInputStream();
                    // To queue audio end of stream, input buffers are freed by draining while the
                    // muxer runs; if none is free and the muxer never started, the marker is
                    // skipped.
                    if (params.hasAudio) {
                        int inputBufIndex = audioEncoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_MS);
                        while (inputBufIndex < 0 && muxerStarted) {
                            drainAudioEncoder();
                            inputBufIndex = audioEncoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_MS);
                        }
                        if (inputBufIndex >= 0) {
                            audioEncoder.queueInputBuffer(inputBufIndex, 0, 0, params.durationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        audioSource.release();
                    }

                    // 等待音视频tracker结束
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                    // Both encoders are drained to end of stream only if the muxer started;
                    // otherwise releaseResources skips muxer.stop.
                    if (muxerStarted) {
                        boolean eof = false;
                        while (!eof) {
                            eof = drainVideoEncoder();
                        }
                        if (params.hasAudio) {
                            eof = false;
                            while (!eof) {
                                eof = drainAudioEncoder();
                            }
                        }
                    }
                    // Encoders and muxer are released before renaming; stopping the muxer
                    // completes the MP4 file.
                    releaseResources();
                    // Reading state under stateLock keeps cancel from changing it between the
                    // check and the chosen outcome.
                    synchronized (stateLock) {
                        if (error != null) {
                            // 有渲染错误
                            FileUtils.deleteFile(tempDestPath);
                            postResult(1004, "绘制异常", error);
                        } else {
                            if (state == STATE_RUNNING) {
                                Exception renameEx = null;
                                boolean success = false;
                                try {
                                    // After a successful rename the temporary path no longer
                                    // exists; after a failed one deleteFile removes it.
                                    success = new File(tempDestPath).renameTo(new File(params.destPath));
                                } catch (Exception e) {
                                    renameEx = e;
                                }
                                FileUtils.deleteFile(tempDestPath);
                                if (success) {
                                    // The media scan is requested before success is reported; its
                                    // callback goes to MediaScanListener.
                                    MediaScannerConnection.scanFile(AppContextHolder.context, new String[]{params.destPath}, null, new MediaScanListener(this));

                                    postResult(1000, "正常导出结束", null);
                                } else {
                                    postResult(1002, "file rename failed.", renameEx);
                                }
                            } else if (state == STATE_CANCELING) {
                                FileUtils.deleteFile(tempDestPath);
                                postResult(1001, "取消导出", null);
                            } else {
                                // IDLE or ABANDONED cannot occur here: destroy requires IDLE, and
                                // only postResult's task restores IDLE, after this task ends.
                                throw new RuntimeException("should not reach here.");
                            }
                        }
                    }

                } catch (Throwable e) {
                    // Any other throwable, including one thrown while draining, marks the run
                    // canceled, releases resources with errors ignored, deletes the temporary file
                    // and reports code 1006.
                    canceled = true;
                    try {
                        releaseResources();
                    } catch (Throwable ignored) {
                    }
                    synchronized (stateLock) {
                        FileUtils.deleteFile(tempDestPath);
                        postResult(1006, "未知异常", e);
                    }
                }
            });
        });
    }

    /**
     * One ring entry: the framebuffer a frame is rendered into, plus its timestamp, last-frame
     * flag and render error. The render thread fills it and the encode thread reads it, ordered by
     * the frameLock index handoff.
     */
    private static class FrameSlot {

        RenderTarget surface;
        long presentationTimeUs;
        boolean lastFrame;
        Throwable error;

        /**
         * Recreates the framebuffer only when the size changes. A failed allocation, or one not
         * holding a frame buffer, throws.
         */
        void ensureSurface(int w, int h) {
            if (surface == null || surface.getWidth() != w || surface.getHeight() != h) {
                if (surface != null) {
                    FrameBuffer.destroyFrameBuffer(surface);
                    surface = null;
                }
                surface = FrameBuffer.createWithColorTexture(w, h);
                if (surface == null || !surface.hasFrameBuffer()) {
                    throw new RuntimeException("???");
                }

            }
        }

        /**
         * Frees the framebuffer if present; a second call does nothing.
         */
        void releaseSurface() {
            if (surface != null) {
                FrameBuffer.destroyFrameBuffer(surface);
                surface = null;
            }
        }
    }

}
