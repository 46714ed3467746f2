/*
 * Plays one image or video clip into a SurfaceView through OpenGL, with optional audio, and crops
 * the output with a CropFilter. The SurfaceHolder callbacks do their work on a dedicated GL looper
 * thread: they create the EGL window surface, then build the composition once a surface and size
 * exist. Every draw also goes through runOnGlThread to that thread. play() starts a pacing loop on
 * renderExecutor that advances currentTime in microseconds at about 30 frames per second and posts
 * render tasks, while startAudioPlayback streams mixed PCM to an AudioTrack on audioExecutor. The
 * volatile playing and playGeneration flags coordinate these threads; release() stops the loops,
 * frees audio, then frees GL objects on the GL thread.
 */
package com.garviria.animatedstory.template3d.export;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.template3d.filter.CropFilter;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.paging.ProgressListener;
import com.prilaren.libtemplate.texture.EglCore;
import com.prilaren.libtemplate.util.LooperThread;
import com.prilaren.vavcomposition.pool.FboPool;
import com.prilaren.vavcomposition.pool.Tex2DFBPool;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.layer.GroupLayer;
import com.prilaren.vavcomposition.render.layer.ImageTexRenderer;
import com.prilaren.vavcomposition.render.layer.ReadableEffect;
import com.prilaren.vavcomposition.render.layer.VideoLayer;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NormalPlayer {
    private static final String TAG = "NormalPlayer";
    private static final int DEFAULT_FLAG = 1;

    /**
     * Message ids for the GL looper: render tasks replace any pending render task, and surface
     * tasks also drop pending render tasks.
     */
    protected static final int RENDER_TASK_ID = 101;
    protected static final int SURFACE_TASK_ID = 103;

    /**
     * Playback range in microseconds, set by setRange; the play loop stops once currentTime
     * reaches endTime.
     */
    private long startTime;
    private long endTime;
    private String resPath;
    private MediaType clipMediaType;
    /**
     * Playhead in microseconds, written by the play loop and seekTo and read by render tasks on
     * the GL thread.
     */
    private long currentTime;
    /**
     * Time last passed to seekVideo; -1 forces the next renderAt to seek again.
     */
    private long lastRenderedTime;

    private volatile boolean playing;
    /**
     * Bumped by each play(); a loop keeps its own value and exits once a newer play() has started,
     * so a stale loop never keeps rendering or reports the end.
     */
    private volatile int playGeneration;
    private volatile boolean released;
    private ProgressListener playListener;
    private ResListener resListener;

    private AudioTrack audioTrack;
    private final Object audioLock = new Object();
    private AudioMixer audioMixer;
    private final Object renderLock = new Object();
    private ExecutorService renderExecutor;
    private ExecutorService audioExecutor;
    /**
     * True only after setupComposition added the clip's sound to the mixer; startAudioPlayback
     * does nothing without it.
     */
    private boolean hasAudio;

    // gl
    private LooperThread glThread;
    private FboPool renderEngine;
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;
    private GroupLayer composition;
    private CropFilter cropFilter;
    private RenderTarget frameBuffer;

    public NormalPlayer(SurfaceView surfaceView, ClipResBean.ResInfo res) {
        if (res != null) {
            this.resPath = res.resPath;
            this.clipMediaType = res.clipMediaType;
        }

        glThread = new LooperThread("CropGLThread");
        glThread.start();

        // A null EGLContext gives this player its own context, not one shared with another
        // renderer.
        eglCore = new EglCore((EGLContext) null, DEFAULT_FLAG);

        cropFilter = new CropFilter();

        audioMixer = new AudioMixer();

        // 44.1 kHz, stereo, 16-bit gives 4 bytes per audio frame, which startAudioPlayback relies
        // on when it divides byte counts by 4.
        int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setVolume(1.0f);

        // Each executor has a single thread, so a second audio or render loop queues until the
        // previous one returns; exceptions that escape their tasks reach an empty handler.
        audioExecutor = Executors.newSingleThreadExecutor((Runnable r) -> {
            Thread thread = new Thread(r, "playAudioThread");
            thread.setUncaughtExceptionHandler((Thread t, Throwable e) -> {

            });
            return thread;
        });
        renderExecutor = Executors.newSingleThreadExecutor((Runnable r) -> {
            Thread thread = new Thread(r, "playThread");
            thread.setUncaughtExceptionHandler((Thread t, Throwable e) -> {

            });
            return thread;
        });

        renderEngine = new Tex2DFBPool();
        // 32 MiB of texture cache for the frame buffer pool.
        int textureCacheSize = 32 * (1 << 20);
        renderEngine.init(textureCacheSize);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // onResChanging runs on the callback's thread before any GL work is queued;
                // onResChanged is posted to the main thread after the GL task ends.
                if (resListener != null) {
                    resListener.onResChanging();
                }
                runOnGlThread(RENDER_TASK_ID, SURFACE_TASK_ID, () -> {
                    try {
                        // The EGL window surface is rebuilt only when the holder hands over a
                        // different Surface object; a plain size change reuses it.
                        if (surface != holder.getSurface()) {
                            eglCore.makeNothingCurrent();
                            eglCore.releaseSurface(eglSurface);
                            surface = holder.getSurface();
                            eglSurface = eglCore.createWindowSurface(surface);
                        }
                        eglCore.makeCurrent(eglSurface);

                        cropFilter.setSurfaceSize(width, height);
                        // Builds the composition on the first call that has a resource path, then
                        // draws the frame at currentTime.
                        setupComposition();
                    } catch (Exception e) {
                        // Clearing both fields makes renderAt skip drawing until a later callback
                        // succeeds.
                        surface = null;
                        eglSurface = null;
                    }

                    ThreadUtils2.runOnMainThread(() -> {
                        if (resListener != null) {
                            resListener.onResChanged();
                        }
                    });

                });
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                runOnGlThread(RENDER_TASK_ID, SURFACE_TASK_ID, () -> {
                    surface = holder.getSurface();
                    try {
                        // A leftover EGL surface from an earlier Surface is unbound and released
                        // before a new one is created.
                        if (eglSurface != null) {
                            eglCore.makeNothingCurrent();
                            eglCore.releaseSurface(eglSurface);
                        }
                        eglSurface = eglCore.createWindowSurface(surface);
                        eglCore.makeCurrent(eglSurface);
                        eglCore.swapBuffers(eglSurface);
                    } catch (Exception e) {
                        surface = null;
                        eglSurface = null;
                    }
                });
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                runOnGlThread(RENDER_TASK_ID, SURFACE_TASK_ID, () -> {
                    try {
                        // Only the Surface is released here; eglSurface stays set and is released
                        // by the next surfaceCreated.
                        surface.release();
                    } catch (Exception e) {
                    } finally {
                        surface = null;
                    }
                });
            }
        });
    }


    // audio
    private void startAudioPlayback() {
        if (audioExecutor != null && hasAudio) {
            audioExecutor.execute(() -> {
                // The loop holds audioLock for the whole playback, so release()'s background mixer
                // teardown waits until the loop exits.
                synchronized (audioLock) {
                    if (audioMixer == null || audioTrack == null) {
                        return;
                    }
                    try {
                        // Local copy of the playhead at start; the field startTime, the range
                        // start, is used only when rewinding.
                        long startTime = this.currentTime;
                        audioTrack.play();
                        audioMixer.seek(startTime);

                        int len = 0;
                        final long duration = endTime - startTime;
                        // Ends when playing is cleared by pause, seekTo, release or the play loop
                        // reaching endTime, or when the composition is gone.
                        while (isPlaying()) {
                            // len counts stereo frames, so 44100 frames written give timeUs =
                            // 1,000,000.
                            long timeUs = 1000 * 1000L * len / 44100;
                            byte[] bytes = audioMixer.readPcm(startTime + timeUs);
                            if (bytes != null && bytes.length != 0) {
                                len += bytes.length / 4;
                                audioTrack.write(bytes, 0, bytes.length);

                                // Once the written audio covers endTime minus the start playhead,
                                // the mixer is rewound to the range start and the frame count
                                // reset.
                                if (timeUs >= duration) {
                                    audioMixer.seek(this.startTime);
                                    len = 0;
                                }
                            }
                        }

                        // Stopping and flushing drops buffered PCM so a later play starts from the
                        // new position.
                        audioTrack.stop();
                        audioTrack.flush();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    // render
    private int getOutputTextureId() {
        // Must run on the GL thread with the context current; the composition is rendered into the
        // pooled frame buffer, whose texture feeds the crop filter.
        composition.renderTo(frameBuffer);
        return frameBuffer.getTexture().id();
    }

    private void runOnGlThread(int replaceId, int id, Runnable runnable) {
        if (glThread != null) {
            // Removing pending messages first means a slow GL thread draws only the newest queued
            // frame rather than a backlog.
            glThread.removeMessages(replaceId);
            glThread.sendMessage(id, runnable);
        }
    }

    private void seekVideo(long timeUs) {
        // Still images show the same content at every time, so only a VideoLayer is seeked.
        if (clipMediaType != MediaType.VIDEO) {
            return;
        }
        if (composition != null) {
            ReadableEffect renderer = composition.getRenderer();
            if (renderer instanceof VideoLayer) {
                VideoLayer videoLayer = (VideoLayer) renderer;
                videoLayer.seekTo(timeUs, false);
            }
        }
    }

    private void setupComposition() {
        // The composition is built only once; later calls go straight to the redraw at the end.
        if (composition == null && renderEngine != null && resPath != null) {
            ClipInfo clip = new ClipInfo((clipMediaType == MediaType.VIDEO) ?
                    com.prilaren.vavcomposition.util.media.MediaType.VIDEO : com.prilaren.vavcomposition.util.media.MediaType.STATIC_IMAGE,
                    resPath, null, 0);

            int[] size = calcOutputSize(clip);

            // gl
            ReadableEffect effect;
            if (clipMediaType == MediaType.VIDEO) {
                // The layer gets the output pixel count and starts at the current playhead so its
                // first frame matches a prior seek.
                VideoLayer videoLayer = new VideoLayer(clip, size[0] * size[1]);
                videoLayer.seekTo(this.currentTime, false);
                effect = videoLayer;
            } else {
                effect = new ImageTexRenderer(null, size[0] * size[1], clip);
            }
            composition = new GroupLayer(renderEngine, effect);
            composition.setSize(size[0], size[1]);
            // Any earlier frame buffer goes back to the pool before a new one of the output size
            // is taken.
            if (frameBuffer != null) {
                renderEngine.recycle(frameBuffer);
            }
            frameBuffer = renderEngine.acquireSize(DEFAULT_FLAG, size[0], size[1], "FB_" + resPath);

            // audio
            if (clip.hasAudio && audioMixer != null) {
                synchronized (audioLock) {
                    if (audioMixer != null) {
                        audioMixer.setTrackCount(1);
                        int track = audioMixer.addSound(DEFAULT_FLAG, clip.filePath, 0, 0,
                                clip.duration, 1.0f, 1.0f, false, false);
                        // hasAudio is true only when the mixer returned a track other than -1.
                        hasAudio = track != -1 && clip.hasAudio;

                        if (track < 0) {
                            ToastUtil.showShortToastNow("Adding sound fails.");
                            // Returning here also skips the initial render below.
                            return;
                        }
                    }
                }
            }
        }
        // Forces renderAt to seek, as the new layer has not yet decoded this time.
        lastRenderedTime = -1;
        renderAt(currentTime, true);
    }

    @NonNull
    private int[] calcOutputSize(@NonNull ClipInfo clip) {
        // Scales the clip down so its area is at most 1280×720 pixels, never up: a 3840×2160
        // source gives sqrt(921600 / 8294400) = 1/3, so getWidth and getHeight are each multiplied
        // by 1/3. The crop filter is set to the full unscaled area; a clip that needs no scaling
        // gets a fixed 1280×720.
        if (clip.needsScaling()) {
            int[] size = new int[2];
            float maxSide = (float) Math.sqrt(1280 * 720f / (clip.sourceWidth * clip.sourceHeight));
            float scale = Math.min(maxSide, 1.0f);
            int w = clip.getWidth(), h = clip.getHeight();
            size[0] = (int) (w * scale);
            size[1] = (int) (h * scale);
            if (cropFilter != null) {
                cropFilter.setOriginArea(w, h);
                cropFilter.setDrawArea(new float[]{0, 0, w, h});
            }
            return size;
        }
        return new int[]{1280, 720};
    }

    private void renderAt(long time, boolean glFinish) {
        if (eglCore != null && eglSurface != null && isReady()) {
            // Seeks only when the time changed, so redraws at the same time, such as after a crop
            // change, skip the seek.
            if (lastRenderedTime != time) {
                lastRenderedTime = time;
                seekVideo(time);
            }
            drawTexture(getOutputTextureId(), glFinish);
        }
    }

    private void drawTexture(int texture, boolean glFinish) {
        // A texture id of -1 or a released filter draws nothing and leaves the window unchanged.
        if (texture != -1 && cropFilter != null) {
            cropFilter.draw(texture);
            if (glFinish) {
                // glFinish blocks until the GPU is done before the swap; only setupComposition
                // asks for it.
                GLES20.glFinish();
            }
            eglCore.swapBuffers(eglSurface);
        }
    }


    private boolean isReady() {
        return !released && composition != null && frameBuffer != null;
    }

    private boolean isPlaying() {
        return isReady() && playing;
    }

    public void play() {
        // Ignored until the composition and frame buffer exist, or while already playing.
        if (isReady() && !playing) {
            this.playing = true;
            final int generation = ++this.playGeneration;
            if (renderExecutor != null) {
                renderExecutor.execute(() -> {
                    // Integer division gives 33 ms per frame.
                    int frameIntervalMs = 1000 / 30;
                    long startTime = this.currentTime;
                    long systemStart = System.currentTimeMillis();
                    long lastTime = 0;
                    while (isPlaying() && generation == this.playGeneration && this.currentTime < this.endTime) {
                        // Each iteration queues a draw of the latest playhead, replacing any draw
                        // still pending.
                        runOnGlThread(RENDER_TASK_ID, RENDER_TASK_ID, () -> {
                            renderAt(this.currentTime, false);
                        });
                        if (playListener != null) {
                            // The listener is called on the render executor thread, not the main
                            // thread.
                            playListener.onPlayProgressChanged(this.currentTime);
                        }

                        // The next frame is due 33 ms after the elapsed time measured at the end
                        // of the previous pass: with lastTime 100 ms and 110 ms now elapsed, it
                        // waits 23 ms.
                        long waitTime = lastTime + systemStart + frameIntervalMs - System.currentTimeMillis();
                        if (waitTime > 0) {
                            synchronized (renderLock) {
                                try {
                                    // Nothing in this class notifies renderLock, so this works as
                                    // a timed sleep.
                                    renderLock.wait(waitTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Re-checked after the wait so a pause or a newer play() during the
                            // sleep stops this loop before it moves the playhead.
                            if (!isPlaying() || generation != this.playGeneration) break;
                        }
                        lastTime = System.currentTimeMillis() - systemStart;
                        // Elapsed milliseconds become microseconds: 2000 ms elapsed sets
                        // currentTime to startTime + 2,000,000.
                        this.currentTime = startTime + 1000 * lastTime;
                    }
                    // Only the newest loop that reached endTime reports the end and clears
                    // playing, which also stops the audio loop.
                    if (generation == this.playGeneration && this.currentTime >= this.endTime) {
                        if (playListener != null) {
                            playListener.onPlayEnd(this.startTime, this.endTime);
                        }
                        this.playing = false;
                    }
                });
            }
            startAudioPlayback();
        }
    }


    public void release() {
        // The flags are set first so the render and audio loops see them and exit.
        released = true;
        playing = false;
        // audio release
        if (audioExecutor != null) {
            // shutdownNow interrupts the audio thread; the AudioTrack is then released on the
            // calling thread.
            audioExecutor.shutdownNow();
            audioExecutor = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        // The mixer is released in the background under audioLock, so it waits for a running audio
        // loop to leave the lock.
        ThreadUtils2.runInBackground(() -> {
            synchronized (audioLock) {
                if (audioMixer != null) {
                    audioMixer.release();
                    audioMixer = null;
                }
            }
        });

        // render release
        if (renderExecutor != null) {
            renderExecutor.shutdownNow();
            renderExecutor = null;
        }


        // gl release
        if (glThread != null) {
            // Pending draws are dropped, then the GL teardown is queued so GL objects are freed on
            // the thread where they were used.
            glThread.removeMessages(RENDER_TASK_ID);
            glThread.postDefault(() -> {
                if (composition != null) {
                    composition.releaseResources();
                    composition = null;
                }
                if (renderEngine != null) {
                    if (frameBuffer != null) {
                        renderEngine.recycle(frameBuffer);
                        frameBuffer = null;
                    }
                    renderEngine.release();
                    renderEngine = null;
                }
                if (cropFilter != null) {
                    cropFilter.release();
                    cropFilter = null;
                }
                if (eglCore != null) {
                    if (eglSurface != null) {
                        eglCore.releaseSurface(eglSurface);
                        eglSurface = null;
                    }
                    eglCore.release();
                    eglCore = null;
                }
            });
            glThread.quitLooper();
            glThread = null;
        }
        playListener = null;
        resListener = null;
    }

    /**
     * Must be set before play: with the default endTime of 0 and currentTime 0, the loop body
     * never runs and onPlayEnd fires at once.
     */
    public void setRange(long start, long end) {
        this.startTime = start;
        this.endTime = end;
    }

    public void seekTo(long time) {
        // Stops both playback loops at their next check; playback does not resume by itself.
        this.playing = false;
        this.currentTime = time;
        runOnGlThread(RENDER_TASK_ID, RENDER_TASK_ID, () -> {
            renderAt(time, false);
        });
    }

    public void setCropRect(float[] rect) {
        // Needs at least four values; shorter or null arrays are ignored.
        if (rect == null || rect.length < 4) {
            return;
        }
        if (cropFilter != null) {
            // The draw area is changed on the calling thread, then the current time is redrawn on
            // the GL thread.
            cropFilter.setDrawArea(rect);
        }
        runOnGlThread(RENDER_TASK_ID, RENDER_TASK_ID, () -> {
            renderAt(currentTime, false);
        });
    }

    public void setPlayListener(ProgressListener playListener) {
        this.playListener = playListener;
    }

    public void setResListener(ResListener resListener) {
        this.resListener = resListener;
    }

    public void pause() {
        // currentTime is kept, so the next play() resumes from where the loop stopped.
        this.playing = false;
    }

    /**
     * onResChanging fires when the surface changes, before GL work; onResChanged follows on the
     * main thread once the surface and composition are set up.
     */
    public interface ResListener {
        void onResChanging();
        void onResChanged();
    }
}
