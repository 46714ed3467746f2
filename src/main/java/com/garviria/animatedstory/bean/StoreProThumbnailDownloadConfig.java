/*
 * Download target for one store pro thumbnail, named by its file name, that reports progress
 * through StoreProThumbnailDownloadEvent.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.StoreProThumbnailDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;

public class StoreProThumbnailDownloadConfig extends DownloadTarget {

    public String fileName;
    public boolean downloaded = false;
    /**
     * Hides the inherited downloadState; setPercent sets this field to SUCCESS only when progress
     * is exactly 100.
     */
    public DownloadState downloadState;

    public StoreProThumbnailDownloadConfig(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Class getDownloadEventClass() {
        return StoreProThumbnailDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }
}
