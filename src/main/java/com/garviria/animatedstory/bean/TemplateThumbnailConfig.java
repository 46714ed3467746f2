/*
 * Describes a download of one template's thumbnail. The template id picks the file name from the
 * template info held by ConfigManager. Progress goes through the inherited DownloadTarget percent,
 * and reaching 100 marks the target as succeeded.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.TemplateThumbnailDownloadEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;

public class TemplateThumbnailConfig extends DownloadTarget {
    private String fileName;
    public String templateId;

    public TemplateThumbnailConfig(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public Class getDownloadEventClass() {
        return TemplateThumbnailDownloadEvent.class;
    }

    public String getFileName() {
        // The name is looked up once and cached. If the template info has no thumbnail name, the
        // lookup repeats on every call.
        if (fileName == null) {
            TemplateInfo templateInfo = ConfigManager.getInstance().getTemplateInfo(templateId);
            fileName = templateInfo.getThumb_seeall_230();
        }
        return fileName;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }


}
