/*
 * Runs a worker thread that takes SeekRequests from an unbounded queue and moves a PlaybackSource
 * toward each requested time. It then reports the source position to a SyncListener. A seek
 * request always repositions the source and advances it until it reports synced or stopped. A
 * position request seeks only when the target is 0, behind the last request, or more than 5 000
 * 000 µs ahead of the source. lastRequestUs, targetUs and synced carry over between requests, so a
 * repeated or already-reached target only triggers a notification. start launches the worker;
 * release(true) followed by shutdown ends it.
 */
package com.prilaren.vavcomposition.media.codec.sync;

import com.prilaren.vavcomposition.media.codec.source.PlaybackSource;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 工作线程决定何时推进source
 */
public class SyncController {
    /**
     * Static, so every instance shares it. handlePosition writes the wall-clock time in
     * milliseconds of the latest position request into it.
     */
    public static long lastSyncTimeMs;

    public interface SyncListener {
        /**
         * targetUs receives positionUs, the last requested external time, and frameUs receives the
         * source position. Every call in this class passes false for fresh.
         */
        void onFrameReady(long targetUs, long frameUs, boolean fresh);
    }

    private LinkedBlockingQueue<SeekRequest> requests;
    /**
     * Starts at -1, so the first position request at any time of 0 or later counts as forward.
     */
    private long lastRequestUs = -1;
    private long positionUs; // 现在的外部时间
    private long targetUs;
    private PlaybackSource source;
    private Thread workerThread; // 控制线程
    private volatile boolean released;

    private boolean synced = false;

    private SyncListener listener;

    public SyncController(PlaybackSource source) {
        this.source = source;
        requests = new LinkedBlockingQueue<>();
    }

    private void notifyListener(long frameUs, boolean fresh) {
        if (released) {
            return;
        }
        if (listener != null) {
            listener.onFrameReady(positionUs, frameUs, fresh);
        }
    }

    private void handleSeek(long requestUs) {
        long loopEndUs = source.getDurationUs();
        // A request past the duration has the duration subtracted, and the result is clamped at
        // 0. For example, 7 000 000 with a duration of 5 000 000 seeks to 2 000 000.
        if (requestUs > loopEndUs) {
            requestUs = requestUs - loopEndUs;
        }
        if (requestUs < 0) {
            requestUs = 0;
        }
        // Both lastRequestUs and targetUs take the wrapped time. A following position request at
        // that same time is therefore treated as a repeat and only notifies.
        synced = false;
        lastRequestUs = requestUs;
        targetUs = requestUs;
        source.seekTo(requestUs);
        // advance结果: 1 重新seek, 2 已同步, 3 停止, 4 重试
        while (true) {
            int state;
            try {
                // An exception from advance is treated as state 3 and ends the loop. State 1 seeks
                // again and keeps looping.
                state = source.advance(requestUs, true);
            } catch (Exception e) {
                e.printStackTrace();
                state = 3;
            }
            if (state == 1) {
                source.seekTo(requestUs);
            } else if (state == 4) {
                // A state of 4 retries with no delay or limit.
                continue;
            } else if (state == 3) {
                break;
            } else if (state == 2) {
                synced = true;
                break;
            }
        }
    }

    private void handlePosition(long targetUs) {
        lastSyncTimeMs = System.currentTimeMillis();

        // positionUs keeps the raw value before clamping, so a request of -200 reports -200 to the
        // listener while the source is moved toward 0.
        positionUs = targetUs;
        if (targetUs < 0) {
            targetUs = 0;
        }
        long prevUs = lastRequestUs;
        this.targetUs = targetUs;
        // A target equal to the last request only notifies with the current source position.
        if (targetUs == prevUs) {
            // 不更新
            notifyListener(source.getPositionUs(), false);
        } else {
            boolean forward = targetUs > prevUs;
            // Moving backward clears synced, and the seek condition below then always holds.
            if (!forward) {
                synced = false;
            }
            // Once synced, forward targets only notify. Nothing advances until a seek or a
            // backward request clears synced.
            if (synced && forward) {
                notifyListener(source.getPositionUs(), false);
                return;
            }
            // Early returns leave lastRequestUs unchanged. It changes only on the line below and
            // in handleSeek.
            if (targetUs <= source.getPositionUs() && forward) {
                notifyListener(source.getPositionUs(), false);
                return;
            }
            lastRequestUs = targetUs;
            int state = 4;
            // Example: with the source at 1 000 000, a target of 6 500 000 is past 6 000 000 and
            // seeks. A target of 5 900 000 advances from the current position instead.
            if (targetUs == 0 || !forward
                    || targetUs > source.getPositionUs() + 5_000_000) {
                source.seekTo(targetUs);
            }

            while (true) {
                state = 4;
                try {
                    // State 4 is preset, so if advance throws, the loop breaks with state 4 and
                    // the final branch still notifies. State 1 seeks again and clears synced, and
                    // state 4 retries.
                    state = source.advance(targetUs, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                if (state == 1) {
                    source.seekTo(targetUs);
                    synced = false;
                    continue;
                }
                if (state != 4) {
                    break;
                }
            }
            // A stop state of 3 sends no notification. Any other state that ends the loop notifies
            // with the source position.
            if (state == 3) {

            } else if (state == 2) {
                synced = true;
                notifyListener(source.getPositionUs(), false);
            } else {
                notifyListener(source.getPositionUs(), false);
            }
        }
    }

    public long getPositionUs() {
        return positionUs;
    }

    public long getSourcePositionUs() {
        return source.getPositionUs();
    }

    /**
     * Adds the source's duration to its current position.
     */
    public long getSourceEndUs() {
        return source.getPositionUs() + source.getDurationUs();
    }

    /**
     * join returns only after the worker loop ends, which needs released to be true through
     * release(true). Requests still queued are then discarded.
     */
    public void shutdown() {
        try {
            workerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        requests.clear();
    }

    public void requestSeek(long targetUs, boolean seek) {
        try {
            SeekRequest request = new SeekRequest(targetUs, seek);
            requests.put(request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    /**
     * The argument becomes the released flag. The posted -1 request wakes a worker blocked in take
     * so it can check that flag. With false, the request is processed as a position request for
     * -1, which is clamped to 0.
     */
    public void release(boolean reverse) {
        released = reverse;
        requestSeek(-1, false);
    }

    public void start() {
        workerThread = new Thread(() -> {
            while (!released) {
                SeekRequest request = null;
                try {
                    request = requests.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after take, so the wake-up request posted by release is not
                // processed.
                if (released) {
                    break;
                }
                // request is null only when take was interrupted, and the worker then just
                // notifies with the source position.
                if (request == null) {
                    notifyListener(source.getPositionUs(), false);
                } else if (request.seek) {
                    handleSeek(request.timeUs);
                } else {
                    handlePosition(request.timeUs);
                }
            }
        });
        workerThread.start();
    }


}
