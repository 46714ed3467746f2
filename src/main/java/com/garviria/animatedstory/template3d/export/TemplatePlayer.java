/*
 * Drives an on-screen preview of a 3D template. It owns a window EGL context used on a dedicated
 * GL looper thread, plus decode and thumbnail contexts built with that context as their share
 * argument. It also keeps one holder per template resource, keyed by resource ID, and an
 * AudioMixer that feeds a 44.1 kHz stereo AudioTrack. setTemplate must run first: it builds the
 * scene renderer, creates the holders and registers audio, and only after that do isReady, seekTo,
 * play and captureFrame do anything. Playback runs on one executor that advances currentTime by
 * wall-clock time and posts draw requests to the GL thread, while a second executor streams mixed
 * PCM. Holders call back through RenderHost and ResCallback to schedule work on the decode thread
 * and keep the mixer in step; release tears the threads and contexts down, optionally blocking
 * until finished.
 */
package com.garviria.animatedstory.template3d.export;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.template3d.holder.AudioResHolder;
import com.garviria.animatedstory.template3d.holder.ImageHolder;
import com.garviria.animatedstory.template3d.holder.TextHolder;
import com.garviria.animatedstory.template3d.holder.UserInputHolder;
import com.garviria.animatedstory.template3d.holder.VideoClipHolder;
import com.garviria.animatedstory.template3d.hostapi.RenderHost;
import com.garviria.animatedstory.template3d.hostapi.ResCallback;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.libtemplate.camera.TemplateSceneRenderer;
import com.prilaren.libtemplate.holder.BaseTextureHolder;
import com.prilaren.libtemplate.holder.ObjModelHolder;
import com.prilaren.libtemplate.holder.ResHolder;
import com.prilaren.libtemplate.holder.ShapeHolder;
import com.prilaren.libtemplate.paging.ProgressListener;
import com.prilaren.libtemplate.paging.ReadyListener;
import com.prilaren.libtemplate.gl.render.OffscreenRenderer;
import com.prilaren.libtemplate.texture.BufferUtil;
import com.prilaren.libtemplate.texture.EglCore;
import com.prilaren.libtemplate.texture.TextureManager;
import com.prilaren.libtemplate.util.LooperThread;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.pool.Tex2DFBPool;
import com.prilaren.vavcomposition.layer.text.CallbackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class TemplatePlayer implements RenderHost, ResCallback {
    private static final String TAG = "TemplatePlayer";
    /**
     * Message codes for the GL and decode loopers. postRenderTask removes pending messages with
     * the cancel code before sending, so pending requests of one kind collapse into the newest.
     */
    private static final int MSG_RENDER = 101;
    private static final int MSG_UPDATE = 102;
    private static final int MSG_SURFACE = 103;
    /**
     * Tiny offscreen surfaces that exist only so the thumbnail and decode contexts can be made
     * current on their own threads.
     */
    private EGLSurface thumbSurface;
    private EGLSurface decodeSurface;

    /**
     * Written by the caller, the playback and audio loops, and surface callbacks on different
     * threads, hence volatile; together with timeline and glContext they decide isReady and
     * isPlaying.
     */
    private volatile boolean playing;
    private volatile boolean released;

    /**
     * Monitor the playback loop waits on to pace frames, with a timeout of at most about 33 ms.
     */
    private final Object frameLock = new Object();

    private Surface surface;

    /**
     * Playhead in microseconds: seekTo sets it directly, and the playback loop advances it by
     * elapsed milliseconds times 1000.
     */
    private long currentTime;

    private TemplateSceneRenderer timeline;

    /**
     * Window surface for the current SurfaceView Surface; it is created, swapped and released only
     * inside render-thread tasks, and is null while no surface exists.
     */
    private EGLSurface windowSurface;

    /**
     * Viewport size taken from surfaceChanged; it is reset to 0 on any surface error or destroy.
     */
    private int viewWidth;
    private int viewHeight;

    private ExecutorService playExecutor;
    private ReadyListener firstFrameListener;
    private ReadyListener preparedListener;

    private AudioTrack audioTrack;
    private final Object audioLock = new Object();

    private TemplateBean template;

    /**
     * Resource holders keyed by resource ID. It is filled by setTemplate, changed by updateClip on
     * the GL thread, and emptied by releaseClips.
     */
    private final Map<String, ResHolder> clipPlayers = new HashMap<>();

    // render thread
    private EglCore glContext;
    private OffscreenRenderer renderer;
    private LooperThread renderThread;

    private EglCore decodeContext;
    private LooperThread decodeThread;

    private final FboPool compositor;

    private AudioMixer audioMixer;
    private long duration;

    /**
     * Single permit used by runRenderTaskBlocking as a completion signal: the posted task releases
     * it, and the caller's second acquire waits for that release.
     */
    private final Semaphore renderSemaphore = new Semaphore(1);
    /**
     * Handed to each holder's refreshSync so that resource refreshes go through one shared permit.
     */
    private final Semaphore clipSemaphore = new Semaphore(1);

    /**
     * Progress listeners keyed by caller-chosen ID; add and take lock on the array itself.
     */
    private final SparseArray<ProgressListener> listeners = new SparseArray<>(4);
    private EglCore thumbContext;
    private ExecutorService audioExecutor;

    /**
     * Play range in microseconds, used by play(); setTemplate resets it to the full duration.
     */
    private long startTime;
    private long endTime;
    private final CallbackHandler renderHandler;

    public TemplatePlayer(SurfaceView surfaceView) {
        // Registering here works because field initializers, including surfaceCallback below, run
        // before the constructor body, so the callback is already non-null.
        surfaceView.getHolder().addCallback(surfaceCallback);

        // init common gl context
        glContext = new EglCore((EGLContext) null, 1);
        // The texture manager is bound to the window context, whose share group the decode and
        // thumbnail contexts join.
        TextureManager.getInstance().init(glContext, null);

        // init gl render thread
        renderer = new OffscreenRenderer();
        renderThread = new LooperThread("GL Thread");
        renderThread.start();

        playExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "playThread");
            thread.setUncaughtExceptionHandler((t, e) -> {
            });
            return thread;
        });
        audioMixer = new AudioMixer();
        // PCM format is fixed at 44100 Hz, stereo, 16-bit, so one sample frame is 4 bytes;
        // startAudioPlayback relies on this when turning bytes into time.
        int minBufferSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.setVolume(1f);

        audioExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "playAudioThread");
            thread.setUncaughtExceptionHandler((t, e) -> {
            });
            return thread;
        });

        // Framebuffer pool that holders obtain through getRenderContext. It is given a fixed
        // capacity here and released on the decode thread by releaseClips.
        compositor = new Tex2DFBPool();
        compositor.init(256 * 131072);

        // init render share context
        this.thumbContext = new EglCore(glContext, 1);
        renderHandler = new CallbackHandler();
        // The thumbnail context is made current on whatever thread renderHandler runs its posts,
        // so later GL work posted there can reach the shared textures.
        renderHandler.post(() -> {
            if (thumbContext != null) {
                thumbSurface = thumbContext.createOffscreenSurface(2, 2);
                thumbContext.makeCurrent(thumbSurface);
            }
        });

        // init decode gl context
        decodeContext = new EglCore(glContext, 1);

        decodeThread = new LooperThread("Decode Thread");
        decodeThread.start();
        // The decode context is made current once on the decode thread; tasks holders post through
        // post and postDelayed then run with that context bound.
        decodeThread.postDefault(() -> {
            if (decodeContext != null) {
                decodeSurface = decodeContext.createOffscreenSurface(2, 2);
                decodeContext.makeCurrent(decodeSurface);
            }
        });
    }

    /**
     * 绘制当前帧
     */
    private void drawFrame(int texID) {
        if (texID == -1 || renderer == null) {
            return;
        }
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        renderer.drawTexture(texID);
        glContext.swapBuffers(windowSurface);
    }

    @NonNull
    private ResHolder createClipPlayer(@NonNull ClipResBean clipResBean) {
        ResHolder holder;
        if (clipResBean.getClassName() == null) {
            holder = new ImageHolder(this, clipResBean);
        } else {
            switch (clipResBean.getClassName()) {
                case MNTP3DAssetResource:
                    holder = new ObjModelHolder((ModelClipResBean) clipResBean);
                    break;

                case MNTPShapeResource:
                    holder = new ShapeHolder(clipResBean);
                    break;
                case MNTPTextResource:
                    holder = new TextHolder(this, clipResBean);
                    break;
                case MNTPDrawableResource:
                    holder = new UserInputHolder(this, this, clipResBean);
                    break;
                case MNTPVideoResource:
                    holder = new VideoClipHolder(this, this, clipResBean);
                    break;
                case MNTPAudioResource:
                    holder = new AudioResHolder(this, clipResBean);
                    break;
                default:
                    holder = new ImageHolder(this, clipResBean);
                    break;
            }
        }
        return holder;
    }

    /**
     * Ready means a template was set, the window context still exists and release has not been
     * called; rendering and playback quietly do nothing otherwise.
     */
    private boolean isReady() {
        return !released && timeline != null && glContext != null;
    }

    private boolean isPlaying() {
        return isReady() && playing;
    }

    private void releaseLatch(CountDownLatch countDownLatch) {
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Streams mixed audio from currentTime on the audio executor while isPlaying stays true.
     * Elapsed time comes from counting sample frames: a 4096-byte buffer is 1024 frames, or 1024 *
     * 1000000 / 44100 ≈ 23219 µs. Once elapsed time reaches the stored endTime minus the start,
     * the mixer is rewound to the player's startTime field (this.startTime inside the lambda
     * refers to the player, not the local) and the count restarts. The whole loop holds audioLock,
     * so mixer callbacks and mixer destruction wait until it exits.
     */
    private void startAudioPlayback() {
        if (audioExecutor != null) {
            audioExecutor.execute(() -> {
                synchronized (audioLock) {
                    if (audioMixer == null || audioTrack == null || audioMixer.getSoundCount() == 0) {
                        return;
                    }
                    try {
                        long startTime = currentTime;
                        audioTrack.play();
                        audioMixer.seek(startTime);
                        // Local endTime is a length relative to the start, not an absolute time: a
                        // range of 2 s to 5 s gives 3000000 µs.
                        long endTime = TemplatePlayer.this.endTime - startTime;
                        int samples = 0;
                        while (true) {
                            if (!isPlaying()) {
                                break;
                            }
                            long us = samples * 1000000L / 44100;
                            long playTimeUs = startTime + us;
                            byte[] buf = audioMixer.readFrame(playTimeUs);
                            if (buf == null || buf.length == 0) {
                                continue;
                            }
                            samples += buf.length / 4;
                            audioTrack.write(buf, 0, buf.length);
                            if (us >= endTime) {
                                audioMixer.seek(this.startTime);
                                samples = 0;
                            }
                        }
                        audioTrack.stop();
                        audioTrack.flush();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Releases every holder on the calling thread and empties the map. It then clears pending
     * decode messages and posts teardown of the compositor and the decode context to the decode
     * thread before quitting that looper. The latch is counted down once on either path, so
     * release can wait on it.
     */
    private void releaseClips(@Nullable CountDownLatch countDownLatch) {
        int availablePermits = clipPlayers.size();
        Semaphore semaphore = new Semaphore(availablePermits);

        for (Map.Entry<String, ResHolder> entry : clipPlayers.entrySet()) {
            entry.getValue().release();
        }
        clipPlayers.clear();
        if (decodeThread != null) {
            decodeThread.removeMessages(MSG_RENDER);
            decodeThread.removeMessages(MSG_UPDATE);
            decodeThread.postDefault(() -> {
                try {
                    semaphore.acquire(availablePermits);
                } catch (InterruptedException e) {
                } finally {
                    semaphore.release(availablePermits);
                }
                compositor.release();
                if (decodeContext != null) {
                    decodeContext.makeNothingCurrent();
                    if (decodeSurface != null) {
                        decodeContext.releaseSurface(decodeSurface);
                        decodeSurface = null;
                    }
                    decodeContext.release();
                    decodeContext = null;
                }
                releaseLatch(countDownLatch);
            });
            decodeThread.quitLooper();
            decodeThread = null;
        } else {
            releaseLatch(countDownLatch);
        }
    }

    /**
     * Sets the range used by {@link #play()}.
     */
    private void setPlayRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Render in render thread.
     */
    private void postRenderTask(int cancelMsg, int msg, @NonNull Runnable runnable) {
        if (renderThread == null) {
            return;
        }
        if (renderThread.getHandler().getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            renderThread.removeMessages(cancelMsg);
            renderThread.sendMessage(msg, runnable);
        }
    }

    /**
     * Render in render thread. Block calling thread until rendering is completed.
     */
    private void runRenderTaskBlocking(int cancelMsg, int msg, @NonNull Runnable runnable) {
        if (renderThread == null) {
            return;
        }
        if (renderThread.getHandler()
                .getLooper()
                .getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            renderThread.removeMessages(cancelMsg);
            try {
                renderSemaphore.acquire();
                renderThread.sendMessage(msg, () -> {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                    }
                    renderSemaphore.release();
                });
            } catch (InterruptedException ignored) {
            }
            try {
                renderSemaphore.acquire();
            } catch (InterruptedException ignored) {
            } finally {
                renderSemaphore.release();
            }

        }
    }

    /**
     * Draws the frame at the given time onto the window surface.
     */
    private void drawAt(long timeUs, boolean compensateAnim) {
        if ((windowSurface == null)) {
            return;
        }
        if (decodeThread != null) {
            decodeThread.removeMessages(MSG_RENDER);
        }
        if (isReady()) {
            drawFrame(timeline.drawFrame(timeUs, compensateAnim));
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationMillis() {
        // Duration is kept in microseconds; 5000000 becomes 5000.
        return TimeUnit.MICROSECONDS.toMillis(duration);
    }

    public EGLSurface getSurface() {
        return windowSurface;
    }

    public boolean hasAudioTracks() {
        return audioMixer != null && audioMixer.getSoundCount() > 0;
    }

    @Override
    public void onResRefreshed(@NonNull ClipResBean resBean) {
        if (!resBean.resInfo.hasAudio || audioMixer == null) {
            return;
        }
        synchronized (audioLock) {
            if (audioMixer != null) {
                if (audioMixer.addSound(resBean.id,
                        resBean.resInfo.resPath,
                        resBean.resInfo.getLocalStartTime(),
                        resBean.getStartTime(),
                        resBean.resInfo.getTrimDuration(),
                        resBean.resInfo.getVolume(),
                        1f,
                        resBean.resInfo.isFadeIn(), resBean.resInfo.isFadeOut())
                        < 0) {
                    ToastUtil.showShortToastNow("Adding sound fails.");
                }
            }
        }
    }

    @Override
    public void onSoundAttachmentsChanged(@NonNull ArrayList<SoundAttachment> soundAttachments) {
        if (soundAttachments.size() > 0 && audioMixer != null) {
            synchronized (audioLock) {
                for (SoundAttachment attachment : soundAttachments) {
                    if (audioMixer != null) {
                        audioMixer.addSoundAttachment(attachment);
                    }
                }
            }
        }
    }

    @Override
    @NonNull
    public FboPool getRenderContext() {
        return compositor;
    }

    @Override
    @NonNull
    public CallbackHandler getRenderer() {
        return renderHandler;
    }

    @Override
    public void postDelayed(int what, Runnable action, long delay) {
        if (decodeThread != null) {
            decodeThread.postDelayed(what, action, delay);
        }
    }

    @Override
    public void onResLoaded(@NonNull ClipResBean resBean) {
        if (!resBean.resInfo.hasAudio || audioMixer == null) {
            return;
        }
        synchronized (audioLock) {
            if (audioMixer != null) {
                audioMixer.updateSound(resBean.id,
                        resBean.resInfo.getLocalStartTime(),
                        resBean.getStartTime(),
                        resBean.resInfo.getTrimDuration(),
                        resBean.resInfo.getVolume(),
                        resBean.resInfo.getSpeed(),
                        resBean.resInfo.isFadeIn(),
                        resBean.resInfo.isFadeOut());
            }
        }
    }

    @Override
    public void onResReleased(@NonNull ClipResBean resBean) {
        if (!resBean.resInfo.hasAudio || audioMixer == null) {
            return;
        }
        synchronized (audioLock) {
            if (audioMixer != null) {
                audioMixer.deleteSound(resBean.id);
            }
        }
    }

    @Override
    public void post(int msg, Runnable action) {
        postDelayed(msg, action, 0);
    }

    /**
     * 暂停
     */
    public void pause() {
        playing = false;
    }

    /**
     * 播放
     */
    public void play() {
        playRange(startTime, endTime);
    }

    /**
     * 播放某个范围
     */
    public void playRange(long startTime, long endTime) {
        if (currentTime < startTime || currentTime > endTime) {
            seekTo(startTime);
        }
        // A second call while already playing does nothing, so only one loop drives the playhead.
        if (isReady() && !playing) {
            playing = true;
            if (playExecutor != null) {
                playExecutor.execute(() -> {
                    long tempCurTime = currentTime;
                    long sysTs = System.currentTimeMillis();
                    long tempMs = 0;
                    while (isPlaying() && currentTime < endTime) {
                        postRenderTask(MSG_RENDER, MSG_RENDER, () -> drawAt(currentTime, false));
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.valueAt(i).onPlayProgressChanged(currentTime);
                        }
                        long waitMs = tempMs + sysTs + 33 - System.currentTimeMillis();
                        if (waitMs > 0) {
                            synchronized (frameLock) {
                                try {
                                    frameLock.wait(waitMs);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!isPlaying()) {
                                break;
                            }
                        }
                        tempMs = System.currentTimeMillis() - sysTs;
                        currentTime = tempCurTime + tempMs * 1000;
                    }
                    // Reaching endTime notifies listeners with this call's range and clears
                    // playing; leaving early through pause does neither.
                    if (currentTime >= endTime) {
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.valueAt(i).onPlayEnd(startTime, endTime);
                        }
                        playing = false;
                    }
                });
            }
            startAudioPlayback();
        }
    }

    @Nullable
    public Bitmap captureFrame() {
        final Bitmap[] bitmap = new Bitmap[1];
        runRenderTaskBlocking(MSG_RENDER, MSG_RENDER, () -> {
            renderFrame(currentTime);
            GLES20.glFinish();
            Bitmap image = BufferUtil.readBitmap(0, 0, viewWidth, viewHeight);
            if (image == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, -0.5f, viewWidth / 2.0f, viewHeight / 2.0f);
            bitmap[0] = Bitmap.createBitmap(image,
                    0,
                    0,
                    viewWidth,
                    viewHeight,
                    matrix,
                    false);
            image.recycle();
        });
        return bitmap[0];
    }

    /**
     * Requires setTemplate to have run, since timeline is dereferenced without a check.
     */
    public float[] getMatrix(BaseTextureHolder holder) {
        return timeline.computeLayerMatrix(holder);
    }

    public ResHolder getClipPlayer(String resId) {
        return clipPlayers.get(resId);
    }

    /**
     * Runs on the GL thread and adds, removes or refreshes one holder depending on its state. An
     * unknown ID creates a holder, registers its audio and appends the resource to the template. A
     * known ID with an empty path releases the holder, drops its audio and removes the resource.
     * Any other known ID is refreshed through the shared clip semaphore. The optional runnable
     * runs afterwards on the same thread.
     */
    public void updateClip(@NonNull ClipResBean clipResBean, Runnable runnable) {
        postRenderTask(MSG_RENDER, MSG_UPDATE, () -> {
            ResHolder clipPlayer = clipPlayers.get(clipResBean.getResID());
            if (clipPlayer == null) {
                ResHolder holder;
                // 新增id
                if (clipResBean.resInfo != null) {
                    // These values are saved before the holder is built and written back
                    // afterwards, so whatever the holder constructor leaves in resInfo is replaced
                    // by the caller's values.
                    long startTime = clipResBean.resInfo.getLocalStartTime();
                    long endTime = clipResBean.resInfo.getLocalEndTime();
                    long duration = clipResBean.resInfo.srcDuration;
                    holder = createClipPlayer(clipResBean);
                    clipResBean.resInfo.setLocalStarTimeNoJuice(startTime);
                    clipResBean.resInfo.setLocalEndTime(endTime);
                    clipResBean.resInfo.srcDuration = duration;
                } else {
                    holder = createClipPlayer(clipResBean);
                }
                clipPlayers.put(clipResBean.getResID(), holder);
                if (clipResBean.resInfo != null) {
                    onResRefreshed(clipResBean);
                }

                if (template != null) {
                    if (template.getResources() != null) {
                        template.getResources()
                                .add(clipResBean);
                    }
                }
            } else {
                if (TextUtils.isEmpty(clipResBean.resInfo.resPath)) {
                    // 清除资源
                    clipPlayer.release();
                    clipPlayers.remove(clipResBean.getResID());
                    onResReleased(clipResBean);

                    if (template != null) {
                        if (template.getResources() != null) {
                            template.getResources()
                                    .remove(clipResBean);
                        }
                    }
                } else {
                    // 资源发生更新
                    clipPlayer.refreshSync(clipSemaphore);
                }
            }
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Refreshes an existing holder on the GL thread; an unknown ID only runs the end callback.
     */
    public void reloadClip(String resId, Runnable end) {
        postRenderTask(MSG_RENDER, MSG_UPDATE, () -> {
            ResHolder holder = clipPlayers.get(resId);
            if (holder != null) {
                holder.refreshSync(clipSemaphore);
            }
            if (end != null) {
                end.run();
            }
        });
    }

    /**
     * Stops playback, shuts down the audio and playback executors, and tears down holders, the GL
     * thread and the thumbnail context. With completable true, a four-count latch is handed to
     * TextureManager.release, releaseClips, the GL-thread teardown and the thumbnail teardown, and
     * this call blocks until it reaches zero. With false the latch is null and releaseLatch
     * ignores it.
     */
    public void release(boolean completable) {
        released = true;
        playing = false;

        listeners.clear();
        surfaceCallback = null;

        template = null;

        // Returns any held permit so that a caller blocked in runRenderTaskBlocking or a holder's
        // refresh is not left waiting forever.
        if (renderSemaphore.availablePermits() == 0) {
            renderSemaphore.release();
        }

        if (clipSemaphore.availablePermits() == 0) {
            clipSemaphore.release();
        }
        if (audioExecutor != null) {
            audioExecutor.shutdownNow();
            audioExecutor = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        // The field is cleared first so mixer callbacks return early; destruction runs in the
        // background under audioLock, so it waits until the audio loop or a callback using the
        // mixer lets go.
        AudioMixer tempMixer = audioMixer;
        audioMixer = null;
        ThreadUtils2.runInBackground(() -> {
            synchronized (audioLock) {
                if (tempMixer != null) {
                    tempMixer.destroy();
                }
            }
        });

        if (playExecutor != null) {
            playExecutor.shutdownNow();
            playExecutor = null;
        }

        int limit = completable ? 4 : 0;
        CountDownLatch latch = completable ? new CountDownLatch(limit) : null;
        TextureManager.getInstance()
                .release(latch);

        // clips
        releaseClips(latch);

        // render thread
        if (renderThread != null) {
            renderThread.removeMessages(MSG_RENDER);
            renderThread.removeMessages(MSG_UPDATE);
            renderThread.removeAllCallbacks();
            // GL objects are freed on the GL thread, where the window context is used, before the
            // looper quits.
            renderThread.postDefault(() -> {
                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }

                if (timeline != null) {
                    timeline.release();
                    timeline = null;
                }

                if (glContext != null) {
                    glContext.release();
                    glContext = null;
                }

                releaseLatch(latch);
            });
            renderThread.quitLooper();
            renderThread = null;
        } else {
            releaseLatch(latch);
        }

        // 释放共享上下文
        if (renderHandler != null) {
            renderHandler.removeCallbacksAndMessages(null);
            renderHandler.post(() -> {
                if (thumbContext != null) {
                    thumbContext.makeNothingCurrent();
                    if (thumbSurface != null) {
                        thumbContext.releaseSurface(thumbSurface);
                        thumbSurface = null;
                    }
                    thumbContext.release();
                    thumbContext = null;
                }

                releaseLatch(latch);
            });
        } else {
            releaseLatch(latch);
        }

        if (completable) {
            try {
                latch.await();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Removes and returns the listener registered under the ID, or null if there is none.
     */
    public ProgressListener takeListener(int id) {
        synchronized (listeners) {
            ProgressListener listener = listeners.get(id);
            if (listener != null) {
                listeners.delete(id);
            }
            return listener;
        }
    }

    /**
     * Null restores the full range of 0 to duration; otherwise the range is the clip's start and
     * end times.
     */
    public void setPlayRangeFromClip(ClipResBean resBean) {
        if (resBean != null) {
            setPlayRange(resBean.getStartTime(), resBean.getEndTime());
        } else {
            setPlayRange(0, duration);
        }
    }

    /**
     * Stops playback and posts a compensated redraw at the new time without waiting for it.
     */
    public void seekTo(long timeUs) {
        playing = false;
        currentTime = timeUs;
        postRenderTask(MSG_RENDER, MSG_RENDER, () -> drawAt(timeUs, true));
    }

    public void addListener(ProgressListener listener, int listenerId) {
        synchronized (listeners) {
            listeners.put(listenerId, listener);
        }
    }

    /**
     * Unlike seekTo, this blocks until the GL thread has drawn the new time.
     */
    public void seekToAsync(long timeUs) {
        playing = false;
        currentTime = timeUs;
        runRenderTaskBlocking(MSG_RENDER, MSG_RENDER, () -> drawAt(timeUs, true));
    }

    /**
     * duration becomes the largest resource end time, compared against the value already held.
     * Each audio resource is turned into a SoundAttachment and handed to the mixer in one batch,
     * and the scene renderer then binds the holders and is prepared for that duration.
     */
    public void setTemplate(@NonNull TemplateBean template) {
        this.template = template;
        timeline = new TemplateSceneRenderer(template);

        List<ClipResBean> resList = template.getResources();
        if (resList != null) {
            ArrayList<SoundAttachment> attachments = new ArrayList<>();
            for (ClipResBean resBean : resList) {
                ResHolder holder = createClipPlayer(resBean);
                duration = Math.max(duration, resBean.getEndTime());
                clipPlayers.put(resBean.getResID(), holder);

                if (resBean.resInfo.hasAudio) {
                    attachments.add(new SoundAttachment(resBean.id,
                            resBean.resInfo.resPath,
                            resBean.resInfo.getLocalStartTime(),
                            resBean.getStartTime(),
                            resBean.resInfo.getTrimDuration(),
                            resBean.resInfo.getVolume(),
                            resBean.resInfo.getSpeed(),
                            resBean.resInfo.isFadeIn(),
                            resBean.resInfo.isFadeOut()));
                }
            }
            onSoundAttachmentsChanged(attachments);
        }
        if (timeline != null) {
            timeline.bindLayers(clipPlayers);
            timeline.prepareScene(duration);
            setPlayRange(0, duration);
        }
    }

    public void setPreparedListener(ReadyListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setFirstFrameListener(ReadyListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    /**
     * Keeps windowSurface in step with the SurfaceView. All three callbacks run their GL work
     * through postRenderTask with MSG_SURFACE, and a failure resets size and surface fields so
     * drawAt skips until a new surface arrives.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            postRenderTask(MSG_RENDER, MSG_SURFACE, () -> {
                viewWidth = width;
                viewHeight = height;
                try {
                    // The EGL surface is rebuilt only when the Surface object changes, and in
                    // every case it is made current again before drawing.
                    if (surface != holder.getSurface()) {
                        glContext.makeNothingCurrent();
                        glContext.releaseSurface(windowSurface);
                        surface = holder.getSurface();
                        windowSurface = glContext.createWindowSurface(surface);
                    }
                    glContext.makeCurrent(windowSurface);
                    // When paused, the frame is redrawn so a resize shows the correct frame;
                    // during playback the next loop frame does this.
                    if (!isPlaying()) {
                        drawAt(currentTime, true);
                    }
                    // The prepared listener fires once and is then cleared, while
                    // firstFrameListener below fires on every surfaceCreated.
                    if (preparedListener != null) {
                        preparedListener.onReady();
                        preparedListener = null;
                    }
                } catch (Exception e) {
                    viewWidth = viewHeight = 0;
                    surface = null;
                    windowSurface = null;
                }
            });
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            postRenderTask(MSG_RENDER, MSG_SURFACE, () -> {
                surface = holder.getSurface();
                try {
                    windowSurface = glContext.createWindowSurface(surface);
                    glContext.makeCurrent(windowSurface);
                    if (firstFrameListener != null) {
                        firstFrameListener.onReady();
                    }
                } catch (Exception e) {
                    viewWidth = viewHeight = 0;
                    surface = null;
                    windowSurface = null;
                }
            });
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Pausing first stops the playback loop from posting more draws for a surface that is
            // going away.
            pause();
            postRenderTask(MSG_RENDER, MSG_SURFACE, () -> {
                try {
                    glContext.makeNothingCurrent();
                    glContext.releaseSurface(windowSurface);
                } catch (Exception ignored) {
                } finally {
                    viewWidth = viewHeight = 0;
                    surface = null;
                    windowSurface = null;
                }
            });
        }
    };

    /**
     * Draws the frame into the context's current surface without presenting it, so captureFrame
     * can read the pixels back. Uses the same -1 and renderer checks as drawFrame.
     */
    public void renderFrame(long timeUs) {
        if (!isReady()) {
            return;
        }
        if (decodeThread != null) {
            decodeThread.removeMessages(MSG_RENDER);
        }
        int texID = timeline.drawFrame(timeUs, true);
        if (texID == -1 || renderer == null) {
            return;
        }
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        renderer.drawTexture(texID);
    }
}
