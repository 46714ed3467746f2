/*
 * Decodes a video clip into an OES texture through a SurfaceTexture and hands frames at requested
 * timestamps to the caller's GL thread. Three threads cooperate. The caller latches frames with
 * updateTexImage. A notify thread owns the SurfaceTexture, so its callbacks and buffer resizing
 * run there. A decode thread runs the VideoDecoder and every seek. seekTo queues a seek and
 * records pendingSeekUs; the decoder's seek-completion callback stores the reached position and
 * wakes waitForFrame, which then latches the newest frame and copies its transform. release shuts
 * the threads and surfaces down in dependency order.
 */
package com.prilaren.vavcomposition.render.layer;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.decoder.VideoDecoder;
import com.prilaren.vavcomposition.gl2.ExternalTexture;
import com.prilaren.vavcomposition.gl2.GlMatrix;
import com.prilaren.vavcomposition.gl2.TextureBase;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.IntSize;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class VideoFrameRenderer {
    private static final boolean DEBUG = false;

    /**
     * Sentinel of −10 000 s in microseconds (−10 000 × 1 000 000), far below any real position, so
     * no pending seek matches before the first completion arrives.
     */
    private static final long NO_SEEK_TIME = -10000 * 1000000L;

    /**
     * Every seek uses this code, so removeMessages can drop a queued seek that a newer one
     * replaces.
     */
    private static final int MSG_SEEK = 1000;

    private static int instanceCount = 0;

    private final int instanceId;
    private final ClipInfo source;
    private String tag;

    private volatile boolean abandoned;

    protected final ExternalTexture texture = new ExternalTexture();

    protected SurfaceTexture surfaceTexture;

    protected Surface outputSurface;

    /**
     * Set by the frame-available callback and cleared with compareAndSet by whichever call
     * latches, so each signal leads to at most one updateTexImage.
     */
    private final AtomicBoolean frameAvailable = new AtomicBoolean();

    private volatile long seekResultUs = NO_SEEK_TIME;
    private volatile long seekPositionUs = NO_SEEK_TIME;

    /**
     * Monitor for the seek handshake between the decoder's completion callback and waitForFrame.
     */
    private final int[] frameLock = new int[0];

    private final GlMatrix textureMatrix = new GlMatrix();

    private final List<Exception> errors = new ArrayList<>();

    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private VideoDecoder player;
    private HandlerThread notifyThread;
    private Handler notifyHandler;

    private volatile boolean ready;

    /**
     * Timestamp that waitForFrame waits for; it is written on the calling thread and compared in
     * the seek callback.
     */
    private long pendingSeekUs;
    /**
     * Pixel area that sizes the decode buffer, for example the capped area VideoLayer passes in.
     */
    private int sizeMode;

    public VideoFrameRenderer(ClipInfo source, int sizeMode) throws Exception {
        this.instanceId = instanceCount++;
        this.source = source;
        this.tag = "VPGLRenderer" + instanceId + " " + source.getWidth() + "x" + source.getHeight();
        this.sizeMode = sizeMode;

        if (!texture.applyParams(null)) {
            throw new RuntimeException("init texture oes failed.");
        }

        notifyThread = new HandlerThread("FrameNotifyHandler");
        notifyThread.start();
        Looper looper = notifyThread.getLooper();
        notifyHandler = new Handler(looper);
        CountDownLatch latch = new CountDownLatch(1);
        // The SurfaceTexture is created on the notify thread, whose looper then receives its
        // callbacks. The latch makes the constructor wait for this and rethrow the last failure.
        notifyHandler.post(() -> {
            try {
                surfaceTexture = new SurfaceTexture(texture.id());
                IntSize decodeSize = MathUtil.intSizeFromArea(sizeMode, source.getAspect());
                surfaceTexture.setDefaultBufferSize(decodeSize.width, decodeSize.height);
            } catch (Exception e) {
                errors.add(e);
            } finally {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
        if (!errors.isEmpty()) {
            throw new RuntimeException(errors.get(errors.size() - 1));
        }
        outputSurface = new Surface(surfaceTexture);

        decodeThread = new HandlerThread("VPlayer De");
        decodeThread.start();
        // Messages built with obtainMessage carry their task in obj and are run here; tasks sent
        // with post() take the normal callback path.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ((Runnable) msg.obj).run();
            }
        };
        decodeHandler.post(() -> {
            player = new VideoDecoder(1);
            player.setSurface(outputSurface);
            player.setDataSource(source.path);
            // Only the completion matching the latest pendingSeekUs wakes waiters; completions of
            // replaced seeks just update the recorded positions.
            player.setOnSeekCompletionListener((positionUs, resultUs) -> {
                seekPositionUs = positionUs;
                seekResultUs = resultUs;

                synchronized (frameLock) {
                    // 只有等待中的那次seek完成时才唤醒
                    if (MathUtil.Precision.equalFloat(seekPositionUs, pendingSeekUs)) {
                        frameLock.notifyAll();
                    }
                }
            });
            // Each new frame marks a latch as pending and calls start on the decoder.
            surfaceTexture.setOnFrameAvailableListener(surfaceTexture1 -> {
                frameAvailable.set(true);
                VideoDecoder player = this.player;
                if (player != null) {
                    player.start();
                }
            });

            // ready is set only when prepare returns false. After that, queued seeks do nothing
            // and waitForFrame returns at once.
            if (!player.prepare()) {
                ready = true;
            }
        });

        // The first seek goes to 0 with anyFrame true, so a frame is requested before any seekTo
        // call.
        pendingSeekUs = 0;
        Message message = decodeHandler.obtainMessage(MSG_SEEK);
        message.obj = (Runnable) () -> {
            if (abandoned) {
                return;
            }
            player.seekFrame(pendingSeekUs, true);
        };
        decodeHandler.sendMessage(message);
    }

    private void checkNotAbandoned() {
        if (abandoned) {
            throw new IllegalStateException("abandoned.");
        }
    }

    public TextureBase getTexture() {
        checkNotAbandoned();
        return texture;
    }

    public int getSizeMode() {
        return sizeMode;
    }

    public GlMatrix getTextureMatrix() {
        checkNotAbandoned();
        return textureMatrix;
    }

    public void release() {
        if (abandoned) {
            return;
        }
        abandoned = true;

        // Pending seeks are dropped, and the decoder is released on its own thread before the
        // Surface it writes to. The latch keeps the caller waiting until that is done.
        decodeHandler.removeMessages(MSG_SEEK);
        CountDownLatch latch = new CountDownLatch(1);
        decodeHandler.post(() -> {
            if (player != null) {
                player.release();
                player = null;
            }
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (decodeThread != null) {
            decodeThread.quitSafely();
            decodeThread = null;
        }
        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
        if (notifyThread != null) {
            CountDownLatch latch2 = new CountDownLatch(1);
            // The SurfaceTexture is released on its owning notify thread; the OES texture is
            // destroyed last, on the calling thread.
            notifyHandler.post(() -> {
                try {
                    surfaceTexture.release();
                    surfaceTexture = null;
                } finally {
                    latch2.countDown();
                }
            });
            try {
                latch2.await();
            } catch (InterruptedException ignored) {
            }
            notifyThread.quitSafely();
            notifyThread = null;
        }
        texture.destroy();
    }

    public boolean seekTo(long timeUs, boolean anyFrame) {
        String logMessage = "seekTo: " + timeUs + "  " + this;
        lastSeekTimeUs = timeUs;
        checkNotAbandoned();
        try {
            player.getPosition();
        } catch (NullPointerException e) {
        }

        long finalTimeUs = timeUs;
        pendingSeekUs = finalTimeUs;
        // Any seek that has not started is replaced, so a burst of seekTo calls runs only the last
        // one.
        decodeHandler.removeMessages(MSG_SEEK);
        Message message = decodeHandler.obtainMessage(MSG_SEEK);
        message.obj = (Runnable) () -> {
            if (ready) {
                return;
            }
            if (abandoned) {
                return;
            }

            player.seekFrame(finalTimeUs, anyFrame);
        };

        // Consumes any frame that arrived since the last latch before the new seek is queued.
        if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture.updateTexImage();
        }
        boolean r = decodeHandler.sendMessage(message);
        if (!r) {
            String failMessage = "r:" + r;
        }

        // Always reports true; a failed sendMessage is not reflected in the result.
        return true;
    }

    private long lastSeekTimeUs;

    public void setSizeMode(int sizeMode) {
        checkNotAbandoned();
        if (this.sizeMode == sizeMode) {
            return;
        }
        this.sizeMode = sizeMode;
        // The buffer size is changed on the notify thread that owns the SurfaceTexture.
        notifyHandler.post(() -> {
            IntSize decodeSize = MathUtil.intSizeFromArea(this.sizeMode, source.getAspect());
            surfaceTexture.setDefaultBufferSize(decodeSize.width, decodeSize.height);
        });
    }

    public void waitForFrame() {
        checkNotAbandoned();
        if (ready) {
            return;
        }
        // Latches a pending frame so the wait below starts from the newest one.
        if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture.updateTexImage();
        }
        synchronized (frameLock) {
            int attempts = 0;
            // 等待seek回调，最多50次，每次100ms
            while (!MathUtil.Precision.equalFloat(pendingSeekUs, seekPositionUs)) {
                if (attempts++ >= 50) {
                    break;
                }
                try {
                    frameLock.wait(100);
                    if (frameAvailable.compareAndSet(true, false)) {
                        try {
                            surfaceTexture.updateTexImage();
                        } catch (Exception e) {
                        }
                    }
                    if ((attempts % 15) == 0) {
                        if (!MathUtil.Precision.equalFloat(pendingSeekUs, seekPositionUs)) {
                            String logMessage = "waitUpdateSurfaceTexture: seek回调没有触发？？？？？？ " + pendingSeekUs + " " + seekPositionUs + " " + seekResultUs;
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        }

        long updateStartTime = System.currentTimeMillis();
        // Latches once more even when the wait gave up, so the texture shows the most recent frame
        // available.
        surfaceTexture.updateTexImage();
        String costMessage = "waitUpdateSurfaceTexture: updateTexImage cost:" + (System.currentTimeMillis() - updateStartTime);

        // The SurfaceTexture's transform is copied so that VideoLayer can multiply it into its
        // texture matrix.
        textureMatrix.setFromSurfaceTexture(surfaceTexture);
    }
}
