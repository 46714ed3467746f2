/*
 * Runs on its own thread and drives a VideoDecoder so that its current frame follows a requested
 * playback time, then asks a VideoTextureView to draw the decoder's texture. Callers post targets
 * with requestSeek, which stores them under the lock as offsets from beginTime and wakes run. run
 * waits for a pending request, then decodes forward or seeks until the current time is within one
 * frameInterval of the target. seekTo makes the same forward-or-seek choice synchronously on the
 * caller's thread, and release stops the loop and frees the decoder.
 */
package com.garviria.animatedstory.player;

import com.garviria.animatedstory.common.VideoTextureView;

import java.util.concurrent.CountDownLatch;

public class VideoSeekThread implements Runnable {

    private static final String LOG_TAG = "VideoSeekLoop";
    /**
     * Guards released, seekPending and prevSeekTime, and orders the hand-off of target and version
     * between requestSeek and run; wait and notifyAll on it wake the loop.
     */
    private final Object lock = new Object();
    private CountDownLatch latch;
    public VideoDecoder decoder;

    private volatile boolean running;
    private boolean released;
    private boolean seekPending;
    private volatile long lastSeekTarget = -1;
    /**
     * Version from the latest requestSeek; when it differs from lastSeekVersion, run performs a
     * real decoder seek instead of decoding forward.
     */
    private volatile int seekVersion = 0;

    private volatile long targetTime = -1;
    /**
     * Difference between the new target and the previous requested target; a negative value means
     * playback moved backward and blocks forward decoding.
     */
    private volatile long timeDelta = 0;

    private int lastSeekVersion = 0;

    private long prevSeekTime = 0;

    private VideoTextureView textureView;

    /**
     * Tolerance in decoder time units: targets closer than this count as reached, and requests
     * this close to the current target are dropped.
     */
    private long frameInterval;
    public long duration;
    public long beginTime;

    private String videoName;

    public VideoSeekThread(VideoDecoder decoder, VideoTextureView textureView, long frameInterval, long duration, long beginTime, String videoName) {
        this.decoder = decoder;
        this.textureView = textureView;
        this.frameInterval = frameInterval;
        this.duration = duration;
        this.beginTime = beginTime;
        this.videoName = videoName;
    }

    /**
     * Calls decodeNextFrame until it returns true, so a frame is ready; an exception ends the wait
     * without reporting.
     */
    public void waitUntilReady() {
        try {
            while (!decoder.decodeNextFrame()) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: beginTime 1000 and time 5000 give target 4000, rejected if duration is 3000. A
     * target at or past the current frame end, and inside the buffer or with the buffer within
     * 160000 of the current time, is reached by decoding one frame; otherwise the decoder seeks.
     */
    public boolean seekTo(long time) {
        targetTime = time - beginTime;
        timeDelta = 0;

        lastSeekTarget = time - beginTime;

        if (decoder == null || targetTime < 0 || targetTime > duration) {
            return false;
        }

        long curTime = decoder.getCurrentTime();
        long curEnd = decoder.getCurrentEndTime();
        long bufferEnd = decoder.getBufferEndTime();
        long newTime = Math.min(duration, Math.max(decoder.getStartTime(), targetTime));
        long tmpDelta = timeDelta;

        // Marks this version consumed so run will not treat it as needing a reset.
        lastSeekVersion = seekVersion;

        // target lies in (or close to) the decoded buffer: keep decoding forward instead of seeking
        if (newTime >= curEnd && (newTime <= bufferEnd || (bufferEnd - curTime) <= 160000L)) {
            try {
                if (newTime > curTime) {
                    if (tmpDelta < 0 || newTime > duration) {
                        return false;
                    }

                    decoder.decodeNextFrame();
                    return true;
                }
            } catch (Exception e) {
            }

            // Reached when the target is not after the current time or decoding threw.
            return false;
        }

        if (tmpDelta < 0 || tmpDelta > duration) {
            return false;
        }
        decoder.seekTo(newTime);
        waitUntilReady();

        return true;
    }

    /**
     * Flags are set under the lock and the waiter notified so run wakes and exits; the decoder is
     * nulled so later seeks return false.
     */
    public void release() {
        synchronized (lock) {
            released = true;
            running = false;
            lock.notifyAll();
        }
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    /**
     * The version is stored even when the request is rejected. Example: frameInterval 33, current
     * target 1000, new offset 1020 gives a difference of 20, so nothing is queued.
     */
    public boolean requestSeek(long time, int version) {
        this.seekVersion = version;

        if (decoder != null) {
            if (time < beginTime) {
                return false;
            }
            time -= beginTime;
            if (Math.abs(time - targetTime) < frameInterval) {
                return false;
            }
        } else {
            return false;
        }

        synchronized (lock) {
            this.seekVersion = version;

            targetTime = time;
            timeDelta = targetTime - prevSeekTime;
            prevSeekTime = targetTime;

            seekPending = true;
            lock.notifyAll();
            return true;
        }
    }

    @Override
    public void run() {
        this.latch = new CountDownLatch(1);
        if (decoder == null) {
            return;
        }

        // Positions the decoder at the start and waits for a first frame before requests are
        // served.
        decoder.seekTo(0L);
        waitUntilReady();

        synchronized (lock) {
            // If release already ran, running stays false and the loop is skipped.
            running = !released;
        }

        long curTime = 0;

        while (running) {
            synchronized (lock) {
                try {
                    // The while guards against spurious wakeups; clearing seekPending folds
                    // several requests into one pass using the latest target.
                    while (running && !seekPending) {
                        lock.wait();
                    }
                    seekPending = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!running) {
                return;
            }

            curTime = decoder.getCurrentTime();
            long curEnd = decoder.getCurrentEndTime();
            long bufferEnd = decoder.getBufferEndTime();

            long newTime;
            long tmpDelta;
            boolean needToReset = false;

            synchronized (lock) {
                newTime = Math.min(duration, Math.max(decoder.getStartTime(), targetTime));
                tmpDelta = timeDelta;
                needToReset = (this.seekVersion != this.lastSeekVersion);
                this.lastSeekVersion = this.seekVersion;
            }

            long lastTime = curTime;
            lastSeekTarget = targetTime;

            // keep decoding/seeking until the current frame is within one frame interval of the target
            while (running && Math.abs(newTime - curTime) >= frameInterval) {
                if (decoder == null) {
                    break;
                }

                // Example: curTime 0, bufferEnd 200000, target 300000: the target is past the
                // buffer and the gap exceeds 160000, so seek rather than decode.
                if (newTime < curEnd || needToReset || ((newTime > bufferEnd) && (bufferEnd - curTime) > 160000L)) {
                    if (newTime <= decoder.duration) {
                        decoder.seekTo(newTime);
                        waitUntilReady();
                    }
                } else if (newTime > curTime) {
                    if (tmpDelta >= 0) {
                        try {
                            waitUntilReady();
                        } catch (Exception e) {
                        }
                    } else {
                        break;
                    }
                } else {
                    if (newTime < curTime && newTime > lastTime) {// 回滚
                        // request decode to render from persist texture
                        textureView.requestDrawWithTexture(decoder.getTexture());
                        break;
                    }
                    if (curTime != curEnd) {// nextbuffer相同时，没必要走seek
                        decoder.seekTo(newTime);
                        waitUntilReady();
                    }
                }

                if (decoder == null) {
                    break;
                }

                // Positions and target are re-read each step so a newer request redirects the loop
                // mid-way.
                lastTime = curTime;
                curTime = decoder.getCurrentTime();
                curEnd = decoder.getCurrentEndTime();
                bufferEnd = decoder.getBufferEndTime();

                synchronized (lock) {
                    newTime = Math.min(duration, Math.max(decoder.getStartTime(), targetTime));
                    tmpDelta = timeDelta;
                    needToReset = (this.seekVersion != this.lastSeekVersion);
                    this.lastSeekVersion = this.seekVersion;
                }
            }
            // Draws whatever frame the loop ended on, whether the target was reached or the loop
            // broke.
            if (decoder != null && textureView != null) {
                textureView.requestDrawWithTexture(decoder.getTexture());
            }
        }

        latch.countDown();
    }
}
