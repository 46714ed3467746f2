package com.garviria.animatedstory.download;

/**
 * Something a DownloadTask fetches; its progress is reported by posting an event of
 * getDownloadEventClass() with this target on the default EventBus, from the main looper.
 */
public abstract class DownloadTarget {

    /**
     * Null until a download starts. It is written on download threads and read on the main thread.
     */
    public DownloadState downloadState;

    private int percent;

    public abstract Class getDownloadEventClass();

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
