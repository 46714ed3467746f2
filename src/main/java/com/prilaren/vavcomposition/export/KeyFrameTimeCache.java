/*
 * Caches each clip's list of video key-frame timestamps, which one background worker thread
 * computes. Callers either enqueue a clip or call getKeyFrameTimes. getKeyFrameTimes enqueues the
 * clip when needed, then blocks on lock, polling every 300 ms, until the worker has stored a list
 * or marked the clip unavailable. The worker takes a clip from requestQueue and tracks it in
 * pending while extracting. Under lock it then stores the result or adds the clip to unavailable,
 * and wakes all waiters. Extraction probes the video track every 500 ms with a next-sync seek and
 * ends the list with the clip duration. getKeyFrameTime binary-searches such a list for the key
 * frame at or before a given time.
 */
package com.prilaren.vavcomposition.export;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.prilaren.aecommon.FileUtil;
import com.prilaren.vavcomposition.AppContextHolder;
import com.prilaren.vavcomposition.util.media.ClipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class KeyFrameTimeCache {
    public final static KeyFrameTimeCache INSTANCE = new KeyFrameTimeCache();

    private final Object lock = new Object();
    private final HashMap<ClipInfo, ArrayList<Long>> keyFrameCache;
    private final BlockingQueue<ClipInfo> requestQueue;
    private final List<ClipInfo> pending;
    private final List<ClipInfo> unavailable;
    /**
     * Set true when the worker loop begins and false when it leaves the loop; enqueue starts
     * another worker while this reads false.
     */
    private volatile boolean running;
    /**
     * Probe step for key-frame extraction, in microseconds, so 500000 means one seek every half
     * second of media.
     */
    private final long intervalUs;

    private KeyFrameTimeCache() {
        running = false;
        keyFrameCache = new HashMap<>();
        pending = Collections.synchronizedList(new ArrayList<ClipInfo>());
        unavailable = Collections.synchronizedList(new ArrayList<ClipInfo>());
        requestQueue = new LinkedBlockingQueue<>();
        intervalUs = 500000;
        startWorker();
    }

    // 耗时操作，在工作线程中执行
    private ArrayList<Long> extractKeyFrameTimes(ClipInfo clipInfo) {

        // A null result makes the worker add the clip to unavailable, so an empty path is never
        // retried.
        if (TextUtils.isEmpty(clipInfo.filePath)) {
            return null;
        }
        if (keyFrameCache.keySet().contains(clipInfo)) {
            return keyFrameCache.get(clipInfo);
        } else {
            MediaExtractor extractor = new MediaExtractor();
            try {
                ParcelFileDescriptor pfd;
                // A fileFrom of 1 opens the path as an asset; the start offset and length are
                // passed because an asset descriptor can point into a larger file.
                if(clipInfo.fileFrom == 1){
                    try (AssetFileDescriptor afd = AssetUtil.INSTANCE.openFd(clipInfo.filePath)) {
                        extractor.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                    }
                }else if(FileUtil.isContentUri(clipInfo.filePath)){
                    Uri uri = Uri.parse(clipInfo.filePath);
                    // Content URIs go through the content resolver; a null descriptor ends
                    // extraction with null.
                    pfd = AppContextHolder.context.getContentResolver().openFileDescriptor(uri, "r");
                    if(pfd == null)
                        return null;
                    try {
                        extractor.setDataSource(pfd.getFileDescriptor());
                    } finally {
                        pfd.close();
                    }
                }else {
                    extractor.setDataSource(clipInfo.filePath);
                }


                int videoTrackIndex = findVideoTrack(extractor);
                if (videoTrackIndex >= 0) {
                    extractor.selectTrack(videoTrackIndex);
                } else {
                    // Caught below, so a file without a video track yields null.
                    throw new Exception("No track found for video");
                }
                // KEY_DURATION is in microseconds, the same unit as intervalUs and the sample
                // times.
                long duration = extractor.getTrackFormat(videoTrackIndex).getLong(MediaFormat.KEY_DURATION);
                ArrayList<Long> keyTimes = new ArrayList<>();
                // 预提取关键帧时间
                for(long timeUs = 0; timeUs < duration; timeUs+= intervalUs) {
                    // Each probe jumps to the first sync sample at or after timeUs. Past the last
                    // key frame getSampleTime returns -1, and the contains check keeps only one
                    // copy of each time. Example: duration 2100000 with key frames at 0 and
                    // 1000000 gives probes 0, 1000000, 1000000, -1, -1, so the list becomes [0,
                    // 1000000, -1].
                    extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
                    long currentKeyTime = extractor.getSampleTime();
                    if (!keyTimes.contains(currentKeyTime)) {
                        keyTimes.add(currentKeyTime);
                    }
                }
                // 以时长作为最后一个关键帧时间
                if (keyTimes.get(keyTimes.size()-1) < 0) {
                    keyTimes.set(keyTimes.size()-1, duration);
                }else {
                    keyTimes.add(duration);
                }
                return keyTimes;
            } catch (Exception e) {
                return null;
            } finally {
                extractor.release();
            }
        }
    }

    /**
     * Returns the index of the last entry less than or equal to time, or -1 when the list is empty
     * or every entry is greater. Example: [0, 1000000, 2100000] with time 1500000 leaves start at
     * 2, so the result is index 1.
     */
    private static int floorIndex(List<Long> sortedList, Long time) {
        if (sortedList == null || sortedList.isEmpty()) {
            return -1;
        }
        int start = 0, end = sortedList.size() - 1, mid;
        while (start <= end) {
            mid = (start + end) / 2;
            if (sortedList.get(mid) <= time)
                start = mid + 1;
            else if (sortedList.get(mid) > time)
                end = mid - 1;
        }
        if (start == 0) {
            return -1;
        } else {
            return start - 1;
        }
    }

    /**
     * Returns -1 for a null or empty list, and 0 when the time falls before the first entry.
     * Otherwise it returns the floor entry, which for the example list and 1500000 is 1000000.
     */
    public static long getKeyFrameTime(List<Long> keyFrameTimes, long currentTimeFromPlaybackStart) {
        if (keyFrameTimes == null || keyFrameTimes.isEmpty())
            return -1;

        int lastFrameIdx = floorIndex(keyFrameTimes, currentTimeFromPlaybackStart);
        if (lastFrameIdx != -1) {
            return keyFrameTimes.get(lastFrameIdx);
        }

        // time is before first key frame
        return 0;
    }

    /**
     * Picks the first track whose MIME type starts with "video", or -1 when there is none.
     */
    private int findVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video")) {
                return i;
            }
        }
        return -1;
    }

    private static final String threadName = "VideoKeyFrameTimesManag";

    private void startWorker() {
        // Each call creates a new single-thread executor that is not kept; the empty handler
        // discards any exception that escapes the worker.
        Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName(threadName);
            thread.setUncaughtExceptionHandler((t, e) -> {

            });
            return thread;
        }).execute(() -> {
            running = true;
            while (!Thread.interrupted()) {
                try {
                    ClipInfo clip = requestQueue.take();
                    // Recording the clip in pending stops getKeyFrameTimes from enqueuing it again
                    // while extraction runs.
                    pending.add(clip);
                    ArrayList<Long> keyFrameTimes = extractKeyFrameTimes(clip);
                    // The result, the unavailable mark and the pending removal are all published
                    // under lock before notifyAll, so a woken waiter finds the clip resolved.
                    synchronized (lock) {
                        if (keyFrameTimes != null) {
                            keyFrameCache.put(clip,keyFrameTimes);
                        } else {
                            unavailable.add(clip);
                        }
                        pending.remove(clip);
                        lock.notifyAll();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            running = false;
        });
    }


    /**
     * Skips clips with an empty path and clips already cached. It does not check whether the clip
     * is already queued, so callers that need that, like getKeyFrameTimes, test requestQueue and
     * pending first.
     */
    public void enqueue(ClipInfo mmd) {
        if(TextUtils.isEmpty(mmd.filePath)){
            return;
        }
        if (keyFrameCache.keySet().contains(mmd)) {
            return;
        }
        if (!running) {
            startWorker();
        }
        requestQueue.add(mmd);
    }

    /**
     * Blocks the caller until the worker resolves the clip, and returns an empty list for an empty
     * path or an unavailable clip. The fast path returns the cached list object itself; the wait
     * path below returns a clone.
     */
    public ArrayList<Long> getKeyFrameTimes(ClipInfo clip) {
        if (TextUtils.isEmpty(clip.filePath)) {
            return new ArrayList<>();
        }
        if (unavailable.contains(clip)) {
            return new ArrayList<>();
        }
        synchronized (lock) {
            if (keyFrameCache.keySet().contains(clip)) {
                return keyFrameCache.get(clip);
            }
        }
        // Queues the clip only when it is not already queued, in progress, failed or cached.
        if (!requestQueue.contains(clip) && !pending.contains(clip)
                && !unavailable.contains(clip)
                && !keyFrameCache.keySet().contains(clip)) {
            enqueue(clip);
        }
        synchronized (lock) {
            // The 300 ms timeout re-checks the state even if a notify is missed; there is no
            // overall limit, and an interrupt is only logged before the wait continues.
            while (!unavailable.contains(clip)
                    && !keyFrameCache.keySet().contains(clip)) {
                try {
                    lock.wait(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (unavailable.contains(clip)) {
                return new ArrayList<>();
            }
            if (keyFrameCache.keySet().contains(clip)) {
                // A clone, so changes the caller makes do not alter the cached list.
                return (ArrayList<Long>) keyFrameCache.get(clip).clone();
            }
            return new ArrayList<>();
        }
    }
}
