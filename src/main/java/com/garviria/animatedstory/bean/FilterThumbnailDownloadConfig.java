/*
 * Download target for one filter thumbnail, named by its file name, that reports progress through
 * FilterThumbnailDownloadEvent.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.FilterThumbnailDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;

public class FilterThumbnailDownloadConfig extends DownloadTarget {


    public String fileName;
    public boolean downloaded = false;
    /**
     * Hides the inherited downloadState; setPercent sets this field to SUCCESS when progress
     * reaches exactly 100.
     */
    public DownloadState downloadState;

    public FilterThumbnailDownloadConfig(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Class getDownloadEventClass() {
        return FilterThumbnailDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }
}
