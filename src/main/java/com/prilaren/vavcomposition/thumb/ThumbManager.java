/*
 * Creates and tracks ThumbClients and owns the resources they share: a FairPriorityExecutor of
 * "ThumbTask" workers, a ThumbBitmapCache, a RecordCache, and a Handler used by post. init or
 * initWithLooper must run before clients are created or tasks are posted, and isInitialized means
 * a looper is set. release cancels every client, shuts the executor down, and clears the looper at
 * once. A background thread then waits for workers, client releases and posted tasks before
 * disposing the old bitmap cache. trimMemory trims or empties both caches on the executor.
 */
package com.prilaren.vavcomposition.thumb;

import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Supplier;

import com.prilaren.vavcomposition.thumbcache.ThumbBitmapCache;
import com.prilaren.vavcomposition.frame.extract.FFThumb;
import com.prilaren.vavcomposition.frame.extract.FrameExtractor;
import com.prilaren.vavcomposition.frame.extract.GifThumb;
import com.prilaren.vavcomposition.frame.extract.GradientThumb;
import com.prilaren.vavcomposition.frame.extract.ImageFileThumb;
import com.prilaren.vavcomposition.frame.extract.KeyFrameVideoThumb;
import com.prilaren.vavcomposition.frame.extract.MaskedImageThumb;
import com.prilaren.vavcomposition.frame.extract.SolidColorThumb;
import com.prilaren.vavcomposition.util.ColorUtil;
import com.prilaren.vavcomposition.util.edge.EdgeSide;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;
import com.prilaren.vavcomposition.priority.fair.FairPriorityExecutor;
import com.prilaren.vavcomposition.priority.fair.FairPriorityRunnableWrapper;
import com.prilaren.vavcomposition.utils.file.SourceType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 管理ThumbClient
 */
@SuppressWarnings({"NullableProblems", "UnusedReturnValue"})
public final class ThumbManager {

    private static final String TAG = "ThumbManager";

    // How long pendingTasks may stay unchanged during release before it gives up with an
    // exception.
    private static final long RELEASE_WAIT_MS = TimeUnit.MINUTES.toMillis(1);

    // 缩略图的区域面积, 控制缩略图宽, 高
    private int thumbArea;

    // 每个 ThumbBitmapCache 的缓存大小
    private final int memoryLimit = 50 * 1024 * 1024;

    private Handler handler;
    private Looper looper;

    // A plain LinkedList with no locking. It is only touched from create, abandon and release.
    private final List<ThumbClient> clients = new LinkedList<>();

    ThumbBitmapCache bitmapCache;
    FairPriorityExecutor executor;

    // Created once with the manager and kept across re-initialization. It is cleared at the end of
    // release.
    final RecordCache recordCache = new RecordCache(10000);

    // post 任务计数用的锁
    private final int[] lock = new int[0];
    // 已 post 但未执行完的任务数
    private int pendingTasks = 0;

    public ThumbManager() {
    }

    // Null is ignored. The bitmap entry is released on a worker thread, so the executor must exist
    // (after init). The Thumb keeps its reference to the released entry.
    public void recycleThumb(Thumb t) {
        checkLooper();
        if (t == null) return;
        executor.execute(new FairPriorityRunnableWrapper(() -> {
            ThumbBitmapCache.BitmapEntry bitmapHolder = t.bitmapHolder;
            if (bitmapHolder != null) {
                bitmapHolder.release();
            }
        }, Integer.MAX_VALUE, System.currentTimeMillis(), TAG + "_recycleThumb " + t));
    }

    // The list is iterated later on a worker thread, so it should not change after this call.
    public void recycleThumbs(List<Thumb> ti) {
        checkLooper();
        if (ti == null) return;
        executor.execute(new FairPriorityRunnableWrapper(() -> {
            for (Thumb t : ti) {
                ThumbBitmapCache.BitmapEntry bitmapHolder = t.bitmapHolder;
                if (bitmapHolder != null) {
                    bitmapHolder.release();
                }
            }
        }, Integer.MAX_VALUE, System.currentTimeMillis()));
    }

    // Does nothing before init.
    public void release() {
        if (!isInitialized()) {
            return;
        }
        checkLooper();

        // A one-element array used as both counter and monitor. Each queued releaseAll task lowers
        // it and notifies, so the release thread can wait until every client's range has been
        // freed.
        int[] clientsNum = new int[]{clients.size()};
        for (ThumbClient client : clients) {
            client.cancelPending();
            executor.execute(new FairPriorityRunnableWrapper(() -> {
                client.alignRange.releaseAll();
                synchronized (clientsNum) {
                    clientsNum[0]--;
                    clientsNum.notifyAll();
                }
            }, Integer.MIN_VALUE, System.currentTimeMillis(), TAG + "_release client->" + client));
            // The align-range release is queued before abandon runs.
            client.abandon();
        }
        clients.clear();

        // 在后台线程等待任务结束后再释放缓存
        ExecutorService service = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName("releaseThumbManager");
            return thread;
        });
        executor.shutdown();
        // The current executor and cache are captured, so the background wait works on them even
        // if init installs new ones meanwhile.
        final FairPriorityExecutor oldExecutor = executor;
        final ThumbBitmapCache oldCache = bitmapCache;
        service.execute(() -> {

            final long startTimeMs = System.currentTimeMillis();
            try {
                // An interrupt here is ignored and the waiting moves on to the next stage.
                oldExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }

            synchronized (clientsNum) {
                while (clientsNum[0] > 0) {
                    try {
                        clientsNum.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            long waitTimeStep = TimeUnit.SECONDS.toMillis(1);
            // Waits in one-second steps while posted tasks remain. l grows only when a step ends
            // with pendingTasks unchanged, and resets when the count moves. If the count stays at
            // 2 for 61 steps, l = 61000 > 60000 and the release thread throws.
            synchronized (lock) {
                long l = 0;
                while (pendingTasks != 0) {
                    try {
                        int i = pendingTasks;
                        lock.wait(waitTimeStep);
                        if (i == pendingTasks) {
                            l += waitTimeStep;
                            if (l > RELEASE_WAIT_MS) {
                                throw new IllegalStateException("notify thread not quit safely?????");
                            }
                        } else {
                            l = 0;
                        }
                        if (Checks.debugEnabled) {
                            String message = "release: " + pendingTasks;
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // The bitmap cache is disposed only after every worker and posted task has finished,
            // so none of them can touch a disposed cache.
            oldCache.dispose(true);
            // The field and the record cache are cleared only if no later init has replaced the
            // cache.
            if (bitmapCache == oldCache) {
                bitmapCache = null;

                recordCache.clear();
            }
        });

        // Clearing the looper makes isInitialized false at once. Tasks already posted then skip
        // their actions, and new posts return false.
        looper = null;
        handler = null;
    }

    // Does nothing before init. Levels below TRIM_MEMORY_RUNNING_LOW trim both caches to their
    // limits. Higher levels empty both caches in a task wrapped with priority MAX_VALUE.
    public void trimMemory(int level) {
        if (!isInitialized()) {
            return;
        }
        //尽量不阻塞UI线程
        if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            executor.execute(() -> {
                bitmapCache.trimToLimit();
                recordCache.trim();
            });
        } else {
            executor.execute(new FairPriorityRunnableWrapper(() -> {
                bitmapCache.trimToSize(0);
                recordCache.clear();
            }, Integer.MAX_VALUE, Integer.MIN_VALUE));
        }
    }

    // ThumbClient
    //--------------------------------------------------------------------------------------------------------

    void abandonClient(ThumbClient client) {
        // Null is ignored. A client not in this manager's list gets IllegalArgumentException. The
        // client is abandoned and its pending work cancelled, and its align range is then freed on
        // a worker.
        checkLooper();
        if (client == null) return;
        if (!clients.remove(client)) {
            throw new IllegalArgumentException("不是亲生的.");
        }
        client.abandon();
        client.cancelPending();
        executor.execute(new FairPriorityRunnableWrapper(client.alignRange::releaseAll, Integer.MIN_VALUE, System.currentTimeMillis(), TAG + "_abandoenVThumbClient->" + client));
    }

    void checkLooper() {
        Looper.myLooper();
    }

    // Keyed by path. Each client draws one solid random color with alpha 0.9.
    public ThumbClient getPlaceholderClient(String path, @SourceType int type) {
        return createClient(path, () -> new SolidColorThumb(ColorUtil.RandomColor.randomColorWithAlpha(0.9f)));
    }

    public ThumbClient getVideoClient(String sourcePath, @SourceType int type, String maskPath, @SourceType int maskType) {
        // type is passed on to MaskedImageThumb together with maskPath and maskType.
        return createClient(sourcePath, () -> new MaskedImageThumb(sourcePath, type, maskPath, maskType));
    }

    public ThumbClient getVideoClientByPath(String sourcePath, String maskPath) {
        // Uses source type 0 for both the source and the mask.
        return getVideoClient(sourcePath, 0, maskPath, 0);
    }

    public ThumbClient getImageClient(String path) {
        return getImageClientWithLevel(path, 0);
    }


    // The level is passed on to GifThumb.
    public ThumbClient getImageClientWithLevel(String path, @SourceType int level) {
        return createClient(path, () -> new GifThumb(path, level));
    }

    public ThumbClient getRangeClient(int color0, int color1, EdgeSide side) {
        // The key joins both colors and the side with "_", so equal inputs give equal keys.
        return createClient(color0 + "_" + color1 + "_" + side,
                () -> new GradientThumb(color0, color1, side));
    }

    public ThumbClient getIndexClient(int color) {
        // The color itself, boxed as an Integer, is the client key.
        return createClient(color, () -> new SolidColorThumb(color));
    }

    public ThumbClient getClient(String path) {
        return getClientWithLevel(path, 0);
    }

    /**
     * 支持的是图片路径, 可以用 MediaClient 支持视频
     */
    public ThumbClient getClientWithLevel(String path, @SourceType int level) {
        return createClient(path, () -> new ImageFileThumb(path, level));
    }


    @SafeVarargs
    public final ThumbClient createClient(Object key, Supplier<FrameExtractor>... frameExtractors) {
        checkLooper();
        if (key == null || frameExtractors == null) {
            throw new NullPointerException();
        }
        List<Supplier<FrameExtractor>> frameExtractorSuppliers = Arrays.asList(frameExtractors);
        ThumbClient client = new ThumbClient(this, key, frameExtractorSuppliers
                , thumbArea
        );
        clients.add(client);
        return client;
    }


    public ThumbClient getMediaClient(ClipInfo clipInfo) {
        // FFThumb is supplied first and KeyFrameVideoThumb second, both for the clip's path.
        return createClient(clipInfo.path,
                () -> new FFThumb(clipInfo.path),
                () -> new KeyFrameVideoThumb(clipInfo)
        );
    }

    public ThumbClient getFileClient(final String path) {
        return createClient(path,
                () -> new FFThumb(path),
                () -> {
                    // The ClipInfo is built only when the supplier runs, as a VIDEO with the given
                    // path, null and 0.
                    ClipInfo clipInfo = new ClipInfo(MediaType.VIDEO, path, null, 0);
                    return new KeyFrameVideoThumb(clipInfo);
                }
        );
    }

    // package
    //--------------------------------------------------------------------------------------

    boolean post(Runnable action) {
        // Returns false before init. pendingTasks is raised before posting so release can wait for
        // the task. The wrapper checks init again when it runs and lowers the count in finally. If
        // Handler.post fails, the count is lowered here instead.
        if (!isInitialized()) {
            return false;
        }
        synchronized (lock) {
            pendingTasks++;
        }
        boolean posted = handler.post(() -> {
            try {
                if (isInitialized() && action != null) {
                    action.run();
                }
            } finally {
                synchronized (lock) {
                    pendingTasks--;
                    lock.notifyAll();
                }
            }
        });
        if (!posted) {
            synchronized (lock) {
                pendingTasks--;
                lock.notifyAll();
            }
            return false;
        }
        return true;
    }

    // init
    //----------------------------------------------------------------------------------------------------------------

    public void init(int nThreads, int thumbArea) {
        // Uses the calling thread's looper. A thread with no looper gives null, which
        // initWithLooper rejects.
        initWithLooper(Looper.myLooper(), nThreads, thumbArea);
    }

    public void initWithLooper(Looper looper, int nThreads, int thumbArea) {
        // Throws if already initialized, or if the looper is null or nThreads or thumbArea is not
        // positive. The checks run before any field is set, so a failed call changes nothing.
        if (isInitialized()) {
            throw new IllegalStateException("has initialized.");
        }
        if (looper == null) {
            throw new IllegalArgumentException("looper null.");
        }
        if (nThreads <= 0) {
            throw new IllegalArgumentException("nThreads->" + nThreads);
        }
        if (thumbArea <= 0) {
            throw new IllegalArgumentException("thumbArea->" + thumbArea);
        }
        this.thumbArea = thumbArea;

        this.looper = looper;
        handler = new Handler(looper);

        // Core and maximum pool sizes are both nThreads, with a 60-second keep-alive.
        this.executor = new FairPriorityExecutor(nThreads, nThreads, 60 * 1000, TimeUnit.MILLISECONDS, r -> {
            Thread thread = new Thread(r);
            thread.setName("ThumbTask");
            return thread;
        });
        bitmapCache = new ThumbBitmapCache();
        // Each cache is given a 50 MiB (52,428,800 byte) limit.
        bitmapCache.init(memoryLimit);
    }

    public boolean isInitialized() {
        return looper != null;
    }

}
