/*
 * Download target for a template's small story thumbnail. The file name is resolved from the
 * template's 90 thumbnail entry through ConfigManager and cached, and progress is reported through
 * StoryThumbnailDownloadEvent.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.StoryThumbnailDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.billing.ConfigManager;

public class StoryThumbnailDownloadConfig extends DownloadTarget {

    public String templateId;
    private String fileName;

    public StoryThumbnailDownloadConfig(String templateId) {
        this.templateId = templateId;
    }

    public String getFileName() {
        // Resolved once and kept. TemplateInfo.getThumb_90 falls back to the template id plus
        // .webp when unset.
        if (fileName == null) {
            fileName = getFileName(templateId);
        }
        return fileName;
    }

    public static String getFileName(String templateId) {
        return ConfigManager.getInstance().getTemplateInfo(templateId).getThumb_90();
    }


    @Override
    public Class getDownloadEventClass() {
        return StoryThumbnailDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        // Sets the inherited downloadState, since this class declares no field of that name.
        if(percent==100){
            downloadState=DownloadState.SUCCESS;
        }
    }
}
