/*
 * Holds a named, titled collection as a list of template id strings plus a cutout flag, read and
 * written through plain accessors with no validation; cutout stays false unless changed.
 */
package com.garviria.animatedstory.bean;

import java.util.List;

public class NewTemplateCollection {
    private String name;
    private List<String> templateIds;
    private String title;
    private boolean cutout;

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public List<String> getTemplateIds() {
        return templateIds;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCutout() {
        return cutout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemplateIds(List<String> templateIds) {
        this.templateIds = templateIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
