/*
 * Gson-mapped filter entry with category, name, thumbnail, lookup image and VIP flag, tracked as a
 * download that reports through FilterDownloadEvent.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.FilterDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Filter extends DownloadTarget {
    @SerializedName("category")
    @Expose
    public String category;

    @SerializedName("name")
    @Expose
    public String name;
    
    @SerializedName("thumbnail")
    @Expose
    public String thumbnail;
    
    /**
     * The JSON key lookUpImg maps to the field lookUpImage.
     */
    @SerializedName("lookUpImg")
    @Expose
    public String lookUpImage;

    @SerializedName("vip")
    @Expose
    public boolean isVip;

    public boolean downloaded = false;
    /**
     * Declared here as well, so it hides the inherited downloadState, and setPercent marks success
     * on this one.
     */
    public DownloadState downloadState;

    @Override
    public Class getDownloadEventClass() {
        return FilterDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }
}
