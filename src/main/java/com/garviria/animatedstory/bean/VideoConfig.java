/*
 * Download target for a template's 720 video, keyed by template id. The file name comes from the
 * template info in ConfigManager, and its event class is VideoDownloadEvent.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.VideoDownloadEvent;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.download.DownloadTarget;

public class VideoConfig extends DownloadTarget {

    public VideoConfig(String templateId) {
        this.templateId = templateId;
    }

    public boolean downloaded = false;

    private String fileName;

    public String templateId;

    public static String getFileName(String templateId) {
        // Static so callers can get the name without building a config; it looks the template up
        // on every call, whereas the instance getter below caches.
        TemplateInfo templateInfo = ConfigManager.getInstance().getTemplateInfo(templateId);
        return templateInfo.getVideo_720();
    }

    @Override
    public Class getDownloadEventClass() {
        return VideoDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
    }


    public String getFileName() {
        if (fileName == null) {
            fileName = getFileName(templateId);
        }
        return fileName;
    }
}
