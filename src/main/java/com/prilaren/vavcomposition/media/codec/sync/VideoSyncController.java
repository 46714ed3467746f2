/*
 * Runs a worker thread that takes SeekRequests from an unbounded queue, pulls DecodedFrames from a
 * FrameSource, and passes the frame covering each requested time to a SurfaceRenderer it builds on
 * the output surface. It keeps two frames, prevFrame and nextFrame, together with their times
 * currentFrameUs and nextFrameUs, and returns discarded frames to FrameBufferPool. A frame with
 * null data and a negative time marks end of stream. During position requests, a key frame is
 * drawn as soon as it is reached and sets keyFramePending, and later position requests then only
 * notify until a seek clears it. start3 launches the worker, release stops the source and wakes
 * the worker, and shutdown joins the worker and quits the renderer.
 */
package com.prilaren.vavcomposition.media.codec.sync;

import android.view.Surface;

import com.prilaren.vavcomposition.pool2.FrameBufferPool;
import com.prilaren.vavcomposition.media.codec.source.DecodedFrame;
import com.prilaren.vavcomposition.media.codec.source.FrameSource;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 工作线程决定何时解码和何时渲染
 */
public class VideoSyncController {
    public interface FrameCallback {
        /**
         * targetUs receives positionUs. fresh is true only when this request handed a frame to the
         * renderer.
         */
        void onFrameReady(long targetUs, long frameUs, boolean fresh);
    }

    private LinkedBlockingQueue<SeekRequest> requests;
    /**
     * Last position request. Setting it to -1 makes the next request count as forward, since any
     * target of 0 or more is greater.
     */
    private long lastUs = -1;
    private long positionUs; // 现在的外部时间
    private FrameSource source;
    private SurfaceRenderer renderer; // output surface
    private Thread workerThread; // 控制线程
    private volatile boolean released;
    private long currentFrameUs = -1;
    private long nextFrameUs = -1;
    private boolean keyFramePending = false;
    private FrameCallback listener;
    /**
     * prevFrame is the candidate at or before the target. nextFrame is read ahead to find where
     * prevFrame's span ends. Both survive between requests.
     */
    private DecodedFrame prevFrame; //<=
    private DecodedFrame nextFrame; //>=

    public VideoSyncController(FrameSource source, Surface outputSurface) {
        this.source = source;
        renderer = new SurfaceRenderer(outputSurface, source.getWidth(), source.getHeight());
        requests = new LinkedBlockingQueue<>();
    }

    private void notifyListener(long frameUs, boolean fresh) {
        long t1 = System.currentTimeMillis();
        if (released) {
            return;
        }
        if (listener != null) {
            listener.onFrameReady(positionUs, frameUs, fresh);
        }
    }

    /**
     * Seeks, then reads forward without drawing until prevFrame and nextFrame bracket the target,
     * a key frame or end of stream is hit, or the target is 0. Example with non-key frames at 33
     * 000 and 66 000 and a target of 40 000: the loop stops because 33 000 ≤ 40 000 < 66 000, and
     * it keeps both frames for the next position request.
     */
    private void handleSeek(long targetUs) {
        String s = "seekT:" + targetUs;
        if (targetUs < 0) {
            targetUs = 0;
        }
        keyFramePending = false;
        currentFrameUs = -1;
        nextFrameUs = -1;
        // With -1 here, the next position request is neither a repeat nor treated as backward.
        lastUs = -1;
        source.seekTo(targetUs);

        FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
        FrameBufferPool.getInstance().recycleVideoBuffer(nextFrame);

        prevFrame = null;
        nextFrame = null;
        while (true) {
            if (prevFrame == null) {
                prevFrame = source.nextFrame();
            }
            if ((prevFrame.data == null && prevFrame.timeUs < 0) || targetUs == 0 || prevFrame.keyFrame) {
                break;
            }
            if (nextFrame == null) {
                nextFrame = source.nextFrame();
            }
            if (nextFrame.data == null && nextFrame.timeUs < 0) {
                break;
            }
            currentFrameUs = prevFrame.timeUs;
            nextFrameUs = nextFrame.timeUs;
            if (currentFrameUs <= targetUs && nextFrameUs > targetUs) {
                break;
            }
            // Slides the window forward one frame and recycles the frame that fell behind the
            // target.
            FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
            prevFrame = nextFrame;
            nextFrame = null;
        }
    }

    private void handlePosition(long targetUs) {
        positionUs = targetUs;
        long requestUs = lastUs;
        // lastUs is recorded before any early return, so every request, even one that draws
        // nothing, becomes the reference for the next.
        lastUs = targetUs;
        if (targetUs == requestUs) {
            // 不更新
            notifyListener(currentFrameUs, false);
        } else {
            boolean seek = false;
            // A backward target, or one more than 5 000 000 µs past the source position, forces a
            // seek. Example: with the source at 2 000 000, a target of 7 500 000 is 5 500 000
            // ahead, so it seeks.
            boolean forward = targetUs > requestUs;
            if (!forward) {
                seek = true;
            } else if (targetUs - source.getPositionUs() > 5_000_000) {
                seek = true;
            }
            if (seek) {
                keyFramePending = false;
                currentFrameUs = -1;
                nextFrameUs = -1;
            }
            // The shown frame still applies while the target lies before currentFrameUs or
            // nextFrameUs, or while a key frame is pending. After the reset above, all three tests
            // fail for targets of -1 or more, so a seek always proceeds.
            if (targetUs < currentFrameUs || targetUs < nextFrameUs || keyFramePending) {
                notifyListener(currentFrameUs, false);
                return;
            }
            if (seek) {
                // A target within 500 000 µs of the source position is sought 500 000 earlier;
                // otherwise the seek goes to the target itself. Example: target 3 200 000 and
                // source 3 000 000 seek to 2 700 000.
                long seekUs = targetUs;
                // seek到比目标时间早一点
                if (Math.abs(targetUs - source.getSourcePositionUs()) < 500_000) {
                    seekUs -= 500_000;
                }
                keyFramePending = false;
                source.seekTo(seekUs);
                FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
                FrameBufferPool.getInstance().recycleVideoBuffer(nextFrame);
                prevFrame = null;
                nextFrame = null;
            }
            while (true) {
                if (prevFrame == null) {
                    prevFrame = source.nextFrame();
                }
                if (prevFrame.data == null && prevFrame.timeUs < 0) {
                    // source eos
                    break;
                }
                // A target of 0 draws the first frame read, whatever its time.
                if (targetUs == 0) {
                    // 请求图片
                    renderer.requestDecode(prevFrame, source.getDecoderType());
                    currentFrameUs = prevFrame.timeUs;
                    notifyListener(currentFrameUs, true);
                    FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
                    prevFrame = null;
                    break;
                }
                // A key frame is drawn at once and keyFramePending is set, which makes the check
                // above return early until a seek clears it.
                if (prevFrame.keyFrame) {
                    keyFramePending = true;
                    currentFrameUs = prevFrame.timeUs;
                    renderer.requestDecode(prevFrame, source.getDecoderType());
                    notifyListener(prevFrame.timeUs, true);
                    FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
                    prevFrame = null;
                    break;
                }
                // The target is earlier than this frame, so nothing is drawn. prevFrame is kept
                // for a later request and its time is reported.
                if (targetUs < prevFrame.timeUs) {
                    // 目标时间早于当前帧
                    notifyListener(prevFrame.timeUs, false);
                    break;
                }
                if (nextFrame == null) {
                    nextFrame = source.nextFrame();
                }
                if (nextFrame.data == null && nextFrame.timeUs < 0) {
                    // source eos
                    break;
                }
                currentFrameUs = prevFrame.timeUs;
                nextFrameUs = nextFrame.timeUs;
               // Bracket found: prevFrame is drawn and nextFrame becomes prevFrame for the next
               // request. Example: frames at 100 000 and 133 000 with target 120 000 draw 100 000
               // and leave 133 000 in prevFrame.
               if (currentFrameUs <= targetUs && nextFrameUs > targetUs) {
                   renderer.requestDecode(prevFrame, source.getDecoderType());
                   FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
                   prevFrame = nextFrame;
                   nextFrame = null;
                   notifyListener(currentFrameUs, true);
                   break;
               }
                FrameBufferPool.getInstance().recycleVideoBuffer(prevFrame);
                prevFrame = nextFrame;
                nextFrame = null;
            }
        }
    }

    public long getPositionUs() {
        return positionUs;
    }

    public long getCurrentFrameUs() {
        return currentFrameUs;
    }

    public long getNextFrameUs() {
        return nextFrameUs;
    }

    /**
     * join returns only after release(true). The renderer then releases EGL and stops its looper
     * on its own thread.
     */
    public void shutdown() {
        try {
            workerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (renderer != null) {
            renderer.requestQuit();
        }
    }

    public void requestSeek(long targetUs, boolean seek) {
        try {
            SeekRequest request = new SeekRequest(targetUs, seek);
            String s = "put seekT:"  + targetUs;
            requests.put(request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setListener(FrameCallback listener) {
        this.listener = listener;
    }

    /**
     * Stops the source first, sets released to the argument, then posts a -1 position request to
     * wake a worker blocked in take.
     */
    public void release(boolean reverse) {
        released = reverse;
        source.stop();
        requestSeek(-1, false);
    }

    public void start3() {
        workerThread = new Thread(() -> {
            while (!released) {
                SeekRequest request = null;
                try {
                    request = requests.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (released) {
                    break;
                }
                // request is null only when take was interrupted. The worker then re-reports the
                // current frame time.
                if (request == null) {
                    notifyListener(currentFrameUs, false);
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
