/*
 * Drives a timed preview of a FrameRenderer and an AudioSource across three threads: an event
 * scheduler that runs the playback clock, a render thread that owns the EGL context, and an audio
 * thread that feeds an AudioTrack. play starts a fixed-rate task that turns elapsed wall time into
 * currentTime. On each tick it waits for the render queue, posts a draw, and posts progress to
 * each listener's own Handler. pause, seekTo and setSurface cancel that task and redraw a still
 * frame, and unless muted each play start also starts an audio loop that runs until the task is
 * cancelled. release tears down the render and audio threads; afterwards pause, play and seekTo
 * throw IllegalStateException.
 */
package com.prilaren.vavcomposition.preview;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl.RenderThread;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.gl2.DefFrameBuffer;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.pool.Tex2DFBPool;
import com.prilaren.vavcomposition.util.MainHandlers;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"UnusedReturnValue", "SameParameterValue", "BooleanMethodIsAlwaysInverted"})
public class PreviewController {
    private static final String TAG = PreviewController.class.getSimpleName();

    private static final boolean LOG_TIMING = false;

    private static final boolean LOG_FRAMES = false;

    private static final boolean LOG_AUDIO = false;


    // 1000/33 is about 30.3 and is truncated to 30 ms, roughly 33 ticks per second; a tick slower
    // than this delays the next one rather than overlapping it.
    private static final long FRAME_INTERVAL_MS = (long) (1000.0 / 33);

    // Tags preview draws queued on the render thread, so pending ones can be dropped with
    // removeByToken before a newer frame or a teardown.
    private static final int PREVIEW_TOKEN = 1001;

    // Supplies PCM to playback; in this class every method of it is called from the audio
    // executor.
    public interface AudioSource {
        AudioFormat getAudioFormat();

        // fills bufferArrOut[0] with audio of audioFormat at stUs
        void readAudio(AudioFormat audioFormat, byte[][] bufferArrOut, long stUs);

        // audio 重定位到stUs
        void seekAudio(long stUs);

        boolean isInitialized();

        void release();
    }

    // Draws the composition; initRenderer, setStartTime, drawFrame and releaseRenderer are called
    // only on the render thread, with the shared EglCore and texture pool.
    public interface FrameRenderer {

        void initRenderer(EglCore eglCore, FboPool FboPool);

        long getDuration();

        float getWidth();

        float getHeight();

        // 核心， 绘制当前渲染器在 目标时间帧的画面
        void drawFrame(EglCore eglCore, FboPool FboPool, Bindable targetFb, long frameTimeUs, boolean force);

        void setStartTime(long startTimeUs);
        long mapTime(long globalTime);

        long toFrameTime(long globalTime);

        void releaseRenderer(EglCore eglCore, FboPool FboPool);

        boolean isInitialized();
    }

    public interface PlaybackListener {
        @NonNull
        Handler getHandler();

        // 注意 listener 的 回调函数 全部都是运行在 handler 所在线程中的

        // 开始播放 || 暂停后继续播放
        void onPlay();

        // 暂停
        void onPause();

        // 正常播放完毕 并非是手动暂停或播放进度被修改引起的
        void onFinish();

        // 播放进度更改事件
        void onPlayProgressChanged(long progressTimeUs);
    }


    private static final Set<String> BLOCKED_DEVICES = new HashSet<>();

    static {
        BLOCKED_DEVICES.add("SM-G5308W");
        BLOCKED_DEVICES.add("OE106");
    }

    private static boolean DEBUG = false;

    private final FrameRenderer frameRenderer;
    private final AudioSource audioSource;

    public PreviewController(@NonNull FrameRenderer frameRenderer,
                          @NonNull AudioSource audioSource) {
        this.frameRenderer = frameRenderer;
        this.audioSource = audioSource;
        initThreads();
    }

    // Monitor for updates to loopRemaining, playTask and callbackHandler made by the caller
    // thread, the event thread and delayed loop restarts.
    private final int[] syncLock = new int[0];
    // Insertion-ordered and free of duplicates, so callbacks are posted in the order listeners
    // were added and at most once per listener per event.
    private final LinkedHashSet<PlaybackListener> listeners = new LinkedHashSet<>();

    private AudioFormat audioFormat;
    private AudioTrack audioTrack;

    private ExecutorService audioExecutor;
    private volatile ScheduledExecutorService eventExecutor;

    private RenderThread renderThread;
    private EglCore renderContext;
    private EGLSurface placeholderSurface;
    // Null while no Surface is set, which makes posted draws return early.
    private volatile EGLSurface eglSurface;
    private volatile Surface surface;
    // Default framebuffer over eglSurface, passed to drawFrame as the target and resized to width
    // x height before each draw.
    private DefFrameBuffer frameDrawer;
    private int width;
    private int height;
    // Created, sized and used on the render thread.
    private FboPool textureCache;

    private volatile boolean released;

    // 开始播放 重新暂停 seek 暂停播放安全关闭
    private volatile long startTime; // renderer startTimeUs
    private volatile long endTime; // renderer endTimeUs
    // Redrawn as a still frame on pause, refresh and surface changes.
    private volatile long currentTime; // globalTargetUs
    // Gap between loop passes in µs; kept in a field so that a delayed restart reads the newest
    // value.
    private volatile long loopInterval;
    // Set from loopCount and counted down in the finish branch of playInternal.
    private volatile int loopRemaining;
    // Wall-clock ms stamped at the end of the first tick; later ticks measure from it, so time
    // spent setting up the first frame is not counted as playback.
    private long lastPlayWallTime;

    // Handler on the looper of the thread that last called playInternal, or the main handler; it
    // carries delayed loop restarts, and pause clears it.
    private Handler callbackHandler;

    // Playing means this is non-null and neither cancelled nor done.
    private volatile ScheduledFuture<?> playTask;

    // 创建音频对象
    private void initAudioTrack() {
        // Creation is skipped when the source already reports itself initialized; otherwise a
        // streaming track is built with the platform minimum buffer size for the source's format.
        if (audioSource.isInitialized()) {
            return;
        }
        audioFormat = audioSource.getAudioFormat();
        int minByteSize = AudioTrack.getMinBufferSize(audioFormat.getSampleRate(), audioFormat.getChannelConfig(),
                audioFormat.getEncoding());
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioFormat.getSampleRate(),
                audioFormat.getChannelConfig(), audioFormat.getEncoding(), minByteSize, AudioTrack.MODE_STREAM);
    }

    // Runs only on the render thread, so the renderer's GL objects belong to renderContext.
    private void ensureRendererInitialized() {
        if (!frameRenderer.isInitialized()) {
            frameRenderer.initRenderer(renderContext, textureCache);
        }
    }

    // The source is released even when no track was created.
    private void releaseAudio() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        audioSource.release();
    }

    private void releaseFrameRenderer() {
        frameRenderer.releaseRenderer(renderContext, textureCache);
    }

    // Acts only when a window surface exists: pending draws are dropped so none targets the
    // released surface, then the placeholder is made current on the render thread.
    private void releaseFrameSurface() {
        if (eglSurface != null) {
            renderContext.releaseSurface(eglSurface);
            eglSurface = null;
            frameDrawer = null;
            renderThread.removeByToken(PREVIEW_TOKEN);
            renderThread.post(() -> {
                if (renderContext != null) {
                    renderContext.makeCurrent(placeholderSurface);
                }
            });
        }
    }

    // Replaces any still-queued preview draw, so only the newest frame time gets drawn.
    private void renderFrame(long frameTimeUs, boolean force) {
        postRenderFrame(frameTimeUs, force, true);
    }

    // With removeExists false, earlier queued draws are kept and every one of them runs.
    private void postRenderFrame(long frameTimeUs, boolean force, boolean removeExists) {
        if (removeExists) {
            renderThread.removeByToken(PREVIEW_TOKEN);
        }
        renderThread.postWithToken(() -> {
            // Checked when the task runs, because setSurface can change these fields after the
            // draw was posted.
            if (surface == null || eglSurface == null || frameDrawer == null) {
                return;
            }
            try {
                renderContext.makeCurrent(eglSurface);
                ensureRendererInitialized();
                frameDrawer.setSize(width, height);
                frameRenderer.drawFrame(renderContext, textureCache, frameDrawer, frameTimeUs, force);
            } catch (Throwable t) {
                // On any draw failure the frame is skipped and the context moves to the
                // placeholder surface; errors from that switch are ignored too.
                try {
                    renderContext.makeCurrent(placeholderSurface);
                } catch (Throwable ignore) {
                }
            }

        }, PREVIEW_TOKEN);
    }


    // Blocks the caller until every task already on the render thread has run, by queuing a latch
    // countdown behind them; on the event thread this keeps ticks from outrunning the renderer.
    private void waitForRenderQueue() {
        CountDownLatch latch = new CountDownLatch(1);
        renderThread.post(latch::countDown);
        long debugWaitStartTime = System.currentTimeMillis();
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An exception thrown here during a tick stops all later runs of the fixed-rate task.
            throw new RuntimeException(e);
        }
        if (DEBUG) {
            long debugWaitCost = System.currentTimeMillis() - debugWaitStartTime;
            Log.d(TAG, "play: debugLatchWait cost:" + debugWaitCost);
        }
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("???");
        }
    }

    private void createFrameDrawer() {
        // Needs surface to be non-null; the framebuffer starts at the current width and height.
        eglSurface = renderContext.createWindowSurface(surface);
        frameDrawer = new DefFrameBuffer(renderContext, eglSurface, width, height);
    }

    // The event thread serializes the play clock, pause, seek and release work; the render thread
    // owns the EGL context; the audio thread owns the track.
    private void initThreads() {
        eventExecutor = Executors.newSingleThreadScheduledExecutor(command -> {
            Thread t = new Thread(command);
            t.setName("Pre Event");
            return t;
        });
        renderThread = new RenderThread("Pre Render", null, 0);
        renderContext = renderThread.getEglCore();
        placeholderSurface = renderThread.getPlaceholderSurface();
        // Posted first, so the pool exists and the renderer is initialized before any draw queued
        // later on the same thread.
        renderThread.post(() -> {
            textureCache = new Tex2DFBPool();
            // 100 * 1024 * 1024 = 104,857,600 bytes.
            textureCache.init(100 * 1024 * 1024);
            ensureRendererInitialized();
        });
        audioExecutor = Executors.newSingleThreadExecutor(command -> {
            Thread t = new Thread(command);
            t.setName("Pre Audio");
            return t;
        });
        // Track creation is queued first on the audio thread, ahead of any playback loop.
        audioExecutor.execute(this::initAudioTrack);
    }

    // reset loopCount
    public void pause() {
        // Clears pending loop restarts and zeroes the pass count even when nothing is playing, so
        // a pause between loop passes ends the looping.
        checkNotReleased();
        synchronized (syncLock) {
            if (callbackHandler != null) { // 若没有播放, callbackHandler 可能是空的
                callbackHandler.removeCallbacksAndMessages(null);
            }
            loopRemaining = 0;
        }
        if (!isPlaying()) {
            return;
        }
        synchronized (syncLock) {
            // Cancelling without interruption lets a running tick finish; the tick and the audio
            // loop both poll isCancelled and then stop.
            if (playTask != null) {
                playTask.cancel(false);
                playTask = null;
            }
        }
        // Goes through the event thread, so the onPause posts and the still-frame redraw come
        // after any tick already queued there.
        eventExecutor.execute(() -> {
            for (PlaybackListener listener : listeners) {
                listener.getHandler().post(listener::onPause);
            }

            // 暂停时重新渲染当前帧
            renderFrame(currentTime, false);
        });
    }

    // One pass with audio and no looping.
    public void play(long stUs, long endUs) {
        playInternal(stUs, endUs, 0, 0, false);
    }

    // loopCount sets loopRemaining, loopIntervalUs is the gap in µs between passes, and mute skips
    // the audio loop; calling this while playing pauses first.
    public void playInternal(long stUs, long endUs, int loopCount, long loopIntervalUs, boolean mute) {
        checkNotReleased();
        if (loopCount < 0) {
            throw new IllegalArgumentException("loopCount->" + loopCount);
        }

        if (DEBUG) {
            Log.d(TAG, "play:================================================================== startS->"
                    + stUs + " endS->" + endUs);
        }
        if (isPlaying()) {
            pause();
        }
        if (Looper.myLooper() != null) {
            callbackHandler = new Handler(Looper.myLooper());
        } else {
            callbackHandler = MainHandlers.MAIN;
        }
        long duration = endUs - stUs;
        synchronized (syncLock) {
            // A non-positive range disables looping whatever loopCount is.
            if (duration <= 0) {
                loopRemaining = 0;
            } else {
                loopRemaining = loopCount;
            }
            startTime = stUs;
            endTime = endUs;
            loopInterval = loopIntervalUs;

            // wallTimeClock
            final boolean[] isFirstFrame = {true};
            // Holders let the lambda read its own future and a first-tick flag; futureHolder[0] is
            // filled only after scheduleAtFixedRate returns, while the first run has zero delay
            // and sleeps 1 ms before reading it.
            final ScheduledFuture<?>[] futureHolder = {null};
            futureHolder[0] = eventExecutor.scheduleAtFixedRate(() -> {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ignore) {
                }
                // A run that starts after cancellation returns before it touches the time or
                // draws.
                if (futureHolder[0].isCancelled()) {
                    return;
                }

                long curTs = System.currentTimeMillis();
                long deltaUs;
                if (isFirstFrame[0]) {
                    deltaUs = 0;
                } else {
                    // Converts ms to µs: 250 ms since the first tick gives deltaUs 250,000.
                    deltaUs = (curTs - lastPlayWallTime) * 1000;
                }

                // 播放结束
                boolean finished = deltaUs > duration;
                // Example: with stUs 0 and endUs 2,000,000, a delta of 2,050 ms gives 2,050,000
                // µs, so finished is true and the time is clamped to 2,000,000, the last frame;
                // with a zero range the first tick (delta 0) does not finish, but the next one
                // does.
                if (deltaUs > duration) {
                    deltaUs = duration;
                }

                // 更新当前时间
                currentTime = deltaUs + stUs;

                if (DEBUG) {
                    Log.d(TAG, "play: curTargetGlbTimeS->" + currentTime);
                }

                // 播放第一帧时初始化gl
                if (isFirstFrame[0]) {
                    // Queued before the first draw, so setStartTime(stUs) reaches the renderer
                    // first.
                    renderThread.post(() -> {
                        if (surface == null || eglSurface == null || frameDrawer == null) {
                            return;
                        }
                        try {
                            renderContext.makeCurrent(eglSurface);
                            ensureRendererInitialized();
                            frameRenderer.setStartTime(stUs);
                        } catch (Exception e) {
                            try {
                                renderContext.makeCurrent(placeholderSurface);
                            } catch (Throwable ignore) {
                            }
                        }
                    });
                }
                // 等待队列中以前的渲染任务结束
                waitForRenderQueue();
                // Ticks force the draw; still-frame redraws pass false.
                renderFrame(currentTime, true);

                // 如果是第一帧，保证第一帧渲染
                if (isFirstFrame[0]) {
                    // Blocks until the first frame has been drawn, so audio and onPlay start only
                    // after it.
                    waitForRenderQueue();
                }

                // 通知 播放监听器 当前播放时间
                long notifyCurFrameTime = currentTime;
                if (DEBUG) {
                    Log.d(TAG, "play: notifyCurFrameTime->" + notifyCurFrameTime);
                }

                // 首次开始播放时
                if (isFirstFrame[0]) {
                    //音频
                    if (!mute) {
                        // Keeps its own clock from the samples written rather than from wall time,
                        // and runs until this tick task is cancelled by a pause, a finish or a
                        // release.
                        audioExecutor.execute(() -> {
                            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                audioTrack.play();

                                long readDeltaUs = 0L;

                                // Positions the source at the play start before the first read.
                                audioSource.seekAudio(stUs + readDeltaUs);
                                int samplePosition = 0;
                                while (!futureHolder[0].isCancelled()) {
                                    // A fresh one-slot holder on each pass; an empty or null chunk
                                    // is skipped and does not advance the position.
                                    byte[][] buffers = new byte[1][1];
                                    initAudioTrack();
                                    audioSource.readAudio(audioFormat, buffers, stUs + readDeltaUs);
                                    if (buffers[0] != null && buffers[0].length != 0) {
                                        int length = buffers[0].length;
                                        // Example: 17,640 bytes at 4 bytes per frame add 4,410
                                        // frames; at 44,100 Hz that makes readDeltaUs 100,000, the
                                        // position passed to the next read.
                                        samplePosition += length / audioFormat.getBytesPerFrame();
                                        // In streaming mode write blocks while the track buffer is
                                        // full, which paces this loop at playback speed.
                                        audioTrack.write(buffers[0], 0, length);
                                        readDeltaUs = (long) (samplePosition * 1.0 /
                                                audioFormat.getSampleRate() * 1000000);
                                    }
                                }

                                // Stop then flush discards audio that was not played, so a later
                                // play starts empty.
                                audioTrack.stop();
                                audioTrack.flush();
                            }
                        });

                    }
                    // 回调开始 播放 .
                    for (PlaybackListener listener : listeners) {
                        listener.getHandler().post(listener::onPlay);
                    }

                    lastPlayWallTime = System.currentTimeMillis();
                }


                // 通知 播放进度更新
                if (!futureHolder[0].isCancelled()) {
                    for (PlaybackListener listener : listeners) {
                        // Posts the captured notifyCurFrameTime, because a seek may change
                        // currentTime before the listener's handler runs.
                        listener.getHandler().post(() -> listener.onPlayProgressChanged(notifyCurFrameTime));
                    }
                }

                // 播放结束
                if (finished && !futureHolder[0].isCancelled()) {
                    // Cancelled first, so the seek below finds playback stopped and only redraws
                    // the clamped last frame, and the audio loop ends.
                    futureHolder[0].cancel(false);
                    seekTo(currentTime);

                    // 回调 播放结束
                    for (PlaybackListener listener : listeners) {
                        listener.getHandler().post(listener::onFinish);
                    }

                    synchronized (syncLock) {
                        // Example: loopCount 3 drops to 2 here and schedules a restart with 2;
                        // that pass ends at 1, which is cleared to 0, so no restart follows;
                        // loopCount 1 or 0 never restarts.
                        loopRemaining--;
                        if (loopRemaining == 1) {
                            loopRemaining = 0;
                        }
                        if (endUs > stUs) {
                            if (loopRemaining > 1) {
                                // loopInterval arrives as loopIntervalUs and is converted to
                                // milliseconds for postDelayed.
                                callbackHandler.postDelayed(() -> {
                                    // Checked again under the lock when it runs, so a pause during
                                    // the interval, which zeroes loopRemaining, stops the restart.
                                    synchronized (syncLock) {
                                        if (loopRemaining > 1) {
                                            playInternal(startTime, endTime, loopRemaining, loopInterval, mute);
                                        }
                                    }
                                }, loopInterval / 1000);
                            }
                        }
                    }
                }
                isFirstFrame[0] = false;
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
            // Set under syncLock, so pause sees the new task.
            playTask = futureHolder[0];
        }
    }

    // Redraws the current frame and stops playback if it is running.
    public void refresh() {
        if (released) {
            return;
        }
        seekTo(currentTime);
    }

    public void release() {
        releaseAsync(null, null);
    }

    // action is posted to h after both the render and the audio cleanup finish, or at once if
    // already released; pause has to run before released is set, because pause rejects a released
    // controller.
    public void releaseAsync(Handler h, Runnable action) {
        if (released) {
            if (h != null && action != null) {
                h.post(action);
            }
            return;
        }
        pause();
        released = true;
        releaseFrameSurface();
        eventExecutor.execute(() -> {
            CountDownLatch latch = null;
            if (h != null && action != null) {
                // Two counts: one from the render cleanup and one from the audio cleanup.
                latch = new CountDownLatch(2);
            }

            renderThread.removeByToken(PREVIEW_TOKEN);
            CountDownLatch finalLatch1 = latch;
            boolean addRes = renderThread.post(() -> {
                try {
                    releaseFrameRenderer();
                    if (textureCache != null) {
                        textureCache.release();
                        textureCache = null;
                    }
                } finally {
                    if (finalLatch1 != null) {
                        finalLatch1.countDown();
                    }
                }
            });
            // A rejected post never runs its finally block, so its count is released here to keep
            // await from hanging.
            if (!addRes && finalLatch1 != null) {
                finalLatch1.countDown();
            }
            renderThread.quit();
            renderThread = null;
            renderContext = null;

            CountDownLatch finalLatch2 = latch;
            if (audioExecutor != null) {
                audioExecutor.execute(() -> {
                    try {
                        releaseAudio();
                    } finally {
                        if (finalLatch2 != null) {
                            finalLatch2.countDown();
                        }
                    }
                });
                // releaseAudio queues behind any running audio loop, which ends because pause
                // cancelled the tick task; shutdown still runs work already queued.
                audioExecutor.shutdown();
                audioExecutor = null;
            } else {
                if (finalLatch2 != null) {
                    finalLatch2.countDown();
                }
            }

            try {
                if (latch != null) {
                    latch.await();
                }
                if (h != null && action != null) {
                    h.post(action);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

        });
        // The release task queued above still runs after shutdown; the field is nulled straight
        // away.
        eventExecutor.shutdown();
        eventExecutor = null;
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    // from ui thread
    public void seekTo(long targetTimeUs) {
        if (DEBUG) {
            Log.d(TAG, "seekTo: time->" + targetTimeUs + " ui thread");
        }
        checkNotReleased();
        if (isPlaying()) {
            pause();
        }

        // Runs on the event thread, so the time change and redraw follow any tick already queued
        // there.
        eventExecutor.execute(() -> {
            if (DEBUG) {
                Log.d(TAG, "seekTo: time->" + targetTimeUs + " event thread");
            }
            currentTime = targetTimeUs;
            renderFrame(currentTime, false);
        });
    }

    // A null surface releases the window surface so later draws are skipped; passing the same
    // surface only updates the size.
    @UiThread
    public void setSurface(Surface surface, int width, int height) {
        if (released) {
            return;
        }
        pause();
        try {
            this.width = width;
            this.height = height;
            if (this.surface != surface) {
                releaseFrameSurface();
                this.surface = surface;
                if (this.surface != null) {
                    createFrameDrawer();
                }
            }

            // Queued without removing one another, so all three run on the render thread.
            postRenderFrame(currentTime, false, false);
            postRenderFrame(currentTime, false, false);
            postRenderFrame(currentTime, false, false);
        } catch (Exception ignore) {
        }
    }

    public void addListener(PlaybackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void runOnAudioThread(Runnable r) {
        checkNotReleased();
        pause();
        // Goes through the event thread, so r runs after pending event work, then runs on the
        // audio thread.
        eventExecutor.execute(() -> audioExecutor.execute(r));
    }

    public void runOnRenderThread(Runnable r) {
        checkNotReleased();
        pause();
        // The same route to the render thread; a null r is skipped.
        eventExecutor.execute(() -> renderThread.post(() -> {
            if (r != null) {
                r.run();
            }
        }));
    }

    // True while passes remain; pause sets the count to 0.
    public boolean isLooping() {
        return loopRemaining > 0;
    }

    public boolean isPlaying() {
        return playTask != null && !playTask.isCancelled() && !playTask.isDone();
    }


}
