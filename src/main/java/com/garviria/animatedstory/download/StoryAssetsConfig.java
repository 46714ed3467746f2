package com.garviria.animatedstory.download;

import com.garviria.animatedstory.bean.event.StoryAssetsDownloadEvent;

import java.io.File;
import java.util.Map;

/**
 * The files a story still needs, from URL to local file; downloaded one after another by
 * ResourceDownloader.downloadStoryAssets.
 */
public class StoryAssetsConfig extends DownloadTarget {

    public Map<String, File> missingFiles;

    @Override
    public Class getDownloadEventClass() {
        return StoryAssetsDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        // Only the last file at 100 gives an overall 100 (see DownloadTask.progress), so this
        // marks the whole story as done.
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }
}
