/*
 * Exports a rendered timeline to an MP4 file using two single-thread executors. The event thread
 * orders start and destroy submissions and delivers progress and end callbacks. The encode thread
 * wraps the H.264 encoder's input surface in an EGL window surface, asks the FrameRenderer to draw
 * each frame and swaps it into the encoder. Optionally it also feeds PCM from AudioInput into an
 * AAC encoder up to each frame's time, and drains both encoders into a MediaMuxer. State moves
 * IDLE to RUNNING in start, to CANCELING in cancel, back to IDLE in finishExport, and to ABANDONED
 * in destroy, all under lock. Output goes to a temporary path that is renamed onto destPath on
 * success.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.prilaren.aecommon.FileUtil;
import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.gl.EglCore;
import com.prilaren.vavcomposition.gl2.DefFrameBuffer;
import com.prilaren.vavcomposition.gl2.FrameBuffer;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.utils.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GLVideoExporter {
    private static final String TAG = "GLVideoExporter";
    private static final boolean ENABLE_LOGGING = true;

    private static final boolean ENABLE_SYNC = true;

    private static final boolean USE_FENCE = false;

    /**
     * 导出的当前状态，
     * 因为外部会同时会有停止导出和销毁请求，临界区。
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_CANCELING = 2;
    private static final int STATE_ABANDONED = 3;

    private static final long ONE_SECOND_MILLIS = 1_000;
    // mime type for audio encoding
    private static final String    AUDIO_AAC_MIME = "audio/mp4a-latm";

    /**
     * 外部输入
     */
    // 渲染帧到Texture的外部输入
    private final FrameRenderer renderer;

    // 外部音频输入
    private final AudioInput audioInput;

    /**
     * 进度回调发送线程
     */
    // 事件派发的线程池，执行事件回调 或者 最终回收资源的工作
    private final ExecutorService eventExecutor;
    // 视频编码线程池，执行渲染，编码，资源管理的工作
    private final ExecutorService encodeExecutor;

    /**
     * 导出的状态 和 Future。
     */
    private final int[] lock = new int[0];
    /**
     * Written under lock but volatile, so the encode loop can poll it each frame without locking
     * and see a cancel promptly.
     */
    private volatile int state = STATE_IDLE;
    /**
     * Assigned on the event thread when the encode task is submitted and read there again by
     * finishExport, so both accesses stay on one thread.
     */
    private Future<?> exportTask;


    // in encodeTh:
    private EglCore glContext;
    /**
     * Set in start before the encode task is queued; the encode and event threads then read it for
     * the rest of that export.
     */
    private ExportConfig config;

    /**
     * in eventTh
     */
    private ExportListener listener;

    /**
     * 耗时统计的格式化
     */
    private final Date date = new Date();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);


    // in encodeTh: at runExport
    private EGLSurface eglSurface;
    private MediaCodec videoEncoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo videoBufferInfo;
    /**
     * The muxer is started only once every expected track has been added; encoded samples cannot
     * be written before that.
     */
    private boolean muxerStarted = false;
    /**
     * -1 means the encoder has not reported its output format yet, so no muxer track exists.
     */
    private int videoTrack = -1;
    private ByteBuffer[] videoOutputBuffers = null;

    /**
     * 音频变量
     */
    // in encodeTh: at runExport
    private AudioFormat audioFormat;
    private MediaCodec audioEncoder;
    private int audioTrack = -1;
    private ByteBuffer[] audioOutputBuffers = null;
    private MediaCodec.BufferInfo audioBufferInfo;
    /**
     * PCM frames queued to the audio encoder so far; it drives the audio presentation timestamps.
     */
    private int audioSampleCount;

    /**
     * 性能统计变量
     */
    private long startTimeMs;
    /**
     * Per-stage totals in milliseconds, accumulated on the encode thread and printed by
     * finishExport.
     */
    private long renderTimeMs;
    private long swapTimeMs;
    private long muxTimeMs;
    private long audioEncMuxTimeMs;


    public GLVideoExporter(@NonNull FrameRenderer renderer, AudioInput audioInput) {
        // Durations are formatted as if they were dates, so GMT keeps them from shifting by the
        // local offset: 65,250 ms prints as 00:01:05.250.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        this.renderer = renderer;
        this.audioInput = audioInput;
        this.eventExecutor = Executors.newSingleThreadExecutor(target -> {
            Thread thread = new Thread(target);
            thread.setName("Export Event");
            return thread;
        });
        this.encodeExecutor = Executors.newSingleThreadExecutor(target -> {
            Thread thread = new Thread(target);
            thread.setName("Export Enc&Mux");
            return thread;
        });

        // glContext is created in runExport.
        encodeExecutor.execute(() -> { });
    }

    /**
     * Reads the volatile state without locking; it becomes true only through destroy.
     */
    public boolean isDestroyed() {
        return state == STATE_ABANDONED;
    }

    /**
     * Allowed only from IDLE; repeated calls after the first are ignored, and a running or
     * canceling export makes it throw.
     */
    public void destroy() {
        synchronized (lock) {
            if (state == STATE_ABANDONED) {
                return;
            }

            if (state != STATE_IDLE) {
                throw new IllegalStateException("must stop running before destroy.");
            }

            // 释放glContext资源
            state = STATE_ABANDONED;
            // The release task is queued before shutdown, and shutdown still runs tasks that are
            // already queued, so the context is freed on the thread that created it.
            encodeExecutor.execute(() -> {
                // glContext 只在导出时创建
                if (glContext != null) {
                    glContext.release();
                }
            });

            // 先提交到 encTh 释放glContext, 再关闭线程池。
            encodeExecutor.shutdown();
            eventExecutor.shutdown();
        }
    }

    private void checkNotAbandoned() {
        synchronized (lock) {
            if (state == STATE_ABANDONED) {
                throw new IllegalStateException("abandoned.");
            }
        }
    }

    /**
     * Only RUNNING moves to CANCELING; an IDLE exporter is left unchanged. The encode loop sees
     * the new state at its next frame and finishes the stream there.
     */
    public void cancel() {
        checkNotAbandoned();
        synchronized (lock) {
            if (state == STATE_CANCELING) {
                return;
            }
            if (state == STATE_RUNNING) {
                state = STATE_CANCELING;
            }
        }
    }

    /**
     * 启动导出：
     * 先提交到事件线程，再由事件线程将export工作提交到encTh，
     * 以此和destroy请求的提交排序。
     */
    public void start(@NonNull ExportConfig config, @NonNull ExportListener listener) {
        // The state moves to RUNNING before the task is queued, so a second start or a destroy
        // called in the meantime fails instead of overlapping this export.
        checkNotAbandoned();
        synchronized (lock) {
            if (state != STATE_IDLE) {
                throw new IllegalStateException("already running.");
            }
            state = STATE_RUNNING;
        }
        this.listener = listener;
        this.config = config;

        startTimeMs = System.currentTimeMillis();
        renderTimeMs = 0;
        swapTimeMs = 0;
        muxTimeMs = 0;
        audioEncMuxTimeMs = 0;

        // 提交到eventTh才去真正提交encodeTask，跟destroy在同个线程排序提交。
        eventExecutor.execute(() -> exportTask = encodeExecutor.submit(() -> {
            // The temporary output is destPath with an underscore and a random UUID appended,
            // which keeps it apart from the destination until the final rename.
            final String cacheExportPath = this.config.destPath + "_" + UUID.randomUUID().toString();

            // These fields outlive a single export, so the track and muxer flags are reset for
            // each run.
            audioTrack = -1;
            videoTrack = -1;
            muxerStarted = false;
            try {
                try {
                    //noinspection ConstantConditions
                    if (!FileUtil.exists(this.config.destPath)) {
                        // The destination must already exist; FileNotFoundException is an
                        // IOException, so this lands in the catch below and reports code 1002.
                        throw new FileNotFoundException(this.config.destPath);
                    }
                    // 创建缓冲输出文件,再选择是否替换到目标路径
                    FileUtils.touchFile(cacheExportPath);
                    muxer = new MediaMuxer(cacheExportPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                } catch (IOException e) {
                    // Each setup failure releases whatever has been created so far, then reports
                    // through finishExport, which also returns the state to IDLE.
                    releaseResources();
                    finishExport(1002, "\u521b\u5efaMediaMuxer\u5931\u8d25\uff0c\u68c0\u67e5\u8f93\u51fa\u8def\u5f84\u662f\u5426\u5b58\u5728\u4e14\u5177\u6709\u8bbf\u95ee\u6743\u9650", e);
                    return;
                }

                // 创建视频编码器
                try {
                    videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                } catch (IOException e) {
                    releaseResources();
                    finishExport(1003, "\u521b\u5efa\u7f16\u7801\u5668\u5931\u8d25", e);
                    return;
                }

                // 配置视频编码器
                final MediaFormat videoOutFormat = MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_AVC, this.config.videoWidth, this.config.videoHeight);
                // COLOR_FormatSurface makes the encoder take its input from a Surface, which
                // createInputSurface provides after configure and before start.
                videoOutFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                videoOutFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.config.videoBitRate);
                videoOutFormat.setFloat(MediaFormat.KEY_FRAME_RATE, this.config.videoFrameRate);
                videoOutFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.config.videoIFrameInterval); // in seconds
                try {
                    videoEncoder.configure(videoOutFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    Thread.sleep(200L);
                } catch (Exception e) {
                    ExportLog.log("runExport: " + this.config);
                    releaseResources();
                    finishExport(1003, "\u7f16\u7801\u5668\u914d\u7f6e\u5931\u8d25\uff0c \u5c1d\u8bd5\u51cf\u5c0f\u5c3a\u5bf8\uff0c\u964d\u4f4e\u7801\u7387,\u5728\u5bfc\u51fa\u524d\u91ca\u653e\u5176\u4ed6\u786c\u4ef6\u89e3\u7801\u5668\u8d44\u6e90\u5360\u7528\u3002", e);
                    return;
                }

                inputSurface = videoEncoder.createInputSurface();

                try {
                    videoEncoder.start();
                    Thread.sleep(200L);
                } catch (Exception e) {
                    releaseResources();
                    finishExport(1003, "\u7f16\u7801\u5668start\u5931\u8d25???", e);
                    return;
                }

                if (glContext != null) {
                    glContext.release();
                }
                // A fresh context is created for every export, and any one left from an earlier
                // run is released first; swapping the window surface built on the encoder's input
                // surface hands each frame to the encoder.
                glContext = new EglCore(null, 1);
                eglSurface = glContext.createWindowSurface(inputSurface);
                glContext.makeCurrent(eglSurface);

                final DefFrameBuffer frameBuffer = new DefFrameBuffer(glContext, eglSurface,
                        this.config.videoWidth, this.config.videoHeight);

                ExportLog.log("ENABLE_SYNC:" + ENABLE_SYNC);

                // Frame spacing in microseconds, truncated: 30 fps gives 1,000,000 / 30 = 33,333
                // µs.
                final long interval = (long) (TimeUnit.SECONDS.toMicros(1) * 1.0 / this.config.videoFrameRate);
                final long duration = this.config.durationUs;
                int cacheBufferWidth = this.config.videoWidth;
                int cacheBufferHeight = this.config.videoHeight;
                try {
                    // A prepare failure also deletes the destination file and reports code 1004.
                    renderer.prepareRender(glContext, this.config, cacheBufferWidth, cacheBufferHeight);
                } catch (Throwable throwable) {
                    releaseResources();
                    FileUtils.deleteFileByPath(this.config.destPath);

                    finishExport(1004, "\u7ed8\u5236\u5f02\u5e38", throwable);
                    return;
                }

                videoBufferInfo = new MediaCodec.BufferInfo();


                /**
                 * audio input
                 */
                if (this.config.hasAudio) {
                    try {
                        audioFormat = audioInput.getFormat();
                    } catch (Exception e) {
                        releaseResources();
                        finishExport(1004, "audioInput init error.", e);
                        return;
                    }

                    MediaFormat audioOutFormat = MediaFormat.createAudioFormat(AUDIO_AAC_MIME, audioFormat.getSampleRate(), audioFormat.getChannelCount());
                    audioOutFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    audioOutFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, audioFormat.getChannelMask());
                    audioOutFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.config.audioBitRate);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        audioOutFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, audioFormat.getPcmEncoding());
                    }
                    audioOutFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioFormat.getChannelCount());
                    // Input buffers are sized to hold 1024 samples at the format's bytes per
                    // sample.
                    audioOutFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * audioFormat.getBytesPerSample());

                    try {
                        audioEncoder = MediaCodec.createEncoderByType(AUDIO_AAC_MIME);
                    } catch (Exception e) {
                        releaseResources();
                        finishExport(1003, "audio mediaCodec create failed.", e);
                        return;
                    }
                    try {
                        audioEncoder.configure(audioOutFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    } catch (Exception e) {
                        releaseResources();
                        finishExport(1003, "audio mediaCodec configure failed.", e);
                        return;
                    }
                    try {
                        audioEncoder.start();
                        Thread.sleep(200L);
                    } catch (Exception e) {
                        releaseResources();
                        finishExport(1003, "audio mediaCodec start failed.", e);
                        return;
                    }

                    audioSampleCount = 0;
                    audioBufferInfo = new MediaCodec.BufferInfo();
                }


                /**
                 * 遍历帧 渲染输入
                 */
                for (long cur = 0; ; cur += interval) {
                    final boolean endOfStream;
                    // Cancel is honoured here: the current time becomes the final frame and the
                    // stream is ended early.
                    if (cur >= duration || state == STATE_CANCELING) {
                        if (cur > duration) {
                            cur = duration;
                        }
                        endOfStream = true;
                    } else {
                        endOfStream = false;
                    }
                    // 设置输出时间
                    glContext.setPresentationTime(eglSurface, cur * 1000L);

                    // 绘制内容
                    try {
                        renderer.renderFrame(this.config, frameBuffer, cur);
                    } catch (Exception e) {
                        // A draw failure removes both the destination and the temporary file
                        // before reporting code 1004.
                        releaseResources();
                        FileUtils.deleteFileByPath(this.config.destPath);
                        FileUtils.deleteFileByPath(cacheExportPath);
                        finishExport(1004, "\u7ed8\u5236\u5f02\u5e38", e);
                        return;
                    }

                    if (ENABLE_LOGGING) ExportLog.log("runExport: setPresentationTime->" + cur);

                    // Swapping submits the rendered frame to the video encoder.
                    long time = System.currentTimeMillis();
                    glContext.swapBuffers(eglSurface);
                    swapTimeMs += System.currentTimeMillis() - time;

                    // drain掉编码器的输出
                    time = System.currentTimeMillis();
                    drainVideoEncoder();
                    muxTimeMs += System.currentTimeMillis() - time;

                    // encode audio and mux
                    if (this.config.hasAudio) {
                        time = System.currentTimeMillis();
                        // 喂编码器，读到超过视频的帧时间戳为止
                        long audioTime = audioSampleCount * 1_000_000L / audioFormat.getSampleRate();
                        // Audio is fed until it catches up with the current video time. Feeding
                        // stops while the audio track is registered but the video track is not, so
                        // drainAudioEncoder is not reached here with samples before the muxer can
                        // start.
                        while (audioTime < cur && (audioTrack < 0 || videoTrack >= 0)) {
                            // Waits up to 1 ms for an input buffer; if none is free, the remaining
                            // audio is fed after the next frame.
                            int bufferIndex = audioEncoder.dequeueInputBuffer(1000);
                            if (bufferIndex < 0) {
                                break;
                            }
                            ByteBuffer inputBuffer = audioEncoder.getInputBuffers()[bufferIndex];
                            inputBuffer.position(0);
                            int capacity = inputBuffer.capacity();
                            int bytesPerFrame = audioFormat.getBytesPerFrame();
                            int sampleRate = audioFormat.getSampleRate();

                            int[] inputSize = new int[]{0};
                            // fillBuffer reports the bytes it wrote through the one-element array;
                            // it stays 0 if the input does not set it.
                            audioInput.fillBuffer(this.config, inputBuffer, inputSize, audioTime);

                            ExportLog.log("runExport: debug audio encode inputSize->" + inputSize[0] + " bufferSize->" + inputBuffer.capacity());

                            // 只提交实际填充的字节数
                            audioEncoder.queueInputBuffer(bufferIndex, 0, inputSize[0], audioTime, 0);

                            drainAudioEncoder();

                            // The sample count advances by the frames that fillBuffer actually
                            // filled, or by the whole buffer when it filled nothing.
                            audioSampleCount += (inputSize[0] > 0 ? inputSize[0] : capacity) / bytesPerFrame;
                            // Example: 4096 bytes at 4 bytes per frame adds 1024 frames; at 44,100
                            // Hz that puts audioTime at 1024 × 1,000,000 / 44,100 = 23,219 µs.
                            audioTime = audioSampleCount * 1_000_000L / sampleRate;
                        }
                        audioEncMuxTimeMs += System.currentTimeMillis() - time;
                    }

                    if (endOfStream) {
                        // For surface input the video end of stream is signalled on the encoder
                        // rather than through an input buffer.
                        videoEncoder.signalEndOfInputStream();

                        if (this.config.hasAudio) {
                            int bufferIndex = audioEncoder.dequeueInputBuffer(1000);
                            // Drain output until an input buffer becomes free for end of stream.
                            while (bufferIndex < 0) {
                                drainAudioEncoder();
                                bufferIndex = audioEncoder.dequeueInputBuffer(1000);
                            }
                            // The audio end marker is stamped with the full configured duration,
                            // whatever time the loop ended at.
                            audioEncoder.queueInputBuffer(bufferIndex, 0, 0, config.durationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // 音频encoder拿到结束，即尝试结束音频轨的编码
                            audioInput.release();
                        }

                        // 等待编码器处理结束信号
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ignored) {
                        }
                        // drain remaining buffer of encoder.
                        if (muxerStarted) {
                            boolean done = false;
                            while (!done) {
                                done = drainVideoEncoder();
                            }

                            if (this.config.hasAudio) {
                                done = false;
                                while (!done) {
                                    done = drainAudioEncoder();
                                }
                            }
                        }

                        ExportLog.log("runExport: after signalEnd drain");
                        break;
                    }
                }

                ExportLog.log("runExport: release resources");
                // Encoders, surfaces and the muxer are released before the file is moved, so the
                // MP4 is finalised by muxer.stop first; the GL context is kept until the next
                // export or destroy.
                releaseResources();


                // The outcome is decided under lock, so a cancel that arrives after the loop but
                // before this point still turns the result into a cancel and the files are
                // deleted.
                synchronized (lock) {
                    if (state == STATE_RUNNING) {
                        // 正常导出到缓存文件，再重命名到正式文件
                        boolean renameSuccess = false;
                        Exception ex = null;
                        try {
                            renameSuccess = new File(cacheExportPath).renameTo(new File(this.config.destPath));
                        } catch (Exception e) {
                            ex = e;
                            renameSuccess = false;
                        }
                        // 删除多余的临时文件
                        FileUtils.deleteFileByPath(cacheExportPath);

                        if (renameSuccess) {
                            ExportLog.log("runExport: file rename success.");
                            // Asks the media scanner to index the new file; its callback only logs
                            // the scanned path and URI.
                            MediaScannerConnection.scanFile(AppContextHolder.context, new String[]{this.config.destPath}, null, (path, uri) -> {
                                ExportLog.log("AAAA onScanCompleted() called with: path = [" + path + "], uri = [" + uri + "]");
                            });
                            finishExport(1000, "\u6b63\u5e38\u5bfc\u51fa\u7ed3\u675f", null);
                        } else {
                            ExportLog.log("runExport: file rename failed.");
                            finishExport(1002, "file rename failed.", ex);
                        }
                    } else if (state == STATE_CANCELING) {
                        // 取消后直接删除导出文件
                        FileUtils.deleteFileByPath(this.config.destPath);
                        FileUtils.deleteFileByPath(cacheExportPath);
                        finishExport(1001, "\u53d6\u6d88\u5bfc\u51fa", null);
                    } else {
                        // Neither IDLE nor ABANDONED is expected here, because IDLE is restored
                        // only by finishExport's event task and destroy refuses a non-IDLE state;
                        // the throw is caught below and reported as code 1006.
                        throw new RuntimeException("should not reach here.");
                    }
                }
            } catch (Throwable throwable) {
                try {
                    releaseResources();
                } catch (Throwable ignored) {
                }
                synchronized (lock) {
                    // 非正常退出，删除导出文件
                    FileUtils.deleteFileByPath(this.config.destPath);
                    FileUtils.deleteFileByPath(cacheExportPath);
                    finishExport(1006, "\u672a\u77e5\u5f02\u5e38", throwable);
                }
            }
        }));
    }

    /**
     * Every resource is nulled after release, so calling this again is harmless. The order is
     * encoders, then the EGL surface, the encoder input surface and the muxer.
     */
    private void releaseResources() {
        if (ENABLE_LOGGING) ExportLog.log("releaseResources: ");
        if (audioEncoder != null) {
            audioEncoder.stop();//所谓停止编解码器并不是指codec结束生命而是codec不再工作了，
            audioEncoder.release();
            audioEncoder = null;
        }
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }
        if (eglSurface != null) {
            // EGLSurface detached
            glContext.makeNothingCurrent();
            glContext.destroySurface(eglSurface);
            eglSurface = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            // stop is called only on a started muxer, since MediaMuxer.stop throws
            // IllegalStateException otherwise.
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
    }

    /**
     * 发射结束事件，并清理当前状态
     */
    private void finishExport(int errCode, String msg, Throwable error) {
        final EndCause endCause = new EndCause(errCode, msg, error);

        // export Task状态的及时更新靠同一线程的提交顺序保证。
        eventExecutor.execute(() -> {
            // finishExport is called from inside the encode task, so get() blocks the event thread
            // until that task has returned; only then is the state set back to IDLE and the
            // listener told.
            try {
                exportTask.get();
                exportTask = null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            synchronized (lock) {
                state = STATE_IDLE;
            }

            // The timings are formatted through the GMT date, so each total prints as elapsed
            // hours, minutes, seconds and milliseconds.
            ExportLog.log("DEBUG_EXPORT_TIME_COST: " + config);
            date.setTime(renderTimeMs);
            ExportLog.log("DEBUG_EXPORT_TIME_COST: vRender->" + timeFormat.format(date));
            date.setTime(swapTimeMs);
            ExportLog.log("DEBUG_EXPORT_TIME_COST: vSwap->" + timeFormat.format(date));
            date.setTime(muxTimeMs);
            ExportLog.log("DEBUG_EXPORT_TIME_COST: vMux->" + timeFormat.format(date));
            date.setTime(audioEncMuxTimeMs);
            ExportLog.log("DEBUG_EXPORT_TIME_COST: aEncMux->" + timeFormat.format(date));
            date.setTime(System.currentTimeMillis() - startTimeMs);
            ExportLog.log("DEBUG_EXPORT_TIME_COST: total->" + timeFormat.format(date));

            // onEnd always runs on the event thread and is passed a null URI.
            listener.onEnd(config, endCause, null);
        });
    }

    /**
     * Pulls encoded video with a 1 ms wait per call until no output is ready. It returns true only
     * when the end-of-stream buffer comes out; it returns false when output runs dry, a
     * codec-config buffer is skipped, or the muxer is still waiting for the audio track.
     */
    private boolean drainVideoEncoder() {
        if (ENABLE_LOGGING) ExportLog.log("drainVideoEncoder: ");
        while (true) {
            // Video output stays queued in the encoder until the muxer has started.
            if (videoTrack >= 0 && !muxerStarted) {
                break;
            }
            int index = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 1000L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // These arrays back the index-based output buffer lookups further down.
                videoOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (ENABLE_LOGGING) ExportLog.log("video encoder output format changed.");
                // A format change is accepted only before the muxer starts, because no track can
                // be added after that.
                if (muxerStarted) {
                    throw new RuntimeException("???");
                }
                MediaFormat newFormat = videoEncoder.getOutputFormat();
                videoOutputBuffers = videoEncoder.getOutputBuffers();

                videoTrack = muxer.addTrack(newFormat);
                // With no audio expected, or with the audio track already added, the muxer can
                // start as soon as video is registered.
                if (!config.hasAudio || audioTrack != -1) {
                    if (ENABLE_LOGGING) ExportLog.log("starting muxer.");
                    muxer.start();
                    muxerStarted = true;
                } else {
                    // 音频轨尚未加入，muxer暂不启动
                    break;
                }
            } else {
                final String prefix = "video encoder: ";
                if (ENABLE_LOGGING) ExportLog.log(prefix + "returned output buffer: " + index);
                if (ENABLE_LOGGING) ExportLog.log(prefix + "returned buffer of size " + videoBufferInfo.size);
                ByteBuffer data = videoOutputBuffers[index];
                // The codec-config data reaches the muxer through the output format added as a
                // track, so these buffers are not written, and draining stops for this call.
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (ENABLE_LOGGING) ExportLog.log(prefix + "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    videoEncoder.releaseOutputBuffer(index, false);
                    break;
                }
                if (videoBufferInfo.size != 0) {
                    muxer.writeSampleData(videoTrack, data, videoBufferInfo);

                    long trackUs = videoBufferInfo.presentationTimeUs;
                    // Progress is reported in presentation time against the configured duration
                    // and posted to the event thread so the encode loop is not held up by the
                    // listener.
                    eventExecutor.execute(() -> {
                        listener.onProgress(trackUs, config.durationUs);
                    });

                    if (ENABLE_LOGGING) ExportLog.log(prefix + "returned buffer for time " + videoBufferInfo.presentationTimeUs);
                }
                videoEncoder.releaseOutputBuffer(index, false);
                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (ENABLE_LOGGING) ExportLog.log(prefix + "end of stream reached");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors the video drain, but also stops at an output-buffers-changed notice. It starts the
     * muxer once the video track already exists, and returns true only on the end-of-stream
     * buffer.
     */
    private boolean drainAudioEncoder() {
        if (ENABLE_LOGGING) ExportLog.log("drainAudioEncoder: ");
        while (true) {
            int index = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 1000L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER || index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (ENABLE_LOGGING) ExportLog.log("no more buffers yet, return.");
                break;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (ENABLE_LOGGING) ExportLog.log("audio encoder output format changed.");
                // A second format change would need a second audio track, so it is rejected.
                if (audioTrack >= 0) {
                    throw new RuntimeException("audio encoder changed its output format again?");
                }
                if (muxerStarted) {
                    throw new RuntimeException("???");
                }
                MediaFormat newFormat = audioEncoder.getOutputFormat();
                audioOutputBuffers = audioEncoder.getOutputBuffers();
                audioTrack = muxer.addTrack(newFormat);
                if (videoTrack != -1) {
                    if (ENABLE_LOGGING) ExportLog.log("starting muxer.");
                    muxer.start();
                    muxerStarted = true;
                } else {
                    // 视频轨尚未加入，muxer暂不启动
                    break;
                }
            } else {
                final String prefix = "audio encoder: ";
                ByteBuffer data = audioOutputBuffers[index];
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    if (ENABLE_LOGGING) ExportLog.log(prefix + "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    audioEncoder.releaseOutputBuffer(index, false);
                    break;
                }
                if (ENABLE_LOGGING) ExportLog.log(prefix + "returned buffer for time " + audioBufferInfo.presentationTimeUs);
                // Zero-size buffers, such as a bare end-of-stream marker, are released without
                // being written.
                if (audioBufferInfo.size != 0) {
                    muxer.writeSampleData(audioTrack, data, audioBufferInfo);
                }
                audioEncoder.releaseOutputBuffer(index, false);
                if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (ENABLE_LOGGING) ExportLog.log(prefix + "end of stream reached");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds one colour-texture frame buffer together with usage bookkeeping, so it can be resized
     * in place.
     */
    private static class ResizableBuffer {
        RenderTarget buffer;
        long lastUsedTime;
        boolean inUse;
        Throwable error;

        void resize(int w, int h) {
            // The buffer is recreated only when it is missing or its size differs, and the old one
            // is destroyed first; a same-size call keeps the existing buffer.
            if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
                if (buffer != null) {
                    ExportLog.log("resize: delete olds");
                    FrameBuffer.destroyFrameBuffer(buffer);
                    buffer = null;
                }
                buffer = FrameBuffer.createWithColorTexture(w, h);
                // Creation is treated as failed unless the new buffer has a frame buffer.
                if (buffer == null || !buffer.hasFrameBuffer()) {
                    throw new RuntimeException("???");
                }
            }
        }

        void release() {
            if (buffer != null) {
                FrameBuffer.destroyFrameBuffer(buffer);
                buffer = null;
            }
        }
    }
}
