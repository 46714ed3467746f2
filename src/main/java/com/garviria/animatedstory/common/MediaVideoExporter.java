/*
 * Renders a project's animation into a video file. startExport builds a muxer with a video
 * encoder, plus an AAC encoder when the audio mixer has tracks, and sets up EGL on a dedicated GL
 * thread. It then steps a clock one frame interval at a time up to the project duration. Each
 * tick, runDecodeLoop feeds mixed PCM up to the current time and asks every due video decoder for
 * one frame; if no decoder was fed or nothing was encoded yet at that time, it posts a plain
 * redraw. Decoded frames arrive through onFrameAvailable, and drawFrame on the GL thread
 * composites video slots, the shader filter chain and main-thread sticker drawing, encoding once
 * all expected decoder frames are drawn. A single-permit semaphore keeps decoding and drawing
 * apart, latches make the export thread wait for each draw, and finish reports one result per
 * export and releases everything.
 */
package com.garviria.animatedstory.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.Surface;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.animation.entity.AnimationVideoConfig;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.Shader;
import com.garviria.animatedstory.bean.Texture;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.gpuimage.BitmapTextures;
import com.garviria.animatedstory.gpuimage.animation.FilterGroup2;
import com.garviria.animatedstory.gpuimage.animation.ShaderFilter;
import com.garviria.animatedstory.jni.AudioMixer;
import com.garviria.animatedstory.player.VideoDecoder;
import com.garviria.animatedstory.util.AnimationAssist;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.view.StickerLayer;
import com.prilaren.utils.AppHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static android.opengl.GLES20.*;

/**
 * Registered as the frame-available listener of every clip decoder's surface texture, so callbacks
 * from all clips arrive in onFrameAvailable.
 */
public class MediaVideoExporter implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "MediaHasVideoExporter";
    private int primaryWidth;
    private int primaryHeight;
    private int fallbackWidth;
    private int fallbackHeight;
    /**
     * Fixed at 30; both the encoder frame rate and the clock step come from it, giving 1000000 /
     * 30 = 33333 µs per frame.
     */
    private long frameRate = 30;
    private AnimationAssist editor;
    /**
     * OES texture behind surfaceTexture and drawSurface; stickers are drawn on a canvas of
     * drawSurface and sampled back from this texture.
     */
    private int oesTextureId = -1;
    /**
     * Texture of the first image of the first shader, loaded during GL setup and passed as the
     * chain input to drawChain.
     */
    private int imageTextureId;
    /**
     * Blending renderer that lays the sticker texture over the filter output.
     */
    private NormalShaderRenderer oesRenderer;
    private EglCore glContext;
    /**
     * Actual encoder size, which is the fallback size when the primary-size encoder could not be
     * created.
     */
    private int frameWidth;
    private int frameHeight;
    private Surface drawSurface;
    private SurfaceTexture surfaceTexture;
    /**
     * EGL window surface on the encoder's input surface; swapBuffers on it submits a composed
     * frame for encoding.
     */
    private EglWindowSurface frameRenderer;
    private StickerLayer stickerLayer;
    private AudioMixer audioMixer;
    private Project project;
    /**
     * Assigned from project.videos only when the project has shaders.
     */
    private List<AnimationVideoConfig> videoConfigs;
    /**
     * Filled in videoConfigs order, so decoder i, duration i and config i describe the same clip.
     */
    private List<VideoDecoder> videoDecoders = new ArrayList<>();
    /**
     * One segment is created per config, but drawFrame picks them by slot position after merging
     * configs that share a shader and texture index.
     */
    private List<VideoSegment> frameRenderers = new ArrayList<>();
    private List<Long> videoDurations = new ArrayList<>();
    /**
     * Clock step in µs, assigned only while clip decoders are set up.
     */
    private long frameInterval;
    private NormalShaderRenderer textureDrawer;
    private FilterGroup2 filterGroup;
    /**
     * Number of distinct (shader, videoTexIndex) slots; each tick starts pendingVideoFrames from
     * this value.
     */
    private int videoCount;
    private MediaMuxerWrapper encoder;
    private String outputPath;
    private boolean cancelled = false;
    private long duration;
    private long currentTime;
    /**
     * Timestamp of the last frame swapped to the encoder; keeps several draws in one tick from
     * encoding the same timestamp twice.
     */
    private long lastSeekTime;
    private GlThread glThread;
    /**
     * Decoder frames still owed in the current tick; written on the export thread and read by
     * drawFrame on the GL thread, hence volatile.
     */
    private volatile int pendingVideoFrames;
    /**
     * Single permit held around each decodeFrame call and each drawFrame call, so a decoder is not
     * fed while the GL thread is drawing.
     */
    private Semaphore frameSemaphore;
    /**
     * Recreated after each decodeFrame; onFrameAvailable counts it down once the decoded frame has
     * been drawn.
     */
    private CountDownLatch frameAvailableLatch;
    /**
     * Counted down by the posted static redraw so the export thread waits for it before advancing
     * the clock.
     */
    private CountDownLatch drawLatch;
    private final Object renderLock = new Object();
    /**
     * Scratch matrix refilled from the sticker surface texture on every sticker draw.
     */
    private float[] texMatrix = new float[16];
    private boolean finished;
    private final Object finishLock = new Object();
    private ExportListener listener;

    /**
     * Reads the editor state once; duration is compared against currentTime, which is in µs. The
     * semaphore starts with its one permit free.
     */
    public MediaVideoExporter(AnimationAssist editor, ExportListener listener, Context context) {
        this.editor = editor;
        this.stickerLayer = editor.getStickerLayer();
        this.audioMixer = editor.getAudioMixer();
        this.project = editor.getProject();
        this.duration = editor.getDuration();
        glThread = new GlThread();
        frameSemaphore = new Semaphore(1);
        this.listener = listener;
    }

    /**
     * Releases the muxer wrapper at once on the calling thread, while every GL-bound object is
     * released in a task posted to the GL thread, where the context lives; decoders are released
     * in the same task after the context.
     */
    private void releaseResources() {
        if (encoder != null) {
            encoder.release(true);
            encoder = null;
        }
        glThread.post(() -> {
            if (filterGroup != null) {
                filterGroup.destroy();
            }
            if (imageTextureId != -1) {
                glDeleteTextures(1, new int[]{imageTextureId}, 0);
                imageTextureId = -1;
            }
            if (frameRenderer != null) {
                frameRenderer.release();
                frameRenderer = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (drawSurface != null) {
                drawSurface.release();
                drawSurface = null;
            }
            if (oesRenderer != null) {
                oesRenderer.release();
                oesRenderer = null;
            }
            if (glContext != null) {
                glContext.release();
            }
            if (videoDecoders != null) {
                for (VideoDecoder decoder : videoDecoders) {
                    if (decoder == null) {
                        continue;
                    }
                    decoder.release();
                }
            }
        });
    }

    /**
     * Runs on the GL thread, either for a decoded frame with that decoder's surface texture or as
     * a static redraw with null. It resolves which clip owns each video slot, renders each slot,
     * runs the filter chain, overlays stickers and encodes the frame only once no decoder frames
     * remain pending this tick.
     */
    private void drawFrame(SurfaceTexture surfaceTexture) {
        synchronized (renderLock) {
            if (surfaceTexture != null) {
                // Latches the newest decoded image into that decoder's OES texture before it is
                // sampled below.
                surfaceTexture.updateTexImage();
            }
            LogHelper.log("onDraw: globalTime:" + currentTime);
            List<Integer> timeVideoTextureList = new ArrayList<>();
            // Holds one entry per (shader, videoTexIndex) slot in first-seen order; a later config
            // for the same slot replaces it once currentTime reaches its start times 1000000.
            // Example: A starts at 0 and B at 5 on one slot; at currentTime 6000000 the slot draws
            // B, before 5000000 it draws A.
            List<AnimationVideoConfig> newVideoConfigs = new ArrayList<>();

            //列表处理
            for (AnimationVideoConfig oV : videoConfigs) {
                boolean isAdd = true;
                AnimationVideoConfig activeConfig = null;
                int matchIndex = -1;
                for (AnimationVideoConfig mID : newVideoConfigs) {
                    if (mID.shader == oV.shader && mID.videoTexIndex == oV.videoTexIndex) {
                        isAdd = false;
                        matchIndex = newVideoConfigs.indexOf(mID);
                        if (currentTime >= oV.start * 1000000) {
                            activeConfig = oV;
                        }
                    }
                }

                if (isAdd) {
                    newVideoConfigs.add(oV);
                } else {
                    if (activeConfig != null) {
                        newVideoConfigs.set(matchIndex, activeConfig);
                    }
                }
            }
            //绘制流程
            frameRenderer.makeCurrent();
            //视频绘制
            for (int i = 0; i < newVideoConfigs.size(); i++) {
                // Segments are taken by slot position i, not by the index of the config in
                // videoConfigs.
                VideoSegment videoSegment = frameRenderers.get(i);
                videoSegment.setSize(frameWidth, frameHeight);
                // Each slot is cleared to transparent before its video texture is drawn, so
                // nothing from the previous frame shows through.
                glViewport(0, 0, frameWidth, frameHeight);
                glClearColor(0, 0, 0, 0);
                glClear(GL_COLOR_BUFFER_BIT);
                // Draws the OES texture of the clip that currently owns this slot, without
                // blending and with identity matrices.
                textureDrawer.drawWithMatrices(null, null, newVideoConfigs.get(i).videoTextureId);
                videoSegment.render();
                // Slot textures reach the filter chain in slot order.
                timeVideoTextureList.add(videoSegment.getTextureId());
            }
            //shader滤镜绘制
            filterGroup.setTime(currentTime / 1000000.0f);
            filterGroup.drawChain(imageTextureId, timeVideoTextureList);
            //贴纸绘制
            if (oesRenderer != null && this.surfaceTexture != null && drawSurface != null && drawSurface.isValid()) {
                try {
                    // Locking a canvas on the Surface backed by surfaceTexture lets stickers be
                    // drawn with the Android Canvas API and then read as the OES texture.
                    Canvas canvas = drawSurface.lockCanvas(null);
                    // Clears the stickers of the previous frame, which the surface would otherwise
                    // still hold.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Scales from the sticker layer's view size to the encoder frame; a 540-wide
                    // layer on a 1080-wide encoder gives 2.0.
                    canvas.scale(1.0f * this.encoder.videoEncoder.getWidth() / stickerLayer.getWidth(),
                            1.0f * this.encoder.videoEncoder.getHeight() / stickerLayer.getHeight());
                    // The sticker layer is drawn on the main thread; the GL thread blocks on this
                    // latch until that is done, so the canvas is posted only after drawing.
                    CountDownLatch latch = new CountDownLatch(1);
                    ThreadUtils2.runOnMainThread(() -> {
                        stickerLayer.setCurrentTime(currentTime);
                        stickerLayer.draw(canvas);
                        latch.countDown();
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // Posting the canvas and then calling updateTexImage moves the sticker image
                    // into oesTextureId.
                    drawSurface.unlockCanvasAndPost(canvas);
                    try {
                        this.surfaceTexture.updateTexImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The latched image's transform matrix orients the sticker texture, which is
                    // blended over the filter output.
                    this.surfaceTexture.getTransformMatrix(texMatrix);
                    oesRenderer.drawWithMatrices(texMatrix, null, oesTextureId);
                } catch (Surface.OutOfResourcesException oe) {
                    oe.printStackTrace();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                }
            }

            //合成视频帧
            if (pendingVideoFrames > 0) {
                //还有解码帧未绘制，暂不合成
                return;
            }

            // Encodes at most once per timestamp. The presentation time is in ns, so currentTime
            // 33333 µs becomes 33333000.
            if (lastSeekTime != currentTime) {
                frameRenderer.setPresentationTime(currentTime * 1000);
                lastSeekTime = currentTime;
                // Swapping submits the composed frame to the encoder's input surface.
                frameRenderer.swapBuffers();
                // 主动去取出编码器已编码的数据塞给MediaMuxer
                encoder.videoEncoder.processOutput();
            }
        }
    }

    /**
     * Returns false when no usable encoder or GL setup exists; only a muxer failure, the second
     * encoder-creation failure and a GL setup failure report RESULT_ERROR through finish, and
     * every other false return leaves the listener uncalled.
     */
    private boolean prepareEncoder() {
        try {
            encoder = new MediaMuxerWrapper(outputPath);
        } catch (Exception ex) {
            finish(RESULT_ERROR, null);
            return false;
        }

        try {
            // Tries the primary size first and falls back to the fallback size if creating or
            // adding that encoder throws.
            encoder.addVideoTrack(new VideoEncoder(encoder, primaryWidth, primaryHeight, (int) frameRate));
        } catch (Exception ex) {
            try {
                encoder.addVideoTrack(new VideoEncoder(encoder, fallbackWidth, fallbackHeight, (int) frameRate));
            } catch (Exception ex2) {
                ex.printStackTrace();
                AnalyticsTracker.logCompositeEvent("编解码器问题", "创建MediaMuxer异常", "编码器异常");
                ToastUtil.showShortToastNow("Encoder occupied,please close other video app");
                finish(RESULT_ERROR, null);
                return false;
            }
        }

        // The frame size follows whichever encoder was actually created.
        frameWidth = encoder.videoEncoder.getWidth();
        frameHeight = encoder.videoEncoder.getHeight();
        // Audio is encoded only when at least one track is mixed; if its setup throws, the export
        // continues without audio.
        if (audioMixer != null && audioMixer.getAudioCount() > 0) {
            try {
                audioMixer.seekTo(0);
                encoder.setAudioEncoder(new AacEncoder(encoder));
            } catch (Exception exception) {
                encoder.setAudioEncoder(null);
                exception.printStackTrace();
            }
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // All GL objects are created on the GL thread, whose context is made current here; the
        // calling thread blocks on the latch until setup ends.
        glThread.post(() -> {
            //初始化EGL环境及基本参数
            try {
                glContext = new EglCore(null, 1);
                // The window surface wraps the encoder's input surface, so rendering to it feeds
                // the video encoder.
                frameRenderer = new EglWindowSurface(glContext, encoder.videoEncoder.createInputSurface(), false);
                frameRenderer.makeCurrent();

                // A second OES texture with a Surface on it, sized to the encoder frame, is the
                // canvas target for stickers.
                oesTextureId = GlUtil.createOesTexture();
                surfaceTexture = new SurfaceTexture(oesTextureId);
                surfaceTexture.setDefaultBufferSize(encoder.videoEncoder.getWidth(), encoder.videoEncoder.getHeight());
                drawSurface = new Surface(surfaceTexture);
                // The sticker renderer blends and the slot drawer does not; both sample OES
                // textures.
                oesRenderer = new NormalShaderRenderer(true, true);
                textureDrawer = new NormalShaderRenderer(false, true);
                LogHelper.log("startEncodeThread: " + glContext + "  " + frameRenderer + "  " + oesRenderer.programId);

                // 引入特效绘制
                if (project != null && project.shaders != null && project.shaders.size() > 0) {
                    // videoConfigs is assigned only in this branch; without shaders no clip
                    // decoders are created below.
                    videoConfigs = project.videos;
                    List<Shader> projectShaders = project.shaders;
                    List<ShaderFilter> filters = new ArrayList<>();
                    for (int i = 0; i < projectShaders.size(); i++) {
                        Shader shader = projectShaders.get(i);
                        // Each shader gets its own filter, built from the text decryptFileToString
                        // returns for shader.name, with the total time in seconds and the editor's
                        // shader parameters.
                        ShaderFilter filter = new ShaderFilter(FileUtils.decryptFileToString(AppHolder.context, shader.name), project.shaderMode);
                        filter.setTotalTime(editor.getDuration() / 1000000.0f);
                        filter.setColors(editor.getShaderParams());

                        for (int j = 0; j < shader.textures.size(); j++) {
                            Texture texture = shader.textures.get(j);
                            // A texture of type video with no image reserves an extra texture
                            // index instead of loading a bitmap.
                            if (TextUtils.isEmpty(texture.image) && "video".equalsIgnoreCase(texture.type)) {
                                filter.finish();
                                // Index offsets differ by shader: the first uses j + 1 and later
                                // ones j + 2, so texture 1 of shader 0 sits at 2 and texture 1 of
                                // shader 1 at 3.
                                if (i == 0) {
                                    filter.addExtraTextureId(j + 1);
                                    filter.setTextureParams(new float[]{1, 1, 0.5f, 0.5f, 0}, j + 1);
                                    filter.setSlotParams(texture.slot, j + 1);
                                } else {
                                    filter.addExtraTextureId(j + 2);
                                    filter.setTextureParams(new float[]{1, 1, 0.5f, 0.5f, 0}, j + 2);
                                    filter.setSlotParams(texture.slot, j + 2);
                                }
                            } else {
                                // The first texture of the first shader is not attached to the
                                // filter; it becomes imageTextureId, the chain input given to
                                // drawChain.
                                if (i == 0 && j == 0) {
                                    glActiveTexture(GL_TEXTURE0);
                                    imageTextureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                                    filter.setTextureParams(texture.p, j + 1);
                                    filter.setSlotParams(texture.slot, j + 1);
                                } else {
                                    if (i == 0) {
                                        int textureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                                        filter.setTextureId(textureId, j + 1);
                                        filter.setTextureParams(texture.p, j + 1);
                                        filter.setSlotParams(texture.slot, j + 1);
                                    } else {
                                        int textureId = BitmapTextures.loadTexture(texture.bitmap, -1, false);
                                        filter.setTextureId(textureId, j + 2);
                                        filter.setTextureParams(texture.p, j + 2);
                                        filter.setSlotParams(texture.slot, j + 2);
                                    }
                                }
                            }
                        }
                        filters.add(filter);
                    }
                    // The filter chain is sized to the encoder frame.
                    filterGroup = new FilterGroup2(filters);
                    filterGroup.setSize(frameWidth, frameHeight);
                }
                // 引入视频数据初始化资源
                if (videoConfigs != null && videoConfigs.size() > 0) {
                    try {
                        // For each clip, resolve its file through ResourceDownloader, create an
                        // OES texture for its frames, open a decoder whose callback always returns
                        // true, record its duration and attach the texture with this exporter as
                        // frame listener.
                        for (int i = 0; i < videoConfigs.size(); i++) {
                            String savePath = ResourceDownloader.getInstance().getAirbnbFile(videoConfigs.get(i).video).getPath();
                            videoConfigs.get(i).videoTextureId = GlUtil.createOesTexture();
                            VideoDecoder videoDecoder = new VideoDecoder(savePath, (codec, buffer, info) -> true);
                            videoDecoders.add(videoDecoder);
                            MediaFormat format = videoDecoder.getFormat();
                            VideoSegment videoSegment = new VideoSegment();
                            frameRenderers.add(videoSegment);

                            // Recomputed for each clip but always 1000000 / frameRate, 33333 µs at
                            // 30 fps.
                            frameInterval = 1000000 / frameRate;
                            LogHelper.log("prepare: frameInterval:" + frameInterval + " frameRate:" + frameRate);
                            // Clip duration in µs from the container format; the decode loop stops
                            // feeding the clip after it.
                            long videoDuration = format.getLong(MediaFormat.KEY_DURATION);
                            videoDurations.add(videoDuration);
                            // A failure to attach or seek is only printed; the decoder stays in
                            // the list.
                            try {
                                videoDecoder.setSurfaceTexture(videoConfigs.get(i).videoTextureId, this);
                                videoDecoder.seekTo(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Counts slots: a config matching an earlier slot swaps out the last entry
                        // instead of adding one, so the size equals the number of distinct
                        // (shader, videoTexIndex) pairs. Example: A and B on slot (s, 0) and C on
                        // (s, 1) give videoCount 2.
                        List<AnimationVideoConfig> newVideoConfigs = new ArrayList<>();

                        //列表处理
                        for (AnimationVideoConfig oV : videoConfigs) {
                            boolean isAdd = true;
                            boolean isNew = false;
                            for (AnimationVideoConfig mID : newVideoConfigs) {
                                if (mID.shader == oV.shader && mID.videoTexIndex == oV.videoTexIndex) {
                                    isAdd = false;
                                    isNew = true;
                                }
                            }

                            if (isAdd) {
                                newVideoConfigs.add(oV);
                            } else {
                                if (isNew) {
                                    newVideoConfigs.remove(newVideoConfigs.size() - 1);
                                    newVideoConfigs.add(oV);
                                }
                            }

                        }
                        videoCount = newVideoConfigs.size();

                        LogHelper.log("videoToge: " + videoCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish(RESULT_ERROR, null);
                countDownLatch.countDown();
                return;
            }
            countDownLatch.countDown();
        });
        //等待GPU线程初始化完成
        try {
            // The GL setup lambda also counts down when it fails, after reporting the error
            // through finish.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // finished can only be set here by the GL setup lambda, which has already reported the
        // error.
        if (finished) {
            return false;
        }
        // Without a window surface, or with fewer decoders than the project has clips, the export
        // stops here; decoders and the muxer are released directly rather than through finish.
        if (frameRenderer == null || videoDecoders.size() < project.videos.size()) {
            for (VideoDecoder decoder : videoDecoders) {
                if (decoder == null) {
                    continue;
                }
                decoder.release();
            }
            encoder.release(false);
            encoder = null;
            return false;
        }
        return true;
    }

    /**
     * Guarded by finishLock and the finished flag, so repeated or concurrent calls report only the
     * first result. A cancelled or failed export deletes the partial output before the listener
     * hears of it; GL cleanup is only queued and may still be pending when the listener runs.
     */
    private void finish(int result, Object arg) {
        synchronized (finishLock) {
            if (!finished) {
                finished = true;
                releaseResources();
                if (result == RESULT_CANCELLED || result == RESULT_ERROR) {
                    FileUtils.deleteSingleFile(outputPath);
                }

                if (listener != null) {
                    listener.onFinished(result, arg);
                }
            }
        }
    }

    /**
     * Set when decodeFrame throws IllegalStateException; ends the loop after that tick and makes
     * the result RESULT_ERROR.
     */
    private boolean decodeError = false;

    /**
     * Drives the export on the calling thread, one frame interval per iteration, until currentTime
     * passes duration or cancel is called, then waits 500 ms and calls finish with a cancelled,
     * error or success result.
     */
    private void runDecodeLoop() {
        encoder.setRunning(false);
        if (audioMixer != null) {
            // Audio restarts from 0 so the first PCM read lines up with currentTime 0.
            audioMixer.seekTo(0);
        }
        // readSamples counts mixer samples at 4 bytes each, and audioTime is the end time of those
        // samples at 44100 per second.
        long audioTime = 0;
        int readSamples = 0;
        while (!cancelled && currentTime <= duration) {
            LogHelper.log("decoderVideo: curTime:" + currentTime + "   duration:" + duration);
            if (listener != null) {
                listener.onProgress(currentTime);
            }
            // Feeds audio until it runs just past the video clock. Example: a first 4096-byte read
            // adds 1024 samples, moving audioTime from 0 to 1024 * 1000000 / 44100 = 23219 µs.
            if (audioMixer != null && audioMixer.getAudioCount() > 0 && encoder.audioEncoder != null) {
                audioTime = readSamples * 1000000L / 44100;
                while (!cancelled && audioTime <= currentTime) {
                    byte[] pcm = audioMixer.readFrame(audioTime);
                    if (pcm != null && pcm.length > 0) {
                        readSamples += pcm.length / 4;
                        try {
                            encoder.audioEncoder.feedBytes(pcm, pcm.length, audioTime);
                        } catch (IllegalStateException e) {
                        }
                        audioTime = readSamples * 1000000L / 44100;
                    }
                }
            }
            // Each decoder is either skipped or fed, and either way counts pendingVideoFrames
            // down; with two fed decoders, the draw of the first frame returns early and the draw
            // of the second encodes.
            pendingVideoFrames = videoCount;
            boolean drawn = false;
            for (int i = 0; i < videoDecoders.size(); i++) {
                VideoDecoder decoder = videoDecoders.get(i);
                if (decoder == null) {
                    continue;
                }
                // Clip length from the container, shadowing the export duration inside this loop.
                Long duration = videoDurations.get(i);
                // Clip start in µs, so a start of 1.5 becomes 1500000.
                long startTime = (long) (videoConfigs.get(i).start * 1000000);
                // A clip past its length or at end of stream no longer owes a frame.
                if (decoder.getTimeUs() > duration || decoder.isEndOfStream()) {
                    pendingVideoFrames--;
                    continue;
                }
                // Clips not yet started are skipped, except at time 0, where every decoder is fed
                // once.
                if (currentTime < startTime && currentTime != 0) {
                    pendingVideoFrames--;
                    continue;
                }
                //解码器已领先当前时间或视频已结束时不再送解码
                if (decoder.getTimeUs() > (currentTime - startTime) && ((currentTime - startTime) >= 1000 && currentTime != 0) || currentTime >= startTime + duration) {
                    pendingVideoFrames--;
                    continue;
                }
                try {
                    // Waits until no drawFrame is running before touching the decoder.
                    frameSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // Counted down before decoding, so when this decoder's frame reaches drawFrame
                    // the counter already includes it.
                    pendingVideoFrames--;
                    LogHelper.log(" 遍历解码器 " + i);
                    decoder.decodeFrame();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                    // Stops feeding for this tick; drawn is set so the static redraw below is
                    // skipped, and the loop ends after this tick.
                    decodeError = true;
                    drawn = true;
                    break;
                }
                LogHelper.log("解码ID：" + videoConfigs.get(i).videoTextureId + "curTime:" + currentTime);
                frameSemaphore.release();
                // Gives the decoder up to 100 ms to deliver and draw its frame before the next
                // decoder is fed; after the timeout the loop carries on regardless.
                frameAvailableLatch = new CountDownLatch(1);
                try {
                    frameAvailableLatch.await(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                drawn = true;
            }

            long videoTime;
            if (videoConfigs != null && !videoConfigs.isEmpty() && currentTime > videoConfigs.get(0).start * 1000000) {
                videoTime = 0;
            } else {
                videoTime = currentTime;
            }

            // With no decoder fed this tick, or no frame yet encoded at this timestamp, the frame
            // is drawn directly so that static content and stickers are still encoded at this
            // timestamp.
            if (!drawn || (!decodeError && lastSeekTime != currentTime)) {//绘制静态画面
                // A fresh latch for this tick, counted down by the posted redraw.
                drawLatch = new CountDownLatch(1);
                glThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            frameSemaphore.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Forces the pending count to 0 so this draw encodes even if some due
                            // decoders delivered nothing.
                            pendingVideoFrames = 0;
                            // With no surface texture to update, each slot shows whatever its OES
                            // texture last held.
                            drawFrame(null);
                        } catch (Exception e) {
                            //可能GpuThread的gl资源已被释放

                        }
                        frameSemaphore.release();
                        if (drawLatch != null) {
                            drawLatch.countDown();
                        }
                    }
                });
            }
            // A latch from an earlier tick is already at zero, so this returns at once when no
            // redraw was posted this tick.
            if (drawLatch != null) {
                try {
                    drawLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (decodeError) {
                break;
            }
            // Advances the clock by one frame: 0, 33333, 66666 µs and so on at 30 fps.
            currentTime += frameInterval;
            LogHelper.log("decoderVideo: curTime " + currentTime);
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cancellation takes precedence over a decode error.
        if (isCancelled()) {
            finish(RESULT_CANCELLED, outputPath);
        } else if (decodeError) {
            finish(RESULT_ERROR, null);
        } else {
            finish(RESULT_SUCCESS, outputPath);
        }
    }

    /**
     * Called when a decoder's frame lands in its surface texture. The draw moves to the GL thread
     * and holds the semaphore so no decodeFrame overlaps it, then releases the export thread
     * waiting on frameAvailableLatch.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        glThread.post(() -> {//切回GL线程绘制
            try {
                frameSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                drawFrame(surfaceTexture);
            } catch (Exception ex) {//可能glContext已被释放

            }
            frameSemaphore.release();
            if (frameAvailableLatch != null) {
                frameAvailableLatch.countDown();
            }
        });
    }

    /**
     * Result codes for ExportListener.onFinished; SUCCESS and CANCELLED pass outputPath as arg,
     * ERROR passes null.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_CANCELLED = 2;

    /**
     * Only flags the request: the loop sees it at its next check and finishes with
     * RESULT_CANCELLED, which deletes the output file; the encoder is also asked to stop.
     */
    public void cancel() {
        cancelled = true;
        if (encoder != null) {
            encoder.stopRequested = true;
        }
    }

    /**
     * Blocks the calling thread for the whole export, and drawFrame waits for sticker drawing on
     * the main thread, so this belongs on another thread. The fallback size is used only if the
     * encoder rejects the primary size.
     */
    public void startExport(String outputPath, int primaryWidth, int primaryHeight, int fallbackWidth, int fallbackHeight) {
        this.outputPath = outputPath;
        this.primaryWidth = primaryWidth;
        this.primaryHeight = primaryHeight;
        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;
        // Clears flags left by an earlier run of this instance.
        cancelled = false;
        finished = false;
        if (!prepareEncoder()) {
            return;
        }
        runDecodeLoop();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * onProgress receives currentTime in µs once per tick on the export thread; onFinished is
     * called at most once per export, from whichever thread calls finish.
     */
    public interface ExportListener {
        void onProgress(long time);

        void onFinished(int result, Object arg);
    }
}
