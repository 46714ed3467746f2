/*
 * Holds one font by name, with its free flag and an optional thumbnail bitmap, as a download
 * target whose event class is FontDownloadEvent. The fields marked Expose are the ones Gson keeps
 * when it is set to honor that annotation.
 */
package com.garviria.animatedstory.bean;

import android.graphics.Bitmap;

import com.garviria.animatedstory.bean.event.FontDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.google.gson.annotations.Expose;

public class TextFont extends DownloadTarget {
    public boolean downloaded = false;

    @Expose
    public String fontName;
    @Expose
    public boolean free;

    public Bitmap thumbnail;

    @Override
    public Class getDownloadEventClass() {
        return FontDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }

    public DownloadState downloadState;
}
