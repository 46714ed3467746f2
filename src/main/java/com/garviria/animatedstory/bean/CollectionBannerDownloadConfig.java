/*
 * Download target for a collection banner image, identified by group and file name, that reports
 * progress through CollectionBannerDownloadEvent.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.CollectionBannerDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;

public class CollectionBannerDownloadConfig extends DownloadTarget {

    public String group;
    public String fileName;

    public CollectionBannerDownloadConfig(String group, String fileName) {
        this.group = group;
        this.fileName = fileName;
    }

    @Override
    public Class getDownloadEventClass() {
        return CollectionBannerDownloadEvent.class;
    }

    /**
     * After the base update, exactly 100 marks the inherited downloadState as SUCCESS; lower
     * values leave it unchanged.
     */
    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }
}
