/*
 * Plain holder pairing a template id with an end time. It has a no-argument constructor and
 * setters so it can be built empty and filled field by field.
 */
package com.garviria.animatedstory.bean;

public class WatchAdFreeTemplate {
    private String templateId;
    private long endTime;

    public WatchAdFreeTemplate(String templateId, long endTime) {
        this.templateId = templateId;
        this.endTime = endTime;
    }

    public WatchAdFreeTemplate() {
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
