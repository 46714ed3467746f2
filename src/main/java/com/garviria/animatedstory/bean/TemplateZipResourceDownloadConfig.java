/*
 * Download target for a template zip resource named by the file name given at construction, with
 * TemplateZipResourceDownloadEvent as its event class; setPercent only defers to DownloadTarget,
 * so nothing changes state at 100.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.TemplateZipResourceDownloadEvent;
import com.garviria.animatedstory.download.DownloadTarget;

public class TemplateZipResourceDownloadConfig extends DownloadTarget {
    public boolean downloaded = false;
    public String fileName;

    public TemplateZipResourceDownloadConfig(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Class getDownloadEventClass() {
        return TemplateZipResourceDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
    }
}
