/*
 * Download target for a template's home image, keyed by template id. Its file name is looked up
 * from the template's 230 thumbnail entry and cached.
 */
package com.garviria.animatedstory.bean;

import com.garviria.animatedstory.bean.event.HomeImageDownloadEvent;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.download.DownloadTarget;
import com.garviria.animatedstory.billing.ConfigManager;

public class HomeImageConfig extends DownloadTarget {

    public String templateId;
    public boolean downloaded = false;
    /**
     * Hides the inherited downloadState; setPercent writes SUCCESS here at exactly 100.
     */
    public DownloadState downloadState;

    private String fileName;

    public HomeImageConfig(String templateId) {
        this.templateId = templateId;
    }

    public String getFileName() {
        // Looked up on the first call and cached; a null lookup result is looked up again on the
        // next call.
        if (fileName == null) {
            fileName = getFileName(templateId);
        }
        return fileName;
    }

    public static String getFileName(String templateId) {
        return ConfigManager.getInstance().getTemplateInfo(templateId).getThumb_230();
    }

    @Override
    public Class getDownloadEventClass() {
        return HomeImageDownloadEvent.class;
    }

    @Override
    public void setPercent(int percent) {
        super.setPercent(percent);
        if (percent == 100) {
            downloadState = DownloadState.SUCCESS;
        }
    }
}
