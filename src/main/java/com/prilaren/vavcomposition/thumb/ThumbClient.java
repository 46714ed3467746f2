/*
 * Keeps reference-counted thumbnails for one media path over a requested time window and delivers
 * them to a listener. The update methods validate the window, record it, cancel any pending job
 * and submit an update task to the manager's executor. The inner AlignThumbRange keeps slots on a
 * grid whose spacing is a power-of-two number of milliseconds. It refills those slots from the
 * record and bitmap caches and extracts missing frames through the first extractor whose init
 * succeeds: key frames first as a quick coarse result, then accurate frames when the requested
 * spacing is finer than the key-frame interval. Every delivery acquires bitmap references before
 * posting to the manager and releases them if the post fails, and a stopped flag guarded by lock
 * lets a running pass abort by throwing.
 */
package com.prilaren.vavcomposition.thumb;

import androidx.annotation.NonNull;
import androidx.core.util.Supplier;

import com.prilaren.vavcomposition.thumbcache.ThumbBitmapCache;
import com.prilaren.vavcomposition.frame.extract.FrameExtractor;
import com.prilaren.vavcomposition.util.bitmap.BitmapRecycler;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.functional.CollectionUtils;
import com.prilaren.vavcomposition.priority.fair.FairPriorityRunnableWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * setListener, start and the update methods all run checkAvailable first, so they throw once the
 * client is abandoned and are subject to whatever manager.checkLooper enforces.
 */
public final class ThumbClient {
    private static int instanceCounter;

    final int serial = instanceCounter++;
    private final String tag = "ThumbClient " + serial;

    /**
     * Opaque media key; together with thumbArea it keys every bitmap cache lookup and insert and
     * every recordCache entry made here.
     */
    final Object path;
    /**
     * Extractor factories tried in list order by doReuseExtractAndNotify; the first whose
     * init(thumbArea) returns true serves one pass and is then released.
     */
    final List<Supplier<FrameExtractor>> listeners;
    final ThumbManager manager;
    private ThumbListener listener;
    /**
     * Set by abandon(); once true, setListener, start and the update methods throw
     * IllegalStateException through checkAvailable.
     */
    private boolean abandoned;
    /**
     * Last window passed to an update method; equals, hashCode and toString read it, so a client's
     * equality changes with each update.
     */
    final RangeAndGap range = new RangeAndGap();
    final AlignThumbRange alignRange;
    /**
     * Zero-length array used as the monitor that guards stopped in checkStopped and
     * BaseCancelCheck.
     */
    final int[] lock = new int[0];
    boolean running;
    /**
     * Read under lock; when true, checkStopped throws ThumbClientAbandonedException and the
     * extractor callbacks report cancelled, which ends an extraction pass.
     */
    boolean stopped;
    /**
     * Passed to extractor init and part of every bitmap cache key used here, so entries for
     * different areas are looked up separately.
     */
    final int thumbArea;
    /**
     * Future of the latest submitted update task; cancelPending cancels it with interrupt and
     * clears it before the next one is submitted.
     */
    Future task;

    ThumbClient(ThumbManager manager, @NonNull Object path, List<Supplier<FrameExtractor>> listeners, int thumbArea) {
        this.manager = manager;
        this.path = path;
        this.listeners = listeners;
        this.thumbArea = thumbArea;
        alignRange = new AlignThumbRange();
    }


    /**
     * Rounds v up to a multiple of align: v=1500, align=1000 is not a multiple, so
     * alignDown(2500,1000)=2000; an exact multiple comes back unchanged.
     */
    private static long alignUp(long v, long align) {
        return (v % align == 0) ? v : alignDown(v + align, align);
    }

    /**
     * Integer division truncates, so for non-negative v this rounds down: 2500/1000*1000=2000.
     */
    private static long alignDown(long v, long align) {
        return v / align * align;
    }

    private void throwIfAbandoned() {
        if (abandoned) {
            throw new IllegalStateException(tag + " has been abandoned.");
        }
    }


    /**
     * Counts slots of width g from s rounded down to the grid until e is covered: s=1500, e=4200,
     * g=1000 gives ceil((4200-1000)/1000)=4. Equal bounds give 0, and for already aligned bounds,
     * as in reallocThumbArray, the result is simply (e-s)/g.
     */
    @SuppressWarnings("SameParameterValue")
    private static int calcExpectedThumbCnt(long s, long e, long g) {
        if (e == s) {
            return 0;
        }
        int ret = (int) Math.ceil((e - alignDown(s, g)) * 1.0 / g); // 对起始时间下取整 结束时间上取整
        if (Checks.debugEnabled) {
            String msg = "calcExpectedThumbCnt: " + s + " " + e + " " + g + " " + ret;
        }
        return ret;
    }


    /**
     * The abandoned check runs first, so an abandoned client fails with IllegalStateException
     * before the looper check is reached.
     */
    private void checkAvailable() {
        throwIfAbandoned();
        manager.checkLooper();
    }


    /**
     * After checkAvailable, this only passes the client to manager.abandonClient.
     */
    public void start() {
        checkAvailable();
        manager.abandonClient(this);
    }


    /**
     * Serial, listener and slot state are ignored: clients match on thumbArea, path and the
     * current range.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ThumbClient that = (ThumbClient) o;
        return thumbArea == that.thumbArea &&
               CollectionUtils.safeEquals(path, that.path) &&
               CollectionUtils.safeEquals(range, that.range);
    }

    /**
     * Hashes the same three fields that equals compares; because range changes on update, a
     * client's hash changes with it too.
     */
    @Override
    public int hashCode() {
        return CollectionUtils.hash(path, thumbArea, range);
    }

    /**
     * Runs on the looper before each new submission; cancel(true) may interrupt the running task,
     * and nulling task makes a second call do nothing.
     */
    void cancelPending() {
        manager.checkLooper();

        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public long getEnd() {
        return range.end;
    }

    /**
     * Only flips the flag; it neither stops a running task nor releases bitmaps.
     */
    void abandon() {
        abandoned = true;
    }

    /**
     * 要求的范围内的缩略图之间的间隔
     */
    public long getGap() {
        return range.gap;
    }

    public Object getPath() {
        return path;
    }

    public ThumbManager getManager() {
        return manager;
    }

    public ThumbListener getListener() {
        return listener;
    }

    public int getSerial() {
        return serial;
    }

    public boolean isAbandoned() {
        return abandoned;
    }

    public long getStart() {
        return range.start;
    }


    @Override
    public String toString() {
        return "ThumbClient{" +
               "path=" + '\'' + path + '\'' +
               ", thumbArea=" + thumbArea +
               ", rangeAndGap=" + range +
               '}';
    }

    /**
     * 按对齐后的起止时间和间隔管理缩略图
     */
    class AlignThumbRange {
        long alignStart = 0; // 必须大于等于0且整除alignGap
        long alignEnd = 0; // 和alignStart一样已经对齐过
        /**
         * Starts at calcAlignGap(1s): 1000000us is 1000ms, whose highest bit is 512, so the result
         * is 1024ms, or 1024000us. Later values come from calcFloorGap and remain a power-of-two
         * number of milliseconds.
         */
        long alignGap = calcAlignGap(TimeUnit.SECONDS.toMicros(1)); // 1s

        final List<Thumb> alignThumbs = new LinkedList<>(); //对齐的缩略图
        /**
         * Number of slots in alignThumbs that hold a bitmap; it rises on each fill, falls on each
         * release, is reset by releaseAll, and is compared with alignThumbs.size() to detect a
         * fully filled grid.
         */
        int alignThumbCnt = 0;

        // 抽样过程中实际抽样的帧
        final TreeMap<Long, Thumb> extractedThumbs = new TreeMap<>();
        // 收集中的标志
        boolean collecting;

        /**
         * Reused for every key-frame pass, so setRange must refresh notifyFirst before each one.
         */
        private final KeyCollector keyCallback = new KeyCollector();
        /**
         * Receives accurate frames and writes them into the aligned slots.
         */
        private final AccurateCollector frameCallback = new AccurateCollector();

        /**
         * 根据起始时间和间隔时间，生成thumb列表
         */
        private void reallocThumbArray() {
            long tt = System.currentTimeMillis();
            // releaseAll has to run before the list is cleared, otherwise the references held by
            // existing slots and gathered key frames would be dropped without release.
            releaseAll();
            Checks.check(() -> (alignEnd - alignStart) % alignGap == 0);
            int thumbCnt = calcExpectedThumbCnt(alignStart, alignEnd, alignGap); //缩略图个数
            alignThumbs.clear();
            extractedThumbs.clear();
            // alignStart=2048000, alignEnd=9216000 and alignGap=1024000 give 7 empty slots at
            // 2048000, 3072000 and so on up to 8192000, each one gap long.
            for (int i = 0; i < thumbCnt; i++) {
                alignThumbs.add(new Thumb(alignStart + i * alignGap, alignGap));
            }
            if (Checks.debugEnabled) {
                String msg = "reallocThumbArray: cost: " + (System.currentTimeMillis() - tt);
            }
        }

        /**
         * 替换time对应下标的thumb 返回被替换的thumb
         */
        private Thumb replaceThumbAt(long time, Thumb thumb) {
            // Indexes by rounding down under the current alignStart and alignGap, which is why
            // updateRangeAndGap calls it before changing those fields; the caller releases the
            // returned Thumb's bitmap.
            int floor = indexOfAlignedFloor(time);
            return alignThumbs.set(floor, thumb);
        }

        /**
         * time上取整对齐的时间下标
         */
        private int indexOfFloor(long time) {
            // Rounds time up to the grid: alignStart=2048000, alignGap=1024000 and time=3000000
            // give (3072000-2048000)/1024000=1, the first slot at or after time.
            return (int) ((alignUp(time, alignGap) - alignStart) / alignGap);
        }

        /**
         * time下取整对齐的时间下标
         */
        private int indexOfAlignedFloor(long time) {
            // With the same inputs this gives index 0, because 3000000 rounds down to 2048000, the
            // slot that contains time.
            return (int) ((alignDown(time, alignGap) - alignStart) / alignGap);
        }

        /**
         * 收集已抽取的缩略图并通知
         */
        private void tryCollectAndNotify(long s, long e, long g, boolean started) {
            // collecting is set before the early return, so even an empty attempt marks that a
            // collection has run; doReuseExtractAndNotify reads it.
            collecting = true;
            long tt = System.currentTimeMillis();
            // Nothing is posted when the window is empty or when no slot holds a bitmap yet.
            if (e <= s || alignThumbCnt == 0) {
                String msg = "s:" + s + " e:" + e + " alignThumbCnt->" + alignThumbCnt;
                return;
            }
            // collectThumbs returns filled slots in increasing start order, and the check below
            // asserts that order.
            final List<Thumb> ret = collectThumbs(s, e, g);
            Checks.check(() -> {
                int size = ret.size();
                for (int i = 1; i < size; i++) {
                    if (ret.get(i).start <= ret.get(i - 1).start) {
                        String msg = "tryCollectAndNotify: " + i;
                        return false;
                    }
                }
                return true;
            });

            for (Thumb thumb : ret) { // 通知前先引用一次 通知失败时再归还
                thumb.bitmapHolder.acquire();
            }
            // On success the references acquired above go with the list to the listener, and the
            // listener is looked up only when the posted task runs.
            boolean r = manager.post(() -> {
                ThumbListener listener1 = getListener();
                if (started) {
                    listener1.onThumbsReady(ret);
                } else {
                    listener1.onThumbsReady(ret);
                }
            });
            // A false return means the task was not queued, so the references taken above are
            // dropped here.
            if (!r) {
                unRefItems(ret);
            }
            if (Checks.debugEnabled) {
                String msg = "tryCollectAndNotify: cost: " + (System.currentTimeMillis() - tt);
            }
        }

        /**
         * 从已抽取列表中 根据数据范围 给出分布均匀的缩略图
         */
        private void collectFromExtractedForNotify(long s, long e, long g) {
            // Samples the key frames in extractedThumbs, which are keyed by actual frame time, at
            // about one per g starting from s rounded down. With keys 0, 1200 and 2500, g=1000 and
            // e=3000: i=0 picks 0 and moves to 1000; the ceiling picks 1200 and i becomes
            // max(2000,1200)=2000; the ceiling picks 2500 and i becomes 3000, ending the loop.
            List<Thumb> ret = new ArrayList<>();
            if (!extractedThumbs.isEmpty()) {
                //extracted对齐采样一次
                for (long i = alignDown(s, g); i < e; ) {
                    Map.Entry<Long, Thumb> entry = extractedThumbs.ceilingEntry(i);
                    // Past the last key, that last key is taken once and sampling stops; in a
                    // non-empty map either the ceiling or the floor always exists.
                    if (entry == null) {
                        // 如果取不到 拿下限的
                        entry = extractedThumbs.floorEntry(i);
                        if (entry == null) {
                            if (Checks.debugEnabled) {
                                String msg = "collectFromExtractedForNotify: " + i + " " + extractedThumbs;
                            }
                            throw new IllegalStateException("should not reach here!");
                        } else {
                            Thumb value = entry.getValue();
                            ret.add(value);
                            break;
                        }
                    } else {
                        Thumb value = entry.getValue();
                        ret.add(value);
                        i = Math.max(i + g, value.realTime); // 当间距大于了gap时用原始值
                    }
                }
            }
            // Unlike tryCollectAndNotify, this posts even an empty list when no key frames were
            // gathered.
            for (Thumb thumb : ret) {
                thumb.bitmapHolder.acquire();
            }
            boolean r = manager.post(() -> {
                manager.isInitialized();
                getListener().onThumbsReady(ret);
            });
            if (!r) {
                unRefItems(ret);
            }
        }

        /**
         * 先从缓存复用，取不到的收集起来
         * @return 所有待提取的缩略图
         */
        private List<Thumb> tryReuseAndCollectNeedToExtract() {
            // Fills empty slots without decoding. recordCache maps an aligned slot start to the
            // frame time that an earlier accurate extraction produced for it (stored by
            // AccurateCollector), and that time keys the bitmap cache. A slot is queued for
            // extraction when either lookup misses, and slots that are already filled are skipped.
            long tt = System.currentTimeMillis();
            RecordCache recordCache = manager.recordCache;
            ThumbBitmapCache bitmapCache = manager.bitmapCache;
            List<Thumb> needToExtract = new ArrayList<>();
            int reuseFromPoolCnt = 0;
            for (Thumb alignThumb : alignThumbs) {
                if (!alignThumb.hasBitmap()) {
                    // Long.MIN_VALUE is passed as the default and serves as the miss marker.
                    long explicitTime = recordCache.get(path, alignThumb.start, Long.MIN_VALUE);
                    if (explicitTime != Long.MIN_VALUE) {
                        ThumbBitmapCache.BitmapEntry bitmapEntry = bitmapCache.lookup(path, thumbArea, explicitTime); //拿一次bitmap
                        if (bitmapEntry != null) {
                            Object tag1 = bitmapEntry.getTag(); //拿一次缩放值
                            // A tag that is not a Float leaves the scale at 0.
                            float scale = 0;
                            if (tag1 instanceof Float) {
                                scale = (float) tag1;
                            }
                            alignThumb.setThumb(bitmapEntry, explicitTime, scale);
                            alignThumbCnt++;
                            reuseFromPoolCnt++;
                            continue; //有了就不用再做了
                        }
                    }

                    //没取到的就要去extract了
                    needToExtract.add(alignThumb);
                }

                // Runs once per slot, so a stop request aborts the scan with an exception
                // part-way; slots filled up to that point stay filled and counted.
                checkStopped("brake while get thumb from pool.");
            }

            if (Checks.debugEnabled) {
                String msg = "tryReuseAndCollectNeedToExtract: reuseFromPoolCnt->" + reuseFromPoolCnt + " needToExtract->" + needToExtract.size();
                String msg1 = "tryReuseAndCollectNeedToExtract: cost: " + (System.currentTimeMillis() - tt);
            }
            return needToExtract;
        }

        /**
         * Releases one reference per thumb and skips thumbs that have no holder.
         */
        private void unRefItems(List<Thumb> thumbs) {
            for (Thumb thumb : thumbs) {
                ThumbBitmapCache.BitmapEntry bitmapHolder = thumb.bitmapHolder;
                if (bitmapHolder != null) {
                    bitmapHolder.release();
                }
            }
        }

        private void unRefItemsOnThumbExecutor(List<Thumb> thumbs) {
            if (thumbs == null) {
                return;
            }
            // Queued with priority Integer.MAX_VALUE and the current time on the same executor
            // that runs update tasks.
            manager.executor.execute(new FairPriorityRunnableWrapper(() -> {
                unRefItems(thumbs);
            }, Integer.MAX_VALUE, System.currentTimeMillis(), "unRefAllItemsByThumbExecutor"));
        }


        /**
         * 如果初始化了就放回任务队列执行，没有就直接执行了
         */
        private void unRefItemsDispatch(List<Thumb> thumbs) {
            if (thumbs == null) {
                return;
            }
            if (manager.isInitialized()) {
                unRefItemsOnThumbExecutor(thumbs);
            } else {
                unRefItems(thumbs);
            }
        }

        /**
         * 按毫秒向上对齐到2的幂的间隔
         */
        private long calcAlignGap(long actualGap) {
            // Works in whole milliseconds: the loop counts the halvings needed to reach 1, which
            // is the index of the highest set bit, and the result is two to the next power.
            // 1000000us is 1000ms, 9 halvings, 2^10=1024ms, so 1024000us; an exact power such as
            // 1024ms gives 2048ms. Anything under 1000us returns 1000us.
            long adjustGap = actualGap / 1000;
            if (adjustGap < 1) {
                return 1000; //最小1ms
            }
            long tmpGap = adjustGap;
            int loopCnt = 0;
            while (tmpGap != 1) {
                tmpGap >>= 1;
                loopCnt += 1;
            }
            adjustGap = tmpGap << (loopCnt + 1);
            return adjustGap * 1000;
        }

        /**
         * 按毫秒向下对齐到2的幂的间隔
         */
        private long calcFloorGap(long actualGap) {
            // Keeps only the highest set bit of the millisecond value: 1500000us is 1500ms, 10
            // halvings, so 1024000us; 1000ms gives 512000us. A power of two maps to itself, and
            // checkInvariants relies on that to verify alignGap.
            long adjustGap = actualGap / 1000;
            if (adjustGap < 1) {
                return 1000; //最小1ms
            }
            long tmpGap = adjustGap;
            int loopCnt = 0;
            while (tmpGap != 1) {
                tmpGap >>= 1;
                loopCnt += 1;
            }
            adjustGap = tmpGap << loopCnt;
            return adjustGap * 1000;
        }

        /**
         * Run after extraction and on the unchanged-range path. It checks that the bounds are
         * non-negative and ordered, that the gap is a power-of-two number of milliseconds, that
         * both bounds lie on the grid, and that there is one slot per gap step between them.
         */
        private void checkInvariants() {
            Checks.check(() -> alignEnd >= alignStart && alignStart >= 0);
            Checks.check(() -> {
                long g = alignGap;
                return calcFloorGap(g) == g;
            });
            Checks.check(() -> alignDown(alignStart, alignGap) == alignStart);
            Checks.check(() -> alignUp(alignEnd, alignGap) == alignEnd);
            Checks.check(() -> {
                return (alignEnd - alignStart) % alignGap == 0;
            });
            Checks.check(() -> alignThumbs.size() == (alignEnd - alignStart) / alignGap);
        }

        /**
         * Average spacing of the gathered key frames, counting one extra gap for the last one:
         * keys 0, 2000000 and 4000000 with gap 2000000 give (4000000+2000000-0)/3=2000000. An
         * empty map yields Long.MAX_VALUE, which doReuseExtractAndNotify treats as sparse.
         */
        private long estimateAvgGap(long gap) {
            if (extractedThumbs.isEmpty()) {
                return Long.MAX_VALUE;
            }
            Long start = extractedThumbs.firstKey();
            Long end = extractedThumbs.lastKey();
            return (long) ((end + gap - start) * 1.0 / extractedThumbs.size());
        }

        private List<Thumb> collectThumbs(long s, long e, long gap) {
            List<Thumb> ret = new ArrayList<>();
            // These locals shadow the fields and are aligned to the caller's gap, not to alignGap.
            long alignStart = alignDown(s, gap);
            long alignEnd = alignUp(e, gap);
            for (long i = alignStart; i < alignEnd; ) {
                // findThumbAfter skips empty slots and runs checkStopped on each one, so a stop
                // request interrupts the scan.
                Thumb thumb = findThumbAfter(i, () -> checkStopped("brake while collecting thumb 1."));
                if (thumb == null) {
                    break;
                }

                ret.add(thumb);
                //有可能并不是连续的
                i = Math.max(i + gap, thumb.start + thumb.end);
            }
            return ret;
        }

        private boolean doExtractAccurate(FrameExtractor extractor, List<Thumb> thumbs) {
            long s = System.currentTimeMillis();
            // An empty request still verifies the grid but reports that no extraction ran.
            if (thumbs.isEmpty()) {
                checkInvariants();
                return false;
            }

            Thumb s_thumb = thumbs.get(0);
            Thumb e_thumb = thumbs.get(thumbs.size() - 1);
            // The span runs from the first to the last queued slot and includes any filled slots
            // between them; acceptAccurateFrame answers true for those.
            long start = s_thumb.start;
            long end = e_thumb.start + e_thumb.end;
            Checks.check(() -> (end - start) % alignGap == 0);
            List<FrameExtractor.ExtractedAccurateFrame> results = new LinkedList<>();
            int oldCnt = alignThumbCnt;
            s = System.currentTimeMillis();

            // Frames arrive through frameCallback, which writes into the slots and raises
            // alignThumbCnt; the local results list is simply handed to the extractor.
            extractor.extractAccurateFrames(results, start, end, alignGap, 1, frameCallback);
            if (Checks.debugEnabled) {
                String s1 = "doExtractAccurate:" + serial
                            + " " + path + " extractCnt -> "
                            + (alignThumbCnt - oldCnt)
                            + "----------------cur pool count -> " + manager.bitmapCache.getRefHolderCount()
                            + "---------cost time:" + (System.currentTimeMillis() - s)
                            + "----------------------------------------------";
            }
            checkInvariants();
            // A stop during extraction surfaces here as ThumbClientAbandonedException.
            checkStopped("brake while extracting accurate thumb.");
            return true;
        }

        private int doExtractKeyAndNotifyFirst(FrameExtractor extractor, long s, long e, long g, boolean pushFirst) {
            long tt = System.currentTimeMillis();

            List<FrameExtractor.ExtractedKeyFrame> results = new LinkedList<>();
            long l = System.currentTimeMillis();
            // Key frames land in extractedThumbs through keyCallback, not in the grid; pushFirst
            // makes onFrames post the earliest one when a single final batch starting at offset 0
            // arrives.
            keyCallback.setRange(s, e, g, pushFirst);
            extractor.extractFramesAt(results, s, e, g, 1, keyCallback);
            if (Checks.debugEnabled) {
                String s1 = "doExtractKeyAndNotifyFirst:" + serial
                            + " " + path
                            + "---------cost time:" + (System.currentTimeMillis() - l)
                            + "----------------------------------------------";
            }

            checkStopped("brake while extracting key thumb.");
            if (Checks.debugEnabled) {
                String msg = "doExtractKeyAndNotifyFirst: cost: " + (System.currentTimeMillis() - tt);
            }

            return results.size();
        }

        /**
         * 复用、抽取并通知
         * @param notifyFirst 是否先抽关键帧并通知一次
         */
        private void doReuseExtractAndNotify(long s, long e, long g, long expectGap, boolean notifyFirst) {
            long t = System.currentTimeMillis();
            FrameExtractor extractor = null;
            try {
                // Each supplier is tried in order, and an extractor whose init(thumbArea) fails is
                // released at once, so only the chosen one reaches the finally block.
                for (Supplier<FrameExtractor> wp : listeners) {
                    extractor = wp.get();
                    if (extractor.init(thumbArea)) {
                        break;
                    }
                    extractor.release();
                    extractor = null;
                }

                // With no usable extractor the method returns inside try, so the trailing
                // checkInvariants is skipped and nothing is posted.
                if (extractor == null) {
                    return;
                }

                int extractedCnt = 0;
                // For a fresh grid, key frames at the caller's gap g are pulled first and posted
                // as a coarse preview; extractedCnt then stops the branches below from running
                // another key pass.
                if (notifyFirst) {
                    doExtractKeyAndNotifyFirst(extractor, s, e, g, true);
                    collectFromExtractedForNotify(s, e, g);
                    extractedCnt += 1;
                }
                long keyIntervalUs = extractor.getKeyIntervalUs();

                // Accurate extraction is chosen only when the requested spacing is finer than the
                // key-frame interval: expectGap 500000 against keyIntervalUs 2000000 goes
                // accurate, while 3000000 against 2000000 stays with key frames.
                boolean needToExtractAccurate = expectGap < keyIntervalUs;

                if (Checks.debugEnabled) {
                    String msg = "doReuseExtractAndNotify: needToExtractAccurate " + "expectGap->" + expectGap + " avgKeyFrameGap->" + keyIntervalUs;
                }

                if (needToExtractAccurate) {
                    if (Checks.debugEnabled) {
                        String msg = "doReuseExtractAndNotify: " + "expectExtractedGap->" + expectGap + " avgKeyFrameGap->" + keyIntervalUs;
                    }
                    if (extractedCnt == 0) {
                        // Without a preview so far: if no collection has run and the gathered key
                        // frames are sparser than the key interval (always the case when none
                        // exist), a key pass at expectGap is posted first; if a collection already
                        // ran, the current grid is posted again instead.
                        long estimateAvgGap = estimateAvgGap(keyIntervalUs);
                        if (!collecting && estimateAvgGap > keyIntervalUs) { // 如果稀疏 先通知一次
                            doExtractKeyAndNotifyFirst(extractor, s, e, expectGap, false); //按预期的gap抽
                            collectFromExtractedForNotify(s, e, g);
                        } else if (collecting) {
                            tryCollectAndNotify(s, e, g, false);
                        }
                    }

                    // Cache reuse runs before extraction so that the span given to the extractor
                    // is bounded by the slots still empty; the final collect then posts the filled
                    // grid.
                    List<Thumb> needToExtract = tryReuseAndCollectNeedToExtract();
                    boolean ret = doExtractAccurate(extractor, needToExtract);
                    tryCollectAndNotify(s, e, g, true);
                } else {
                    // Key frames suffice at this spacing, so collecting is cleared and the aligned
                    // grid is not touched.
                    collecting = false;
                    if (extractedCnt == 0) {
                        doExtractKeyAndNotifyFirst(extractor, s, e, expectGap, false);
                        collectFromExtractedForNotify(s, e, g);
                    }
                }
            } finally {
                // Runs on every exit from the try, including a stop exception raised by
                // checkStopped.
                if (extractor != null) {
                    extractor.release();
                }
            }
            checkInvariants();
            if (Checks.debugEnabled) {
                String msg = "doReuseExtractAndNotify: cost: " + (System.currentTimeMillis() - t);
            }
        }


        // ==================================== thumb find

        /**
         * 取floor最近的已抽取的帧 如果遇到尚未提取的 就往前找
         */
        private Thumb findThumbBefore(long s, Runnable wait) {
            // Starts at the slot that contains s, clamped to the last slot when s is at or past
            // alignEnd, and walks toward index 0 until it finds a slot with a bitmap, running wait
            // at each empty slot; returns null when s precedes the grid or no earlier slot is
            // filled.
            if (s < alignStart) {
                return null;
            }
            long guessEnd = s >= alignEnd ? (alignEnd - 1) : s; // 减个1就不包含端点了
            int floor = indexOfAlignedFloor(guessEnd);
            if (floor < 0) {
                return null;
            }
            Thumb result = alignThumbs.get(floor);
            while (!result.hasBitmap()) {
                if (wait != null) {
                    wait.run();
                }
                floor -= 1;
                if (floor < 0) {
                    return null;
                }
                result = alignThumbs.get(floor);
            }
            return result;
        }

        /**
         * 取ceil最近的已抽取的帧 如果遇到尚未提取的 就往后找
         */
        private Thumb findThumbAfter(long s, Runnable wait) {
            // Works the other way from findThumbBefore: times before alignStart start at slot 0,
            // the index is rounded up, and the walk moves toward the end. With alignStart 0, gap
            // 1000 and slots 1 and 2 empty, s=500 starts at index 1, runs wait twice and returns
            // slot 3 if it is filled.
            if (s >= alignEnd) {
                return null;
            }
            int size = alignThumbs.size();
            long guessStart = s < alignStart ? alignStart : s;
            int ceil = indexOfFloor(guessStart);
            if (ceil >= size) {
                return null;
            }
            Thumb result = alignThumbs.get(ceil);
            while (!result.hasBitmap()) {
                if (wait != null) {
                    wait.run();
                }
                ceil += 1;
                if (ceil >= size) {
                    return null;
                }
                result = alignThumbs.get(ceil);
            }
            return result;
        }

        private int binarySearchCeil(List<Thumb> thumbList, int startIndex, long anchorTime) {
            // Expects thumbList sorted by realTime, the only field the auto comparator reads; the
            // probe Thumb carries anchorTime as its realTime. With realTimes 100, 300 and 500 and
            // anchor 250, the search returns -2, giving insertion point 1, the first later thumb;
            // the result is shifted back by startIndex, and -1 means every thumb from startIndex
            // on is earlier.
            if (thumbList == null || startIndex >= thumbList.size()) {
                return -1;
            }
            startIndex = startIndex < 0 ? 0 : startIndex;
            long guessEnd = Long.MIN_VALUE;
            int size = thumbList.size();
            Thumb candidate = new Thumb(guessEnd, guessEnd);
            candidate.setThumb(null, anchorTime, 0);
            List<Thumb> sub = thumbList.subList(startIndex, size);
            int i = Collections.binarySearch(sub, candidate, auto);
            if (i < 0) {
                i = (-i - 1);
                if (i >= sub.size()) {
                    return -1;
                }
            }
            return startIndex + i;
        }

        private int binarySearchFloor(List<Thumb> thumbList, int lastIndex, long anchorTime) {
            // Searches only the indices below lastIndex, which is clamped to the size. On a miss
            // the insertion point minus one is the last earlier thumb: realTimes 100, 300 and 500
            // with anchor 250 give -2, then 1, then 0. It returns -1 when all thumbs are later,
            // and an exact match returns its own index.
            if (thumbList == null || lastIndex < 0) {
                return -1;
            }
            int size = thumbList.size();
            lastIndex = lastIndex > size ? size : lastIndex;
            long guessEnd = Long.MIN_VALUE;
            Thumb candidate = new Thumb(guessEnd, guessEnd);
            candidate.setThumb(null, anchorTime, 0);
            List<Thumb> sub = thumbList.subList(0, lastIndex);
            int i = Collections.binarySearch(sub, candidate, auto);
            if (i < 0) {
                i = (-i - 1);
                i = i - 1;
                if (i < 0) {
                    return -1;
                }
            }
            return i;
        }

        /**
         * Orders thumbs by actual frame time rather than by slot start.
         */
        private final Comparator<Thumb> auto = (o1, o2) -> Long.compare(o1.realTime, o2.realTime);


        //====================================find thumb

        private Thumb getThumbAtIndex(long time) {
            // Uses the rounded-up index, so a time past the last slot start makes LinkedList.get
            // throw IndexOutOfBoundsException.
            int index = indexOfFloor(time);
            return alignThumbs.get(index);
        }

        private Thumb getThumbFloor(long time) {
            // Index of the slot that contains time, without clamping; AccurateCollector calls it
            // with times inside the requested span.
            int index = indexOfAlignedFloor(time);
            return alignThumbs.get(index);
        }

        private Thumb getThumbClamped(long time) {
            // Times before the grid map to slot 0 and times past it map to the last slot.
            int index = indexOfAlignedFloor(time);
            index = MathUtil.clampInt(index, 0, alignThumbs.size() - 1); //不会越界
            return alignThumbs.get(index);
        }

        private long timeOfIndex(int index) {
            // Returns an offset from alignStart, not an absolute time: index 3 with gap 1024000
            // gives 3072000.
            return index * alignGap;
        }


        /**
         * Releases every reference this range holds, one per filled slot and one per gathered key
         * frame, and leaves the slot objects in alignThumbs, which reallocThumbArray then clears
         * and rebuilds. Synchronized on this AlignThumbRange, like the two update methods.
         */
        synchronized void releaseAll() {
            for (Thumb alignThumb : alignThumbs) {
                if (alignThumb.hasBitmap()) {
                    alignThumb.bitmapHolder.release();
                }
            }
            alignThumbCnt = 0;
            for (Map.Entry<Long, Thumb> entry : extractedThumbs.entrySet()) {
                Thumb value = entry.getValue();
                value.bitmapHolder.release();
            }
            extractedThumbs.clear();
        }

        synchronized void updateRange(long start, long end, long gap) {
            // Uses gap both as the notification spacing and as the extraction spacing.
            updateRangeAndGap(start, end, gap, gap);
        }


        synchronized void updateRangeAndGap(long s, long e, long g, long eg) {
            // Unlike updateWithPriority, this also rejects a negative start, since slot times must
            // stay non-negative for alignDown to round downward.
            if (s < 0 || e < s || g <= 0 || eg <= 0) {
                throw new IllegalArgumentException(s + " " + e + " " + g + " " + eg);
            }
            long tt = System.currentTimeMillis();
            //根据之前的状态对比，生成对应的更新策略
            long oldST = alignStart;
            long oldET = alignEnd;
            long oldG = alignGap;

            // The grid follows the extraction gap eg, not g: eg=1500000 gives nG=1024000, and with
            // s=3000000 and e=9000000 that makes nST=2048000 and nET=9216000, which is 7 slots.
            long nG = calcFloorGap(eg);
            long nST = alignDown(s, nG);
            long nET = alignUp(e, nG);

            // Same grid with every slot filled: nothing needs extracting, only a fresh
            // notification for the caller's window.
            if (oldST == nST && oldET == nET && oldG == nG && alignThumbs.size() == alignThumbCnt) {
                if (Checks.debugEnabled) {
                    String msg = "updateRangeAndGap: same " + alignStart + " " + alignEnd + " " + alignGap;
                }
                checkInvariants();
                tryCollectAndNotify(s, e, g, true);
                return;
            }

            if (Checks.debugEnabled) {
                String msg = "updateRangeAndGap: (" + oldST + ", " + oldET + ", " + oldG + ") ==> (" + nST + ", " + nET + ", " + nG + ")";
            }
            int oldSize = alignThumbs.size();

            // Disjoint old and new grids share no slots, so the grid is rebuilt empty and starts
            // with a key-frame preview.
            if (!(nST < oldET && nET > oldST)) { //没有重叠 重建
                alignStart = nST;
                alignEnd = nET;
                alignGap = nG;
                reallocThumbArray(); //这里就生成空骨架了
                if (Checks.debugEnabled) {
                    String msg = "updateRangeAndGap: before doResuseExtractAndNotify " + (System.currentTimeMillis() - tt);
                }
                doReuseExtractAndNotify(s, e, g, eg, true);
                return;
            }

            // =========================================================删除范围外的已提取
            {
                // The bounds here are still the old alignStart and alignEnd, because the fields
                // are updated later; each removed entry has its reference released first.
                for (Iterator<Map.Entry<Long, Thumb>> iterator = extractedThumbs.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<Long, Thumb> next = iterator.next();
                    Thumb value = next.getValue();
                    if (value.realTime < alignStart || value.realTime > alignEnd) {
                        value.bitmapHolder.release();
                        iterator.remove();
                    }
                }
            }

            // =========================================================
            {
                // Head slots are set to null rather than removed, so the indices replaceThumbAt
                // computes stay valid during the loop; the nulls are purged below.
                if (oldST < nST) {
                    Checks.check(() -> (nST - oldST) % Math.min(oldG, nG) == 0);
                    //删除头部
                    for (long i = oldST; i < nST; i += oldG) {
                        Thumb thumb = replaceThumbAt(i, null);
                        if (thumb.hasBitmap()) {
                            thumb.bitmapHolder.release();
                            alignThumbCnt -= 1;
                        }
                    }
                }
                // The tail is trimmed from the last old slot backward: oldET=8192000, oldG=1024000
                // and nET=6144000 null the slots at 7168000 and 6144000.
                if (nET < oldET) {
                    Checks.check(() -> (oldET - nET) % Math.min(oldG, nG) == 0);
                    //删除尾部
                    for (long i = oldET - oldG; i >= nET; i -= oldG) {
                        Thumb thumb = replaceThumbAt(i, null);
                        if (thumb.bitmapHolder != null) {
                            thumb.bitmapHolder.release();
                            alignThumbCnt -= 1;
                        }
                    }
                }
            }

            // =========================================================
            {
                //删除gap变化的数据节点
                if (oldG != nG) {
                    // After a gap change only slots on the new grid survive: going from 512000 to
                    // 1024000 keeps 0 and 1024000 and drops 512000 and 1536000. When the gap
                    // shrinks, each old start is already a multiple of nG, because both gaps are
                    // power-of-two milliseconds.
                    for (int i = 0, j = alignThumbs.size(); i < j; i++) {
                        Thumb thumb = alignThumbs.get(i);
                        if (thumb != null && thumb.start % nG != 0) {
                            alignThumbs.set(i, null);
                            if (thumb.hasBitmap()) {
                                thumb.bitmapHolder.release();
                                alignThumbCnt -= 1;
                            }
                        }
                    }
                }
                // Removing the nulls leaves the surviving slots in start order with holes between
                // them, which the expansion step fills.
                for (Iterator<Thumb> iterator = alignThumbs.iterator(); iterator.hasNext(); ) {
                    Thumb next = iterator.next();
                    if (next == null) {
                        iterator.remove();
                    }
                }
            }

            // If no slot survived, this falls back to a full rebuild as in the disjoint case.
            if (alignThumbs.isEmpty()) {
                alignStart = nST;
                alignEnd = nET;
                alignGap = nG;
                reallocThumbArray(); //这里就生成空骨架了
                if (Checks.debugEnabled) {
                    String msg = "updateRangeAndGap: before doResuseExtractAndNotify " + (System.currentTimeMillis() - tt);
                }
                doReuseExtractAndNotify(s, e, g, eg, true);
                return;
            }

            // =========================================================扩张
            {
                // Walks the new grid once, inserting empty slots before each surviving anchor and
                // resizing each anchor to nG. Survivors at 2048000 and 3072000 with nST=0,
                // nET=5120000 and nG=1024000 get slots inserted at 0 and 1024000, keep both
                // anchors, and then get 4096000 appended: five slots, which equals
                // (5120000-0)/1024000.
                Thumb anchorT = alignThumbs.get(0);
                int j = 0;
                for (long i = nST; i < nET; ) {
                    while (i < anchorT.start) {
                        alignThumbs.add(j, new Thumb(i, nG));
                        i += nG;
                        j++;
                    }
                    anchorT.setEnd(nG);
                    i += nG; //把anchorT点抵消
                    j++; // anchorT下标加一
                    if (j < alignThumbs.size()) {
                        anchorT = alignThumbs.get(j);
                        continue;
                    }

                    // 已有的节点用完了 补齐尾部
                    for (; i < nET; i += nG) {
                        alignThumbs.add(alignThumbs.size(), new Thumb(i, nG));
                    }
                    break;
                }
            }

            // The fields change only after trimming and expansion, because replaceThumbAt above
            // indexes with the old alignStart and alignGap.
            alignStart = nST;
            alignEnd = nET;
            alignGap = nG;

            if (Checks.debugEnabled) {
                String msg = "updateRangeAndGap: before doResuseExtractAndNotify " + (System.currentTimeMillis() - tt);
            }
            // notifyFirst is false because surviving slots can be reused; doReuseExtractAndNotify
            // decides about a preview from collecting and the key-frame density.
            doReuseExtractAndNotify(s, e, g, eg, false);
        }


        @Override
        public String toString() {
            return "AlignThumbRange{" +
                   "alignStart=" + alignStart +
                   ", alignEnd=" + alignEnd +
                   ", alignGap=" + alignGap +
                   ", alignThumbs=" + alignThumbs +
                   ", alignThumbCnt=" + alignThumbCnt +
                   '}';
        }


        private int compareShifted(long v1, long v2) {
            // Compares bit lengths: both values are halved until one reaches zero, and the result
            // is 0 if both reach zero together. 5 (3 bits) against 12 (4 bits) leaves v1=0 and
            // v2=1 after three shifts, giving -1. Inputs must be non-negative, since shifting a
            // negative value settles at -1.
            while (v1 != 0 && v2 != 0) {
                v1 >>= 1;
                v2 >>= 1;
            }

            if (v1 == 0 && v2 == 0) {
                return 0;
            } else if (v1 == 0) {
                return -1;
            } else {
                return 1;
            }
        }


        /**
         * Callback for key-frame extraction: decoded frames become free-standing Thumbs in
         * extractedThumbs, keyed by actual time and kept outside the aligned grid, and single
         * frames may be posted as they arrive.
         */
        private class KeyCollector extends BaseCancelCheck implements FrameExtractor.KeyFrameListener {
            long start;
            long end;
            long gap;
            boolean notifyFirst;


            @Override
            public boolean shouldStop() {
                return true;
            }

            /**
             * 把抽出的关键帧放入缓存 生成对应的thumb
             * 抽出的时间跟期望时间很可能不一样
             */
            private Thumb extractKeyFrame(FrameExtractor.ExtractedKeyFrame keyFrame) {
                Thumb ret = null;

                ThumbBitmapCache decoder = manager.bitmapCache;
                ThumbBitmapCache.BitmapEntry bitmapEntry;
                // Lookup and insert happen while holding the cache lock, so nothing else that
                // takes the lock can add this time in between; when an entry already exists with a
                // different bitmap, the freshly decoded one is recycled.
                try {
                    decoder.lock();
                    // 在收到bitmap之前 已解码的可能就有了
                    bitmapEntry = decoder.lookup(path, thumbArea, keyFrame.frameTimeUs);
                    if (bitmapEntry != null) {
                        //bitmap不同就回收新抽出的
                        if (bitmapEntry.getValue() != keyFrame.frame) {
                            BitmapRecycler.recycle(keyFrame.frame);
                            if (Checks.debugEnabled) {
                                String msg = "onAvailable: " + serial + " " + path + " redundant extract " + keyFrame.frameTimeUs;
                            }
                        }
                    } else {
                        bitmapEntry = decoder.addRes(path, thumbArea, keyFrame.frameTimeUs, keyFrame.frame, 1); // 刚生成的初始为1
                        bitmapEntry.setTag(keyFrame.scale);
                    }
                } finally {
                    decoder.unlock();
                }

                // Belongs to no slot, so start and length are Long.MIN_VALUE; for key frames only
                // realTime, the holder and the scale matter.
                ret = new Thumb(Long.MIN_VALUE, Long.MIN_VALUE);
                ret.setThumb(bitmapEntry, keyFrame.frameTimeUs, keyFrame.scale);

                return ret;
            }

            @Override
            public boolean acceptKeyFrame(boolean alwaysAccept, long keyTimeUs) {
                // Returns true when the frame at keyTimeUs is already available, either because it
                // is in extractedThumbs or because the bitmap cache has it, in which case it is
                // added to extractedThumbs here. Without alwaysAccept the answer is false.
                boolean needToExtract = false;
                if (alwaysAccept) {
                    if (extractedThumbs.containsKey(keyTimeUs)) {
                        return true;
                    }
                    ThumbBitmapCache decoder = manager.bitmapCache;
                    ThumbBitmapCache.BitmapEntry bitmapEntry = decoder.lookup(path, thumbArea, keyTimeUs);
                    if (bitmapEntry != null) { //缓存里有了 就不用抽
                        Object tag1 = bitmapEntry.getTag(); //拿一次缩放值
                        float scale = 0;
                        if (tag1 instanceof Float) {
                            scale = (float) tag1;
                        }
                        Thumb ret = new Thumb();
                        ret.setThumb(bitmapEntry, keyTimeUs, scale);
                        extractedThumbs.put(keyTimeUs, ret);
                        if (Checks.debugEnabled) {
                            String msg = "ignore: extractKey reuse " + keyTimeUs;
                        }
                    }
                    needToExtract = bitmapEntry != null;
                }
                return needToExtract;
            }

            @Override
            public void onFrames(List<FrameExtractor.ExtractedKeyFrame> results, int offset, int acceptedCnt, boolean hasRemaining) {
                Checks.check(() -> acceptedCnt > 0);
                // Frames with a null bitmap are skipped, and each decoded one is stored under its
                // actual time, so a later frame with the same time replaces the map entry.
                for (int i = 0; i < acceptedCnt; i++) {
                    FrameExtractor.ExtractedKeyFrame keyFrame = results.get(offset + i);
                    Checks.check(() -> keyFrame != null);
                    if (keyFrame.frame != null) {
                        Thumb thumb = extractKeyFrame(keyFrame);
                        extractedThumbs.put(thumb.realTime, thumb);
                    }
                }
                // The preview fires only for a single final batch (offset 0, nothing remaining) in
                // a pass started with notifyFirst; it posts the earliest entry in extractedThumbs,
                // which may come from an earlier pass.
                if (!hasRemaining && offset == 0 && notifyFirst) {
                    final List<Thumb> v = Collections.singletonList(extractedThumbs.firstEntry().getValue());
                    for (Thumb thumb : v) {
                        thumb.bitmapHolder.acquire();
                    }
                    boolean r = manager.post(() -> {
                        getListener().onThumbsReady(v);
                    });
                    if (!r) {
                        unRefItems(v);
                    }
                }
            }


            @Override
            public void onFrame(@NonNull FrameExtractor.ExtractedKeyFrame result) {
                Thumb thumb = extractKeyFrame(result); //这里每次生成都ref了一次
                final List<Thumb> v = Collections.singletonList(thumb);
                for (Thumb thumb1 : v) {
                    thumb1.bitmapHolder.acquire();
                }
                boolean r = manager.post(() -> {
                    getListener().onThumbsReady(v);
                });
                if (!r) {
                    unRefItems(v);
                }
                // Balances the reference created in extractKeyFrame, while the posted list keeps
                // the one acquired above, so the thumb is not retained in extractedThumbs.
                thumb.bitmapHolder.release();
            }

            @Override
            public boolean isCancelled() {
                return super.isCancelled();
            }


            /**
             * doExtractKeyAndNotifyFirst calls this before each pass, and notifyFirst decides
             * whether onFrames posts the first frame.
             */
            void setRange(long start, long end, long gap, boolean notifyFirst) {
                this.start = start;
                this.end = end;
                this.gap = gap;
                this.notifyFirst = notifyFirst;
            }
        }

        /**
         * Cancel hook shared by both extraction callbacks: the extractor sees cancellation as soon
         * as stopped is set, and the flag is read under the same lock that checkStopped uses.
         */
        private abstract class BaseCancelCheck implements FrameExtractor.CancelCheck {
            protected final String simpleName = getClass().getSimpleName();
            @Override
            public boolean isCancelled() {
                synchronized (lock) {
                    if (stopped) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * 精确抽帧的回调 把结果填入对应的对齐thumb
         */
        private class AccurateCollector extends BaseCancelCheck implements FrameExtractor.AccurateFrameListener {

            /**
             * v is the requested slot time and t a candidate actual frame time. A filled slot is
             * reported as accepted; otherwise, with alwaysAccept, a cache hit at t fills the slot,
             * counts it and records the mapping from slot start to t for later reuse. Returns
             * false in all other cases.
             */
            @Override
            public boolean acceptAccurateFrame(long v, boolean alwaysAccept, long t) {
                long s = System.currentTimeMillis();
                Thumb thumb = getThumbFloor(v);
                Checks.check(() -> thumb != null);
                if (thumb.hasBitmap()) {
                    return true;
                }
                if (alwaysAccept) {
                    ThumbBitmapCache.BitmapEntry bitmapEntry = manager.bitmapCache.lookup(path, thumbArea, t);
                    if (bitmapEntry != null) {
                        Object tag = bitmapEntry.getTag(); //拿一次缩放值
                        thumb.setThumb(bitmapEntry, t, tag instanceof Float ? (float) tag : 0);
                        alignThumbCnt++;
                        manager.recordCache.put(path, thumb.start, thumb.realTime); // 存期望与实际的映射
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onAccurateFrames(List<FrameExtractor.ExtractedAccurateFrame> results, int offset, int acceptedCnt) {
                if (Checks.debugEnabled) {
                    String msg = "onAvailable() called with: from = [" + offset + "], cnt = [" + acceptedCnt + "]" + " + ret = [" + results + "]";
                }
                long tt = System.currentTimeMillis();

                //更新到对应的thumb
                ThumbBitmapCache decoder = manager.bitmapCache;

                // Each frame goes to the slot containing forTimeUs, the time that was asked for,
                // while the cache and the mapping use frameTimeUs, the time actually decoded. A
                // null frame is expected only for a slot that is already filled.
                for (int i = 0; i < acceptedCnt; i++) {
                    FrameExtractor.ExtractedAccurateFrame frame = results.get(offset + i);
                    Checks.check(() -> frame != null);
                    Thumb thumb = getThumbFloor(frame.forTimeUs);
                    if (frame.frame == null) {
                        Checks.check(thumb::hasBitmap);
                        continue;
                    }

                    ThumbBitmapCache.BitmapEntry bitmapEntry;

                    try {
                        decoder.lock();
                        // 在收到bitmap之前 已解码的可能就有了
                        bitmapEntry = decoder.lookup(path, thumbArea, frame.frameTimeUs);
                        if (bitmapEntry != null) {
                            //bitmap不同就回收新抽出的
                            if (bitmapEntry.getValue() != frame.frame) {
                                BitmapRecycler.recycle(frame.frame);
                                if (Checks.debugEnabled) {
                                    String msg = "onAvailable: " + serial + " " + path + " redundant extract " + frame.forTimeUs + " " + frame.frameTimeUs;
                                }
                            }
                        } else {
                            bitmapEntry = decoder.addRes(path, thumbArea, frame.frameTimeUs, frame.frame, 1); // 刚生成的初始为1
                            bitmapEntry.setTag(frame.scale);
                        }
                    } finally {
                        decoder.unlock();
                    }

                    float scale = 0;
                    // The scale comes from the cache entry's tag, so a reused entry reports the
                    // scale stored when it was first added, not frame.scale.
                    if (bitmapEntry.getTag() instanceof Float) {
                        scale = (float) bitmapEntry.getTag();
                    }
                    thumb.setThumb(bitmapEntry, frame.frameTimeUs, scale);
                    // The recorded mapping below lets tryReuseAndCollectNeedToExtract refill this
                    // slot straight from the cache in a later pass.
                    alignThumbCnt++;

                    manager.recordCache.put(path, thumb.start, thumb.realTime); // 存期望与实际的映射
                }

                if (Checks.debugEnabled) {
                    String msg = "onAvailable: cost: " + (System.currentTimeMillis() - tt);
                }
            }
        }

    }

    // -----------------------------------------------
    //  通知的监听者
    // -----------------------------------------------

    public interface ThumbListener {
        /**
         * Called from a task run through manager.post; each delivered thumb's holder was acquired
         * once before posting, and the list can be empty when no key frames were gathered.
         */
        void onThumbsReady(List<Thumb> result);
    }

    public void setListener(ThumbListener listener) {
        // The listener is read when posted tasks run, not when they are queued, so a replacement
        // also receives deliveries that are already pending.
        checkAvailable();
        this.listener = listener;
    }

    /**
     * Thrown by checkStopped to unwind an extraction pass once stopped is set; being unchecked, it
     * needs no throws clause on the methods that call checkStopped.
     */
    static final class ThumbClientAbandonedException extends RuntimeException {
        public ThumbClientAbandonedException() {
        }

        public ThumbClientAbandonedException(String message) {
            super(message);
        }

        public ThumbClientAbandonedException(String message, Throwable cause) {
            super(message, cause);
        }

        public ThumbClientAbandonedException(Throwable cause) {
            super(cause);
        }
    }


    /**
     * Reads stopped under lock, pairing with BaseCancelCheck; the message names the step that was
     * interrupted.
     */
    void checkStopped(String s) {
        synchronized (lock) {
            if (stopped) {
                throw new ThumbClientAbandonedException(s);
            }
        }
    }

    public void update(long s, long e, long g) {
        // Uses g as the extraction gap as well.
        updateWithExpectGap(s, e, g, g);
    }

    public void updateWithExpectGap(long s, long e, long g, long eg) {
        // Runs with the default priority 0.
        updateWithPriority(s, e, g, eg, 0);
    }

    public void updateWithPriority(long s, long e, long g, long eg, int priority) {
        checkAvailable();

        if (Checks.debugEnabled) {
            String msg = "update() called with: s = [" + s + "], e = [" + e + "], g = [" + g + "], expectExtractGap = [" + eg + "], priority = [" + priority + "]";
        }

        // s is not range-checked here; updateRangeAndGap throws for a negative start.
        if (e < s || g <= 0 || eg <= 0) {
            throw new IllegalArgumentException("s->" + s + " e->" + e + " g->" + g + " eg->" + eg);
        }

        // The window is recorded before the task is submitted, so equals and getStart reflect the
        // new request right away, even while the previous task is still being cancelled.
        range.set(s, e, g);

        cancelPending(); //取消执行中的任务

        ThumbTasks.UpdateTask updateTask = new ThumbTasks.UpdateTask(this, s, e, g, eg, priority);
        // The Future is kept so that the next update or a cancelPending call can cancel this task.
        task = manager.executor.submit(updateTask);
    }


}
