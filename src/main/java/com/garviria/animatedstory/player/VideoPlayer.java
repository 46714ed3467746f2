/*
 * Plays a project preview. A timer thread advances a shared microsecond timestamp and asks for
 * redraws, while a single-thread executor streams mixed 16-bit stereo audio from the AudioMixer
 * into an AudioTrack from the same start point. On each draw, the GL thread first runs the
 * project's shader filter chain on the first loaded texture. It then has the main thread paint the
 * sticker layer onto a Canvas of a Surface backed by an OES SurfaceTexture, and composites that
 * texture on top. A GL view or texture view must be attached before the surface is created, since
 * all sizes come from it, and clearing the volatile playing flag ends both the timer and audio
 * loops.
 */
package com.garviria.animatedstory.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.View;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.bean.Texture;
import com.garviria.animatedstory.common.EglCore;
import com.garviria.animatedstory.common.GlUtil;
import com.garviria.animatedstory.common.NormalShaderRenderer;
import com.garviria.animatedstory.common.SimpleGLSurfaceView;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.gpuimage.BitmapTextures;
import com.garviria.animatedstory.gpuimage.animation.FilterGroup2;
import com.garviria.animatedstory.gpuimage.animation.ShaderFilter;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.view.StickerLayer;
import com.prilaren.utils.AppHolder;
import com.prilaren.libtemplate.util.LooperThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoPlayer extends SimpleGLSurfaceView.GLRenderer implements VideoTextureView.TextureRenderer {
    private static final String TAG = "VideoPlayer";

    /**
     * Target frame period in milliseconds for the timer loop; 16 ms gives about 60 redraws per
     * second.
     */
    private long frameInterval = 16;
    private long startOffset = 0;
    private long endTime;
    private VideoTextureView textureView;
    private View view;

    /**
     * Playback position in microseconds, written by the timer thread or setCurrentTime and read by
     * the GL thread in drawFrame; it stays -1 until first set.
     */
    private volatile long currentTime = -1;
    /**
     * Stop flag polled by both the timer loop and the audio write loop; volatile so a write from
     * one thread is seen by the others.
     */
    private volatile boolean playing = false;

    private Project project;
    private AnimationAssist editor;
    private AudioMixer audioMixer;
    private FilterGroup2 filterChain;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private NormalShaderRenderer renderer;
    private SimpleGLSurfaceView glView;
    private StickerLayer stickerLayer;

    private AudioTrack audioTrack;
    private ExecutorService audioExecutor;
    private LooperThread timerThread;

    /**
     * Handle of the first filter's first texture, passed to drawChain as the chain input; -1 means
     * none is loaded.
     */
    public int textureId = -1;
    private boolean audioEnabled = true;
    /**
     * Counted down by the audio task once it has stopped and flushed the AudioTrack, so a later
     * play call can wait for the previous audio loop to finish.
     */
    private CountDownLatch playDone;

    /**
     * OES texture that receives the sticker canvas through surfaceTexture; transformMatrix holds
     * that texture's per-frame transform.
     */
    private int oesTextureId = -1;
    private float[] transformMatrix = new float[16];

    private AudioManager audioManager;
    /**
     * False while an audio task is running on audioExecutor.
     */
    private boolean audioIdle = true;

    private PlayListener listener;

    public interface PlayListener {
        void onPlayToEnd();

        void onPlayProgressChanged(long time);
    }

    public VideoPlayer(AnimationAssist editor) {
        audioManager = (AudioManager) AppHolder.context.getSystemService(Context.AUDIO_SERVICE);
        this.project = editor.getProject();
        this.editor = editor;
        this.audioMixer = editor.getAudioMixer();
        this.stickerLayer = editor.getStickerLayer();

        // Buffer is the platform minimum for 44.1 kHz 16-bit stereo, where each frame is 4 bytes;
        // play relies on that size when it advances its cursor.
        int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize, AudioTrack.MODE_STREAM);
            audioTrack.setVolume(1.0f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // With no AudioTrack, play still drives the timer and redraws but writes no sound.
            audioTrack = null;
        }

        // A single thread means at most one audio loop runs at a time and later tasks queue behind
        // it. The empty handler means an exception ends the task without reaching the default
        // handler.
        audioExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName("VP: 播放音频线程");
            thread.setUncaughtExceptionHandler((t, e) -> {
            });
            return thread;
        });

        // Runs each play request's timing loop, which keeps this looper busy until playing is
        // cleared.
        timerThread = new LooperThread("VP: 播放时间戳更新线程");
        timerThread.start();
    }

    /**
     * Clears playing first so both loops exit, then interrupts the audio thread and quits the
     * looper. Afterwards play does nothing, because both thread fields are null.
     */
    private void stopThreads() {
        playing = false;
        if (audioExecutor != null) {
            audioExecutor.shutdownNow();
            audioExecutor = null;
        }
        if (timerThread != null) {
            timerThread.quitLooper();
            timerThread = null;
        }
    }

    /**
     * Makes this the texture view's renderer and the source of the view size; setGlView does the
     * same for a GL view.
     */
    public void setTextureView(VideoTextureView textureView) {
        this.textureView = textureView;
        this.textureView.setRenderer(this);
        this.view = this.textureView;
    }

    @Override
    public void onSurfaceCreated(EglCore eglCore) {
        //创建渲染坞
        oesTextureId = GlUtil.createOesTexture();
        surfaceTexture = new SurfaceTexture(oesTextureId);
        // Sizing the buffer to the view makes the Canvas drawn through surface match the viewport.
        surfaceTexture.setDefaultBufferSize(view.getWidth(), view.getHeight());
        surface = new Surface(surfaceTexture);
        renderer = new NormalShaderRenderer(true, true);

        List<Shader> shaders;
        // A filter chain is built only when the project has shaders; otherwise drawFrame draws
        // only the sticker layer.
        if (project != null && (shaders = project.shaders) != null && shaders.size() > 0) {
            List<Shader> shaderBeans = project.shaders;
            List<ShaderFilter> shaderFilterList = new ArrayList<>();
            for (int x = 0; x < shaderBeans.size(); x++) {
                Shader shaderBean = shaderBeans.get(x);
                ShaderFilter shaderFilter = new ShaderFilter(FileUtils.decryptFileToString(AppHolder.context, shaderBean.name), project.shaderMode);
                // Duration is divided by 1e6, so a 5,000,000 µs project gives 5.0 seconds.
                shaderFilter.setTotalTime(editor.getDuration() / 1e6f);
                for (int j = 0; j < shaderBean.textures.size(); j++) {
                    Texture textureBean = shaderBean.textures.get(j);
                    if (x == 0 && j == 0) {   //第一个滤镜的第一张纹理
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        textureId = BitmapTextures.loadTexture(textureBean.bitmap, -1, false);
                        shaderFilter.setTextureParams(textureBean.p, j + 1);
                        shaderFilter.setSlotParams(textureBean.slot, j + 1);
                    } else if (x == 0) {
                        int tempTexture = BitmapTextures.loadTexture(textureBean.bitmap, -1, false);
                        shaderFilter.setTextureId(tempTexture, j + 1);
                        shaderFilter.setTextureParams(textureBean.p, j + 1);
                        shaderFilter.setSlotParams(textureBean.slot, j + 1);
                    } else {
                        int tempTexture = BitmapTextures.loadTexture(textureBean.bitmap, -1, false);
                        shaderFilter.setTextureId(tempTexture, j + 2);
                        shaderFilter.setTextureParams(textureBean.p, j + 2);
                        shaderFilter.setSlotParams(textureBean.slot, j + 2);
                    }
                }
                shaderFilterList.add(shaderFilter);
            }

            filterChain = new FilterGroup2(shaderFilterList);
            filterChain.setSize(view.getWidth(), view.getHeight());
            // Draws a first frame as soon as the chain is ready.
            requestRender();
        }
    }

    @Override
    public void onSurfaceDestroyed(EglCore eglCore) {
        if (filterChain != null) {
            filterChain.destroy();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        // Only the handle in textureId is deleted here; the filters' other texture handles are
        // left to filterChain.destroy.
        deleteTexture();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDrawTexture(SurfaceTexture texture) {

    }

    @Override
    public void onDrawFrame() {
        // Renders at the attached view's current size.
        drawFrame(view.getWidth(), view.getHeight());
    }

    /**
     * 回收纹理
     */
    public void deleteTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            // Resetting to -1 makes a second call a no-op.
            textureId = -1;
        }
    }

    public void drawFrame(int vw, int vh) {
        try {
            // Reads the position once so the filters and stickers use the same time even if the
            // timer thread advances it mid-frame.
            final long time = currentTime;
            GLES20.glViewport(0, 0, vw, vh);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (filterChain != null) {
                // Positions go to the chain in seconds: a currentTime of 2,500,000 µs becomes 2.5.
                filterChain.setTime(time / 1e6f);
                filterChain.setTotalTime(editor.getDuration() / 1e6f);
                filterChain.setColors(editor.getRatio());
                filterChain.drawChain(textureId);
            }
            // When the sticker surface is not ready, the frame keeps just the filter output.
            if (renderer == null || surfaceTexture == null || surface == null || !surface.isValid()) {
                return;
            }

            //画文字,滤镜
            final Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // Maps sticker-layer coordinates onto the view; a 540-wide layer on a 1080-wide view
            // is scaled by 2.
            canvas.scale(view.getWidth() * 1.0f / stickerLayer.getWidth(), view.getHeight() * 1.0f / stickerLayer.getHeight());
            //保证画文字代码执行
            final CountDownLatch latch = new CountDownLatch(1);
            // StickerLayer is drawn on the main thread while this GL thread blocks on the latch,
            // so the canvas is posted only after drawing ends.
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    stickerLayer.setCurrentTime(time);
                    stickerLayer.draw(canvas);
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Posting queues a frame that updateTexImage then latches into the OES texture. The
            // transform for that frame is read before compositing.
            surface.unlockCanvasAndPost(canvas);
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            renderer.drawWithMatrices(transformMatrix, null, oesTextureId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FilterGroup2 getFilterChain() {
        return filterChain;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getFrameInterval() {
        return frameInterval;
    }

    public boolean isAudioIdle() {
        return audioIdle;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void abandonAudioFocus() {
        playing = false;
        // Clearing playing stops the timer and audio loops as well as giving up audio focus.
        audioManager.abandonAudioFocus(null);
    }

    /**
     * Ignored while already playing; start and end are microseconds on the project timeline.
     */
    public void play(long start, long end) {
        if (playing) {
            return;
        }
        try {
            if (playDone != null) {
                //等待音频播放线程结束
                playDone.await(300, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (timerThread != null) {
            // Both the flag and the timing loop run on the timer thread, so play returns at once.
            timerThread.post(() -> {
                playing = true;
                endTime = end;
                //音频单独开线程播放
                if (audioExecutor != null) {
                    audioExecutor.execute(() -> {
                        audioIdle = false;
                        if (audioMixer != null && audioTrack != null) {
                            synchronized (audioMixer) {
                                // Holding audioMixer's lock keeps a disabled check and the whole
                                // write loop atomic with respect to other users of the same mixer.
                                if (!audioEnabled) {
                                    audioIdle = true;
                                    return;
                                }
                                if (playing && audioMixer.getAudioCount() > 0) {
                                    playDone = new CountDownLatch(1);
                                    audioTrack.play();
                                    int cursor = 0;
                                    AudioMixer mixer = audioMixer;
                                    // Seeking first lets readFrame return contiguous audio from
                                    // start.
                                    mixer.seek(start);
                                    while (playing) {
                                        // cursor counts stereo frames written, converted to
                                        // microseconds at 44100 Hz: cursor 44100 gives 1,000,000
                                        // µs, so each read asks for start plus the audio already
                                        // written.
                                        long frameTime = cursor * 1000000L / 44100L;
                                        byte[] audio = mixer.readFrame(frameTime + start);
                                        if (audio != null && audio.length != 0) {
                                            // Four bytes per frame (2 channels × 16 bits), so a
                                            // 4096-byte chunk advances 1024 frames; null or empty
                                            // reads retry without advancing.
                                            cursor += audio.length / 4;
                                            audioTrack.write(audio, 0, audio.length);
                                        }
                                    }
                                    try {
                                        // Stop and flush drop any buffered audio; failures are
                                        // ignored so the latch is still counted down.
                                        audioTrack.stop();
                                        audioTrack.flush();
                                    } catch (Exception e) {
                                    }
                                    playDone.countDown();
                                }
                            }
                        }
                        audioIdle = true;
                    });
                }
                // Timing is driven by the wall clock, kept in microseconds to match currentTime.
                long startTimeUs = System.currentTimeMillis() * 1000;
                long elapsedUs = 0;
                while (playing) {
                    currentTime = start + elapsedUs;
                    requestRender();
                    if (listener != null) {
                        listener.onPlayProgressChanged(currentTime);
                        // The end check runs after the progress callback, so the listener sees a
                        // time at or past end before onPlayToEnd.
                        if (currentTime >= end) {
                            playing = false;
                            listener.onPlayToEnd();
                            return;
                        }
                    }
                    // Sleeps until the next frame deadline: with elapsed 32,000 µs and a 16 ms
                    // interval, the deadline is start plus 48 ms, minus the time now.
                    long delta = (elapsedUs + startTimeUs + frameInterval * 1000) / 1000
                            - System.currentTimeMillis();
                    if (delta > 0) {
                        try {
                            Thread.sleep(delta);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Elapsed time is re-read from the clock, so a late frame jumps ahead instead
                    // of piling up drift.
                    elapsedUs = System.currentTimeMillis() * 1000 - startTimeUs;
                }
            });
        }
    }

    public void release() {
        // Stops playback and the worker threads before releasing the attached views.
        playing = false;
        stopThreads();
        if (glView != null) {
            glView.release();
        }
        if (textureView != null) {
            textureView.release();
        }
    }

    public void requestRender() {
        // A GL view, if set, takes precedence over the texture view.
        if (glView != null) {
            glView.requestDraw();
        } else if (textureView != null) {
            textureView.requestDraw();
        }
    }

    /**
     * Shows a given position while paused; while playing, the timer loop overwrites it on its next
     * tick.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        requestRender();
    }

    public void setFilterChain(FilterGroup2 filterChain) {
        // onSurfaceCreated replaces this chain when the project has shaders.
        this.filterChain = filterChain;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setGlView(SimpleGLSurfaceView glView) {
        this.glView = glView;
        this.glView.setRenderer(this);
        this.view = this.glView;
    }
}
