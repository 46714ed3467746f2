/*
 * Composites a story frame on the GL thread from three sources: a chain of shader filters built
 * from the project's shaders, one decoded video texture per video track, and a sticker layer drawn
 * on the main thread into a Surface-backed texture. A clock loop on a looper thread advances the
 * volatile playTimeUs from wall-clock time. That loop requests redraws or asks each video track to
 * seek, and the draw callbacks read playTimeUs to time filters and stickers. Mixed PCM is streamed
 * into an AudioTrack on a single-thread executor while the shared playing flag stays set. A view
 * must be attached with setGlView or setTextureView before its surface is created, because
 * onSurfaceCreated reads the view's size.
 */
package com.garviria.animatedstory.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationVideoConfig;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.bean.Texture;
import com.garviria.animatedstory.common.SimpleGLSurfaceView;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.common.EglCore;
import com.garviria.animatedstory.common.VideoSegment;
import com.garviria.animatedstory.common.NormalShaderRenderer;
import com.garviria.animatedstory.common.GlUtil;
import com.garviria.animatedstory.gpuimage.BitmapTextures;
import com.garviria.animatedstory.gpuimage.animation.ShaderFilter;
import com.garviria.animatedstory.gpuimage.animation.FilterGroup2;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.view.StickerLayer;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.FileUtils;
import com.prilaren.utils.AppHolder;
import com.prilaren.libtemplate.util.LooperThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the renderer for either a SimpleGLSurfaceView (onDrawFrame) or a VideoTextureView
 * (onDrawTexture), and as the frame listener handed to each decoder's output surface.
 */
public class VideoPlayer2 extends SimpleGLSurfaceView.GLRenderer implements VideoTextureView.TextureRenderer, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoPlayer";

    private Project project;
    /**
     * Read every frame for the total duration and the filter colour parameters, besides supplying
     * the project, mixer and sticker layer once in the constructor.
     */
    private AnimationAssist playerTimeline;

    private AudioMixer audioMixer;
    private PlayListener listener;
    private AudioTrack audioTrack;
    private ExecutorService audioExecutor;
    private LooperThread timerThread;
    private long endTimeUs;
    /**
     * Created at the start of each audio session and counted down when that session's write loop
     * ends; both play methods wait on it for up to 300 ms so a new session does not start while
     * the previous one is still writing.
     */
    private CountDownLatch seekLatch;

    private StickerLayer stickerLayer;

    /**
     * Overwritten in onSurfaceCreated with 1000000 / frame rate of each decoded track, so it ends
     * as the last track's interval; when no track is decoded it keeps 16, which the video-only
     * loop scales by 1000 and so treats as 16 ms.
     */
    private long frameIntervalUs = 16;  // 帧间隔
    /**
     * Ends as the duration of the last decoded track, because each track in onSurfaceCreated
     * overwrites it; it stays 0 when there are no video tracks.
     */
    private long durationUs = 0;

    // 当前帧时间戳
    private volatile long playTimeUs = 0;
    /**
     * Cleared by stop, release and releaseThreads; the clock loop and the audio write loop each
     * exit at their next check of it.
     */
    private volatile boolean playing = false;

    /**
     * Rebuilt in onSurfaceCreated from project.shaders in the same order, and onStop depends on
     * that order when it maps filter i back to shader i.
     */
    private FilterGroup2 filterGroup;  //视觉内容采用filter的形式
    /**
     * Holds the first shader's first bitmap texture; it is passed as the input of drawChain rather
     * than stored in a filter slot, and it is -1 before loading and after releaseMainTexture.
     */
    public int mainTextureId = -1; //主shader的主纹理
    /**
     * Set only in the constructor, and only when the project has videos; otherwise it stays null.
     */
    private List<AnimationVideoConfig> videoConfigs; //多轨道视频的配置

    // 每个视频轨道的解码器
    private List<VideoDecoder> decoders = new ArrayList<>();

    /**
     * One entry per decoder, in the same order; set to null by onSurfaceDestroyed until
     * createVideoTracks runs again.
     */
    private List<VideoSeekThread> videoTracks = new ArrayList<>(); //用于不同视频同时走线程播放的实例
    /**
     * These three lists and the decoder list each gain exactly one entry per video config in
     * onSurfaceCreated, so index i refers to the same track in all of them.
     */
    private List<Long> frameDurationsUs = new ArrayList<>();
    private List<VideoSegment> segments = new ArrayList<VideoSegment>();
    private List<Long> durationsUs = new ArrayList<>();

    /**
     * Records the last isSeekCenter value passed to seekTo.
     */
    private volatile int seekFrame = 0;

    private boolean audioEnabled = true;
    /**
     * Starts true so isAudioDone reports done before any session; each audio task clears it on
     * entry and sets it again on every exit path.
     */
    private boolean audioDone = true;  //音频播放是否完成

    private NormalShaderRenderer drawer;
    /**
     * drawer renders decoded video OES textures into the per-track framebuffers; frameRenderer
     * renders the sticker OES texture over the filter output.
     */
    private NormalShaderRenderer frameRenderer;

    /**
     * With surfaceTexture and surface, forms the sticker path: a canvas locked on surface is
     * posted, and updateTexImage then latches it into this OES texture.
     */
    private int oesTextureId = -1;
    /**
     * Refreshed from the sticker SurfaceTexture on each draw, and also used by drawer for the
     * video textures on the following drawFrame.
     */
    private float[] transformMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Taken only by drawFrame, so overlapping texture-driven draws compose one at a time.
     */
    private Object lock = new Object();
    /**
     * Set at the end of onSurfaceCreated and cleared in onSurfaceDestroyed; drawFrame draws
     * nothing while it is false.
     */
    private volatile boolean ready = false;
    /**
     * Cleared by resume and set again once onStop has re-uploaded the shader bitmaps.
     */
    private boolean glReady = false;

    private AudioManager audioManager;

    private SimpleGLSurfaceView glView;
    private VideoTextureView textureView;
    private View view;

    private long pendingTimeUs = 0;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;


    /**
     * Must be called before the surface is created; from then on, the texture view's size is the
     * one read for buffer sizes, viewports and sticker scaling.
     */
    public void setTextureView(VideoTextureView textureView) {
        this.textureView = textureView;
        textureView.setRenderer(this);
        this.view = textureView;
    }



    /**
     * Re-uploads every shader bitmap as a fresh GL texture and swaps it into the same slot,
     * deleting the texture it replaces, then marks glReady. It walks filterGroup by shader index,
     * so it relies on the filter group built in onSurfaceCreated.
     */
    @Override
    public void onStop() {
        // 重新加载各shader的贴图纹理
        if (project != null && project.shaders != null && project.shaders.size() > 0) {
            List<Shader> shaders = project.shaders;
            for (int i = 0; i < shaders.size(); i++) {
                Shader shader = shaders.get(i);
                // The cast and the index assume that filter i was built from shader i, which holds
                // only for the group created in onSurfaceCreated.
                ShaderFilter shaderFilter = (ShaderFilter) filterGroup.getFilters().get(i);
                for (int j = 0; j < shader.textures.size(); j++) {
                    Texture texture = shader.textures.get(j);
                    // A video texture with no image has no bitmap to reload; its slot is filled
                    // from the decoded video framebuffers instead.
                    if (TextUtils.isEmpty(texture.image) && "video".equalsIgnoreCase(texture.type)) {
                        continue;
                    }
                    // Slot mapping, for example: if shader 0 has textures [A, B], A becomes
                    // mainTextureId with its params on slot 1, and B goes to slot 2 (j + 1). If
                    // shader 1 has texture [C], C goes to slot 2, because later shaders use j + 2.
                    if (i == 0 && j == 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        // The old main texture is freed before its replacement is uploaded, so
                        // repeated onStop calls do not pile up textures.
                        shaderFilter.deleteTexture(mainTextureId);
                        GLES20.glDeleteTextures(1, new int[]{mainTextureId}, 0);
                        mainTextureId = -1;
                        mainTextureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                        shaderFilter.setTextureParams(texture.p, j + 1);
                        shaderFilter.setSlotParams(texture.slot, j + 1);
                    } else if (i == 0) {
                        int textureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                        shaderFilter.deleteTexture(shaderFilter.getTextureId(j + 1));
                        shaderFilter.setTextureId(textureId, j + 1);
                        shaderFilter.setTextureParams(texture.p, j + 1);
                        shaderFilter.setSlotParams(texture.slot, j + 1);
                    } else {
                        int textureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                        shaderFilter.deleteTexture(shaderFilter.getTextureId(j + 2));
                        shaderFilter.setTextureId(textureId, j + 2);
                        shaderFilter.setTextureParams(texture.p, j + 2);
                        shaderFilter.setSlotParams(texture.slot, j + 2);
                    }
                }
            }
        }
        glReady = true;
    }

    @Override
    public void onSurfaceCreated(EglCore eglCore) {
        // Threads are started again here because onSurfaceDestroyed shuts them down; startThreads
        // only creates the ones that are null.
        startThreads();
        // This texture receives the sticker canvas; its buffer matches the view size, so the
        // canvas is scaled from sticker-layer size to view size in the draw methods.
        oesTextureId = GlUtil.createOesTexture();
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setDefaultBufferSize(view.getWidth(), view.getHeight());
        surface = new Surface(surfaceTexture);

        frameRenderer = new NormalShaderRenderer(true, true);
        this.drawer = new NormalShaderRenderer(false, true);

        if (project != null && project.shaders != null && project.shaders.size() > 0) {
            List<Shader> shaders = project.shaders;
            List<ShaderFilter> shaderFilters = new ArrayList<>();
            for (int i = 0; i < shaders.size(); i++) {
                Shader shader = shaders.get(i);
                // The fragment source is read by decrypting the file named by shader.name.
                ShaderFilter shaderFilter = new ShaderFilter(
                        FileUtils.decryptFileToString(AppHolder.context, shader.name), project.shaderMode);
                // Converts the timeline duration from microseconds to seconds, for example
                // 15,000,000 µs becomes 15.0.
                shaderFilter.setTotalTime(playerTimeline.getDuration() / 1e6f);

                for (int j = 0; j < shader.textures.size(); j++) {
                    Texture texture = shader.textures.get(j);
                    // A video texture with no image reserves an extra slot, using the same j + 1
                    // or j + 2 mapping as bitmaps, with fixed default params; the texture bound
                    // there at draw time comes from the video framebuffers.
                    if (TextUtils.isEmpty(texture.image) && "video".equalsIgnoreCase(texture.type)) {
                        shaderFilter.finish();
                        if (i == 0) {
                            shaderFilter.addExtraTextureId(j + 1);
                            shaderFilter.setTextureParams(new float[]{1.0f, 1.0f, 0.5f, 0.5f, 0.0f}, j + 1);
                            shaderFilter.setSlotParams(texture.slot, j + 1);
                        } else {
                            shaderFilter.addExtraTextureId(j + 2);
                            shaderFilter.setTextureParams(new float[]{1.0f, 1.0f, 0.5f, 0.5f, 0.0f}, j + 2);
                            shaderFilter.setSlotParams(texture.slot, j + 2);
                        }
                    } else {
                        // The first texture of the first shader is uploaded on unit 0 and becomes
                        // the chain input; every other bitmap is uploaded and bound to its slot in
                        // its filter.
                        if (i == 0 && j == 0) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                            mainTextureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                            shaderFilter.setTextureParams(texture.p, j + 1);
                            shaderFilter.setSlotParams(texture.slot, j + 1);
                        } else if (i == 0) {
                            int textureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                            shaderFilter.setTextureId(textureId, j + 1);
                            shaderFilter.setTextureParams(texture.p, j + 1);
                            shaderFilter.setSlotParams(texture.slot, j + 1);
                        } else {
                            int textureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                            shaderFilter.setTextureId(textureId, j + 2);
                            shaderFilter.setTextureParams(texture.p, j + 2);
                            shaderFilter.setSlotParams(texture.slot, j + 2);
                        }
                    }
                }
                shaderFilters.add(shaderFilter);
            }
            filterGroup = new FilterGroup2(shaderFilters);
            filterGroup.setSize(view.getWidth(), view.getHeight());

            // Track lists are rebuilt from scratch, so recreating the surface does not duplicate
            // entries.
            decoders = new ArrayList<>();
            segments.clear();
            frameDurationsUs.clear();
            durationsUs.clear();
            if (videoConfigs != null && videoConfigs.size() > 0) {
                try {
                    for (int i = 0; i < videoConfigs.size(); i++) {
                        // The playable path of each config's video is resolved through the
                        // resource downloader.
                        String decryptedPath = ResourceDownloader.getInstance().getAirbnbFile(videoConfigs.get(i).video).getPath();

                        ResourceDownloader.getInstance().getAirbnbFile(videoConfigs.get(i).video).exists();
                        // Each config gets its own OES texture, which its decoder renders into
                        // through setupSurface.
                        videoConfigs.get(i).videoTextureId = GlUtil.createOesTexture();

                        try {
                            VideoDecoder videoDecoder = new VideoDecoder(decryptedPath, (codec, buffer, bufferInfo) -> true);
                            decoders.add(videoDecoder);
                        }catch (Exception e){
                            // If the decoder cannot open the resolved path, a second attempt uses
                            // the copy under the app's external "asset" directory; if that also
                            // throws, the outer catch skips the remaining configs and
                            // createVideoTracks.
                            File file = new File(AppHolder.context.getExternalFilesDir("asset"), "airbnb_loader_encrypt_2/" + videoConfigs.get(i).video);

                            VideoDecoder videoDecoder = new VideoDecoder(file.getPath(), (codec, buffer, bufferInfo) -> true);
                            decoders.add(videoDecoder);
                        }

                        // 读取帧率和时长
                        MediaFormat mediaFormat = decoders.get(decoders.size()-1).getMediaFormat();
                        // Falls back to 24 fps when the container does not declare a frame rate.
                        int trackFrameRate = 24;
                        if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            trackFrameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                        VideoSegment segment = new VideoSegment();
                        segments.add(segment);

                        // Integer division: 24 fps gives 41666 µs and 30 fps gives 33333 µs.
                        frameIntervalUs = 1000000 / trackFrameRate;
                        frameDurationsUs.add(frameIntervalUs);
                        durationsUs.add(durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION));


                        try {
                            // Connects the decoder to its OES texture, seeks to 0 and decodes one
                            // frame so a still is available before playback; a failure here
                            // affects only this track.
                            decoders.get(i).setupSurface(videoConfigs.get(i).videoTextureId, this);
                            decoders.get(i).seekTo(0);
                            decoders.get(i).decodeFrame();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only when every config produced a decoder, because any exception
                    // outside the inner tries jumps straight to the catch.
                    createVideoTracks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without video tracks, a single redraw shows the filters at the current time.
                refreshView();
            }
        }
        // Set even when the project has no shaders, so drawFrame may then run with a null
        // filterGroup.
        this.ready = true;
    }

    @Override
    public void onSurfaceDestroyed(EglCore eglCore) {
        // Stops the clock and audio loops before any GL object they could trigger a draw on is
        // released.
        releaseThreads();

        if (filterGroup != null) {
            filterGroup.destroy();
        }

        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;
        }

        if (this.drawer != null) {
            this.drawer.release();
            this.drawer = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;
        }


        // After this, playWithAudioVideo returns early until onSurfaceCreated builds the tracks
        // again.
        if (videoTracks != null && videoTracks.size() > 0) {
            for (VideoSeekThread videoTrack : videoTracks) {
                videoTrack.release();
            }
            videoTracks = null;
        }

        // Ids are reset to -1 so a later destroy does not delete the same texture names twice.
        if (videoConfigs != null) {
            for (AnimationVideoConfig config : videoConfigs) {
                if (config.videoTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{config.videoTextureId}, 0);
                    config.videoTextureId = -1;
                }
            }
        }
        if (decoders != null) {
            decoders = null;
        }

        releaseMainTexture();
        this.ready = false;
    }

    @Override
    public void onDrawFrame() {

        // The GL surface view path draws filters and stickers only, without video textures.
        renderFrame(view.getWidth(), view.getHeight());
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // A newly decoded frame on a decoder's output texture becomes a draw request carrying that
        // SurfaceTexture.
        if (textureView != null) {
            textureView.requestDrawWithTexture(surfaceTexture);
        }
    }

    @Override
    public void onDrawTexture(SurfaceTexture surfaceTexture) {
        // Latches the newest decoded frame into its OES texture before the composition reads it.
        surfaceTexture.updateTexImage();
        drawFrame(view.getWidth(), view.getHeight(), surfaceTexture);
    }



    public interface PlayListener {
        /**
         * Called on the clock thread at each tick with the current position in microseconds.
         */
        void onPlayProgressChanged(long playTimeUs);

        /**
         * Called once, on the clock thread, when the position reaches endTimeUs; playing is
         * already false at that point.
         */
        void onPlayToEnd();
    }

    /**
     * Does nothing when the texture is already -1, so it can be called more than once.
     */
    public void releaseMainTexture() {
        if (mainTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mainTextureId}, 0);
            mainTextureId = -1;
        }
    }

    /**
     * Builds the audio output and the worker threads up front; GL objects and decoders are created
     * later, in onSurfaceCreated.
     */
    public VideoPlayer2(AnimationAssist playerTimeline) {
        this.project = playerTimeline.getProject();
        this.playerTimeline = playerTimeline;
        this.audioMixer = playerTimeline.getAudioMixer();
        this.stickerLayer = playerTimeline.getStickerLayer();
        this.audioManager = (AudioManager) AppHolder.context.getSystemService(Context.AUDIO_SERVICE);
        // Sizes the streaming buffer at the platform minimum for 44.1 kHz stereo 16-bit PCM, the
        // format the mixer output is written in.
        int audioBufSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, audioBufSize, AudioTrack.MODE_STREAM);
            audioTrack.setVolume(1.0f);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // With a null track, every audio task returns at once and playback continues without
            // sound.
            audioTrack = null;
        }

        startThreads();


        //video mix
        if (project.videos != null && project.videos.size() > 0) {
            // videoConfigs stays null when the project has no videos, and play then takes the
            // video-only path.
            this.videoConfigs = project.videos;
        }
    }

    private void startThreads() {
        if (audioExecutor == null) {
            // A single worker serialises audio sessions; its thread discards uncaught exceptions,
            // so an error ends only that session.
            audioExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread audioThread = new Thread(r);
                audioThread.setName("VP: 播放音频线程");
                // 忽略音频线程中的异常
                audioThread.setUncaughtExceptionHandler((t, e) -> {
                });
                return audioThread;
            });
        }

        if (timerThread == null) {
            // All play loops are posted to this looper, so one play loop runs at a time on it.
            timerThread = new LooperThread("VP: 播放时间戳更新线程");
            timerThread.start();
        }
    }

    private void releaseThreads() {
        // playing is cleared first so the loops exit; shutdownNow also interrupts the audio task
        // that is currently running.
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
     * Draws a frame on the texture-view path: it picks the active config for each texture slot,
     * renders those video textures into framebuffers, runs the filter chain with them, and
     * overlays stickers.
     */
    private void drawFrame(int width, int height, SurfaceTexture croppedTexture) {
        synchronized (lock) {
            if (!isReady()) {
                return;
            }

            // One snapshot of the clock is used for filters and stickers, so both parts of the
            // frame show the same time.
            final long currentTime = playTimeUs;
            List<Integer> textures = new ArrayList<>();

            // 同一shader的同一纹理位置只保留一个配置，已开始的后续配置替换匹配的配置
            List<AnimationVideoConfig> tempVideoTracks = new ArrayList<>();
            // For each (shader, videoTexIndex) pair only one config is kept. A later config whose
            // start time has been reached replaces the matching entry at its position in the list.
            for (final AnimationVideoConfig baseSegment : videoConfigs) {
                boolean hasTrackShader = false;
                AnimationVideoConfig tempBaseSegment = null;
                AnimationVideoConfig matchedSegment = null;
                for (AnimationVideoConfig tempSegment : tempVideoTracks) {
                    if (tempSegment.shader == baseSegment.shader && tempSegment.videoTexIndex == baseSegment.videoTexIndex) {
                        hasTrackShader = true;
                        matchedSegment = tempSegment;
                        if (playTimeUs >= (baseSegment.start * 1e6f)) {
                            tempBaseSegment = baseSegment;
                        }
                    }
                }
                if (!hasTrackShader) {
                    tempVideoTracks.add(baseSegment);
                } else if (tempBaseSegment != null) {
                    // Example: A and B both target shader 0, index 1, with starts of 0 s and 5 s.
                    // At 3 s only A is kept; at 6 s, 6,000,000 ≥ 5,000,000, so B replaces A at the
                    // same position.
                    tempVideoTracks.set(tempVideoTracks.indexOf(matchedSegment), tempBaseSegment);
                }
            }

            // 把每个视频纹理画到各自的帧缓冲里
            for (int i = 0; i < tempVideoTracks.size() && i < segments.size(); i++) {
                // Framebuffers are taken by position in the selected list; if a bind does not
                // return 0, that video is left out and later textures move up one place.
                final VideoSegment segment = segments.get(i);
                if (segment.bindFrameBuffer(view.getWidth(), view.getHeight()) == 0) {
                    GLES20.glViewport(0, 0, view.getWidth(), view.getHeight());

                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // Uses the matrix last read from the sticker SurfaceTexture; the decoders' own
                    // transform matrices are not queried here.
                    drawer.drawWithMatrices(transformMatrix, null, tempVideoTracks.get(i).videoTextureId);
                    segment.unbindFrameBuffer();

                    textures.add(segment.getTextureId());
                }
            }

            // Filter time is given in seconds, for example 2,500,000 µs becomes 2.5.
            if (filterGroup != null) {
                filterGroup.setTime(currentTime / 1.0e6f);
                filterGroup.setTotalTime(this.playerTimeline.getDuration() / 1.0e6f);
                filterGroup.setColors(this.playerTimeline.getFilterParams());
                filterGroup.drawChain(mainTextureId, textures);
            }

            GLES20.glViewport(0, 0, view.getWidth(), view.getHeight());

            // 在主线程把sticker画到canvas上，再作为纹理叠加
            if (frameRenderer != null && surfaceTexture != null && surface != null && surface.isValid()
                ) {
                // The canvas is cleared to transparent so earlier stickers do not remain under the
                // new ones.
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Maps sticker-layer coordinates to the view; for example, a 540×960 layer on a
                // 1080×1920 view is scaled by 2.0 on both axes.
                canvas.scale(view.getWidth() * 1.0f / stickerLayer.getWidth(), view.getHeight() * 1.0f / stickerLayer.getHeight());

                // The sticker layer is drawn on the main thread, and this GL thread blocks on the
                // latch until the drawing is done, so the canvas is complete before it is posted.
                CountDownLatch latch = new CountDownLatch(1);
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerLayer.setCurrentTime(currentTime);
                        stickerLayer.draw(canvas);
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Posting the canvas and then calling updateTexImage moves the sticker image into
                // oesTextureId, which is drawn over the filter output.
                surface.unlockCanvasAndPost(canvas);
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameRenderer.drawWithMatrices(transformMatrix, null, oesTextureId);
            }
        }
    }

    /**
     * Same composition as drawFrame but without video textures, the lock or the ready check; any
     * exception is printed and that frame is dropped.
     */
    public void renderFrame(int width, int height) {
        try {
            final long currentTime = playTimeUs;
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (filterGroup != null) {
                filterGroup.setTime(currentTime / 1.0e6f);
                filterGroup.setTotalTime(this.playerTimeline.getDuration() / 1.0e6f);
                filterGroup.setColors(this.playerTimeline.getFilterParams());
                filterGroup.drawChain(mainTextureId);
            }

            // 在主线程把sticker画到canvas上，再作为纹理叠加
            if (frameRenderer != null && surfaceTexture != null && surface != null && surface.isValid()) {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.scale(view.getWidth() * 1.0f / stickerLayer.getWidth(), view.getHeight() * 1.0f / stickerLayer.getHeight());

                CountDownLatch latch = new CountDownLatch(1);
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerLayer.setCurrentTime(currentTime);
                        stickerLayer.draw(canvas);
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                surface.unlockCanvasAndPost(canvas);
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameRenderer.drawWithMatrices(transformMatrix, null, oesTextureId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //This method is used to create channel videoTracks
    public void createVideoTracks() {
        // Creates one seek thread per decoder, using the matching frame interval, duration and
        // config start, and runs each one in the background.
        this.videoTracks = new ArrayList<>();
        for (int i = 0; i < decoders.size(); i++) {
            // The config start is in seconds and is converted to µs, for example 2.5 becomes
            // 2,500,000.
            VideoSeekThread track = new VideoSeekThread(decoders.get(i),
                    textureView, frameDurationsUs.get(i), durationsUs.get(i),
                    (long) (videoConfigs.get(i).start * 1e6f), videoConfigs.get(i).video);
            videoTracks.add(track);
            ThreadUtils2.runInBackground(track);
        }
    }

    public void play(long startTimeUs, long endTimeUs) {
        //有视频轨道时按多轨视频播放，否则只刷新画面
        if (project.videos != null && project.videos.size() > 0) {
            // The choice follows project.videos, the same test the constructor uses to set
            // videoConfigs.
            this.playWithAudioVideo(startTimeUs, endTimeUs);
        } else {
            this.playVideoOnly(startTimeUs, endTimeUs);
        }
    }


    public void playVideoOnly(long startTimeUs, long endTimeUs) {
        // playing is set only inside the posted task, so a second call made before that task runs
        // is not blocked by this check.
        if (playing) {
            return;
        }

//      等待上一次音频播放结束
        try {
            if (seekLatch != null) {
                seekLatch.await(300, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // After releaseThreads, play does nothing until onSurfaceCreated restarts the threads.
        if (timerThread == null) {
            return;
        }


        timerThread.post(() -> {
            playing = true;
            this.endTimeUs = endTimeUs;

            if (audioExecutor != null) {
                audioExecutor.execute(() -> {
                    // The audio session runs on the executor, in parallel with the clock loop
                    // below, and stops when playing is cleared.
                    audioDone = false;
                    AudioMixer audioMixer = this.audioMixer;
                    if (audioMixer != null && audioTrack != null) {
                        synchronized (audioMixer) {
                            if (!audioEnabled || !playing || audioMixer.getAudioCount() <= 0) {
                                audioDone = true;
                                return;
                            }
                            // Created only after the early-return checks, so a skipped session
                            // leaves the previous latch in place.
                            seekLatch = new CountDownLatch(1);

                            audioTrack.play();
                            // The mixer is positioned at the start time; reads are then requested
                            // at the start time plus the audio already written.
                            audioMixer.prepare(startTimeUs);
                            int audioFrameCount = 0;
                            while (playing) {
                                // The audio clock comes from the frames written: after 176,400
                                // bytes, audioFrameCount is 44,100, which gives 1,000,000 µs.
                                long playAudioTimeUs = audioFrameCount * 1000000L / 44100;
                                byte[] audioSamples = audioMixer.readFrame(playAudioTimeUs + startTimeUs);
                                // An empty read retries at the same position without advancing the
                                // audio clock.
                                if (audioSamples == null || audioSamples.length == 0) {
                                    continue;
                                }
                                // Each stereo 16-bit frame takes 4 bytes, so the byte count
                                // divided by 4 gives frames.
                                audioFrameCount += audioSamples.length / 4;
                                audioTrack.write(audioSamples, 0, audioSamples.length);
                            }
                            try {
                                // Errors from stopping and flushing are ignored so that the latch
                                // below is still counted down.
                                audioTrack.stop();
                                audioTrack.flush();
                            } catch (Exception e) {
                            }
                            seekLatch.countDown();
                        }
                    }
                    audioDone = true;
                });
            }

            // The start is kept in microseconds but has only millisecond precision.
            long playStartTime = System.currentTimeMillis();
            playStartTime *= 1000;
            long lastPlayTimeUs = 0;
            while (playing) {
                // The position always follows elapsed wall-clock time, so a slow tick skips ahead
                // instead of slowing playback down.
                playTimeUs = startTimeUs + lastPlayTimeUs;

                refreshView();

                // The end check sits inside the listener check, so without a listener the loop
                // runs until playing is cleared elsewhere.
                if (listener != null) {
                    listener.onPlayProgressChanged(playTimeUs);

                    if (playTimeUs >= endTimeUs) {
                        playing = false;
                        listener.onPlayToEnd();
                        return;
                    }
                }

                // Target wake time in ms: with frameIntervalUs at 16 this is 16,000 µs, so the
                // thread sleeps until 16 ms past the last measured elapsed time.
                long playTime = (playStartTime + lastPlayTimeUs + 1000 * frameIntervalUs) / 1000;
                long currentTime = System.currentTimeMillis();
                if (playTime - currentTime > 0) {
                    try {
                        Thread.sleep(playTime - currentTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                currentTime = System.currentTimeMillis() * 1000;
                // Elapsed time is measured again after the sleep, so lateness in the sleep shows
                // up in the next position.
                lastPlayTimeUs = currentTime - playStartTime;
            }
        });
    }


    /**
     * Same clock and audio session as playVideoOnly, but each tick drives the video tracks to the
     * current position.
     */
    public void playWithAudioVideo(long startTimeUs, long endTimeUs) {
        if (playing) {
            return;
        }

//      等待上一次音频播放结束
        try {
            if (seekLatch != null) {
                seekLatch.await(300, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (this.videoTracks == null) {
            return;
        }

        // 把每个视频轨道的解码器定位到起始时间，限制在轨道时长内
        for (VideoSeekThread track : videoTracks) {
            // Each decoder is clamped to its own track. For example, with beginTime 1 s and
            // duration 10 s, a start of 3 s seeks to 2 s, a start of 0.5 s seeks to 0, and a start
            // of 20 s seeks to 10 s.
            if (track == null || track.decoder == null) continue;
            if (startTimeUs - track.beginTime <= 0) {
                track.decoder.seekTo(0);
                continue;
            }
            if (startTimeUs - track.beginTime > track.duration) {
                track.decoder.seekTo(track.duration);
                continue;
            }
            track.decoder.seekTo(startTimeUs - track.beginTime);
        }

        if (timerThread == null) {
            return;
        }
        timerThread.post(() -> {
            playing = true;
            this.endTimeUs = endTimeUs;
            if (audioExecutor != null) {
                // Identical to the audio session in playVideoOnly.
                audioExecutor.execute(() -> {
                    audioDone = false;
                    AudioMixer audioMixer = this.audioMixer;
                    if (audioMixer != null && audioTrack != null) {
                        synchronized (audioMixer) {
                            if (!audioEnabled || !playing || audioMixer.getAudioCount() <= 0) {
                                audioDone = true;
                                return;
                            }

                            seekLatch = new CountDownLatch(1);
                            audioTrack.play();
                            audioMixer.prepare(startTimeUs);
                            int audioFrameCount = 0;
                            while (playing) {
                                long playAudioTimeUs = audioFrameCount * 1000000L / 44100;
                                byte[] audioSamples = audioMixer.readFrame(playAudioTimeUs + startTimeUs);
                                if (audioSamples == null || audioSamples.length == 0) {
                                    continue;
                                }
                                audioFrameCount += audioSamples.length / 4;
                                audioTrack.write(audioSamples, 0, audioSamples.length);
                            }
                            try {
                                audioTrack.stop();
                                audioTrack.flush();
                            } catch (Exception e) {
                            }
                            seekLatch.countDown();
                        }
                    }
                    audioDone = true;
                });
            }

            long playStartTime = System.currentTimeMillis();
            playStartTime *= 1000;
            long lastPlayTimeUs = 0;
            while (playing) {
                playTimeUs = startTimeUs + lastPlayTimeUs;

                boolean useVideoTracks = false;
                for (VideoSeekThread track : videoTracks) {
                    // Each track decides whether it has something to show at this time; a single
                    // track that accepts is enough to skip the explicit redraw below.
                    boolean success = track.seekTo(playTimeUs);
                    if (success) {
                        useVideoTracks = true;
                    }
                }

                if (listener != null) {
                    listener.onPlayProgressChanged(playTimeUs);

                    if (playTimeUs >= endTimeUs) {
                        playing = false;
                        listener.onPlayToEnd();
                        return;
                    }
                }

                // When no track accepted the seek, a draw request without a texture still advances
                // filters and stickers.
                if (!useVideoTracks) {
                    // 刷新显示
                    if (textureView != null) {
                        textureView.requestDrawWithTexture(null);
                    }
                }

                // Here frameIntervalUs is added directly in µs, for example 41666 at 24 fps, so
                // the next tick falls about 41 ms later.
                long playTime = (playStartTime + lastPlayTimeUs + frameIntervalUs) / 1000;
                long currentTime = System.currentTimeMillis();
                if (playTime - currentTime > 0) {
                    try {
                        Thread.sleep(playTime - currentTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                currentTime = System.currentTimeMillis() * 1000;
                lastPlayTimeUs = currentTime - playStartTime;
            }
        });
    }

    public void setFilterGroup(FilterGroup2 filterGroup) {
        // onSurfaceCreated replaces this group whenever the project has shaders.
        this.filterGroup = filterGroup;
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setGlView(SimpleGLSurfaceView glView) {
        this.glView = glView;
        // Makes onDrawFrame the draw path; since refreshView prefers glView, it wins if both views
        // are set.
        this.glView.setRenderer(this);
        this.view = glView;
    }

    /**
     * Stops playback and threads, then releases the audio track, the views and the video seek
     * threads; GL objects are freed separately in onSurfaceDestroyed.
     */
    public void release() {
        playing = false;
        releaseThreads();

        if (audioTrack != null) {
            audioTrack.release();
        }

        if (glView != null) {
            glView.release();
        }

        if (textureView != null) {
            textureView.release();
        }

        if (videoTracks != null && videoTracks.size() > 0) {
            for (VideoSeekThread videoTrack : videoTracks) {
                videoTrack.release();
            }
        }
    }


    public void stop() {
        // The loops stop at their next check; the audio session then stops and flushes the track
        // and counts down seekLatch.
        playing = false;
        audioManager.abandonAudioFocus(null);

    }

    public void resume() {
        // Clearing glReady here marks the textures as stale until onStop runs on the GL
        // thread.
        glReady = false;
        if (textureView != null) {
            textureView.stop();
        }
    }

    public void refreshView() {
        // Asks whichever view is attached for a redraw, preferring the GL surface view.
        if (glView != null) {
            glView.requestDraw();
        } else if (textureView != null) {
            textureView.requestDraw();
        }
    }


    public FilterGroup2 getFilterGroup() {
        return filterGroup;
    }

    public long getDurationUs() {
        // Returns the last decoded track's duration, or 0 without video tracks.
        return durationUs;
    }

    public long getFrameIntervalUs() {
        // Returns the last track's interval in µs, or 16 when no track was decoded.
        return frameIntervalUs;
    }

    public boolean isAudioDone() {
        return audioDone;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isGlReady() {
        return glReady;
    }

    /**
     * isSeekCenter is stored and forwarded to each track; with no tracks, only the clock is moved
     * and one redraw is requested.
     */
    public void seekTo(long timeUs, int isSeekCenter) {
        seekFrame = isSeekCenter;

        if (videoTracks != null && videoTracks.size() > 0) {
            boolean videoTrackToSeek = false;
            for (VideoSeekThread videoTrack : videoTracks) {
                playTimeUs = timeUs;
                // The position is written on every pass, so draws that happen during the loop
                // already see the new time.
                boolean success = videoTrack.requestSeek(timeUs,isSeekCenter);

                if (success) {
                    videoTrackToSeek = true;
                }

                // 没有视频轨道处理时直接刷新画面
                if (!videoTrackToSeek) {
                    // The flag carries over between passes: with tracks [X rejects, Y accepts], a
                    // redraw happens after X and none after Y.
                    refreshView();
                }


            }
        } else {
            playTimeUs = timeUs;
            refreshView();
        }
    }
}
