/*
 * Moves a timed resource through load, time updates and release as the playhead moves. seek and
 * seekSync load it once the time enters a window that opens
 * TimeUtils.ONE_POINT_FIVE_SECONDS_MICROS before startTime and closes after endTime, and release
 * it when the time leaves that window. They pass a mapped local time to onTimeChange only when
 * both the global time and the mapped time change. The Sync variants hand a Semaphore to the
 * subclass hooks, then block until the async work returns its permit.
 */
package com.prilaren.libtemplate.holder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.util.TimeUtils;

import java.util.concurrent.Semaphore;

public abstract class BaseResHolder implements ResHolder {
    private static final String TAG = "BaseResHolder";
    protected final ClipResBean resBean;
    protected long startTime;
    protected long endTime;

    /**
     * Last time given to a seek; it is -1 until the first seek, so the first in-window time always
     * counts as a change.
     */
    protected long currentTime = -1;

    private boolean started;

    /**
     * Last local time sent to onTimeChange; it stops repeat calls when different global times map
     * to the same local time, such as times clamped at the local end.
     */
    protected long lastSourceTime = -1;

    public BaseResHolder(@NonNull ClipResBean resBean) {
        this.resBean = resBean;
        startTime = resBean.getStartTime();
        endTime = resBean.getEndTime();
    }

    @Override
    public void release() {
        started = false;
        currentTime = -1;
        lastSourceTime = -1;
        onRelease();
    }

    protected abstract void onUnload(@Nullable Semaphore semaphore);

    protected abstract void onRelease();

    protected abstract void onLoad();

    protected abstract void onLoadAsync(@NonNull Semaphore semaphore);

    protected abstract void onNoChange();

    protected abstract void reload();

    protected abstract void reloadAsync(@NonNull Semaphore semaphore);

    protected abstract void onNoChangeSync(@NonNull Semaphore semaphore);

    /**
     * 时间变化，比如要播放动画，或者seek视频需要触发等。
     *
     * @param localTime 资源内的本地时间
     * @param acquired  限制当前请求的信号量，可能为空
     */
    protected abstract void onTimeChange(long localTime, @Nullable Semaphore acquired);

    @Override
    public void seekSync(long time, @NonNull Semaphore acquired) {
        //不在加载区间内的不需要触发
        if (time < startTime - TimeUtils.ONE_POINT_FIVE_SECONDS_MICROS || time > endTime) {
            if (started) {
                release();
            }
            return;
        }

        long lastTime = currentTime;
        currentTime = time;

        if (!started) {
            loadSync(acquired);
        }

        if (time >= startTime && time != lastTime) {
            long localTime =
                    mapToLocalTime(time);

            if (lastSourceTime != localTime) {
                onTimeChange(localTime, acquired);
                lastSourceTime = localTime;
            }
        }

        // 等待异步任务完成
        try {
            // If the async load or time task still holds the permit, this acquire waits for it;
            // the permit is then handed straight back.
            acquired.acquire();
        } catch (InterruptedException e) {

        } finally {
            acquired.release();
        }
    }

    @Override
    public void loadSync(@NonNull Semaphore acquired) {
        onLoadAsync(acquired);
        started = true;
    }

    @Override
    public void unloadSync(@Nullable Semaphore acquired) {
        started = false;
        onUnload(acquired);
    }

    @Override
    public void load() {
        onLoad();
        started = true;
    }

    @Override
    public void seek(long time) {
        //不在加载区间内的不需要触发
        if (time < startTime - TimeUtils.ONE_POINT_FIVE_SECONDS_MICROS || time > endTime) {
            if (started) {
                release();
            }
            return;
        }

        long lastTime = currentTime;
        currentTime = time;

        if (!started) {
            load();
        }

        // Times in the lead-in before startTime only preload the resource; time callbacks start at
        // startTime.
        if (time < startTime || time == lastTime) {
            return;
        }

        long localTime =
                mapToLocalTime(time);

        if (lastSourceTime == localTime) {
            return;
        }

        onTimeChange(localTime, null);
        lastSourceTime = localTime;
    }

    /**
     * Example: startTime 2,000,000 and time 5,000,000 give an elapsed 3,000,000, which
     * transToSrcTime converts before the local start is added and the result is capped at the
     * local end; times before startTime count as elapsed 0.
     */
    protected long mapToLocalTime(long time) {
        final long srcTime = resBean.resInfo.transToSrcTime(Math.max(0, time - startTime)) + resBean.resInfo.getLocalStartTime();
        return Math.min(resBean.resInfo.getLocalEndTime(), srcTime);
    }
}
