package com.garviria.animatedstory.download;

import com.garviria.animatedstory.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * One file to fetch for a DownloadTarget. A target fetched in several files (a font family, story
 * assets) gets one task per file with its index and the count, so its percent runs over all files.
 */
public class DownloadTask {

    public final String url;
    public final File file;
    public final DownloadTarget target;

    /**
     * The defaults make a single-file task: index 0 of a count of 1.
     */
    private int count = 1;
    private int index = 0;

    public DownloadTask(String url, File file, DownloadTarget target) {
        this.url = url;
        this.file = file;
        this.target = target;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Reports the progress of this file (0-100) as the target's overall percent.
     */
    public void progress(int filePercent) {
        if (target == null) {
            return;
        }
        // Example: file index 1 of 3 at 50 gives (100 + 50) / 3 = 50. Only the last file at 100
        // reaches 100.
        target.setPercent((index * 100 + filePercent) / count);
        post(null);
    }

    public void fail(String error) {
        if (target == null) {
            return;
        }
        target.downloadState = DownloadState.FAIL;
        post(error);
    }

    void post(Object result) {
        try {
            // The event class needs a public (Object, Object) constructor. Without one, the error
            // is printed and no event is posted.
            Object event = target.getDownloadEventClass()
                    .getConstructor(Object.class, Object.class)
                    .newInstance(target, result);
            // Posted from the main looper, so a dialog shown on the main thread right after the
            // download starts is registered before the first event, however quick the download.
            ThreadUtils.post(() -> EventBus.getDefault().post(event));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
