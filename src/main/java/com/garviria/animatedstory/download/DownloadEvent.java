package com.garviria.animatedstory.download;

/**
 * Posted on the default EventBus when a DownloadTarget's progress or state changes; target is the
 * DownloadTarget and result the error message of a failed download (null otherwise).
 */
public class DownloadEvent {

    public Object target;

    public Object result;

    /**
     * Event classes need exactly this (Object, Object) constructor, because DownloadTask.post
     * creates them by reflection.
     */
    public DownloadEvent(Object target, Object result) {
        this.target = target;
        this.result = result;
    }
}
