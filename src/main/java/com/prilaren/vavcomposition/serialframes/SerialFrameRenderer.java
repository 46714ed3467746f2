/*
 * Draws the frame of an image sequence that matches a playback time, while a background thread
 * keeps a sorted window of decoded frames from the current index onward. updateTime turns a time
 * into currentIndex and wakes the thread. The decode loop trims the queue to the window that
 * starts at that index, then fills it one neighbouring frame at a time through loadFrame and the
 * shared BitmapSource. drawFrame binary-searches the queue for currentIndex and waits on the
 * queue's monitor until that frame arrives. After release the loop stops, releases the queued
 * frames and disposes a cache it created itself.
 */
package com.prilaren.vavcomposition.serialframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.prilaren.vavcomposition.util.bitmap.BitmapSource;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SerialFrameRenderer {

    private static final boolean DEBUG = false;

    /**
     * Holds consecutive frame indices in ascending order. Every structural change happens on the
     * decode thread inside synchronized(frameQueue), so that thread may read the queue without the
     * lock, while drawFrame must hold it.
     */
    private LinkedList<BitmapSource.Frame> frameQueue;
    private volatile boolean loopEnabled = true;
    private volatile boolean released;

    private ExecutorService decodeExecutor;
    private final Rect srcRect, dstRect;
    private BitmapSource.Frame probeKey;

    private final BitmapSource frameCache;
    /**
     * True only when the constructor created the cache itself, and only then does the decode
     * thread dispose it on exit.
     */
    private boolean ownsCache;
    private final SerialFrameSource frameSource;
    private final String tag = "SerialFrameRenderer" + instanceCount++;
    private static int instanceCount;

    private final int prefetchCount = 9;

    /**
     * Written by updateTime and release, and read by the decode loop and drawFrame. It is volatile
     * so the decode thread sees a new index without taking the lock.
     */
    private volatile int currentIndex = 0;

    public SerialFrameRenderer(BitmapSource cache, SerialFrameSource frameSource) {
        this.srcRect = new Rect();
        this.dstRect = new Rect();

        if (cache == null) {
            this.frameCache = new BitmapSource();
            this.frameCache.init(1);
            this.ownsCache = true;
        } else {
            this.frameCache = cache;
            this.ownsCache = false;
        }

        this.frameSource = frameSource;

        this.frameQueue = new LinkedList<>();
        this.decodeExecutor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setName("Serial Frames Decode");
            return thread;
        });

        this.decodeExecutor.execute(() -> {
            try {
                int idx = -1, l;
                int frameCount = frameSource.getFrameCount();
                while (!released) {
                    idx = currentIndex;


                    // The window length l is clamped at the end of the sequence. With 20 frames
                    // and idx 15, l is 5 and r becomes 19; with idx 3, l is 9 and r is 11.
                    if (idx < frameCount - prefetchCount) {
                        l = prefetchCount;
                    } else {
                        l = frameCount - idx;
                    }
                    int r = idx + l;

                    r -= 1;
                    //当前队列已经构建好了
                    if (frameQueue.size() == l) {

                        int minIdx = parseFrameIndex(frameQueue.get(0).getKey());
                        //等待 当前索引或者队列中不存在了
                        while (!released && (idx == currentIndex)
                                && (frameQueue.size() == l)
                                && minIdx == idx) {
                            synchronized (frameQueue) {
                                try {
                                    frameQueue.wait(200);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    }

                    // Each stage restarts the outer loop when currentIndex has moved, so the work
                    // is always done against a fresh window.
                    if (idx != currentIndex) {
                        continue;
                    }

                    //先去除小于 currentIndex的
                    while (!released && (idx == currentIndex) && !frameQueue.isEmpty()
                            && parseFrameIndex(frameQueue.get(0).getKey()) < idx) {
                        BitmapSource.Frame removed;
                        synchronized (frameQueue) {
                            removed = frameQueue.remove(0);
                            frameQueue.notifyAll();
                        }
                        removed.release();
                    }

                    if (idx != currentIndex) {
                        continue;
                    }

                    //去除大于r位的
                    while (!released && (idx == currentIndex) && !frameQueue.isEmpty()
                            && parseFrameIndex(frameQueue.get(frameQueue.size() - 1).getKey()) > r) {
                        BitmapSource.Frame removed;
                        synchronized (frameQueue) {
                            removed = frameQueue.remove(frameQueue.size() - 1);
                            frameQueue.notifyAll();
                        }
                        removed.release();
                    }

                    if (idx != currentIndex) {
                        continue;
                    }

                    //可以加快速响应 要快的
                    while (!released) {
                        int minIdx, maxIdx;
                        int aiming_pos;
                        int insertPos;
                        if (frameQueue.isEmpty()) {
                            aiming_pos = idx;
                            insertPos = 0;
                        }

                        //计算最左和最右
                        else {
                            minIdx = parseFrameIndex(frameQueue.get(0).getKey());
                            //向左扩充
                            if (idx < minIdx) {
                                aiming_pos = minIdx - 1;
                                insertPos = 0;
                            } else {
                                //向右扩充
                                maxIdx = parseFrameIndex(frameQueue.get(frameQueue.size() - 1).getKey());
                                if (r > maxIdx) {
                                    aiming_pos = maxIdx + 1;
                                    insertPos = frameQueue.size();
                                } else {
                                    break;
                                }
                            }
                        }

                        BitmapSource.Frame frame = loadFrame(aiming_pos);

                        synchronized (frameQueue) {
                            // A frame that could not be decoded is not queued, yet waiters are
                            // still notified so drawFrame can check currentIndex again; the loop
                            // then pauses before trying again.
                            if (frame != null) {
                                frameQueue.add(insertPos, frame);
                            }
                            frameQueue.notifyAll();
                            if (frame == null) {
                                try {
                                    frameQueue.wait(200);
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                                break;
                            }
                        }

                        if (frameQueue.size() == l) {
                            break;
                        } else {
                            // An early break goes back to the outer loop to recompute the window
                            // when the index moved back or jumped more than 4 frames ahead. A
                            // smaller forward move keeps filling the current window.
                            if (currentIndex < idx || currentIndex - idx > 4) {
                                break;
                            }
                        }
                    }
                }
                //释放所有
                synchronized (frameQueue) {
                    // The queue is emptied under the lock, so drawFrame never sees the list partly
                    // cleared.
                    CollectionUtils.forEachItem(frameQueue, BitmapSource.Frame::release);
                    frameQueue.clear();
                    if (ownsCache && frameCache != null) {
                        frameCache.dispose(true);
                    }
                }
            } catch (Exception e) {
                //解码线程出错时直接结束
                synchronized (frameQueue) {
                    CollectionUtils.forEachItem(frameQueue, BitmapSource.Frame::release);
                    frameQueue.clear();
                    if (ownsCache && frameCache != null) {
                        frameCache.dispose(true);
                    }
                    // Wakes any drawFrame caller that is waiting. With the queue now empty, it
                    // keeps waiting until its 10 second limit.
                    frameQueue.notifyAll();
                }
            }
        });
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("abandoned.");
        }
    }

    /**
     * Keys have the form id#index, so the text after the last '#' is the index: "42#7" gives 7.
     */
    private int parseFrameIndex(String key) {
        int sp = key.lastIndexOf("#");
        return Integer.parseInt(key.substring(sp + 1));
    }


    /**
     * Checks the cache first, and on a miss decodes outside the cache lock, then checks again
     * under the lock. If another caller stored the key in the meantime, the fresh bitmap is
     * recycled and the cached entry is returned. Returns null when the source yields no bitmap.
     */
    private BitmapSource.Frame loadFrame(int idx) {
        String key = frameKey(idx);
        BitmapSource.Frame ref = frameCache.retrieve(key);
        if (ref == null) {
            Bitmap bitmap = frameSource.getFrame(idx);
            if (bitmap != null) {
                frameCache.lock();
                try {
                    ref = frameCache.retrieve(key);
                    //确保在此期间没有其他的重复的获取
                    if (ref == null) {
                        ref = frameCache.acquire(key, bitmap, 1);
                    } else {
                        BitmapRecycler.recycle(bitmap);
                    }
                } finally {
                    frameCache.unlock();
                }
            }
        }
        return ref;
    }

    private String frameKey(int idx) {
        return frameSource.id() + "#" + idx;
    }

    /**
     * Orders frames by index alone, so a probe frame that holds only a key can be found by binary
     * search.
     */
    private final Comparator<BitmapSource.Frame> frameComparator = (f1, f2) -> {
        return Integer.compare(parseFrameIndex(f1.getKey()), parseFrameIndex(f2.getKey()));
    };


    /**
     * Clamps negative times to 0. Past the duration it wraps modulo duration+1 when looping, or
     * else holds the duration: duration 1000000 and time 1500000 give 499999. Returns true when
     * the frame index changed, and notifies the queue so both the decode thread and drawFrame read
     * currentIndex again.
     */
    public boolean updateTime(long timeUs) {
        checkNotReleased();
        long duration = frameSource.getDurationUs();
        if (timeUs < 0) {
            timeUs = 0;
        } else if (timeUs > duration) {
            if (loopEnabled) {
                timeUs = timeUs % (duration + 1);
            } else {
                timeUs = duration;
            }
        }

        int idx = frameSource.indexAt(timeUs);
        boolean ret = idx != currentIndex;
        currentIndex = idx;

        synchronized (frameQueue) {
            frameQueue.notifyAll();
        }

        return ret;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void drawFrame(@NonNull Canvas canvas) {
        checkNotReleased();

        // The canvas is cleared first, so a wait that times out below leaves it transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int w = frameSource.getWidth();
        int h = frameSource.getHeight();

        srcRect.set(0, 0, w, h);

        // The whole source frame is stretched to the full canvas; the aspect ratio is kept only if
        // both sizes share it.
        dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

        synchronized (frameQueue) {

            // A reusable frame that holds only a key, made from the cache's inner Frame class and
            // used only as the search probe.
            if (this.probeKey == null) {
                this.probeKey = frameCache.new Frame("", null);
            }

            this.probeKey.setKey(frameKey(currentIndex));

            int searchIdx = Collections.binarySearch(frameQueue, probeKey, frameComparator);
            long waitStart = System.currentTimeMillis();
            // wait releases the lock so the decode thread can add frames. currentIndex is read
            // again after each wakeup because updateTime may have moved it. After 10 seconds in
            // total the method returns without drawing.
            while (searchIdx < 0) {
                if (System.currentTimeMillis() - waitStart > 10000) {
                    return;
                }
                try {
                    frameQueue.wait(Math.max(1, 10000 - (System.currentTimeMillis() - waitStart)));
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                this.probeKey.setKey(frameKey(currentIndex));
                searchIdx = Collections.binarySearch(frameQueue, probeKey, frameComparator);
            }

            BitmapSource.Frame refHolder = frameQueue.get(searchIdx);
            Bitmap bitmap = refHolder == null ? null : (Bitmap) refHolder.getValue();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }

        }
    }

    /**
     * Blocks until the decode thread has finished its cleanup; calling it before release throws.
     */
    public final void waitForRelease() {
        if (!released) {
            throw new RuntimeException("??? should call after release called");
        }

        try {
            decodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Later calls return at once. shutdown does not interrupt the loop, which ends when it next
     * checks released, after its current wait or decode. With waitForExit set, the call blocks
     * until the cleanup is done.
     */
    public void release(boolean waitForExit) {
        if (released) {
            return;
        }
        released = true;
        currentIndex = 0;
        decodeExecutor.shutdown();
        if (waitForExit) {
            try {
                decodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
