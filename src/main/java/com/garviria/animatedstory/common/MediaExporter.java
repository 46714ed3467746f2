/*
 * Renders an animated project into a video file, driving the timeline from one thread and doing
 * all GL work on another. startExport spins up the encode thread, which builds the muxer, the
 * video and optional AAC encoders, an EGL surface on the encoder input and the shader filter
 * chain, and only on success starts the decode thread. The decode thread's loop reports progress,
 * queues mixed PCM up to the current video time, then blocks while the encode thread draws that
 * frame, and steps timeUs by one frame period. Stickers are painted on the main thread into a
 * Surface whose SurfaceTexture is composited over the filter output. Every end path goes through
 * notifyFinished, which acts once and tears down both threads.
 */
package com.garviria.animatedstory.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.bean.Texture;
import com.garviria.animatedstory.gpuimage.BitmapTextures;
import com.garviria.animatedstory.gpuimage.animation.FilterGroup2;
import com.garviria.animatedstory.gpuimage.animation.ShaderFilter;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.MessageThread;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.StickerLayer;
import com.prilaren.utils.AppHolder;
import com.prilaren.vavcomposition.functional.ThrowingRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MediaExporter {
    private static final String TAG = "MediaExporter";
    /**
     * Result codes handed to ExportListener.onFinished; FINISHED and CANCELLED pass outputPath as
     * the argument, while FAILED passes null.
     */
    public static final int STATE_FAILED = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_CANCELLED = 2;
    private EglCore gpuRenderer;
    private EglWindowSurface renderer;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * External (OES) texture backing surfaceTexture; created in prepareEncoder with the EGL
     * context current on the encode thread.
     */
    private int oesTextureId = -1;
    private MessageThread encodeThread;
    private MessageThread decodeThread;
    /**
     * Volatile because cancel() runs on the caller's thread while runExportLoop polls it on the
     * decode thread.
     */
    private volatile boolean cancelledFlag = false;
    private final Object lock = new Object();
    /**
     * Guarded by lock so only the first notifyFinished call releases resources and reaches the
     * listener.
     */
    private boolean finished;
    private MediaMuxerWrapper encoder;
    private NormalShaderRenderer drawer;
    private FilterGroup2 filterChain;
    private int width;
    private int height;
    private float[] transformMatrix = new float[16];
    private int fallbackWidth;
    private int fallbackHeight;
    private int outWidth;
    private int outHeight;
    /**
     * Current frame time in microseconds; written by the decode loop and read by drawFrame on the
     * encode thread and by the sticker layer on the main thread.
     */
    private long timeUs;
    private long durationUs;
    private float frameRate = 30.0f;
    private Project projectData;
    private StickerLayer stickerLayer;
    private String outputPath;
    private ExportListener listener;
    private AudioMixer audioMixer;
    /**
     * Texture from the first shader's first slot; it is the input passed to filterChain.drawChain.
     */
    private int textureId;
    private AnimationAssist project;

    public MediaExporter(AnimationAssist project, ExportListener listener) {
        this.project = project;
        stickerLayer = project.getStickerLayer();
        audioMixer = project.getAudioMixer();
        projectData = project.getProject();
        durationUs = project.getDuration();
        this.listener = listener;
    }

    public static interface ExportListener {
        void onProgress(long timeUs);

        void onFinished(int state, Object arg);
    }

    /**
     * Keeps exactly one frame in flight: the decode thread waits here until the encode thread has
     * drawn at the current timeUs, so timeUs is never advanced mid-draw.
     */
    private void waitForFrame() {
        CountDownLatch latch = new CountDownLatch(1);
        postToEncodeThread(() -> drawFrameAndCountDown(latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The GL release is queued rather than run inline, because the EGL context and textures belong
     * to the encode thread; release() also quits that thread.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            encoder.release(true);
            encoder = null;
        }
        postToEncodeThread(() -> release());
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    /**
     * Runs on the encode thread. Filter time is in seconds, e.g. timeUs 1,500,000 gives 1.5. The
     * filter chain draws into the encoder surface first, then the sticker overlay is drawn on top
     * of it.
     */
    private void drawFrame() {
        if (filterChain != null) filterChain.setTime(timeUs / 1e6f);
        renderer.makeCurrent();
        GLES20.glViewport(0, 0, width, height);
        if (filterChain != null) filterChain.drawChain(textureId);
        if (drawer != null && surfaceTexture != null && surface != null && surface.isValid()) {
            try {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Maps sticker-layer coordinates to encoder pixels, e.g. a 540-wide layer and a
                // 1080-wide encoder give a scale of 2.0.
                canvas.scale(1.0f * encoder.videoEncoder.getWidth() / stickerLayer.getWidth(), 1.0f * encoder.videoEncoder.getHeight() / stickerLayer.getHeight());
                CountDownLatch froo = new CountDownLatch(1);
                // The sticker layer is updated and drawn on the main thread; the latch holds the
                // encode thread so the canvas is not posted before drawing ends.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerLayer.setCurrentTime(timeUs);
                        stickerLayer.draw(canvas);
                        froo.countDown();
                    }
                });
                try {
                    froo.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                surface.unlockCanvasAndPost(canvas);
                try {
                    // Latches the just-posted canvas into the OES texture; this needs the
                    // encoder's EGL context, made current above.
                    surfaceTexture.updateTexImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                surfaceTexture.getTransformMatrix(transformMatrix);
                drawer.drawWithMatrices(transformMatrix, null, oesTextureId);
            } catch (Surface.OutOfResourcesException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // EGL presentation time is in nanoseconds, e.g. 33,333 us becomes 33,333,000 ns.
        renderer.setPresentationTime(timeUs * 1000);
        renderer.swapBuffers();
        encoder.videoEncoder.signalFrameAvailable();
    }

    /**
     * May be reached from the encode thread (setup failure) or the decode thread (loop end); the
     * listener is called while lock is still held.
     */
    private void notifyFinished(final int state, final Object arg) {
        synchronized (lock) {
            if (finished) return;
            finished = true;
            releaseEncoder();
            if (state == STATE_CANCELLED || state == STATE_FAILED) {
                // A cancelled or failed export passes outputPath to FileUtils.deleteSingleFile; a
                // finished one leaves it.
                FileUtils.deleteSingleFile(outputPath);
            }
            if (listener != null) {
                listener.onFinished(state, arg);
            }
        }
    }

    /**
     * Any Throwable from the task is printed and swallowed so the thread keeps running; if the
     * thread is null the task is silently dropped.
     */
    private void postToDecodeThread(final ThrowingRunnable runnable) {
        if (decodeThread != null) {
            decodeThread.postDefault(() -> {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void postToEncodeThread(final ThrowingRunnable runnable) {
        if (encodeThread != null) {
            encodeThread.postDefault(() -> {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Started only from prepareEncoder's onReady, so the loop never runs before encoders and GL
     * objects exist.
     */
    private void startDecodeThread() {
        decodeThread = new MessageThread("export decode ");
        decodeThread.start();
        postToDecodeThread(() -> runExportLoop());
    }

    private void startEncodeThread(Runnable onReady) {
        encodeThread = new MessageThread("export encode");
        encodeThread.start();
        postToEncodeThread(() -> prepareEncoder(onReady));
    }

    /**
     * Only sets flags; the loop notices at its next check and then reports STATE_CANCELLED.
     */
    public void cancel() {
        cancelledFlag = true;
        if (encoder != null) {
            encoder.cancelled = true;
        }
    }

    /**
     * fallbackWidth and fallbackHeight are used only if a video encoder cannot be made at outWidth
     * by outHeight. frameRate keeps its current value, 30 unless set earlier.
     */
    public void startExport(String outputPath, int outWidth, int outHeight, int fallbackWidth, int fallbackHeight) {
        this.outputPath = outputPath;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;

        cancelledFlag = false;
        finished = false;
        startEncodeThread(() -> {
            startDecodeThread();
        });
    }

    /**
     * The encoder gets (int) frameRate, e.g. 29.97 becomes 29, while the loop steps time by the
     * exact float period.
     */
    public void startExportWithFrameRate(String outputPath, int outWidth, int outHeight, int fallbackWidth, int fallbackHeight, float frameRate) {
        this.outputPath = outputPath;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;
        this.frameRate = frameRate;
        cancelledFlag = false;
        finished = false;

        startEncodeThread(() -> {
            startDecodeThread();
        });
    }

    public boolean isCancelled() {
        return this.cancelledFlag;
    }

    /**
     * The latch is released only after drawFrame returns normally.
     */
    public void drawFrameAndCountDown(CountDownLatch latch) throws Exception {
        drawFrame();
        latch.countDown();
    }

    /**
     * Must run on the encode thread. GL objects and surfaces are freed before the EglCore that
     * owns them, and the encode thread is quit last, so nothing can be posted to it afterwards.
     */
    public void release() throws Exception {
        if (filterChain != null) {
            filterChain.destroy();
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (gpuRenderer != null) {
            gpuRenderer.release();
        }
        encodeThread.quit();
        encodeThread = null;
    }

    public void runExportLoop() throws Exception {
        int samples = 0;
        long sampleTimeUs = 0;
        // 开始循环导出视频
        while (!cancelledFlag && timeUs <= durationUs) {
            // Progress is reported before the frame at timeUs is drawn; the frame at durationUs is
            // still drawn because the loop test uses <=.
            if (listener != null) {
                listener.onProgress(timeUs);
            }
            // 传送音频

            if (audioMixer != null && audioMixer.getAudioCount() > 0 && encoder.audioEncoder != null) {
                // Sample time comes from the PCM frame count at 44100 Hz; pcmFrame.length / 4 assumes
                // 4 bytes per frame, e.g. 4410 frames gives 100000 us.
                sampleTimeUs = samples * 1000000L / 44100L;
                // Feeds audio until its clock passes the video time, e.g. 44,100 counted frames
                // make sampleTimeUs 1,000,000.
                while (!cancelledFlag && sampleTimeUs <= timeUs) {
                    byte[] pcmFrame = audioMixer.readFrame(sampleTimeUs);
                    if (pcmFrame != null && pcmFrame.length > 0) {
                        samples += pcmFrame.length / 4;
                        try {
                            // An IllegalStateException from queueing is swallowed; the loop goes
                            // on with the next chunk.
                            encoder.audioEncoder.queueAudio(pcmFrame, pcmFrame.length, sampleTimeUs);
                        } catch (IllegalStateException e) {
                        }
                    }
                    sampleTimeUs = samples * 1000000L / 44100L;
                }
            }

            waitForFrame();

            // timeUs is a long, so the float step is truncated, e.g. at 30 fps each step adds
            // 33,333 us.
            timeUs += 1e6f / frameRate;
        }
        try {
            // A fixed half-second pause before the finish notification.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A cancel that arrives after the last frame still reports STATE_CANCELLED.
        if (isCancelled()) {
            notifyFinished(MediaExporter.STATE_CANCELLED, outputPath);
        } else {
            notifyFinished(MediaExporter.STATE_FINISHED, outputPath);
        }
    }

    /**
     * Runs on the encode thread. If an encoder cannot be made at either size, the export fails. If
     * the muxer cannot be made, the export fails as well.
     */
    public void prepareEncoder(Runnable onReady) throws Exception {
        try {
            encoder = new MediaMuxerWrapper(outputPath);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFinished(STATE_FAILED, null);
            return;
        }

        try {
            // Tries the requested size first and falls back once; if both attempts throw, the
            // export fails with a toast.
            encoder.setVideoEncoder(new VideoEncoder(encoder, outWidth, outHeight, (int) frameRate));
        } catch (Exception e) {
            try {
                encoder.setVideoEncoder(new VideoEncoder(encoder, fallbackWidth, fallbackHeight, (int) frameRate));
            } catch (Exception e2) {
                e.printStackTrace();
                AnalyticsTracker.logCompositeEvent("编解码器问题", "创建MediaMuxer异常", "编码器异常");
                ToastUtil.showShortToastNow("Encoder occupied,please close other video app");
                notifyFinished(STATE_FAILED, null);
                return;
            }
        }

        // Taken from the encoder, so after a fallback the viewport and filter chain use the
        // fallback size.
        width = encoder.videoEncoder.getWidth();
        height = encoder.videoEncoder.getHeight();
        if (audioMixer != null && audioMixer.getAudioCount() > 0) {
            try {
                // Rewinds the mixer so the loop's first readFrame at time 0 starts from the
                // beginning.
                audioMixer.seekTo(0L);
                AacEncoder aacEncoder = new AacEncoder(encoder);
                encoder.setAudioEncoder(aacEncoder);
            } catch (Exception e) {
                // Sets the audio encoder to null after a failure, so runExportLoop skips queueing
                // audio.
                encoder.setAudioEncoder(null);
                e.printStackTrace();
            }
        }

        try {
            // The EGL surface wraps the encoder input surface and is made current on this thread,
            // so every texture and program below belongs to it.
            gpuRenderer = new EglCore(null, 1);
            renderer = new EglWindowSurface(gpuRenderer, encoder.videoEncoder.getInputSurface(), false);
            renderer.makeCurrent();
            oesTextureId = GlUtil.createOesTexture();
            surfaceTexture = new SurfaceTexture(oesTextureId);
            // Buffer size matches the encoder, so the sticker canvas scale in drawFrame targets
            // encoder pixels.
            surfaceTexture.setDefaultBufferSize(encoder.videoEncoder.getWidth(), encoder.videoEncoder.getHeight());
            surface = new Surface(surfaceTexture);
            drawer = new NormalShaderRenderer(true, true);
            String foo = "startEncodeThread: " + gpuRenderer + "  " + renderer + "  " + drawer.programId;

            // Without shaders filterChain stays null and drawFrame only draws the sticker overlay.
            if (projectData != null && projectData.shaders != null && projectData.shaders.size() > 0) {
                List<Shader> shaders = projectData.shaders;
                List<ShaderFilter> filters = new ArrayList<>();
                for (int j = 0; j < shaders.size(); j++) {
                    Shader shader = shaders.get(j);
                    // Shader source is read through FileUtils.decryptFileToString using the shader
                    // name.
                    ShaderFilter filter = new ShaderFilter(FileUtils.decryptFileToString(AppHolder.context, shader.name), projectData.shaderMode);
                    filter.setTotalTime(project.getDuration() / 1e6f);
                    filter.setColors(project.getCanvasSize());
                    for (int k = 0; k < shader.textures.size(); k++) {
                        Texture t = shader.textures.get(k);
                        // Slot numbering: in the first shader, texture 0 becomes textureId and the
                        // chain input, and the others go to slot k+1; later shaders put texture k
                        // at slot k+2, e.g. the second shader's first texture goes to slot 2.
                        if (j == 0) {
                            if (k == 0) {
                                // 把1号槽位纹理设置给shader
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                textureId = BitmapTextures.loadTexture(t.bitmap, -1, false);
                                filter.setTextureParams(t.p, k + 1);
                                filter.setSlotParams(t.slot, k + 1);
                            } else {
                                int slotTextureId = BitmapTextures.loadTexture(t.bitmap, -1, false);
                                filter.setTextureId(slotTextureId, k + 1);
                                filter.setTextureParams(t.p, k + 1);
                                filter.setSlotParams(t.slot, k + 1);
                            }
                        } else {
                            int slotTextureId = BitmapTextures.loadTexture(t.bitmap, -1, false);
                            filter.setTextureId(slotTextureId, k + 2);
                            filter.setTextureParams(t.p, k + 2);
                            filter.setSlotParams(t.slot, k + 2);
                        }
                    }
                    filters.add(filter);
                }
                filterChain = new FilterGroup2(filters);
                filterChain.setSize(width, height);
            }
            // The encoder is started only after all GL setup succeeds; any failure above ends the
            // export as STATE_FAILED.
            encoder.start(false);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFinished(STATE_FAILED, null);
            return;
        }
        // Runs on the encode thread; in both start methods it starts the decode thread.
        if (onReady != null) {
            onReady.run();
        }
    }
}
